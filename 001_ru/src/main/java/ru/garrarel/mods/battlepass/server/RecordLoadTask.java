package ru.garrarel.mods.battlepass.server;

import net.minecraft.entity.player.EntityPlayerMP;

/** Main-thread finish: apply the day rollover, cache the record, then greet the player if online. */
class RecordLoadTask implements Runnable {
    final RecordLoadConsumer parent;
    final BattlepassRecord rec;

    RecordLoadTask(RecordLoadConsumer parent, BattlepassRecord record) {
        this.parent = parent;
        rec = record;
    }

    @Override
    public void run() {
        // Rollover runs before the put, so tickSecond never sees a record with stale day counters.
        parent.manager.applyDayRollover(rec);
        parent.manager.online.put(parent.key, rec);
        EntityPlayerMP p = BattlepassManager.onlinePlayer(parent.key);
        // No notice is sent if the player has logged out before the load finished.
        if (p != null) parent.manager.sendLoginNotice(p, rec);
    }
}
