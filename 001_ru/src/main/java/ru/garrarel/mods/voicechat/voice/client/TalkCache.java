package ru.garrarel.mods.voicechat.voice.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Who is talking: the time each player's voice was last heard.
 */
public class TalkCache {

    /** A player counts as talking this long after their last voice packet. */
    private static final long TIMEOUT_MS = 250L;

    private final Map<UUID, Long> lastTalk = new HashMap<UUID, Long>();

    /**
     * Uses the wall clock, and entries are never removed, so there is one per player ever heard.
     */
    public synchronized void updateTalking(UUID player) {
        lastTalk.put(player, System.currentTimeMillis());
    }

    public synchronized boolean isTalking(UUID player) {
        Long t = lastTalk.get(player);
        // Example: a packet at 1000 ms counts as talking until 1249 ms.
        return t != null && System.currentTimeMillis() - t < TIMEOUT_MS;
    }
}
