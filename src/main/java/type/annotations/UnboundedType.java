package type.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import l30.f0_2;
import l30.h_2;

/**
 * UnboundedType - top qualifier of the hierarchy, with no supertypes.
 */
@Documented
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@f0_2({})
@h_2
public @interface UnboundedType {
}
