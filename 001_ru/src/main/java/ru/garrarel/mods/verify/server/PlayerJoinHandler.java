/*
 * Tracks online players and re-runs verification checks for them. Login stores the player and its
 * name in a concurrent map keyed by UUID and starts an async check, and logout removes the entry.
 * A counter of server ticks runs upkeep once every 1200 ticks. Upkeep drops entries whose
 * connection test fails and, once the jittered reminder deadline has passed, re-checks each
 * tracked player that VerifyManager does not report as verified.
 */
package ru.garrarel.mods.verify.server;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

import ru.garrarel.mods.verify.VerifyMod;
import ru.garrarel.mods.verify.manager.VerifyManager;

public class PlayerJoinHandler {

    /**
     * Upkeep runs only when the END-phase tick count is a multiple of this, 1200 ticks.
     */
    private static final int RECHECK_INTERVAL_TICKS = 20 * 60;
    /**
     * Exclusive upper bound of the random delay added to each reminder deadline; nextInt(600)
     * yields 0 to 599 ticks.
     */
    private static final int REMINDER_JITTER_TICKS = 20 * 30;

    private final VerifyManager verifyManager;
    private final Map<UUID, PlayerState> online = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private long ticks;
    /**
     * This is compared only on upkeep ticks, so a reminder pass happens at the first multiple of
     * 1200 at or after this value.
     */
    private long nextReminderTick = VerifyMod.REMINDER_INTERVAL_TICKS;

    public PlayerJoinHandler(VerifyManager verifyManager) {
        this.verifyManager = verifyManager;
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;
        online.put(player.func_110124_au(), new PlayerState(player, player.func_70005_c_()));
        // при входе: проверка в БД, неверифицированным - напоминание
        verifyManager.checkVerifiedAsync(player.func_70005_c_(), player);
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        online.remove(event.player.func_110124_au());
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only the END phase makes ticks advance once per server tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (++ticks % RECHECK_INTERVAL_TICKS != 0) return;

        // Removing entries inside this loop is allowed because ConcurrentHashMap iterators
        // tolerate concurrent changes.
        for (Map.Entry<UUID, PlayerState> e : online.entrySet()) {
            if (!isPlayerStillConnected(e.getValue().player)) online.remove(e.getKey());
        }
        if (ticks < nextReminderTick) return;
        // Example: at tick 2400 with a jitter draw of 300, the next deadline is 2700 plus
        // REMINDER_INTERVAL_TICKS.
        nextReminderTick = ticks + VerifyMod.REMINDER_INTERVAL_TICKS + random.nextInt(REMINDER_JITTER_TICKS);

        for (PlayerState state : online.values()) {
            if (verifyManager.isVerified(state.nickname)) continue;
            verifyManager.checkVerifiedAsync(state.nickname, state.player);
        }
    }

    /**
     * A missing link anywhere from player to handler to field_147371_a counts as disconnected;
     * otherwise func_150724_d decides.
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
