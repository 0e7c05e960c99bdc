/*
 * Calls /scs subcommands from the console and as players, then checks chat output and the state
 * they change: inventories, EMP loot regions, the next EMP time, the events list, the static
 * toggles in SCSCommand and the commands read from config/autogivefile.cfg. Console.op gives a
 * logged-in op, Console.login a plain player. Subcommands that act on the sender are run with "as
 * NAME", and openchest from the console shows the refusal for a non-player sender.
 */
package ru.garrarel.test.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

import ru.garrarel.emp.EMPManager;
import ru.garrarel.events.EventsManager;
import ru.garrarel.server.commands.SCSCommand;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The /scs subcommands: inventory admin, region tools, nextemp, events, the toggles and autogivefile. */
class ScsCommandTest {

    @Test
    void inventoryAdminClearsPlayersAroundAndShowsTheHeldItem() {
        EntityPlayerMP admin = Console.op("InvAdmin");
        EntityPlayerMP near = Console.login("InvNear");
        // InvNear stands 3 blocks from the admin, inside the radius 5 given to clearinv below.
        admin.func_70634_a(500, 64, 500);
        near.func_70634_a(503, 64, 500);
        near.field_71071_by.field_70462_a[4] = new ItemStack(Blocks.field_150348_b, 5);
        // The stack goes into the hotbar slot at index field_70461_c, the held one, so debugitem
        // reports stone with count 3.
        admin.field_71071_by.field_70462_a[admin.field_71071_by.field_70461_c] = new ItemStack(Blocks.field_150348_b, 3);

        String out = Console.run("as InvAdmin scs clearinv 5");
        assertTrue(out.contains("[InvNear] §cВаш инвентарь был очищен администратором"), out);
        assertNull(near.field_71071_by.field_70462_a[4]);
        out = Console.run("as InvAdmin scs debugitem");
        assertTrue(out.contains("§6Предмет: §fminecraft:stone") && out.contains("count: §f3"), out);
        // From the console openchest is refused with the player-only message.
        assertTrue(Console.run("scs openchest InvNear").contains("[Server] §cЭта подкоманда доступна только игроку."));
        // scs with no subcommand prints the usage list, which includes clearinv.
        assertTrue(Console.run("as InvAdmin scs").contains("§e/scs clearinv <радиус>"));
    }

    @Test
    void regionToolsStoreCornersAndEmpLootRegions() {
        EntityPlayerMP p = Console.op("LootAdmin");
        // The reported block coordinates floor the position: -10.5 becomes -11 and 20.5 becomes
        // 20.
        p.func_70634_a(-10.5, 64, 20.5);
        assertTrue(Console.run("as LootAdmin scs pos1").contains("Первая позиция установлена: -11, 20"));
        p.func_70634_a(30.5, 64, 60.5);
        assertTrue(Console.run("as LootAdmin scs pos2").contains("Вторая позиция установлена: 30, 60"));
        assertTrue(Console.run("as LootAdmin scs addemploot Depot 1 3").contains("ЭМИ-лут регион создан: Depot"));
        assertTrue(Console.run("as LootAdmin scs listemploot").contains("Depot"));
        assertTrue(Console.run("scs removeemploot Depot").contains("ЭМИ-лут регион удалён: Depot"));
    }

    @Test
    void nextempSchedulesTheStrike() {
        EntityPlayerMP p = Console.op("EmpAdmin");
        // func_82737_E is the world's total time in ticks; nextemp 5 must set the strike 6000
        // ticks later, 5 × 60 × 20, five minutes at 20 ticks a second.
        long now = p.field_70170_p.func_82737_E();
        assertTrue(Console.run("as EmpAdmin scs nextemp 5").contains("[EmpAdmin] §aСледующий ЭМИ-удар назначен"));
        assertEquals(now + 6000, EMPManager.getNextEMP());
    }

    @Test
    void eventsAddListAndDeletePlayers() {
        Console.op("EvAdmin");
        EntityPlayerMP member = Console.login("EvMember");
        // The name is given in lower case and still found; membership is then checked by the
        // player's UUID, and del works with the name in its own case.
        assertTrue(Console.run("as EvAdmin scs events add evmember").contains("§aДобавлен: evmember"));
        assertTrue(EventsManager.contains(member.func_110124_au()));
        assertTrue(Console.run("as EvAdmin scs events list").contains("EvMember"));
        assertTrue(Console.run("as EvAdmin scs events del EvMember").contains("§aУдалён: EvMember"));
        assertFalse(EventsManager.contains(member.func_110124_au()));
    }

    @Test
    void togglesSwitchChestsChatAndInfiniteAmmo() {
        EntityPlayerMP admin = Console.op("ToggleAdmin");
        EntityPlayerMP player = Console.login("TogglePlayer");
        // A chest block is placed at 7, 64, 7 for the click events below.
        player.field_70170_p.func_147465_d(7, 64, 7, Blocks.field_150486_ae, 0, 3);

        assertTrue(Console.run("scs offchests").contains("[Server] §eСундуки выключены"));
        PlayerInteractEvent click = new PlayerInteractEvent(player, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, 7, 64, 7, 1, player.field_70170_p);
        // post returns true when a handler cancels the event: with chests off the right click on
        // the chest is cancelled, and once they are on again it is not.
        assertTrue(MinecraftForge.EVENT_BUS.post(click));
        assertTrue(Console.run("scs offchests").contains("[Server] §eСундуки включены"));
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent(player, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, 7, 64, 7, 1, player.field_70170_p)));

        assertTrue(Console.run("scs offchat").contains("§eЧат выключен"));
        // offchat flips the static offChat flag; a second call turns it back.
        assertTrue(SCSCommand.offChat);
        Console.run("scs offchat");
        assertFalse(SCSCommand.offChat);

        // la flips the sender's UUID in the infiniteAmmo set, so it is run as a player and a
        // second call removes him.
        assertTrue(Console.run("as ToggleAdmin scs la").contains("Бесконечные патроны: §aВКЛ"));
        assertTrue(SCSCommand.infiniteAmmo.contains(admin.func_110124_au()));
        Console.run("as ToggleAdmin scs la");
        assertFalse(SCSCommand.infiniteAmmo.contains(admin.func_110124_au()));
    }

    @Test
    void autogivefileRunsEachLineAsTheServer() throws Exception {
        EntityPlayerMP p = Console.login("AutoGiven");
        p.func_71024_bL().func_75122_a(-15, 0f);
        File file = new File("config/autogivefile.cfg");
        // Four lines: a comment, a command with a leading slash, an empty line and a command
        // without one; only the two commands are counted, with or without the slash.
        Files.write(file.toPath(), Arrays.asList("# кормим", "/feed AutoGiven", "", "heal AutoGiven"), StandardCharsets.UTF_8);
        String out = Console.run("scs autogivefile");
        assertTrue(out.contains("[Server] §aВыполнено команд: 2"), out);
        // Food back at 20 from 5 shows the feed line ran.
        assertEquals(20, p.func_71024_bL().func_75116_a());
        file.delete();
        // With the file gone, the next run gives the not-found message.
        assertTrue(Console.run("scs autogivefile").contains("§cФайл autogivefile.cfg не найден."));
    }
}
