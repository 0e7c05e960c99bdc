package ru.garrarel.emp;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.Random;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

import ru.garrarel.DayZ;
import ru.garrarel.zones.DynamicZoneManager;

public class EMPManager {
    private static boolean STATUSEMP = false;
    private static long NEXTEMP = -1L;
    private static long ENDEMP = 0L;
    // Интервал между ЭМП: 2–3 часа (72000 тиков в одном часе).
    private static final long INT_MIN = 2L * 72_000L;
    private static final long INT_MAX = 3L * 72_000L;
    /**
     * 6000 ticks at 20 per second is 5 minutes.
     */
    private static final long CHATINFO = 6_000L;
    // Длительность ЭМП в тиках (5 минут).
    private static final long EMPTIME = 6000L;
    private static boolean SENDINFORMATION = false;
    private static boolean INITIALIZED = false;
    private static long LASTTICK = -1L;
    private static final Random rand = new Random();

    public static void onServerStart() {
        // Расписание строится заново от текущего времени мира при первом update.
        INITIALIZED = false;
        STATUSEMP = false;
        SENDINFORMATION = false;
        ENDEMP = 0L;
        LASTTICK = -1L;
    }

    /**
     * Текущее время сервера в тиках — полное время оверворлда; 0, если сервер или мир недоступны.
     */
    public static long serverTime() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return 0L;
        WorldServer overworld = server.func_71218_a(0);
        if (overworld == null) return 0L;
        // getTotalWorldTime, unlike the time of day, only grows, so tick comparisons stay
        // monotonic.
        return overworld.func_82737_E();
    }

    /** Планирование, предупреждение, начало и конец ЭМП; вызывается каждый серверный тик. */
    public static void update(long t) {
        if (!INITIALIZED) {
            INITIALIZED = true;
            STATUSEMP = false;
            SENDINFORMATION = false;
            ENDEMP = 0L;
            NEXTEMP = t + randint();
            LASTTICK = t;
            return;
        }
        // Время мира сдвинулось назад — перепланируем
        if (t < LASTTICK) {
            NEXTEMP = t + randint();
            SENDINFORMATION = false;
        }
        LASTTICK = t;

        if (!STATUSEMP && !SENDINFORMATION && NEXTEMP - t <= CHATINFO) {
            SENDINFORMATION = true;
            DayZ.printMessage("§6[ВНИМАНИЕ] §7Приборы фиксируют нарастание помех. §eЭМИ-удар через " + ((NEXTEMP - t) / 20 / 60) + " мин.");
        }

        if (!STATUSEMP && t >= NEXTEMP) {
            STATUSEMP = true;
            ENDEMP = t + EMPTIME;
            sendStatus(true);
            DayZ.printMessage("§4[ТРЕВОГА] §7Произошёл §cЭМИ-удар§7! Электроника не работает.");
            DynamicZoneManager.rotateAfterEMP();
        }

        if (STATUSEMP && t >= ENDEMP) {
            STATUSEMP = false;
            SENDINFORMATION = false;
            NEXTEMP = t + randint();
            sendStatus(false);
            DayZ.printMessage("§2[СИСТЕМА] §7Помехи рассеялись. §aЭлектроника снова работает.");
        }
    }

    @SubscribeEvent
    public void onJoin(PlayerEvent.PlayerLoggedInEvent e) {
        if (DayZ.network == null || !(e.player instanceof EntityPlayerMP)) return;
        DayZ.network.sendTo(DayZ.network.createPacket(80, new Boolean[]{STATUSEMP}), (EntityPlayerMP) e.player);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        update(serverTime());
    }

    private static void sendStatus(boolean state) {
        if (DayZ.network == null) return;
        DayZ.network.sendToAll(DayZ.network.createPacket(80, new Boolean[]{state}));
    }

    /** Рандом между INT_MIN (вкл.) и INT_MAX (не вкл.). */
    private static long randint() {
        // nextInt excludes its bound, so the result is never INT_MAX.
        return INT_MIN + rand.nextInt((int) (INT_MAX - INT_MIN));
    }

    public static boolean isActive() {
        return STATUSEMP;
    }

    public static long getNextEMP() {
        return NEXTEMP;
    }

    public static long getEndEMP() {
        return ENDEMP;
    }

    /** Полная длительность помех в тиках. */
    public static long getEMPTime() {
        return EMPTIME;
    }

    /**
     * Назначить следующую ЭМП через указанное число минут от тика {@code tick}
     * (20 тиков/с, 60 с/мин) и сбросить текущее состояние ЭМП.
     */
    public static void setNextEMP(long tick, int minutes) {
        // The long literals make the multiplication long; for example 30 minutes gives 36000
        // ticks.
        long ticks = minutes * 60L * 20L;
        NEXTEMP = tick + ticks;
        INITIALIZED = true;
        LASTTICK = tick;
        // The notice flag is cleared so the announcement for the new scheduled time goes out
        // again.
        SENDINFORMATION = false;
        // Текущая ЭМП (если была) гасится.
        STATUSEMP = false;
        ENDEMP = 0L;
    }
}
