package ru.garrarel.mods.battlepass.server;

import java.util.function.Consumer;

import net.minecraft.command.ICommandSender;

/** Receives the loaded record for an admin quest reset. */
class ResetQuestsConsumer implements Consumer<BattlepassRecord> {
    final BattlepassManager manager;
    final String key;
    final ICommandSender admin;
    final String targetName;

    ResetQuestsConsumer(BattlepassManager manager, String s, ICommandSender sender, String s1) {
        this.manager = manager;
        key = s;
        admin = sender;
        targetName = s1;
    }

    @Override
    public void accept(BattlepassRecord loaded) {
        // Same rule as PRIME: mutate on the server thread.
        loaded.setUsername(key);
        manager.runOnMainThread(new ResetQuestsTask(this, loaded));
    }
}
