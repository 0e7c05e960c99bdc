package ru.garrarel.mods.battlepass.server;

import java.util.function.Consumer;

/** Receives a loaded record and finishes the load on the server thread. */
class RecordLoadConsumer implements Consumer<BattlepassRecord> {

    final BattlepassManager manager;
    final String key;

    RecordLoadConsumer(BattlepassManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void accept(BattlepassRecord rec) {
        // The username is forced to the map key, so later name lookups use the lower-case key.
        rec.setUsername(key);
        // The map put and the chat messages must happen on the server thread, so they are deferred
        // there.
        manager.runOnMainThread(new RecordLoadTask(this, rec));
    }
}
