/*
 * Injects a check at the start of the player renderer's render method. When the hook returns true,
 * the original method returns at once, so a hidden player is not drawn.
 */
package ru.garrarel.hooks;

import gloomyfolken.hooklib.asm.Hook;
import gloomyfolken.hooklib.asm.ReturnCondition;

import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.entity.AbstractClientPlayer;

import ru.garrarel.client.optimize.PlayerOcclusion;

/**
 * Skips drawing a remote player that PlayerOcclusion found hidden behind opaque blocks.
 */
public class VisualHooks {

    @Hook(returnCondition = ReturnCondition.ON_TRUE, targetMethod = "func_76986_a")
    public static boolean doRender(RenderPlayer render, AbstractClientPlayer player, double x, double y, double z, float yaw, float partialTicks) {
        return PlayerOcclusion.isHidden(player);
    }
}
