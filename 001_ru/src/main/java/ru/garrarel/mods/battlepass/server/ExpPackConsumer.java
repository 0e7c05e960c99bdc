package ru.garrarel.mods.battlepass.server;

import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.battlepass.config.BattlepassConfig;

/** Receives the balance after an exp-pack charge. */
class ExpPackConsumer implements Consumer<Integer> {
    final BattlepassManager manager;
    final EntityPlayerMP player;
    final int cost;
    final BattlepassConfig.ExpPack pack;
    final BattlepassRecord rec;
    final int gain;

    /**
     * gain is fixed when the purchase is made, so later config changes do not alter what this
     * purchase grants.
     */
    ExpPackConsumer(BattlepassManager manager, EntityPlayerMP mp, int i, BattlepassConfig.ExpPack pack, BattlepassRecord record, int i1) {
        this.manager = manager;
        player = mp;
        cost = i;
        this.pack = pack;
        rec = record;
        gain = i1;
    }

    @Override
    public void accept(Integer newBalance) {
        // Apply the exp + persist + refresh the UI on the main thread.
        manager.runOnMainThread(new ExpPackTask(this, newBalance));
    }
}
