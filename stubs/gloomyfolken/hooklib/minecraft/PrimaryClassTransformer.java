// Stand-in for HookLib (gloomyfolken.hooklib): PrimaryClassTransformer, only the members this project calls.
package gloomyfolken.hooklib.minecraft;

/** The class transformer that would insert the registered hooks; no class is transformed here. */
public class PrimaryClassTransformer {
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        return basicClass;
    }
}
