// Stand-in for Minecraft 1.7.10: IClassTransformer, only the members this project calls.
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
