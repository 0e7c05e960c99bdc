/*
 * Forwards client game events to the voice chat compatibility manager: input ticks after each
 * runTick, a disconnect when loadWorld receives a null world, and the opened port after shareToLAN
 * returns. Each hook casts ClientCompatibilityManager.INSTANCE to ForgeClientCompatibilityManager,
 * so that instance must be of that type.
 */
package ru.garrarel.hooks;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gloomyfolken.hooklib.asm.Hook;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.world.WorldSettings;

import ru.garrarel.mods.voicechat.intercompatibility.ClientCompatibilityManager;
import ru.garrarel.mods.voicechat.intercompatibility.ForgeClientCompatibilityManager;

@SideOnly(Side.CLIENT)
public class VoicechatClientHooks {

    @Hook(injectOnExit = true, targetMethod = "runTick")
    public static void runTick(Minecraft mc) {
        // Mouse input is handled before keys on every tick.
        ForgeClientCompatibilityManager m = (ForgeClientCompatibilityManager) ClientCompatibilityManager.INSTANCE;
        m.onTickMouse();
        m.onTickKey();
    }

    @Hook(targetMethod = "loadWorld")
    public static void loadWorld(Minecraft mc, WorldClient worldClient, String loadingMessage) {
        // This hook runs before loadWorld's own body, so it sees the null world before it is
        // applied.
        if (worldClient == null) {
            ((ForgeClientCompatibilityManager) ClientCompatibilityManager.INSTANCE).onDisconnect();
        }
    }

    @Hook(injectOnExit = true, targetMethod = "shareToLAN")
    public static void shareToLAN(IntegratedServer server, WorldSettings.GameType gameType, boolean allowCheats,
            @Hook.ReturnValue String portString) {
        // A null port string is skipped, and a non-numeric one is dropped by the catch below.
        if (portString == null) return;
        try {
            int port = Integer.parseInt(portString);
            ((ForgeClientCompatibilityManager) ClientCompatibilityManager.INSTANCE).onOpenPort(port);
        } catch (NumberFormatException e) {
            // ignored
        }
    }
}
