// Stand-in for Minecraft Forge 1.7.10: RenderWorldLastEvent, only the members this project calls.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.RenderGlobal;

public class RenderWorldLastEvent extends cpw.mods.fml.common.eventhandler.Event {
    public final RenderGlobal context;
    public final float partialTicks;

    public RenderWorldLastEvent(RenderGlobal context, float partialTicks) {
        this.context = context;
        this.partialTicks = partialTicks;
    }
}
