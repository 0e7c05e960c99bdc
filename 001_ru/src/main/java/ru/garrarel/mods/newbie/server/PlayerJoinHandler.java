/*
 * Connects server events to NewbieManager. A login starts the join handling, and a logout lets the
 * manager drop the player. The end of every server tick drains the manager's main-thread queue and
 * runs tickKicks. On an enabled newbie server, two tick counters also drive a periodic reminder
 * and a once-a-minute check for expired newbies, whose database answer comes back through
 * runOnMainThread and is applied on a later drain.
 */
package ru.garrarel.mods.newbie.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.newbie.config.NewbieConfig;
import ru.garrarel.mods.newbie.manager.NewbieManager;

public class PlayerJoinHandler {

    private final NewbieConfig  config;
    private final NewbieManager manager;

    private long reminderTickCounter;
    private long timeoutCheckTickCounter;

    public PlayerJoinHandler(NewbieConfig config, NewbieManager manager) {
        this.config  = config;
        this.manager = manager;
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!config.isEnabled() || !(event.player instanceof EntityPlayerMP)) return;
        manager.resolveAndHandleOnJoin((EntityPlayerMP) event.player);
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Not gated by isEnabled, so the manager hears of every logout.
        manager.onPlayerLeft(event.player.func_110124_au());
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // These two run before the config checks, so queued tasks and kicks keep being processed
        // even when the feature is off or this is not the newbie server.
        manager.drainMainThreadQueue();
        manager.tickKicks();
        if (!config.isEnabled() || !config.isNewbieServer()) return;

        // Seconds are turned into ticks at 20 per second, so 300 seconds gives 6000 ticks. Because
        // the test is >=, an interval lowered below the current count fires on the next tick, and
        // an interval of 0 fires every tick. The counter only advances on ticks that pass the
        // check above.
        if (++reminderTickCounter >= config.getReminderIntervalSeconds() * 20L) {
            reminderTickCounter = 0;
            broadcastReminder();
        }
        // истечение срока обучения проверяем раз в минуту
        if (++timeoutCheckTickCounter >= 20 * 60) {
            timeoutCheckTickCounter = 0;
            checkTimeouts();
        }
    }

    private void broadcastReminder() {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null || srv.func_71203_ab() == null) return;

		List<?> list = srv.func_71203_ab().field_72404_b;
        if (list == null || list.isEmpty()) return;

        for (Object o : list) {
            if (!(o instanceof EntityPlayerMP)) continue;
            EntityPlayerMP p = (EntityPlayerMP) o;
            String status = manager.getOnlineStatus(p.func_110124_au());
            if (status == null) continue;
            // Players with no known status are skipped, and so are PRO players; any other status
            // gets the reminder.
            if ("PRO".equals(status)) continue;
            p.func_145747_a(manager.buildReminderMessage());
        }
    }

    private void checkTimeouts() {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null || srv.func_71203_ab() == null) return;

		List<?> list = srv.func_71203_ab().field_72404_b;
        if (list == null || list.isEmpty()) return;

        final Map<String, EntityPlayerMP> candidates = new HashMap<String, EntityPlayerMP>();
        for (Object o : list) {
            if (!(o instanceof EntityPlayerMP)) continue;
            EntityPlayerMP p = (EntityPlayerMP) o;
            String status = manager.getOnlineStatus(p.func_110124_au());
            if (!"NEWBIE".equals(status)) continue;
            String nick = p.func_70005_c_();
            // Keys are lowercased nicks. Two online names that differ only in case would share a
            // key, and the later one is kept.
            if (nick != null) candidates.put(nick.toLowerCase(),p );
        }
        if (candidates.isEmpty()) return;

        manager.getDatabase().getExpiredNewbies(candidates.keySet(), new Consumer<List<String>>() {
            @Override
            public void accept(final List<String> expired) {
                if (expired == null || expired.isEmpty()) return;
                manager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (String nick : expired) {
                            // The lookup is an exact key match, so expired names must come back in
                            // the lowercased form they were sent in. Players whose field_71135_a
                            // is null by now are skipped.
                            EntityPlayerMP p = candidates.get(nick);
                            if (p == null || p.field_71135_a == null) continue;
                            p.func_145747_a(new ChatComponentText(
                                    "§eВремя обучения вышло. Переносим вас на основной сервер..."));

                            manager.promoteAndSendHome(p);
                        }
                    }
                });
            }
        });
    }
}
