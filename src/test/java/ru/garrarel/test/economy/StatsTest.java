/*
 * Checks the stats mod through a client session in the same JVM. /stat opens GuiPlayerInfo for
 * oneself, for an online player, and for an offline one whose kills and deaths come from saved
 * data. Trophy kits are claimed by clicking that screen, and repeat or unowned claims sent
 * straight to the server are refused.
 */
package ru.garrarel.test.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.stats.GuiPlayerInfo;
import ru.garrarel.mods.stats.PacketClaimKit;
import ru.garrarel.mods.stats.PlayerStats;
import ru.garrarel.mods.stats.StatMod;
import ru.garrarel.test.Console;

/** /stat, trophy kits and /statscfgreload. */
class StatsTest {

    @Test
    void statOpensTheStatsScreenForSelfAndForAnother() {
        // Waits until StatOther's login is reported active, so the second /stat names an online
        // player.
        Eco.until("активен", "login StatOther");
        Console.client("StatViewer");
        Console.run("as StatViewer stat");
        Eco.until(() -> Minecraft.func_71410_x().field_71462_r instanceof GuiPlayerInfo);
        assertTrue(Console.run("screen").contains("[Screen] GuiPlayerInfo"));
        // The screen is closed first so the wait below sees a newly opened GuiPlayerInfo.
        Console.run("close", "as StatViewer stat StatOther");
        Eco.until(() -> Minecraft.func_71410_x().field_71462_r instanceof GuiPlayerInfo);
        assertTrue(Console.run("screen").contains("[Screen] GuiPlayerInfo"));
    }

    @Test
    void anOfflinePlayersKillsAndDeathsAreReadFromHisSavedData() throws Exception {
        EntityPlayerMP gone = Console.login("StatGone");
        EntityPlayerMP victim = Console.login("StatGoneVictim");
        // 1000 damage is lethal. The victim's death gives StatGone one kill, and StatGone's own
        // death by generic damage gives one death.
        victim.func_70097_a(DamageSource.func_76365_a(gone), 1000F);
        gone.func_70097_a(DamageSource.field_76377_j, 1000F);
        // Logged out, StatGone's stats must come from saved data.
        Console.run("logout StatGone");
        Console.client("StatAsker");
        Console.run("as StatAsker stat StatGone");
        Eco.until(() -> Minecraft.func_71410_x().field_71462_r instanceof GuiPlayerInfo);
        // The screen's stats field is read by reflection to check the numbers shown.
        Field f = GuiPlayerInfo.class.getDeclaredField("stats");
        f.setAccessible(true);
        PlayerStats stats = (PlayerStats) f.get(Minecraft.func_71410_x().field_71462_r);
        assertEquals(1, stats.getKills());
        assertEquals(1, stats.getDeaths());
    }

    @Test
    void trophyKitIsClaimedFromTheStatsScreenOncePerCooldown() throws Exception {
        // One kit, "bugtrophy", with a 3600 s cooldown that gives 3 iron ingots. It is written
        // into the server's config file and loaded by the reload command.
        String json = "{\"bugtrophy\":{\"cooldownSeconds\":3600,\"items\":[\"" + Eco.IRON + " 3\"]}}";
        File kits = MinecraftServer.func_71276_C().func_71209_f("config/stats_kits.cfg");
        Files.write(kits.toPath(), json.getBytes(StandardCharsets.UTF_8));
        String out = Console.run("statscfgreload");
        assertTrue(out.contains("[Server] §6[Stats] §7Конфиг наборов перезагружен. Наборов трофеев: §f1§7."), out);

        // Old trophies are cleared, then exactly one is granted, whose id "SCS:bugtrophy" names
        // the kit.
        Eco.exec("DELETE FROM stats_trophies WHERE player = :p", "KitTaker");
        StatMod.DATABASE.addTrophy("KitTaker", "SCS:bugtrophy", "bugtrophy_1");
        Console.client("KitTaker");
        Console.run("as KitTaker stat");
        Eco.until(() -> Minecraft.func_71410_x().field_71462_r instanceof GuiPlayerInfo);
        // The first trophy slot: design (92, 249) of the 360x352 panel, centred at scale 240 * 0.96 / 352.
        out = Eco.until("Набор получен", "mouse 156 168");
        assertTrue(out.contains("[KitTaker] §aНабор получен!"), out);
        assertEquals(3, Eco.count(Console.player("KitTaker"), Eco.IRON));
        // The slot now shows the cooldown and takes no click; reopened, it is still cooling down.
        out = Console.run("mouse 156 168", "tick 5");
        assertTrue(!out.contains("Набор"), out);
        Console.run("close", "as KitTaker stat");
        Eco.until(() -> Minecraft.func_71410_x().field_71462_r instanceof GuiPlayerInfo);
        out = Console.run("mouse 156 168", "tick 5");
        assertTrue(!out.contains("Набор"), out);
        // What a client could send past the screen is refused by the server.
        out = Eco.until("перезарядке", () -> StatMod.NETWORK.sendToServer(new PacketClaimKit("SCS:bugtrophy")));
        assertTrue(out.contains("[KitTaker] §cНабор на перезарядке. Осталось ~60 мин."), out);
        // A trophy the player lacks is refused, and the iron stays at 3 from the one claim.
        out = Eco.until("нет этого", () -> StatMod.NETWORK.sendToServer(new PacketClaimKit("SCS:othertrophy")));
        assertTrue(out.contains("[KitTaker] §cУ вас нет этого трофея."), out);
        assertEquals(3, Eco.count(Console.player("KitTaker"), Eco.IRON));
    }
}
