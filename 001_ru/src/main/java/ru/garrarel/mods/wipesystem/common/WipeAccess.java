package ru.garrarel.mods.wipesystem.common;

import net.minecraft.entity.player.EntityPlayer;

import ru.garrarel.house.EntityHouse;
import ru.garrarel.mods.wipesystem.config.WipeSystemConfig;
import ru.garrarel.utils.Utils;

/**
 * Общая проверка, где доступен вайп-скупщик: в safezone
 * (Utils.inSafezone(player)) либо сидя в EntityHouse.
 * Глобальный флаг WipeSystemConfig.enabled выключает систему целиком.
 */
public final class WipeAccess {
    private WipeAccess() {}

    /** Можно ли игроку сейчас пользоваться скупщиком. */
    public static boolean canUse(EntityPlayer player) {
        if (player == null) return false;
        // The global switch wins over both safezone and house, so a disabled system denies
        // everyone.
        if (!WipeSystemConfig.enabled) return false;
        if (Utils.inSafezone(player)) return true;
        return house(player) != null;
    }

    /**
     * Returns the house only when the player is riding an EntityHouse, otherwise null; canUse
     * treats a non-null result as access.
     */
    public static EntityHouse house(EntityPlayer player) {
        if (player == null) return null;
        return (player.field_70154_o instanceof EntityHouse) ? (EntityHouse) player.field_70154_o : null;
    }
}
