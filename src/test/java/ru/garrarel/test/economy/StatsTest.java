package ru.garrarel.test.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.stats.GuiPlayerInfo;
import ru.garrarel.mods.stats.PacketClaimKit;
import ru.garrarel.mods.stats.StatMod;
import ru.garrarel.test.Console;

/** /stat, trophy kits and /statscfgreload. */
class StatsTest {

    @Test
    void statOpensTheStatsScreenForSelfAndForAnother() {
        Eco.until("активен", "login StatOther");
        Console.client("StatViewer");
        Console.run("as StatViewer stat");
        Eco.until(() -> Minecraft.func_71410_x().field_71462_r instanceof GuiPlayerInfo);
        assertTrue(Console.run("screen").contains("[Screen] GuiPlayerInfo"));
        Console.run("close", "as StatViewer stat StatOther");
        Eco.until(() -> Minecraft.func_71410_x().field_71462_r instanceof GuiPlayerInfo);
        assertTrue(Console.run("screen").contains("[Screen] GuiPlayerInfo"));
    }

    @Test
    void trophyKitIsGivenOncePerCooldown() throws Exception {
        File kits = MinecraftServer.func_71276_C().func_71209_f("config/stats_kits.cfg");
        String json = "{\"kittrophy\":{\"cooldownSeconds\":3600,\"items\":[\"" + Eco.IRON + " 3\"]}}";
        Files.write(kits.toPath(), json.getBytes(StandardCharsets.UTF_8));
        String out = Console.run("statscfgreload");
        assertTrue(out.contains("[Server] §6[Stats] §7Конфиг наборов перезагружен. Наборов трофеев: §f1§7."), out);

        StatMod.DATABASE.addTrophy("KitTaker", "SCS:kittrophy", "kittrophy_1");
        Console.client("KitTaker");
        out = Eco.until("Набор получен", () -> StatMod.NETWORK.sendToServer(new PacketClaimKit("SCS:kittrophy")));
        assertTrue(out.contains("[KitTaker] §aНабор получен!"), out);
        assertEquals(3, Eco.count(Console.player("KitTaker"), Eco.IRON));
        out = Eco.until("перезарядке", () -> StatMod.NETWORK.sendToServer(new PacketClaimKit("SCS:kittrophy")));
        assertTrue(out.contains("[KitTaker] §cНабор на перезарядке. Осталось ~60 мин."), out);
        out = Eco.until("нет этого", () -> StatMod.NETWORK.sendToServer(new PacketClaimKit("SCS:othertrophy")));
        assertTrue(out.contains("[KitTaker] §cУ вас нет этого трофея."), out);
        assertEquals(3, Eco.count(Console.player("KitTaker"), Eco.IRON));
    }
}
