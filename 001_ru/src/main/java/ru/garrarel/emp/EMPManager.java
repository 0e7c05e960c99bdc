package ru.garrarel.emp;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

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

    public static void update(long t) {
    }

    @SubscribeEvent
    public void onJoin(PlayerEvent.PlayerLoggedInEvent e) {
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
