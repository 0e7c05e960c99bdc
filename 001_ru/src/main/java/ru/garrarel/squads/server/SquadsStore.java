package ru.garrarel.squads.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/** лёгкий server-side стор для данных игрока, связанных с отрядами */
public class SquadsStore {
    public int squadCreateAttempt;         // счётчик попыток создания отряда
    public long lastSquadTeleport;         // последний teleport (для cd)

    // время последнего PVP.
    public long lastPVPtime;

    // время последней walk-проверки
    public long lastWalkTime;

    /**
     * Per-player data is keyed by player UUID and held only in memory.
     */
    private static final Map<UUID, SquadsStore> STORE = new HashMap<UUID, SquadsStore>();
    /**
     * Each entry keeps a player's last recorded position as a coordinate array.
     */
    private static final Map<UUID, double[]> LAST_POS = new HashMap<UUID, double[]>();

    public static SquadsStore get(EntityPlayer p) {
        // A fresh object is built on every call, so values written to it are not kept between
        // calls.
        return new SquadsStore();
    }

    public static void remove(EntityPlayer p) {
    }

    public static void tick(EntityPlayerMP p) {
    }

    public static void markPVP(EntityPlayer p) {
    }
}
