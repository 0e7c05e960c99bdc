/*
 * Places routers through the router item's own use on a block, then drives them with data carriers
 * taken from SimpleItems. place spends one of two router items and finds the new entity centred on
 * the target block; simple picks a carrier by its descid. The EMP test checks that a strike is
 * scheduled, then moves it away again. The white router tests send the map's order packet straight
 * to the server handler; the client test clicks the opened map to order a no-fly zone, checks it
 * and removes it.
 */
package ru.garrarel.test.items;

import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.garrarel.emp.EMPManager;
import ru.garrarel.items.SimpleItems;
import ru.garrarel.mods.airdrop.nofly.NoFlyZone;
import ru.garrarel.mods.airdrop.server.AirdropManager;
import ru.garrarel.mods.mapmod.ModMap;
import ru.garrarel.mods.mapmod.network.PacketHandler;
import ru.garrarel.router.EntityRouter;
import ru.garrarel.router.EntityRouterWhite;
import ru.garrarel.router.ItemRouter;
import ru.garrarel.router.ItemRouterWhite;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Routers: placing them, the EMP capsule and the white router's cooldown. */
class RouterTest {

    /**
     * Scans every registered item for a SimpleItems with a matching descid and throws if none
     * matches.
     */
    private static Item simple(int descid) {
        for (Object o : Item.field_150901_e) {
            if (o instanceof SimpleItems && ((SimpleItems) o).descid == descid) return (Item) o;
        }
        throw new IllegalStateException("no SimpleItems " + descid);
    }

    private static <T extends Entity> T place(EntityPlayerMP p, Class<? extends Item> itemType, Class<T> entityType, int x) {
        // Two items in the stack let the test see the count drop to one, which shows that a router
        // was spent.
        ItemStack stack = new ItemStack(Players.item(itemType), 2);
        stack.func_77973_b().func_77648_a(stack, p, p.field_70170_p, x, 63, 8000, 1, 0.5F, 1F, 0.5F);
        assertEquals(1, stack.field_77994_a);
        for (Object o : p.field_70170_p.field_72996_f) {
            Entity e = (Entity) o;
            // The router is matched by type and by standing at the centre of the used block
            // column, x + 0.5 and 8000.5, so routers placed by the other tests at other x values
            // are ignored.
            if (entityType.isInstance(e) && e.field_70165_t == x + 0.5D && e.field_70161_v == 8000.5D) return entityType.cast(e);
        }
        throw new AssertionError("router not placed");
    }

    @Test
    void empCapsuleOnTheRouterSchedulesAStrike() {
        EntityPlayerMP p = Console.login("Capsule");
        EntityRouter router = place(p, ItemRouter.class, EntityRouter.class, 8000);
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, new ItemStack(simple(2)));
        long now = Players.now();
        p.func_70998_m(router);
        // 5 * 60 * 20 is 6000 ticks, five minutes at 20 ticks per second, counted from the tick
        // the capsule was used.
        assertEquals(now + 5 * 60 * 20, EMPManager.getNextEMP());
        assertEquals(null, p.func_70694_bm());
        // Moves the next strike away again so that no strike fires during the other tests.
        EMPManager.setNextEMP(Players.now(), 600);
    }

    @Test
    void whiteRouterRefusesASecondOrderWhileCoolingDown() {
        EntityPlayerMP p = Console.login("Carrier");
        EntityRouterWhite router = place(p, ItemRouterWhite.class, EntityRouterWhite.class, 8010);
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, new ItemStack(simple(3)));
        p.func_70998_m(router);
        // Using the carrier on its own starts no cooldown; only the order packet does.
        assertEquals(0L, router.remainingCooldownMs());
        // The map opened in order mode sends the chosen point (mapmod packet 31).
        orderNoFly(p);
        // Over 7,100,000 ms, about 118 minutes, remain once the order is accepted.
        assertTrue(router.remainingCooldownMs() > 7_100_000L);
        assertEquals(null, p.func_70694_bm(), "the data carrier is used up");
        ItemStack second = new ItemStack(simple(3));
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, second);
        assertTrue(Console.during(() -> p.func_70998_m(router)).contains("[Carrier] §cРоутер перезаряжается"));
        orderNoFly(p);
        // The second packet comes after a refused use, so there is nothing to order and the held
        // carrier is still the same stack with its one item.
        assertEquals(second, p.func_70694_bm(), "a refused use leaves nothing pending");
        assertEquals(1, second.field_77994_a);
    }

    /** Client mode: the carrier used on the white router opens the map; a left click orders the zone there and closes it. */
    @Test
    void whiteRouterOrdersTheZoneWhereTheMapIsClicked() {
        Console.client("MapOrderer");
        EntityPlayerMP p = Console.player("MapOrderer");
        place(p, ItemRouterWhite.class, EntityRouterWhite.class, 8020);
        p.func_70012_b(8020.5, 64, 8002.5, 180F, 20F); // two blocks south, looking down at it
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, new ItemStack(simple(3)));
        assertTrue(Console.run("tick 1", "use", "key SPACE", "screen").contains("[Screen] GuiMap"));
        // The screen's centre is map point 137 137 (the 275 px map on the 427x240 screen): world 175 -153.
        String out = Console.run("mouse 213 120", "screen");
        // The chat line confirms the order at the clicked point, and the map screen has closed.
        assertTrue(out.contains("Зона заказана в §f175 -153") && out.contains("[Screen] none"), out);
        assertEquals(null, p.func_70694_bm(), "the data carrier is used up");
        Console.run("tick 2400");
        NoFlyZone zone = null;
        // The zone is found by its bounds, 200 blocks on either side of the point: 175 - 200 =
        // -25, -153 - 200 = -353 and 175 + 200 = 375.
        for (NoFlyZone z : AirdropManager.getInstance().getActiveNoFlyZones()) if (z.minX == -25 && z.minZ == -353 && z.maxX == 375) zone = z;
        assertTrue(zone != null, "the zone is made around the point");
        // Removed by name so the zone does not stay active after this test.
        AirdropManager.getInstance().removeNamedNoFlyZone(zone.name);
    }

    private static void orderNoFly(EntityPlayerMP p) {
        // Sends the point 8010, 8000 as the OrderNoFly packet, which the server handles as if
        // player p had sent it from the map.
        FMLProxyPacket packet = ModMap.network.createPacket(PacketHandler.OrderNoFly, new Object[]{8010, 8000});
        ModMap.network.onServerPacket(new FMLNetworkEvent.ServerCustomPacketEvent(NetworkRegistry.serverHandler(p), null, packet));
    }
}
