package ru.garrarel.mods.battlepass;

import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Публичное API для аддонов. Все методы — заглушки: опыт не начисляется,
 * проверки всегда возвращают false.
 */
public final class Battlepass {
    /**
     * Static API holder; never instantiated.
     */
    private Battlepass() {}

    /** Ничего не делает. */
    public static void taskexp(EntityPlayer player, String questId, int points) {}

    /** Всегда false. */
    public static boolean hasQuest(EntityPlayer player, String questId) {
        return false;
    }

    /** Сразу вызывает callback со значением false; без callback'а ничего не делает. */
    public static void primeAsync(final String playerName, final Consumer<Boolean> cb) {
        if (cb == null) return;
        // Callback runs synchronously on the calling thread, before primeAsync returns; a null
        // callback is ignored rather than failing.
        cb.accept(false);
    }
}
