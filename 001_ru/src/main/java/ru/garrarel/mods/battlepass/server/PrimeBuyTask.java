/*
 * Completes a PRIME purchase on the server thread once PrimeBuyConsumer delivers the balance from
 * the withdrawal. It clears the in-flight flag set by handleBuyPrime, then either reports missing
 * funds or turns PRIME on, saves the record and resends the data.
 */
package ru.garrarel.mods.battlepass.server;

import ru.garrarel.mods.battlepass.BattlepassMod;

/** Applies the PRIME purchase, or reports the missing funds (null or negative balance). */
class PrimeBuyTask implements Runnable {
    final PrimeBuyConsumer parent;
    final Integer newBalance;

    PrimeBuyTask(PrimeBuyConsumer parent, Integer integer) {
        this.parent = parent;
        newBalance = integer;
    }

    @Override
    public void run() {
        // The flag is removed before the branch, so it is cleared on both paths and the player can
        // try again after a failed charge.
        parent.manager.primeBusy.remove(parent.rec.getUsername());
        if (newBalance == null || newBalance < 0) {
            BattlepassManager.msg(parent.player, "§6[БоевойПропуск] §cНедостаточно МЛК для покупки PRIME (нужно §f" + parent.cost + "§c).");
            parent.manager.sendData(parent.player, parent.rec);
            return;
        }
        // Charge succeeded — flip PRIME on and persist immediately.
        parent.rec.setPrime(true);
        BattlepassMod.db.saveAsync(parent.rec);
        BattlepassManager.msg(parent.player, "§6[БоевойПропуск] §aPRIME-подписка активирована! Теперь доступна верхняя ветка наград.");
        parent.manager.sendData(parent.player, parent.rec);
    }
}
