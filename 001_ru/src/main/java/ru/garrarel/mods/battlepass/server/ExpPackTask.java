/*
 * Finishes an exp-pack purchase on the server thread after the MLK withdrawal callback.
 * ExpPackConsumer passes in the new balance, and this task either reports a failed charge or adds
 * the pack's exp to the record, saves it and refreshes the client screen.
 */
package ru.garrarel.mods.battlepass.server;

import ru.garrarel.mods.battlepass.BattlepassMod;

/** Applies the bought exp, or reports the missing funds (null or negative balance). */
class ExpPackTask implements Runnable {
    final ExpPackConsumer parent;
    final Integer newBalance;

    ExpPackTask(ExpPackConsumer parent, Integer integer) {
        this.parent = parent;
        newBalance = integer;
    }

    @Override
    public void run() {
        // A null or negative balance counts as a failed charge, so no exp is added and the client
        // only gets fresh data.
        if (newBalance == null || newBalance < 0) {
            BattlepassManager.msg(parent.player, "§6[БоевойПропуск] §cНедостаточно МЛК (нужно §f" + parent.cost + "§c) для набора «§f" + parent.pack.label + "§c».");
            parent.manager.sendData(parent.player, parent.rec);
            return;
        }
        parent.rec.setExp(Math.max(0, parent.rec.getExp() + parent.gain));
        BattlepassMod.db.saveAsync(parent.rec);
        BattlepassManager.msg(parent.player, "§6[БоевойПропуск] §aНабор «§f" + parent.pack.label + "§a»: §f+"
                + parent.gain + " §aопыта за §f" + parent.cost + " §7МЛК§a. Текущий опыт: §f" + parent.rec.getExp() + "§a.");
        parent.manager.sendData(parent.player, parent.rec);
    }
}
