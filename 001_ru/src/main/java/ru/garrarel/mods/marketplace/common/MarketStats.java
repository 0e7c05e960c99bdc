package ru.garrarel.mods.marketplace.common;

/** Простая статистика игрока для вкладки «Статистика». */
public class MarketStats {
    public String username = "";
    /** Выкуплено моим лотом. */
    public int sold;
    /** Куплено. */
    public int bought;
    /** Выиграно аукционов. */
    public int auctions_won;

    public MarketStats() {
    }

    /**
     * Counters start at zero. Only the name is set.
     */
    public MarketStats(String username) {
        this.username = username;
    }
}
