package ru.garrarel.mods.battlepass.server;

/** Reports the give-exp result to the admin; null or negative means a DB error. */
class GiveExpTask implements Runnable {
    final GiveExpConsumer parent;
    final Integer newExp;

    GiveExpTask(GiveExpConsumer parent, Integer integer) {
        this.parent = parent;
        newExp = integer;
    }

    @Override
    public void run() {
        // Any negative value is treated as a failure signal from the DB layer.
        if (newExp == null || newExp < 0) {
            BattlepassManager.msg(parent.admin, "§6[БоевойПропуск] §cОшибка БД при изменении опыта.");
        } else {
            BattlepassManager.msg(parent.admin, "§6[БоевойПропуск] §7Опыт игрока §f" + parent.targetName
                + " §7(оффлайн) изменён. Сейчас: §f" + newExp + "§7.");
        }
    }
}
