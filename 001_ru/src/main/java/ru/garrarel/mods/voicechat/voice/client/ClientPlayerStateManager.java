/*
 * Keeps the latest player list from the server, keyed by UUID in arrival order, and hands out
 * filtered copies. Both methods lock the instance.
 */
package ru.garrarel.mods.voicechat.voice.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import ru.garrarel.mods.voicechat.voice.common.PlayerState;

/**
 * The players on the server, as its last PlayerStatesPacket listed them.
 */
public class ClientPlayerStateManager {

    private final Map<UUID, PlayerState> states = new LinkedHashMap<UUID, PlayerState>();

    public synchronized void setPlayerStates(Collection<PlayerState> newStates) {
        // Clearing first lets each packet replace the whole list, so players missing from it drop
        // out. A repeated UUID keeps the later state at its first position.
        states.clear();
        for (PlayerState state : newStates) states.put(state.getUuid(), state);
    }

    /**
     * @param includeSelf whether this client's own player is listed
     */
    public synchronized Collection<PlayerState> getPlayerStates(boolean includeSelf) {
        // The UUID of this session's own profile, used to filter the local player out.
        UUID self = Minecraft.func_71410_x().func_110432_I().func_148256_e().getId();
        List<PlayerState> list = new ArrayList<PlayerState>();
        for (PlayerState state : states.values()) {
            if (!includeSelf && state.getUuid().equals(self)) continue;
            list.add(state);
        }
        // A new list, so the caller can iterate it without holding the lock.
        return list;
    }
}
