// Stand-in for Minecraft 1.7.10: ITextureObject, only the members this project calls.
package net.minecraft.client.renderer.texture;

public interface ITextureObject {
    int func_110552_b();
}
