/*
 * Supplies 24-hour hour:minute formatters as a no-argument function.
 */
package app.message2

import java.text.SimpleDateFormat
import java.util.Locale

internal object TimeFormatProvider : Function0<SimpleDateFormat> {

    /**
     * Each call builds a new formatter with the current default locale.
     */
    override fun invoke(): SimpleDateFormat =
            SimpleDateFormat("HH:mm", Locale.getDefault())

}
