/*
 * Tests keycard rooms through admin commands and the hold packet. room builds a two-block door and
 * a room box with /keycard as an operator, atDoor puts a player in front of that door with a card
 * in the first slot, and hold sends the hold for the door's upper block and runs a tick. To reach
 * the opening without real waiting, pretendHeldFor31Seconds moves the server's recorded start of a
 * hold back. Other tests cover the exit screen's normal and paid exits and the hold progress
 * reaching the client's static fields.
 */
package ru.garrarel.test.world;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.garrarel.mods.keycard.KeycardExpiry;
import ru.garrarel.mods.keycard.KeycardInit;
import ru.garrarel.mods.keycard.block.BlockKeycardDoor;
import ru.garrarel.mods.keycard.client.KeycardHoldClient;
import ru.garrarel.mods.keycard.network.KeycardNetworkManager;
import ru.garrarel.mods.keycard.region.KeycardRoom;
import ru.garrarel.mods.keycard.region.KeycardRoomManager;
import ru.garrarel.mods.marketplace.config.MarketplaceConfig;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Keycard rooms: /keycard, holding a card at a linked door, the exit screen. */
class KeycardTest {

    /** The blocks the tests pass (KeycardInit's doors) exist once the mods are loaded. */
    @BeforeAll
    static void boot() {
        Console.boot();
    }

    /** Builds room NAME over (x..x+10, 64..70, z..z+10) with a door of the colour at (x+5, 64, z), linked by the admin. */
    private static String room(String admin, String name, int x, int z, BlockKeycardDoor door) {
        EntityPlayerMP a = Console.op(admin);
        World w = W.world();
        // The lower half goes at y 64 with metadata 0 and the upper at y 65 with metadata 8.
        w.func_147465_d(x + 5, 64, z, door, 0, 2);
        w.func_147465_d(x + 5, 65, z, door, 8, 2);
        // The admin's position at each command sets a corner, (x, 64, z) then (x + 10, 70, z +
        // 10), which info later prints as (3000,3000)→(3010,3010) for x = z = 3000.
        a.func_70634_a(x, 64, z);
        Console.run("as " + admin + " keycard pos1");
        a.func_70634_a(x + 10, 70, z + 10);
        Console.run("as " + admin + " keycard pos2");
        String out = Console.run("as " + admin + " keycard create " + name);
        // The admin stands in the doorway at (x + 5.5, 64, z + 0.5) when linking, and the reply
        // names the door at (x + 5, 64, z).
        a.func_70634_a(x + 5.5, 64, z + 0.5);
        return out + Console.run("as " + admin + " keycard linkdoor " + name);
    }

    /** A player outside the door, facing it (+z), holding the stack. */
    private static EntityPlayerMP atDoor(String name, int x, int z, ItemStack held) {
        EntityPlayerMP p = Console.login(name);
        // Standing at z - 1.5, in front of the door row, with slot 0 selected so the stack is the
        // held item.
        p.func_70012_b(x + 5.5, 64, z - 1.5, 0F, 0F);
        p.field_71071_by.field_70461_c = 0;
        p.field_71071_by.func_70299_a(0, held);
        return p;
    }

    private static String hold(EntityPlayerMP p, int x, int z) {
        // Targets the door's upper block (x + 5, 65, z); the captured output is joined with one
        // tick's output so replies from both are returned.
        W.Sent s = W.send(p, () -> KeycardNetworkManager.sendHold(x + 5, 65, z));
        return s.out + Console.run("tick 1");
    }

    @SuppressWarnings("unchecked")
    private static void pretendHeldFor31Seconds(String player) throws Exception {
        // Reaches the static server handler's holds map, keyed by player name, and sets that
        // player's startedMs 31,000 ms in the past, so the next hold sees 31 seconds already gone.
        Field h = KeycardNetworkManager.class.getDeclaredField("serverHandler");
        h.setAccessible(true);
        Object handler = h.get(null);
        Field holds = handler.getClass().getDeclaredField("holds");
        holds.setAccessible(true);
        Object hold = ((Map<String, Object>) holds.get(handler)).get(player);
        assertNotNull(hold, "the hold started");
        Field started = hold.getClass().getDeclaredField("startedMs");
        started.setAccessible(true);
        started.setLong(hold, System.currentTimeMillis() - 31_000L);
    }

    @Test
    void keycardCommandsCreateLinkListAndDescribeARoom() {
        // With x = z = 3000 the door shows up as 3005 64 3000 in the replies.
        String out = room("KcAdmin", "Лаборатория", 3000, 3000, KeycardInit.doorBlue);
        assertTrue(out.contains("Комната §fЛаборатория§a создана"), out);
        assertTrue(out.contains("Дверь §f3005 64 3000§a привязана"), out);
        // settime 120 later appears in list as t=120s; the label север is added where the admin
        // still stands, the doorway, hence 3005 64 3000 in info.
        out = Console.run("as KcAdmin keycard settime Лаборатория 120", "as KcAdmin keycard exitadd Лаборатория север",
                "as KcAdmin keycard list", "as KcAdmin keycard info Лаборатория");
        assertTrue(out.contains("Авто-выброс для §fЛаборатория§a: §e120"), out);
        assertTrue(out.contains("Метка §fсевер §aдобавлена"), out);
        assertTrue(out.contains("Лаборатория §f[dim=0] (3000,3000)→(3010,3010) t=120s"), out);
        assertTrue(out.contains("Привязано дверей: §f1"), out);
        assertTrue(out.contains("север: §f3005 64 3000"), out);
        assertTrue(Console.run("as KcAdmin keycard info Нет").contains("Комната не найдена"));
        // A player without operator rights is refused.
        assertTrue(Console.run("login KcNobody", "as KcNobody keycard list").contains("permission"));
    }

    @Test
    void holdingTheRightCardOpensTheDoorAndUsesTheCardOthersAreRefused() throws Exception {
        room("HoldAdmin", "Арсенал", 3100, 3000, KeycardInit.doorRed);

        EntityPlayerMP blue = atDoor("BlueCard", 3100, 3000, new ItemStack(KeycardInit.keycardBlue));
        // A blue card at a red door is refused with a reply naming the red card the door needs.
        assertTrue(hold(blue, 3100, 3000).contains("требуется §cкрасная"));

        ItemStack old = new ItemStack(KeycardInit.keycardRed);
        old.func_77982_d(new NBTTagCompound());
        // An expiry time 1000 ms in the past makes the red card count as expired.
        old.func_77978_p().func_74772_a(KeycardExpiry.NBT_EXPIRE, System.currentTimeMillis() - 1000L);
        EntityPlayerMP expired = atDoor("OldCard", 3100, 3000, old);
        assertTrue(hold(expired, 3100, 3000).contains("просрочена"));

        EntityPlayerMP red = atDoor("RedCard", 3100, 3000, new ItemStack(KeycardInit.keycardRed, 2));
        // The first hold starts the timer; once its start is moved back 31 s, the second hold
        // opens the door.
        hold(red, 3100, 3000);
        pretendHeldFor31Seconds("RedCard");
        String out = hold(red, 3100, 3000);
        assertTrue(out.contains("Дверь открыта на 30 секунд"), out);
        // Bit 4 of the lower block's metadata must be set for the open door.
        assertTrue((W.world().func_72805_g(3105, 64, 3000) & 4) != 0, "the door is open");
        // The stack of 2 loses one card.
        assertEquals(1, red.field_71071_by.func_70301_a(0).field_77994_a, "one card used");
        KeycardRoom room = KeycardRoomManager.getRoom("Арсенал");
        // The room records when it opened and starts its cooldown.
        assertTrue(room.openedAtMs > 0 && room.isOnCooldown());
    }

    @Test
    void theRedCardHeldFromTheClientAtTheDoorOpensIt() throws Exception {
        room("KcClientAdmin", "Казарма", 3500, 3000, KeycardInit.doorRed);
        Console.run("logout KcClientAdmin"); // out of the doorway
        Console.client("RedHolder");
        EntityPlayerMP p = Console.player("RedHolder");
        // The client player stands at z 2998.5 facing +z toward the door at z 3000, with the red
        // cards selected.
        p.func_70012_b(3505.5, 64, 2998.5, 0F, 0F);
        p.field_71071_by.field_70461_c = 0;
        p.field_71071_by.func_70299_a(0, new ItemStack(KeycardInit.keycardRed, 2));
        try {
            Console.run("hold F", "tick 1"); // the interact key, aimed at the door's upper half
            pretendHeldFor31Seconds("RedHolder");
            String out = Console.run("tick 1");
            assertTrue(out.contains("Дверь открыта на 30 секунд"), out);
        } finally {
            Console.run("release F");
        }
    }

    @Test
    void exitScreenExitsNormallyAndForItsPriceToTheSafezone() {
        room("ExitAdmin", "Бункер", 3200, 3000, KeycardInit.doorGreen);
        EntityPlayerMP admin = Console.op("ExitAdmin");
        admin.func_70634_a(3190, 64, 2990);
        Console.run("as ExitAdmin keycard exitadd Бункер улица");
        admin.func_70634_a(0, 64, 0);
        // The second exit, sz, is added from (0, 64, 0), and the paid exit is priced at 5.
        Console.run("as ExitAdmin keycard exitadd Бункер sz", "as ExitAdmin keycard dmprice Бункер 5");

        EntityPlayerMP p = Console.login("Digger");
        p.func_70634_a(3205, 64, 3005);
        // Option 0 is the normal exit and lands on the first label's x, 3190.
        W.asClient(p, () -> KeycardNetworkManager.sendExitRequest("Бункер", (byte) 0));
        assertEquals(3190, p.field_70165_t, 1e-6, "a normal exit never uses the safezone exit");

        int coinId = MarketplaceConfig.dmItemId;
        // The coin id is pointed at field_151042_j for this test and restored in finally so later
        // tests see the configured coin.
        MarketplaceConfig.dmItemId = Item.func_150891_b(net.minecraft.init.Items.field_151042_j);
        try {
            p.func_70634_a(3205, 64, 3005);
            p.field_71071_by.func_70299_a(5, new ItemStack(net.minecraft.init.Items.field_151042_j, 3));
            // With 3 coins against a price of 5 the paid exit, option 1, is refused.
            W.Sent poor = W.send(p, () -> KeycardNetworkManager.sendExitRequest("Бункер", (byte) 1));
            assertTrue(poor.out.contains("Не хватает Diamond Coin"), poor.out);
            // 3 more in slot 6 make 6; paying 5 empties slot 5 and leaves 1 in slot 6, and the
            // player lands at the sz exit's x of 0.
            p.field_71071_by.func_70299_a(6, new ItemStack(net.minecraft.init.Items.field_151042_j, 3));
            W.asClient(p, () -> KeycardNetworkManager.sendExitRequest("Бункер", (byte) 1));
            assertEquals(0.0, p.field_70165_t, 1e-6);
            assertNull(p.field_71071_by.func_70301_a(5));
            assertEquals(1, p.field_71071_by.func_70301_a(6).field_77994_a);
        } finally {
            MarketplaceConfig.dmItemId = coinId;
        }
    }

    @Test
    void holdProgressReachesTheClientsBar() throws Exception {
        assertTrue(room("BarAdmin", "Склад", 3300, 3000, KeycardInit.doorGreen).contains("привязана"));
        Console.client("BarHolder");
        EntityPlayerMP p = Console.player("BarHolder");
        p.func_70012_b(3305.5, 64, 2998.5, 0F, 0F);
        p.field_71071_by.field_70461_c = 0;
        p.field_71071_by.func_70299_a(0, new ItemStack(KeycardInit.keycardGreen));
        // Sent on this side while the client player holds the green card, aimed at the door's
        // upper block.
        KeycardNetworkManager.sendHold(3305, 65, 3000);
        Console.run("tick 1");
        Field label = KeycardHoldClient.class.getDeclaredField("label");
        label.setAccessible(true);
        Field progress = KeycardHoldClient.class.getDeclaredField("progress");
        progress.setAccessible(true);
        // Waits until the client's static label shows the hold text; progress is still 0 right
        // after the hold begins.
        Console.until(() -> "Открытие ключ-картой".equals(getQuiet(label)));
        assertEquals(0f, (Float) progress.get(null), 1e-6);
    }

    private static Object getQuiet(Field f) {
        // Wraps the checked exception so the read can be used inside the lambda above.
        try {
            return f.get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
