package ru.garrarel.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

/**
 * A player who logs out while riding (a vehicle or a house) is put back on it when logging in
 * again, if it is still in the world.
 */
public class ReconnectMountHandler {

    /**
     * Kept only in this instance's memory. The key is the player name and the value is the ridden
     * entity's UUID.
     */
    private final Map<String, UUID> mounts = new HashMap<String, UUID>();

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Entity ridden = event.player.field_70154_o;
        // Logging out on foot clears any older entry, so a stale mount is never reused.
        if (ridden != null) mounts.put(event.player.func_70005_c_(), ridden.func_110124_au());
        else mounts.remove(event.player.func_70005_c_());
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The entry is removed before the search, so a failed search (mount gone, occupied or not
        // loaded) is not retried at the next login.
        UUID id = mounts.remove(event.player.func_70005_c_());
        if (id == null) return;
        EntityPlayer player = event.player;
        for (Object o : player.field_70170_p.field_72996_f) {
            Entity e = (Entity) o;
            // Skips an entity that has field_70128_L set or whose field_70153_n is taken. The
            // first match wins.
            if (id.equals(e.func_110124_au()) && !e.field_70128_L && e.field_70153_n == null) {
                player.func_70078_a(e);
                return;
            }
        }
    }
}
