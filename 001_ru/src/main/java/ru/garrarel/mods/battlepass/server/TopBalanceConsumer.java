package ru.garrarel.mods.battlepass.server;

import java.util.List;
import java.util.function.Consumer;

/** Receives the balance and hands packet assembly over to the server thread. */
class TopBalanceConsumer implements Consumer<Integer> {
    final TopListConsumer parent;
    /**
     * A raw List holding the TopEntry values from TopListConsumer.
     */
    final List top;

    TopBalanceConsumer(TopListConsumer parent, List list) {
        this.parent = parent;
        top = list;
    }

    @Override
    public void accept(Integer balance) {
        // Hop to the server thread for the packet send.
        parent.manager.runOnMainThread(new SendPacketTask(this, balance));
    }
}
