package ru.garrarel.mods.battlepass.common;

/** Тип награды уровня; id() — байт, которым тип передаётся клиенту в RewardView. */
public enum RewardType {
    /**
     * Declaration order defines the ids sent to clients, so reordering or inserting here changes
     * them.
     */
    LOOTSET, MONEY, OPENCASE, COMMAND;

    public int id() {
        return ordinal();
    }

    /** Тип по байту из пакета, или null для неизвестного значения. */
    public static RewardType byId(byte id) {
        RewardType[] all = values();
        return id >= 0 && id < all.length ? all[id] : null;
    }
}
