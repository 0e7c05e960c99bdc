package ru.garrarel.mods.marketplace.server;

import ru.garrarel.mods.marketplace.config.MarketplaceConfig;
import ru.garrarel.utils.Pex;

/**
 * Разбор группы игрока и лимита слотов.
 */
public final class MarketPrivileges {

    private MarketPrivileges() {
    }

    /**
     * The player's primary LuckPerms group ("default" when there is none).
     */
    public static String bestGroup(String playerName) {
        return Pex.getGroup(playerName);
    }

    /**
     * The slot limit comes from the config entry for the player's group.
     */
    public static int maxLots(String playerName) {
        return MarketplaceConfig.getSlotsForGroup(bestGroup(playerName));
    }
}
