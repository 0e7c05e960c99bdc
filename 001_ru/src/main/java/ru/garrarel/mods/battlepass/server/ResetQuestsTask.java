/*
 * Runs an admin quest reset on the server thread, after ResetQuestsConsumer has loaded the
 * player's row from the DB.
 */
package ru.garrarel.mods.battlepass.server;

import net.minecraft.entity.player.EntityPlayerMP;

/** Rerolls the daily quests on the live record if online (else the loaded one) and reports. */
class ResetQuestsTask implements Runnable {
    final ResetQuestsConsumer parent;
    final BattlepassRecord loaded;

    ResetQuestsTask(ResetQuestsConsumer parent, BattlepassRecord record) {
        this.parent = parent;
        loaded = record;
    }

    @Override
    public void run() {
        // Prefers the cached record of an online player, so the new quests land on the copy that
        // the tick loop and later saves use, not on a separate loaded copy.
        BattlepassRecord target = parent.manager.online.get(parent.key);
        if (target == null) target = loaded;
        parent.manager.rollDailyQuests(target, BattlepassManager.currentMskDay());
        EntityPlayerMP p = BattlepassManager.onlinePlayer(parent.key);
        if (p != null) parent.manager.sendData(p, target);
        BattlepassManager.msg(parent.admin, "§6[БоевойПропуск] §7Задания игрока §f" + parent.targetName + " §7(оффлайн) перегенерированы.");
    }
}
