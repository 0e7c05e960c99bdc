/*
 * A client-only Forge listener that, at high priority and even for cancelled events, passes each
 * block-highlight drawing event first to the campfire renderer and then to the tent renderer.
 */
package ru.garrarel.core.dayz.camping.event;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraftforge.client.event.DrawBlockHighlightEvent;

import ru.garrarel.core.dayz.camping.render.RenderCampfire;
import ru.garrarel.core.dayz.camping.render.RenderTent;

public class EventListener {
    @SideOnly(Side.CLIENT)
    @SubscribeEvent(priority = EventPriority.HIGH, receiveCanceled = true)
    public void preRendererHouse(DrawBlockHighlightEvent e) {
        RenderCampfire.preRenderCampfire(e);
        RenderTent.preRenderTent(e);
    }
}
