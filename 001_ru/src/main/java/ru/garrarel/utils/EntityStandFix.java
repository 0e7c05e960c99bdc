package ru.garrarel.utils;

import net.minecraft.entity.Entity;

/**
 * ЗАГЛУШКА ФИКСА ТЕЛА (EntityStandFix)
 * Логика перемещения игроков пустая.
 */
public final class EntityStandFix
{
    private EntityStandFix()
    {
    }

    /**
     * Has an empty body; callers get no player movement.
     */
    public static void ejectClippedPlayers(Entity solid)
    {
    }
}
