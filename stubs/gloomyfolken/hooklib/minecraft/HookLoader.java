// Stand-in for HookLib (gloomyfolken.hooklib): HookLoader, the coremod base class, only the members this project calls.
package gloomyfolken.hooklib.minecraft;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import gloomyfolken.hooklib.asm.Hook;

/**
 * A coremod that lists hook containers. The stand-in loads no classes through a transformer: it
 * collects the @Hook methods of each container it is given, so the containers are checked to
 * exist and be well formed, but no hook is inserted into Minecraft.
 */
public abstract class HookLoader {

    private static final List<Method> hooks = new ArrayList<Method>();

    public String[] getASMTransformerClass() {
        return new String[] { PrimaryClassTransformer.class.getName() };
    }

    public abstract void registerHooks();

    /** injectData: the coremod start, which registers the hooks. */
    public void injectData(java.util.Map<String, Object> data) {
        registerHooks();
    }

    public static void registerHookContainer(String className) {
        try {
            Class<?> type = Class.forName(className, false, HookLoader.class.getClassLoader());
            for (Method m : type.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Hook.class)) hooks.add(m);
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Hook container not found: " + className, e);
        }
    }
}
