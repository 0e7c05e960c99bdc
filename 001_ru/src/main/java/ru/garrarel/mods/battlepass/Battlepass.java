/*
 * Gives other code static entry points into the battlepass. A quest-progress call from a
 * server-side player is wrapped in a Runnable and queued on the manager's main thread. A PRIME
 * lookup is answered from an online player's record when there is one, or else from an
 * asynchronous database load. Both lookup paths turn a record into a boolean through the same
 * PrimeCallback adapter.
 */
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
    private Battlepass() {}

    /** Засчитывает прогресс задания; выполняется в серверном потоке на ближайшем тике. */
    public static void taskexp(EntityPlayer player, String questId, int points) {
        // Only server-side player entities are handled; any other player object, including null,
        // is silently ignored.
        if (player instanceof EntityPlayerMP) {
            BattlepassManager.getInstance().runOnMainThread(new QuestProgressTask((EntityPlayerMP) player, questId, points));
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
        // An online record, or no database (db is null until serverStarting runs), answers at once
        // on the calling thread; no record with no database yields false.
        if (rec != null || BattlepassMod.db == null) {
            new PrimeCallback(cb).accept(rec);
            return;
        }
        // Otherwise the callback fires whenever loadAsync hands back the record, not before
        // primeAsync returns.
        BattlepassMod.db.loadAsync(playerName, new PrimeCallback(cb));
    }

    /**
     * Holds the call's arguments so that addQuestProgress runs later on the server thread, not on
     * the caller's thread.
     */
    private static final class QuestProgressTask implements Runnable {

        QuestProgressTask(EntityPlayerMP mp, String questId, int points) {
            this.mp = mp;
            this.questId = questId;
            this.points = points;
        }

        @Override
        public void run() {
            BattlepassManager.getInstance().addQuestProgress(this.mp, this.questId, this.points);
        }

        final EntityPlayerMP mp;
        final String questId;
        final int points;
    }

    /**
     * A null record, meaning the player is unknown, maps to false, so the callback always receives
     * a non-null Boolean.
     */
    private static final class PrimeCallback implements Consumer<BattlepassRecord> {

        PrimeCallback(Consumer callback) {
            this.callback = callback;
        }

        @Override
        public void accept(BattlepassRecord rec) {
            this.callback.accept(rec != null && rec.isPrime());
        }

        final Consumer callback;
    }
}
