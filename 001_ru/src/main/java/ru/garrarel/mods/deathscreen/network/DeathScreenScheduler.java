package ru.garrarel.mods.deathscreen.network;

/**
 * Буфер пакета для отложенного запуска экрана смерти.
 * Заполняется в PacketDeathScreenHandler (Netty-поток).
 */
public class DeathScreenScheduler {
    /**
     * Volatile single slot: a newer packet overwrites an unconsumed one, so only the latest death
     * screen survives.
     */
    public static volatile PacketDeathScreen pendingDeathScreen = null;
}
