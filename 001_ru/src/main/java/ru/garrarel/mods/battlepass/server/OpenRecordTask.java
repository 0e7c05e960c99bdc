package ru.garrarel.mods.battlepass.server;

/** Main-thread finish: apply the day rollover, cache the record, then send it with open=true. */
class OpenRecordTask implements Runnable {
    final OpenRecordConsumer parent;
    final BattlepassRecord rec;

    OpenRecordTask(OpenRecordConsumer parent, BattlepassRecord record) {
        this.parent = parent;
        rec = record;
    }

    @Override
    public void run() {
        // Same order as RecordLoadTask: roll over, then cache, then send.
        parent.manager.applyDayRollover(rec);
        parent.manager.online.put(parent.key, rec);
        parent.manager.sendData(parent.player, rec, true); // open=true → client opens the screen
    }
}
