package ru.garrarel.mods.verify.server;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

import ru.garrarel.mods.verify.manager.VerifyManager;

public class PlayerJoinHandler {

    /**
     * Checked every minute: 20 ticks per second × 60 = 1200 ticks.
     */
    private static final int RECHECK_INTERVAL_TICKS = 20 * 60;
    /**
     * Up to 600 ticks (30 seconds) of spread, so that reminders do not all fire on the same tick.
     */
    private static final int REMINDER_JITTER_TICKS = 20 * 30;

    private final VerifyManager verifyManager;
    /**
     * The map is concurrent because it may be touched off the server thread.
     */
    private final Map<UUID, PlayerState> online = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public PlayerJoinHandler(VerifyManager verifyManager) {
        this.verifyManager = verifyManager;
    }

    /**
     * Returns false if the player, the net handler or its connection is null. Otherwise the
     * connection's own check decides.
     */
    private boolean isPlayerStillConnected(EntityPlayerMP player) {
        if (player == null) return false;
        NetHandlerPlayServer handler = player.field_71135_a;
        if (handler == null) return false;
        if (handler.field_147371_a == null) return false;
        return handler.field_147371_a.func_150724_d();
    }

    private static class PlayerState {
        final EntityPlayerMP player;
        final String nickname;

        PlayerState(EntityPlayerMP player, String nickname) {
            this.player = player;
            this.nickname = nickname;
        }
    }
}
