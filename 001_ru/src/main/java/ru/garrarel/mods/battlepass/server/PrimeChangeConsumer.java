package ru.garrarel.mods.battlepass.server;

import java.util.function.Consumer;

import net.minecraft.command.ICommandSender;

/** Receives the loaded record for an admin PRIME change. */
class PrimeChangeConsumer implements Consumer<BattlepassRecord> {
    final BattlepassManager manager;
    final String key;
    final ICommandSender admin;
    final String targetName;
    final boolean value;

    PrimeChangeConsumer(BattlepassManager manager, String s, ICommandSender sender, String s1, boolean z) {
        this.manager = manager;
        key = s;
        admin = sender;
        targetName = s1;
        value = z;
    }

    @Override
    public void accept(BattlepassRecord loaded) {
        // Push the mutation + chat reply onto the server thread.
        loaded.setUsername(key);
        manager.runOnMainThread(new PrimeChangeTask(this, loaded));
    }
}
