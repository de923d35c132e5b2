/*
 * Type annotation listing module and extension names, both empty by default; CLASS retention keeps
 * it out of runtime reflection.
 */
package app.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ExtensionModules {

    String[] modules() default {};

    String[] extensions() default {};

}
