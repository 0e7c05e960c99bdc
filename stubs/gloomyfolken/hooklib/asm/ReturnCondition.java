// Stand-in for HookLib (gloomyfolken.hooklib): ReturnCondition, only the members this project calls.
package gloomyfolken.hooklib.asm;

/** When a hook makes its target method return at once. */
public enum ReturnCondition {
    NEVER,
    ALWAYS,
    ON_TRUE,
    ON_NULL,
    ON_NOT_NULL
}
