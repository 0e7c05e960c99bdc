/*
 * Decides for each joining player whether to show the newbie-or-pro choice screen, send a redirect
 * packet to the other server, or greet a newbie, based on the stored status and on whether this is
 * the newbie server. A join starts with resolveAndHandleOnJoin, whose database lookup finishes on
 * a pool thread; JoinLookupCallback and JoinResolvedTask put the result into mainThreadQueue, so
 * handleJoinResolved runs on whichever thread calls drainMainThreadQueue. Every redirect also
 * schedules a kick that tickKicks counts down by one per call, and onlineStatus caches each online
 * player's status by UUID.
 */
package ru.garrarel.mods.newbie.manager;

import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;

import ru.garrarel.DayZ;
import ru.garrarel.mods.newbie.NewbieMod;
import ru.garrarel.mods.newbie.config.NewbieConfig;
import ru.garrarel.mods.newbie.database.NewbieDatabase;
import ru.garrarel.mods.newbie.database.NewbieRecord;
import ru.garrarel.mods.newbie.network.PacketOpenChoiceGui;
import ru.garrarel.mods.newbie.network.PacketRedirect;

/**
 * Core orchestrator: tracks online players, decides where to send them, and
 * handles choice GUI transitions.
 */
public class NewbieManager {

    private final NewbieConfig config;
    private final NewbieDatabase database;

    /**
     * Written as soon as a status is decided, before the asynchronous database write completes, so
     * it can be ahead of the stored row.
     */
    private final Map<UUID, String> onlineStatus = new ConcurrentHashMap<>();

    /**
     * Filled from database pool threads and emptied by drainMainThreadQueue, which is why a
     * concurrent queue is used.
     */
    private final Queue<Runnable> mainThreadQueue = new ConcurrentLinkedQueue<>();

    public void runOnMainThread(Runnable r) {
        if (r != null)
            mainThreadQueue.add(r);
    }

    /**
     * Polls until the queue is empty, so tasks added while draining are also run; an exception in
     * one task is logged and the rest still run.
     */
    public void drainMainThreadQueue() {
        Runnable r;
        while ((r = mainThreadQueue.poll()) != null) {
            try {
                r.run();
            } catch (Exception e) {
                NewbieMod.LOGGER.error("[ShadowNewbie] main-thread task failed", e);
            }
        }
    }

    public NewbieManager(NewbieConfig config, NewbieDatabase database) {
        this.config = config;
        this.database = database;
    }

    public NewbieConfig getConfig() {
        return config;
    }

    public NewbieDatabase getDatabase() {
        return database;
    }

    /**
     * A null status removes the entry, since ConcurrentHashMap rejects null values.
     */
    public void setOnlineStatus(UUID id, String status) {
        if (status == null)
            onlineStatus.remove(id);
        else
            onlineStatus.put(id, status);
    }

    public String getOnlineStatus(UUID id) {
        return onlineStatus.get(id);
    }

    public void onPlayerLeft(UUID id) {
        onlineStatus.remove(id);
    }

    /**
     * Does nothing for a null player or an empty address. The kick uses the same reason text as
     * the redirect packet, and a later redirect for the same UUID replaces any pending kick.
     */
    public void redirect(EntityPlayerMP player, String ip, String reason) {
        if (player == null || ip == null || ip.isEmpty())
            return;
        NewbieMod.LOGGER.info("[ShadowNewbie] Redirect " + player.func_70005_c_() + " -> " + ip);
        NewbieMod.NETWORK.sendTo(new PacketRedirect(ip, reason), player);
        // если клиент не переподключился сам - кикаем через 2 секунды
        scheduleKick(player, reason, 40);
    }

    /** Opens the choice GUI for a player. */
    public void sendChoiceGui(EntityPlayerMP player) {
        NewbieMod.NETWORK.sendTo(new PacketOpenChoiceGui(), player);
    }

    /** Applies player's choice received from GUI. */
    public void applyChoice(EntityPlayerMP player, boolean newbie) {
        String nick = player.func_70005_c_();
        if (newbie) {
            database.upsertStatus(nick, NewbieDatabase.STATUS_NEWBIE);
            setOnlineStatus(player.func_110124_au(), NewbieDatabase.STATUS_NEWBIE);
            player.func_145747_a(new ChatComponentText("§eВы выбрали обучение. Переносим на обучающий сервер..."));
            redirect(player, config.getRedirectIp(), "[REDIRECT] " + config.getRedirectIp());
        } else {
            database.upsertStatus(nick, NewbieDatabase.STATUS_PRO);
            setOnlineStatus(player.func_110124_au(), NewbieDatabase.STATUS_PRO);
            player.func_145747_a(new ChatComponentText("§aВы выбрали режим ПРОФИ. Удачи на сервере!"));
        }
    }

    /**
     * Also clears the stored expiry, because writeStatus resets newbie_expires_at to 0 when the
     * status is PRO.
     */
    public void promoteAndSendHome(EntityPlayerMP player) {
        database.upsertStatus(player.func_70005_c_(), NewbieDatabase.STATUS_PRO);
        setOnlineStatus(player.func_110124_au(), NewbieDatabase.STATUS_PRO);
        player.func_145747_a(new ChatComponentText("§aОбучение завершено! Возвращаемся на основной сервер..."));
        redirect(player, config.getMainServerIp(), "[REDIRECT] " + config.getMainServerIp());
    }

    /**
     * Zero or negative means no expiry set, so it never counts as expired; otherwise it compares
     * against the JVM clock in seconds, with equality counting as expired, e.g. expiresAt 1000 at
     * now 1000 returns true.
     */
    public boolean isExpired(long expiresAt) {
        if (expiresAt <= 0)
            return false;
        long now = System.currentTimeMillis() / 1000L;
        return expiresAt <= now;
    }

    /**
     * Fires async DB lookup and dispatches onJoin
     * logic to the MC thread via runOnMainThread.
     */
    public void resolveAndHandleOnJoin(EntityPlayerMP player) {
        database.getStatus(player.func_70005_c_(), new JoinLookupCallback(this, player));
    }

    /**
     * Returns without action when player or its field_71135_a is null, the same check tickKicks
     * uses to drop pending kicks.
     */
    final void handleJoinResolved(EntityPlayerMP player, NewbieRecord rec) {
        if (player == null || player.field_71135_a == null)
            return;
        String nick = player.func_70005_c_();

        // Null only for a nick with no stored status (a failed lookup delivers nothing). This runs
        // before the server-type check, so the choice GUI is shown on either server.
        if (rec == null) {
            // First-ever join of a brand-new nick - register as UNCHOSEN
            database.upsertUnchosen(nick);
            setOnlineStatus(player.func_110124_au(), NewbieDatabase.STATUS_UNCHOSEN);

            onMainServer_handleUnchosen(player);
            return;
        }

        // Cached before branching, so the status is known even when the branch below redirects the
        // player.
        setOnlineStatus(player.func_110124_au(), rec.getStatus());

        if (config.isNewbieServer()) {
            handleJoinOnNewbieServer(player, rec);
        } else {
            handleJoinOnMainServer(player, rec);
        }
    }

    /**
     * PRO stays, NEWBIE is redirected to the newbie server, and any other status string gets the
     * choice GUI.
     */
    private void handleJoinOnMainServer(EntityPlayerMP player, NewbieRecord rec) {
        String status = rec.getStatus();

        if (NewbieDatabase.STATUS_PRO.equals(status)) {

            // already professional - stay on main.
            return;
        }

        if (NewbieDatabase.STATUS_NEWBIE.equals(status)) {
            player.func_145747_a(new net.minecraft.util.ChatComponentText(
                    "§eВы числитесь как новичок. Переносим на обучающий сервер..."));
            redirect(player, config.getRedirectIp(), "[REDIRECT] " + config.getRedirectIp());
            return;
        }

        // UNCHOSEN etc -> show choice GUI
        onMainServer_handleUnchosen(player);
    }

    private void onMainServer_handleUnchosen(EntityPlayerMP player) {
        sendChoiceGui(player);

    }

    /**
     * Operators with PRO status stay here; other PRO players are sent to the main server. Everyone
     * else is treated as a newbie and checked for expiry.
     */
    private void handleJoinOnNewbieServer(EntityPlayerMP player, NewbieRecord rec) {
        String status = rec.getStatus();

        if (NewbieDatabase.STATUS_PRO.equals(status)) {

            if (DayZ.isOP(player)) {
                player.func_145747_a(new net.minecraft.util.ChatComponentText(
                        "§e[ShadowNewbie] §7Вы вошли как админ (PRO). Авто-редирект отключён."));
                return;
            }
            player.func_145747_a(new net.minecraft.util.ChatComponentText(
                    "§aВы уже не новичок. Возвращаемся на основной сервер..."));
            redirect(player, config.getMainServerIp(), "[REDIRECT] " + config.getMainServerIp());
            return;
        }

        long expiresAt = rec.getNewbie_expires_at();

        // Check expiry first
        if (isExpired(expiresAt)) {
            promoteAndSendHome(player);
            return;
        }

        if (expiresAt <= 0) {
            // No expiry set yet - set it now
            database.setExpiresAtIfAbsent(player.func_70005_c_(), config.getNewbieTimeoutHours(), newExpiresAt -> {
                runOnMainThread(() -> {
                    if (player.field_71135_a == null)
                        return;
                    if (isExpired(newExpiresAt)) {
                        promoteAndSendHome(player);
                    } else {
                        greetNewbie(player, newExpiresAt);
                    }
                });
            });
            return;
        }

        greetNewbie(player, expiresAt);
    }

    private void greetNewbie(EntityPlayerMP player, long expiresAt) {
        player.func_145747_a(new net.minecraft.util.ChatComponentText(
                "§b▶ §nДобро пожаловать на обучающий сервер!"));

        // Rounds up to whole hours: 3601 seconds left gives (3601 + 3599) / 3600 = 2, and 1 second
        // gives 1. A past or missing expiry skips this line.
        long secsLeft = expiresAt - System.currentTimeMillis() / 1000L;
        if (secsLeft > 0) {
            long hoursLeft = (secsLeft + 3599) / 3600;
            player.func_145747_a(new net.minecraft.util.ChatComponentText(
                    "§7До авто-переноса на основной сервер осталось §f~" + hoursLeft + " ч§7."));
        }

        player.func_145747_a(new net.minecraft.util.ChatComponentText(
                "§7Когда будете готовы - введите §a/start §7чтобы вернуться на основной сервер."));
    }

    /**
     * At most one pending kick per UUID; scheduling again replaces the earlier entry and restarts
     * its countdown.
     */
    private final Map<UUID, ScheduledKick> pendingKicks = new ConcurrentHashMap<>();

    private static class ScheduledKick {
        final EntityPlayerMP player;
        final String reason;
        int ticksLeft;

        ScheduledKick(EntityPlayerMP p, String r, int ticks) {
            this.player = p;
            this.reason = r;
            this.ticksLeft = ticks;
        }
    }

    private void scheduleKick(EntityPlayerMP player, String reason, int delayTicks) {
        if (player == null)
            return;
        pendingKicks.put(player.func_110124_au(), new ScheduledKick(player, reason, delayTicks));
    }

    /**
     * Entries whose player or field_71135_a is null are dropped without a kick; the rest lose one
     * tick per call and are kicked at zero, with "[REDIRECT]" used when the reason is null.
     * Exceptions from the kick are ignored and the entry is removed either way. Removing during
     * iteration works because ConcurrentHashMap's iterator tolerates concurrent changes.
     */
    public void tickKicks() {
        if (pendingKicks.isEmpty())
            return;
        for (Map.Entry<UUID, ScheduledKick> e : pendingKicks.entrySet()) {
            ScheduledKick sk = e.getValue();
            if (sk.player == null || sk.player.field_71135_a == null) {
                pendingKicks.remove(e.getKey());
                continue;
            }
            if (--sk.ticksLeft <= 0) {
                try {
                    sk.player.field_71135_a.func_147360_c(sk.reason == null ? "[REDIRECT]" : sk.reason);
                } catch (Exception ignored) {
                }
                pendingKicks.remove(e.getKey());
            }
        }
    }

    public IChatComponent buildReminderMessage() {
        return new ChatComponentText("§e[Обучение] §7Чтобы закончить обучение заранее - введите §a/start§7.");
    }

    /**
     * Queued main-thread tasks are discarded without running, pending kicks never fire, and the
     * database is not shut down here.
     */
    public void shutdown() {
        onlineStatus.clear();
        mainThreadQueue.clear();
        pendingKicks.clear();
    }

    /**
     * Runs on a database pool thread, so it only queues the record for the main thread and never
     * touches the player itself.
     */
    private static class JoinLookupCallback implements Consumer<NewbieRecord> {
        final NewbieManager manager;
        final EntityPlayerMP player;

        JoinLookupCallback(final NewbieManager manager, final EntityPlayerMP player) {
            this.manager = manager;
            this.player = player;
        }

        public void accept(final NewbieRecord rec) {
            this.manager.runOnMainThread(new JoinResolvedTask(this, rec));
        }
    }

    // Hands the looked-up record back to the manager on the main thread.
    private static class JoinResolvedTask implements Runnable {
        final JoinLookupCallback parent;
        final NewbieRecord rec;

        JoinResolvedTask(final JoinLookupCallback parent, final NewbieRecord rec) {
            this.parent = parent;
            this.rec = rec;
        }

        public void run() {
            this.parent.manager.handleJoinResolved(this.parent.player, this.rec);
        }
    }
}
