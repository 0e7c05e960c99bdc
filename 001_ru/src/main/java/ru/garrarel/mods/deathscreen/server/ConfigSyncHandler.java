/*
 * On each player login, sends the server's current DeathScreenConfig.enable value to that player
 * through DeathScreenMod.network, which moves that client's ClientModState out of UNKNOWN. Only
 * EntityPlayerMP players are sent the packet, as sendTo takes that type.
 */
package ru.garrarel.mods.deathscreen.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.deathscreen.DeathScreenMod;
import ru.garrarel.mods.deathscreen.config.DeathScreenConfig;
import ru.garrarel.mods.deathscreen.network.PacketConfigSync;

/**
 * Sends the enable flag to each player on login.
 */
public class ConfigSyncHandler {

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.player instanceof EntityPlayerMP) {
            DeathScreenMod.network.sendTo(new PacketConfigSync(DeathScreenConfig.enable), (EntityPlayerMP) event.player);
        }
    }
}
