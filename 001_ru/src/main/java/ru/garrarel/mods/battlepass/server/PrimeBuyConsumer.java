package ru.garrarel.mods.battlepass.server;

import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayerMP;

/** Receives the balance after the PRIME charge. */
class PrimeBuyConsumer implements Consumer<Integer> {
    final BattlepassManager manager;
    final EntityPlayerMP player;
    final int cost;
    final BattlepassRecord rec;

    /**
     * cost is kept only for the failure message; the charge itself happened before this consumer.
     */
    PrimeBuyConsumer(BattlepassManager manager, EntityPlayerMP mp, int i, BattlepassRecord record) {
        this.manager = manager;
        player = mp;
        cost = i;
        rec = record;
    }

    @Override
    public void accept(Integer newBalance) {
        // Push the chat message + packet send onto the main thread.
        manager.runOnMainThread(new PrimeBuyTask(this, newBalance));
    }
}
