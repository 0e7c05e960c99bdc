package ru.garrarel.mods.battlepass.server;

import java.util.function.Consumer;

import net.minecraft.command.ICommandSender;

/** Receives the new exp after an offline give-exp update. */
class GiveExpConsumer implements Consumer<Integer> {
    final BattlepassManager manager;
    final ICommandSender admin;
    final String targetName;

    /**
     * This path is only for offline targets; the DB has already applied the change.
     */
    GiveExpConsumer(BattlepassManager manager, ICommandSender sender, String s) {
        this.manager = manager;
        admin = sender;
        targetName = s;
    }

    @Override
    public void accept(Integer newExp) {
        // Reply to the admin from the main thread.
        manager.runOnMainThread(new GiveExpTask(this, newExp));
    }
}
