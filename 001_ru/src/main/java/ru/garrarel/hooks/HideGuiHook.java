/*
 * Runs at the start of every updateCameraAndRender call and forces the settings flag field_74319_N
 * back to false, so the GUI cannot stay hidden; two static flags limit logging to one line each.
 */
package ru.garrarel.hooks;

import cpw.mods.fml.common.FMLLog;

import gloomyfolken.hooklib.asm.Hook;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntityRenderer;

public class HideGuiHook {

    private static boolean announced = false;
    private static boolean blockedOnce = false;

    @Hook(targetMethod = "updateCameraAndRender")
    public static void blockHideGui(EntityRenderer renderer, float partialTicks) {
        if (!announced) {
            announced = true;
            FMLLog.info("[SCS] HideGuiHook: applied, F1 blocked");
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71474_y != null) {
            // blockedOnce logs only the first time the flag is caught set; the reset below still
            // happens every frame.
            if (mc.field_71474_y.field_74319_N && !blockedOnce) {
                blockedOnce = true;
                FMLLog.info("[SCS] HideGuiHook: caught hideGUI=true, resetting");
            }
            mc.field_71474_y.field_74319_N = false;
        }
    }
}
