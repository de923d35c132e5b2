package type.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import l30.e_2;
import l30.f0_2;
import l30.g0_2;
import l30.i0_2;

/**
 * BoundedType - custom qualifier annotation placed on type parameters or type usage.
 */
@Documented
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@e_2(i0_2.LOWER_BOUND)
@f0_2(NullableType.class)
@g0_2({
    // Per the @f0_2 links, BoundedType sits under NullableType, which sits under UnboundedType,
    // whose @f0_2 list is empty.
    i0_2.EXPLICIT_LOWER_BOUND,
    i0_2.EXPLICIT_UPPER_BOUND
})
public @interface BoundedType {
}
