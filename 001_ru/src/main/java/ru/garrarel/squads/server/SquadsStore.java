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
        SquadsStore st = STORE.get(p.func_110124_au());
        if (st == null) {
            st = new SquadsStore();
            STORE.put(p.func_110124_au(), st);
        }
        return st;
    }

    public static void remove(EntityPlayer p) {
        STORE.remove(p.func_110124_au());
        LAST_POS.remove(p.func_110124_au());
    }

    /**
     * Runs once a second: counts down the create-squad wait and records movement for the teleport
     * delay.
     */
    public static void tick(EntityPlayerMP p) {
        SquadsStore st = get(p);
        if (st.squadCreateAttempt > 0) st.squadCreateAttempt--;
        double[] last = LAST_POS.get(p.func_110124_au());
        if (last != null && (last[0] != p.field_70165_t || last[1] != p.field_70163_u || last[2] != p.field_70161_v)) {
            st.lastWalkTime = System.currentTimeMillis();
        }
        LAST_POS.put(p.func_110124_au(), new double[] {p.field_70165_t, p.field_70163_u, p.field_70161_v});
    }

    public static void markPVP(EntityPlayer p) {
        get(p).lastPVPtime = System.currentTimeMillis();
    }
}
