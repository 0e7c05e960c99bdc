package ru.garrarel.zones;

import net.minecraft.entity.player.EntityPlayer;

/**
 * API зон порога: лимит очков брони для игрока, стоящего в активной зоне порога.
 * Если игрок стоит сразу в нескольких таких зонах — берётся значение первой найденной.
 */
public final class ArmorThresholdZones {

    private ArmorThresholdZones() {}

    /** Какое значение-«потолок» применить к игроку (0 = не в зоне). */
    public static int displayValue(EntityPlayer player) {
        // A null player or a player with no world counts as outside every zone and yields 0.
        if (player == null || player.field_70170_p == null) return 0;
        // The flag field_72995_K decides which list is read: the synced client list or the server
        // manager's own active zones.
        if (player.field_70170_p.field_72995_K) {
            return ClientDynamicZones.getThresholdValueFor(player);
        }
        return DynamicZoneManager.getThresholdValueFor(player);
    }

    /**
     * Переводит значение зоны в «units».
     * 25 очков = 1 unit. Если игрок не в зоне порога — возвращается -1.
     */
    public static float capUnits(EntityPlayer player) {
        int v = displayValue(player);
        // 25 points make one unit: 525 gives 21.0 and 300 gives 12.0. Zero maps to -1, so callers
        // can tell "no cap" apart from a small cap.
        return v <= 0 ? -1F : v / 25F;
    }
}
