package ru.garrarel.mods.battlepass.server;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.battlepass.BattlepassMod;

/**
 * Receives the top list, then requests the player's balance asynchronously; the packet is
 * built and sent on the server thread once the balance arrives.
 */
class TopListConsumer implements Consumer<List<TopEntry>> {
    final BattlepassManager manager;
    final String name;
    final BattlepassRecord rec;
    final boolean open;
    final EntityPlayerMP player;

    TopListConsumer(BattlepassManager manager, String name, BattlepassRecord rec, boolean open, EntityPlayerMP player) {
        this.manager = manager;
        this.name = name;
        this.rec = rec;
        this.open = open;
        this.player = player;
    }

    @Override
    public void accept(List<TopEntry> top) {
        // Non-blocking balance lookup; its callback carries the top list along.
        BattlepassMod.mlk.getBalanceAsync(name, new TopBalanceConsumer(this, top));
    }
}
