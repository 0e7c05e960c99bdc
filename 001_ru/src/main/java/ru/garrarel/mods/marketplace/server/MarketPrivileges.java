package ru.garrarel.mods.marketplace.server;

import ru.garrarel.mods.marketplace.config.MarketplaceConfig;

/**
 * Разбор группы игрока и лимита слотов.
 */
public final class MarketPrivileges {

    private MarketPrivileges() {
    }

    /**
     * Every player gets the "default" group, whatever the name.
     */
    public static String bestGroup(String playerName) {
        return "default";
    }

    /**
     * The slot limit comes from the config entry for the player's group.
     */
    public static int maxLots(String playerName) {
        return MarketplaceConfig.getSlotsForGroup(bestGroup(playerName));
    }
}
