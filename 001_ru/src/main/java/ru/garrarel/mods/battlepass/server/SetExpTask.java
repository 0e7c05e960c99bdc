package ru.garrarel.mods.battlepass.server;

/** Reports the set-exp result to the admin; null or negative means a DB error. */
class SetExpTask implements Runnable {
    final SetExpConsumer parent;
    final Integer newExp;

    SetExpTask(SetExpConsumer parent, Integer integer) {
        this.parent = parent;
        newExp = integer;
    }

    @Override
    public void run() {
        // Uses the same failure convention as GiveExpTask.
        if (newExp == null || newExp < 0) {
            BattlepassManager.msg(parent.admin, "§6[БоевойПропуск] §cОшибка БД при установке опыта.");
        } else {
            BattlepassManager.msg(parent.admin, "§6[БоевойПропуск] §7Опыт игрока §f" + parent.targetName
                + " §7(оффлайн) установлен: §f" + newExp + "§7.");
        }
    }
}
