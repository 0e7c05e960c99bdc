/*
 * Checks the shared test server's start and its console. The first test loads each listed @Mod
 * class that is on the classpath, then checks that FML holds an instance of it under its modid and
 * that the boot output logged it as started. The second test sends an unknown command from the
 * console and then as a logged-in player, and matches the command manager's reply each time.
 */
package ru.garrarel.test;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.Mod;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The server start: every @Mod class in the build starts, and console lines reach the command manager. */
class StartTest {
    /**
     * A class that is missing from the build is skipped rather than failed, so this list can name
     * mods that only some builds contain.
     */
    private static final String[] MOD_CLASSES = {
            "com.briralin.core.CustomCraftMod", "com.dalmeren.lc.LC", "ru.garrarel.client.DiscordRPCMod",
            "ru.garrarel.core.dayz.camping.Core", "ru.garrarel.desyncfix.DesyncFixMod",
            "ru.garrarel.mods.battlepass.BattlepassMod", "ru.garrarel.mods.crates.CratesMod",
            "ru.garrarel.mods.customrepair.CustomRepair", "ru.garrarel.mods.deathscreen.DeathScreenMod",
            "ru.garrarel.mods.marketplace.MarketplaceMod", "ru.garrarel.mods.mining.MiningMod",
            "ru.garrarel.mods.newbie.NewbieMod", "ru.garrarel.mods.npcmod.trader.TradeSystem",
            "ru.garrarel.mods.realismmod.RealismMod", "ru.garrarel.mods.shop.ShopMod",
            "ru.garrarel.mods.stats.StatMod", "ru.garrarel.mods.verify.VerifyMod",
            "ru.garrarel.mods.wipesystem.WipeSystemMod", "ru.garrarel.mods.zeemus.ZeemusMod",
            "ru.garrarel.mods.zombie.ZombiesMod", "ru.garrarel.squads.SquadsMod", "ru.garrarel.mods.logs.LogsMod",
            "ru.garrarel.DayZ",
    };

    @Test
    void everyBuiltModStartsThroughAllPhases() {
        String out = Console.boot();
        // Any " failed in " line anywhere in the boot output fails the test, and the whole output
        // is the message.
        assertFalse(out.contains(" failed in "), out);
        int built = 0;
        for (String name : MOD_CLASSES) {
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException notInTheBuild) {
                continue;
            }
            built++;
            String modid = type.getAnnotation(Mod.class).modid();
            // getModObject must return an instance of this exact class, so a different object
            // registered under the same modid also fails.
            assertTrue(type.isInstance(Loader.instance().getModObject(modid)), modid);
            assertTrue(out.contains("[FML] " + modid + " started"), modid);
        }
        // Without this check, a build in which none of the listed classes load would pass with
        // nothing checked.
        assertTrue(built > 0);
    }

    @Test
    void consoleLineReachesTheCommandManager() {
        assertTrue(Console.run("nosuchcommand").contains("[Server] Unknown command. Try /help for a list of commands"));
        // The player is logged in, used and logged out within one run. The expected reply is
        // tagged with his name rather than [Server].
        String asPlayer = Console.run("login Probe", "as Probe nosuchcommand", "logout Probe");
        assertTrue(asPlayer.contains("[Probe] Unknown command."), asPlayer);
    }
}
