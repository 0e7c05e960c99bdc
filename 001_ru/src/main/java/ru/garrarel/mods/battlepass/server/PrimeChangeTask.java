package ru.garrarel.mods.battlepass.server;

/** Applies the PRIME change to the live record if the player is online, else to the loaded one. */
class PrimeChangeTask implements Runnable {
    final PrimeChangeConsumer parent;
    final BattlepassRecord loaded;

    PrimeChangeTask(PrimeChangeConsumer parent, BattlepassRecord record) {
        this.parent = parent;
        loaded = record;
    }

    @Override
    public void run() {
        // The live record wins if the player logged in during the load; otherwise the tick save
        // would overwrite the change.
        BattlepassRecord target = parent.manager.online.get(parent.key);
        // An offline player falls back to the loaded copy, which is saved by applyPrimeChange.
        if (target == null) target = loaded;
        parent.manager.applyPrimeChange(parent.admin, parent.targetName, target, parent.value);
    }
}
