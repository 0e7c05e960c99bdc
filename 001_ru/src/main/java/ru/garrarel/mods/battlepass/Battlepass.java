package ru.garrarel.mods.battlepass;

import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.battlepass.server.BattlepassManager;
import ru.garrarel.mods.battlepass.server.BattlepassRecord;

/**
 * Публичное API для аддонов: прогресс заданий и статус PRIME.
 */
public final class Battlepass {
    /**
     * Static API holder; never instantiated.
     */
    private Battlepass() {}

    /** Засчитывает прогресс задания; выполняется в серверном потоке на ближайшем тике. */
    public static void taskexp(EntityPlayer player, String questId, int points) {
        if (player instanceof EntityPlayerMP) {
            BattlepassManager.getInstance().runOnMainThread(new Battlepass$1((EntityPlayerMP) player, questId, points));
        }
    }

    /** Всегда false. */
    public static boolean hasQuest(EntityPlayer player, String questId) {
        return false;
    }

    /** Отдаёт callback'у статус PRIME: сразу из записи онлайн-игрока, иначе после загрузки из БД. */
    public static void primeAsync(final String playerName, final Consumer<Boolean> cb) {
        if (cb == null) return;
        BattlepassRecord rec = BattlepassManager.getInstance().onlineRecord(playerName);
        if (rec != null || BattlepassMod.db == null) {
            new Battlepass$2(cb).accept(rec);
            return;
        }
        BattlepassMod.db.loadAsync(playerName, new Battlepass$2(cb));
    }
}
