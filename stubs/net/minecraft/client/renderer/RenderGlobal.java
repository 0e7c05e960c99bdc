// Stand-in for Minecraft 1.7.10: RenderGlobal, only the members this project calls.
package net.minecraft.client.renderer;

public class RenderGlobal {
}
