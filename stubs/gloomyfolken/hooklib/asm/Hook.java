// Stand-in for HookLib (gloomyfolken.hooklib): Hook, only the members this project calls.
package gloomyfolken.hooklib.asm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a static method as a hook into the method of the same name (or targetMethod) of the class
 * of its first parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Hook {
    String targetMethod() default "";

    ReturnCondition returnCondition() default ReturnCondition.NEVER;

    boolean injectOnExit() default false;

    /** The parameter that receives the target's return value (exit hooks). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    @interface ReturnValue {
    }
}
