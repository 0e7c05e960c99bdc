/*
 * Callback for adminSetExpAsync on an offline player: it receives the resulting exp and posts a
 * SetExpTask, so the admin's reply is sent from the server thread.
 */
package ru.garrarel.mods.battlepass.server;

import java.util.function.Consumer;

import net.minecraft.command.ICommandSender;

/** Receives the new exp after an offline set-exp update. */
class SetExpConsumer implements Consumer<Integer> {
    final BattlepassManager manager;
    final ICommandSender admin;
    final String targetName;

    SetExpConsumer(BattlepassManager manager, ICommandSender sender, String s) {
        this.manager = manager;
        admin = sender;
        targetName = s;
    }

    @Override
    public void accept(Integer newExp) {
        manager.runOnMainThread(new SetExpTask(this, newExp));
    }
}
