package ru.garrarel.mods.battlepass.server;

import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayerMP;

/** Receives a loaded record for a player who asked for the screen; finishes on the server thread. */
class OpenRecordConsumer implements Consumer<BattlepassRecord> {
    final BattlepassManager manager;
    final String key;
    final EntityPlayerMP player;

    /**
     * The player reference is held so the reply can go to them even after the cache put.
     */
    OpenRecordConsumer(BattlepassManager manager, String key, EntityPlayerMP player) {
        this.manager = manager;
        this.key = key;
        this.player = player;
    }

    @Override
    public void accept(BattlepassRecord rec) {
        // The username is forced to the map key, matching RecordLoadConsumer.
        rec.setUsername(key);
        manager.runOnMainThread(new OpenRecordTask(this, rec));
    }
}
