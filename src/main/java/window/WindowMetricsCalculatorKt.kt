package window

import androidx.annotation.RestrictTo
import androidx.window.core.ExperimentalWindowApi
import androidx.window.layout.WindowMetricsCalculator
import androidx.window.layout.WindowMetricsCalculatorDecorator

/**
 * Returns the [WindowMetricsCalculator] instance.
 */
public fun getMetricsCalculator(): WindowMetricsCalculator {
    return WindowMetricsCalculator.getOrCreate()
}

/** [WindowMetricsCalculator] override for TESTING ONLY.
 * This method will override the [WindowMetricsCalculator] Decorator object.
 */
@ExperimentalWindowApi
@RestrictTo(RestrictTo.Scope.TESTS)
public fun overrideDecorator(decorator: WindowMetricsCalculatorDecorator) {
    // Affects every later getMetricsCalculator call in the process until reset.
    WindowMetricsCalculator.overrideDecorator(decorator)
}

/**
 * Reset the overridden [WindowMetricsCalculatorDecorator] set by [overrideDecorator]
 */
@ExperimentalWindowApi
@RestrictTo(RestrictTo.Scope.TESTS)
public fun resetWindowMetricsCalculator() {
    // Restores the default calculator after a test has overridden it.
    WindowMetricsCalculator.reset()
}
