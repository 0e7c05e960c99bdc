/*
 * Runs a tick-driven earthquake cycle on the server. The cycle is schedule, warning, active phase,
 * then end and reschedule. onWorldTick feeds world time into update, which moves the shared static
 * flags and the nextTime/endTime marks through that cycle. While active is set, damageTick hurts
 * unsheltered players. Clients learn the phase through packet 83, which is sent to everyone on
 * start and end and to each player as they join. onServerStart and setNext reset the state from
 * outside: the first schedules on the next tick, the second sets a fixed start time.
 */
package ru.garrarel.quake;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

import ru.garrarel.DayZ;
import ru.garrarel.house.EntityHouse;
import ru.garrarel.mods.keycard.region.KeycardRoom;
import ru.garrarel.mods.keycard.region.KeycardRoomManager;
import ru.garrarel.utils.Utils;

/**
 * Периодические землетрясения: на сервере раз в QuakeConfig.{min,max}IntervalMinutes
 * сообщается о начале. В течение активной фазы каждые N тиков
 * урон всем игрокам, которые не в безопасной зоне /не в домике. По окончании ->
 * открываются дверки N случайных комнат с кейкардами
 */
public class EarthquakeManager {

    public static final DamageSource DAMAGE = new DamageSource("scs_quake") {
        @Override
        public IChatComponent func_151519_b(EntityLivingBase p_151519_b) {
            return new ChatComponentText("§e" + p_151519_b.func_70005_c_() + " §7не выжил во время землетрясения");
        }
    }.func_76348_h(); // bypass armor - рушится всё

    private static final Random rand = new Random();
    /**
     * True from the tick the quake starts until the tick when now reaches endTime; onJoin also
     * reports this flag to joining players.
     */
    private static boolean active = false;
    /**
     * Stays false until the first qualifying tick after onServerStart; that tick only builds the
     * schedule.
     */
    private static boolean initialized = false;
    /**
     * Keeps the warning to one broadcast per scheduled quake; it is cleared on each reschedule and
     * after each quake ends.
     */
    private static boolean warned = false;
    /** Время мира (тики), когда начнётся следующее землетрясение. */
    private static long nextTime = -1;
    /** Время мира (тики), когда закончится активное землетрясение. */
    private static long endTime = 0;

    /**
     * nextTime is left untouched here because the first update call after this overwrites it
     * anyway.
     */
    public static void onServerStart() {
        // Расписание строится заново при первом тике мира.
        initialized = false;
        active = false;
        warned = false;
        endTime = 0;
    }

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event) {
        // Only the overworld drives the schedule, so it advances once per server tick.
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) return;
        if (event.world.field_73011_w.field_76574_g != 0) return;
        // All schedule values are in these world-time ticks, taken at 20 per second.
        long now = event.world.func_82737_E();
        update(now);
        // Damage runs after update in the same tick, so the start tick can already deal damage,
        // while the end tick never does.
        if (active) damageTick(event.world, now);
    }

    /** Планирование, предупреждение, начало и конец землетрясения. */
    private static void update(long now) {
        if (!initialized) {
            initialized = true;
            active = false;
            warned = false;
            endTime = 0;
            // With the defaults of 120..180 minutes this adds 144000..215999 ticks, and the log
            // line reports that in whole minutes.
            nextTime = now + randInterval();
            System.out.println("[SCS Quake] Землетрясение назначено через " +
                ((nextTime - now) / 20 / 60) + " мин.");
            // Initialization happens even when the feature is disabled, and it never warns or
            // starts a quake on the same tick.
            return;
        }
        // While disabled, no warning, start or end step runs, and nextTime stays where it was.
        if (!QuakeConfig.enabled) return;

        // Время мира сдвинулось назад — перепланируем
        if (nextTime - now > (long)(QuakeConfig.maxIntervalMinutes) * 60 * 20 * 4) {
            nextTime = now + randInterval();
            warned = false;
            return;
        }

        // Предупреждение заранее
        if (!active && !warned && (nextTime - now) <= (long) QuakeConfig.warningSeconds * 20) {
            warned = true;
            broadcast("§6[ВНИМАНИЕ] §7Сейсмографы фиксируют нарастающие толчки. " +
                "§eЗемлетрясение начнётся через " + (QuakeConfig.warningSeconds / 60) + " мин.");
        }

        if (!active && now >= nextTime) {
            active = true;
            // With the default of 300 seconds the quake lasts 6000 ticks.
            endTime = now + (long) QuakeConfig.durationSeconds * 20;
            sendStatusToAll(true);
            broadcast("§4[ТРЕВОГА] §7Началось §cземлетрясение§7! Укройтесь в домике или на сейфзоне — снаружи вы погибнете.");
        }

        if (active && now >= endTime) {
            active = false;
            warned = false;
            nextTime = now + randInterval();
            sendStatusToAll(false);
            broadcast("§2[СИСТЕМА] §7Толчки прекратились. §aЗемлетрясение закончилось.");
            // Rooms open only through this natural end; a quake cancelled through setNext opens
            // none.
            openKeycardRooms(now);
        }
    }

    /** Урон всем игрокам вне укрытия во время активной фазы. */
    private static void damageTick(World world, long now) {
        if (QuakeConfig.damagePerSecond <= 0) return;
        // The modulo works on absolute world time, so hits land on multiples of the interval, not
        // on ticks counted from the start.
        if (now % QuakeConfig.damageIntervalTicks != 0) return; // throttle
        // The per-hit amount scales with the interval so the rate per second stays the same: 0.8 ×
        // 20 / 20 = 0.8 per hit, or 0.4 per hit with an interval of 10.
        float perTick = QuakeConfig.damagePerSecond * QuakeConfig.damageIntervalTicks / 20f;
        for (Object o : world.field_73010_i) {
            if (!(o instanceof EntityPlayerMP)) continue;
            EntityPlayerMP player = (EntityPlayerMP) o;
            if (player.field_71075_bZ.field_75098_d) continue; // creative
            if (isSheltered(player)) continue;
            player.field_70172_ad = 0; // clear invuln frames
            player.func_70097_a(DAMAGE, perTick);
            ru.garrarel.DayZ.sendHint(player, "quake_damage",
                "§4Землетрясение §7— укройтесь в домике или на сейфзоне!", 30);
        }
    }

    /** Укрыт в безопасной зоне или в домике? */
    public static boolean isSheltered(EntityPlayerMP player) {
        // A player counts as sheltered either by the safezone check or when field_70154_o holds an
        // EntityHouse.
        if (Utils.inSafezone(player)) return true;
        return player.field_70154_o instanceof EntityHouse;
    }

    /** По окончании: открывает N случайных комнат и оповещает игроков. */
    private static void openKeycardRooms(long now) {
        // A value of zero or less turns this off; the manager may return fewer rooms than
        // requested, and an empty result sends no message at all.
        if (QuakeConfig.keycardRooms <= 0) return;
        List<KeycardRoom> opened = KeycardRoomManager.openAlarmRooms(QuakeConfig.keycardRooms, now);
        if (opened.isEmpty()) return;
        broadcast("§4[ЗЕМЛЕТРЯСЕНИЕ] §7Толчки вывели из строя замковые системы!");
        for (KeycardRoom r : opened) {
            // For example, 150 seconds prints as "2м 30с" and 45 seconds as "45с".
            int m = r.timeSeconds / 60, s = r.timeSeconds % 60;
            broadcast("§6[Сигнализация] §7Случайная комната §aоткрыта§7. Дверь можно открывать §aбесплатно§7 ещё §f"
                + (m > 0 ? m + "м " : "") + s + "с");
        }
    }

    private static void sendStatusToAll(boolean state) {
        // Without a network channel, clients are simply not told about the change.
        if (DayZ.network == null) return;
        DayZ.network.sendToAll(DayZ.network.createPacket(
            83,
            new Boolean[]{ state }));
    }

    private static void broadcast(String msg) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) return;
        srv.func_71203_ab().func_148539_a(new ChatComponentText(msg));
    }

    private static long randInterval() {
        long min = (long) QuakeConfig.minIntervalMinutes * 60 * 20;
        long max = (long) QuakeConfig.maxIntervalMinutes * 60 * 20;
        if (max <= min) return min;
        // nextInt excludes its bound, so the result lies in [min, max); when max is not above min,
        // min is used as is.
        return min + rand.nextInt((int)(max - min));
    }

    @SubscribeEvent
    public void onJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (DayZ.network == null || !(event.player instanceof EntityPlayerMP)) return;
        // A joining player gets the current phase so their overlay matches a quake already in
        // progress.
        DayZ.network.sendTo(DayZ.network.createPacket(83, new Boolean[]{ active }), (EntityPlayerMP) event.player);
    }

    public static boolean isActive() { return active; }
    public static long getEndTime() { return endTime; }
    public static long getNextTime() { return nextTime; }
    /** За сколько тиков до начала рассылается предупреждение. */
    public static long getWarningTicks() { return (long) QuakeConfig.warningSeconds * 20; }
    /**
     * Forces the next start to now plus the given minutes. Setting initialized stops the next tick
     * from rescheduling. A running quake is cancelled silently: there is no end broadcast and no
     * rooms open, and clients are told it is off.
     */
    public static void setNext(long now, int minutes) {
        nextTime = now + (long) minutes * 60 * 20;
        initialized = true;
        warned = false;
        active = false;
        endTime = 0;
        sendStatusToAll(false);
    }
}
