/*
 * Exercises the house entity end to end: place uses the house item on a prepared stone floor and
 * finds the spawned house by its centred position, and each test then works on that house. Tests
 * cover owner-only access, where the owner's first interaction mounts and the second opens the
 * 54-slot store, the client GUI, stove fuel and offline wear, NBT round trips that play the part
 * of a restart, the /house admin commands, respawn-map warps and vehicle storage. Each test uses
 * its own player name and coordinates so houses from other tests stay apart.
 */
package ru.garrarel.test.world;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemArmor;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

import ru.garrarel.house.ContainerHouse;
import ru.garrarel.house.EntityHouse;
import ru.garrarel.house.HouseRegistry;
import ru.garrarel.house.ItemHouse;
import ru.garrarel.items.Items;
import ru.garrarel.mods.mapmod.ModMap;
import ru.garrarel.test.Console;
import ru.garrarel.test.DrawnText;
import vehicles.VehiclesMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Houses: placing, storage, stove and wear, restart, /house and the respawn map's house warps. */
class HouseTest {

    /** Puts a house for the player on a 3x3 stone floor at (x, 63, z) with the house item, as a right click does. */
    static EntityHouse place(EntityPlayerMP p, int x, int z) {
        World w = W.world();
        // Offsets -3 through 1 on each axis lay a stone floor at y 63 under and around the target
        // block (x, 63, z).
        for (int dx = -3; dx <= 1; dx++)
            for (int dz = -3; dz <= 1; dz++) w.func_147465_d(x + dx, 63, z + dz, Blocks.field_150348_b, 0, 2);
        // Falls back to a new ItemHouse(2) when Items.house2d is null.
        Item item = Items.house2d != null ? Items.house2d : new ItemHouse(2);
        ItemStack stack = new ItemStack(item);
        // The player stands six blocks along +x from the target, above the floor, while using the
        // item.
        p.func_70634_a(x + 6, 64, z);
        // Side 1 with hit offsets (0.5, 1, 0.5) mirrors a click at the centre of the block's top
        // face.
        item.func_77648_a(stack, p, w, x, 63, z, 1, 0.5F, 1F, 0.5F);
        // Returns the live house centred on the block, at (x + 0.5, z + 0.5); null means the use
        // spawned none there, which callers use to check refusals.
        for (Object o : w.field_72996_f)
            if (o instanceof EntityHouse && !((EntityHouse) o).field_70128_L && ((EntityHouse) o).field_70165_t == x + 0.5
                    && ((EntityHouse) o).field_70161_v == z + 0.5) return (EntityHouse) o;
        return null;
    }

    @Test
    void placedHouseOpensItsStorageForTheOwnerOnly() {
        EntityPlayerMP owner = Console.login("HouseOwner");
        EntityHouse house = place(owner, 2000, 2000);
        assertNotNull(house);
        assertEquals("HouseOwner", house.owner);
        assertFalse(HouseRegistry.get().getByOwner("HouseOwner").isEmpty());
        // The offset (2, 2) is about 2.8 blocks from the first house, inside the 5-block limit the
        // message names.
        assertNull(place(owner, 2002, 2002), "no second house within 5 blocks");

        EntityPlayerMP other = Console.login("HouseThief");
        other.func_70634_a(2003, 64, 2000);
        // The other player stands three blocks from the house; interacting must not open the house
        // container.
        house.func_130002_c(other);
        assertFalse(other.field_71070_bA instanceof ContainerHouse);

        owner.func_70634_a(2003, 64, 2000);
        // For the owner the first interaction mounts the house and only the second opens its
        // container.
        house.func_130002_c(owner);
        assertTrue(owner.field_70154_o == house, "the owner enters");
        house.func_130002_c(owner);
        assertTrue(owner.field_71070_bA instanceof ContainerHouse);
        assertEquals(54, house.inventoryHouse.func_70302_i_());
    }

    @Test
    void ownerOpensTheHouseWindowFromTheClientAndPutsAnItemIn() {
        Console.client("HouseKeeper");
        EntityPlayerMP owner = Console.player("HouseKeeper");
        EntityHouse house = place(owner, 2500, 2200);
        // Three of field_150364_r in the first hotbar slot give the mouse clicks below something
        // to move.
        owner.field_71071_by.field_70462_a[0] = new ItemStack(Blocks.field_150364_r, 3);
        owner.func_70012_b(2504.5, 64, 2200.5, 90F, 20F); // looking at the house
        DrawnText.watch();
        // Two uses with ticks between: the first enters the house, the second opens its GUI, and
        // screen then reports it.
        String out = Console.run("tick 1", "use", "tick 5", "use", "screen");
        assertTrue(owner.field_70154_o == house, out);
        assertTrue(out.contains("[Screen] GuiHouse"), out);
        assertTrue(DrawnText.take().contains("1д 23ч"), "the house's time left, as packet 7 carries it");
        // the hotbar's first slot, then the house's first slot (GUI 176x222 centred on 427x240)
        Console.run("mouse 141 215", "mouse 141 35");
        // The whole stack of 3 moved: the house slot holds it and the hotbar slot is empty.
        assertEquals(3, house.inventoryHouse.func_70301_a(0).field_77994_a);
        assertNull(owner.field_71071_by.field_70462_a[0]);
    }

    @Test
    void stoveBurnsLogsAndColdHouseWearsGearOfflineAndSurvivesARestart() throws Exception {
        EntityPlayerMP owner = Console.login("StoveOwner");
        EntityHouse house = place(owner, 2100, 2100);
        // Two of field_150364_r with the stove on and no fuel; two ticks later one has been
        // burned, leaving one and raising the fuel above 0.
        house.inventoryHouse.func_70299_a(0, new ItemStack(Blocks.field_150364_r, 2));
        house.stove = true;
        house.fuel = 0;
        Console.run("tick 2");
        assertEquals(1, house.countWood());
        assertTrue(house.fuel > 0);
        assertTrue(house.isStoveEnabled(), "clients see the stove");
        assertEquals("StoveOwner", house.getOwnerName());

        NBTTagCompound saved = new NBTTagCompound();
        // Writing to NBT and reading into a new entity plays the part of a restart; owner, time
        // and the stored wood must survive the round trip.
        house.func_70014_b(saved);
        EntityHouse restarted = new EntityHouse(W.world());
        restarted.func_70037_a(saved);
        assertEquals("StoveOwner", restarted.owner);
        assertEquals(house.time, restarted.time);
        assertEquals(1, restarted.countWood());

        // Cold for 5 hours while the world was down: gear wears one point per 3 minutes.
        ItemStack helmet = new ItemStack(new ItemArmor(ItemArmor.ArmorMaterial.IRON, 2, 0));
        // The wood is removed and the stove turned off so the catch-up finds no fire, with the
        // helmet as the only item in store.
        restarted.inventoryHouse.func_70299_a(0, null);
        restarted.inventoryHouse.func_70299_a(1, helmet);
        restarted.stove = false;
        Field last = EntityHouse.class.getDeclaredField("lastUpdateTime");
        last.setAccessible(true);
        // 5 * 3600_000 ms is 18,000,000 ms, or 300 minutes; at one point per 3 minutes that gives
        // the 100 expected below.
        last.setLong(restarted, System.currentTimeMillis() - 5 * 3600_000L);
        // The private catch-up is invoked directly through reflection, right after its timestamp
        // was moved back.
        Method catchUp = EntityHouse.class.getDeclaredMethod("catchUpOfflineTime");
        catchUp.setAccessible(true);
        catchUp.invoke(restarted);
        assertEquals(100, helmet.func_77960_j(), "5 offline hours without fire = 100 wear cycles");
    }

    @Test
    void houseCommandSubcommands() {
        EntityPlayerMP owner = Console.login("CmdHouseOwner");
        EntityHouse house = place(owner, 2200, 2200);
        Console.op("HouseAdmin").func_70634_a(2202, 64, 2200);
        // One console run issues every subcommand as HouseAdmin, who stands two blocks from the
        // house, so all replies are checked in one output.
        String out = Console.run("as HouseAdmin house info", "as HouseAdmin house list", "as HouseAdmin house extend 3",
                "as HouseAdmin house freeze", "as HouseAdmin house unfreeze", "as HouseAdmin house setowner NewOwner",
                "as HouseAdmin house open");
        assertTrue(out.contains("Owner: §fCmdHouseOwner"), out);
        assertTrue(out.contains("Найдено домов: §f1"), out);
        assertTrue(out.contains("продлён на §f3"), out);
        assertTrue(out.contains("Заморожены") && out.contains("Разморожены"), out);
        assertTrue(out.contains("CmdHouseOwner §a→ §fNewOwner"), out);
        // setowner changes the entity's owner and the registry follows, so a lookup by NewOwner
        // finds the house.
        assertEquals("NewOwner", house.owner);
        assertTrue(out.contains("Открыт дом игрока §fNewOwner"), out);
        assertFalse(HouseRegistry.get().getByOwner("NewOwner").isEmpty());
        out = Console.run("as HouseAdmin house delete");
        assertTrue(out.contains("удалён"), out);
        // delete kills the entity as well as dropping the registry entry.
        assertTrue(house.field_70128_L);
        assertTrue(HouseRegistry.get().getByOwner("NewOwner").isEmpty(), "delete also drops the registry entry");
        // A player without operator rights is refused even for their own house.
        assertTrue(Console.run("as CmdHouseOwner house info").contains("permission"));
    }

    @Test
    void respawnMapListsOwnHousesAndTeleportsToOne() {
        EntityPlayerMP owner = Console.login("RespawnOwner");
        EntityHouse house = place(owner, 2300, 2400);
        // The owner is moved to the origin so the teleport below shows in the position.
        owner.func_70634_a(0, 64, 0);
        // The call sending packet 2 from the owner's client must return 1 for this owner, who has
        // one house.
        assertEquals(1, W.asClient(owner, () -> ModMap.network.sendToServer(ModMap.network.createPacket(2))));
        // Packet 3 names the house warp by its coordinates; afterwards the owner stands at x
        // 2300.5 and y 65.
        W.asClient(owner, () -> ModMap.network.sendToServer(ModMap.network.createPacket(3, new String[]{"§6Дом [2300, 2400]"})));
        assertEquals(2300.5, owner.field_70165_t, 1e-6);
        assertEquals(65, owner.field_70163_u, 1e-6);
        assertTrue(house.owner.equals("RespawnOwner"));
    }

    @Test
    void houseStoresAVehicleAndTakesItOut() {
        EntityPlayerMP owner = Console.login("GarageOwner");
        EntityHouse house = place(owner, 2400, 2000);
        VehiclesMod.Vehicle car = new VehiclesMod.Vehicle(W.world());
        car.func_70012_b(2404, 64, 2000, 0F, 0F);
        W.world().func_72838_d(car);
        // storeVehicle kills the car entity and adds one entry to the house's list; printed
        // captures the reply.
        String out = W.printed(() -> house.storeVehicle(car, owner));
        assertTrue(out.contains("поставлена в дом"), out);
        assertTrue(car.field_70128_L);
        assertEquals(1, house.listVehicles().size());
        // spawnVehicle with index 0 takes that entry out again, emptying the list.
        out = W.printed(() -> house.spawnVehicle(0, owner));
        assertTrue(out.contains("выведена из дома"), out);
        assertTrue(house.listVehicles().isEmpty());
        boolean back = false;
        // The returned vehicle must be a new live entity, not the killed car, standing 4 blocks
        // along +x from the house.
        for (Object o : W.world().field_72996_f)
            if (o instanceof VehiclesMod.Vehicle && o != car && !((Entity) o).field_70128_L && ((Entity) o).field_70165_t == house.field_70165_t + 4.0) back = true;
        assertTrue(back, "the vehicle stands next to the house");
    }

    @Test
    void aRestartKeepsStoredVehiclesWhoseNamesAreLong() {
        EntityHouse house = place(Console.login("MdC_Garage"), 4900, -4900);
        // Three tags with long kek strings go straight into storage, then the house is saved and
        // read into a new one; all three must be kept.
        for (int i = 0; i < 3; i++) {
            NBTTagCompound car = new NBTTagCompound();
            car.func_74778_a("id", "vehicles.Vehicle");
            car.func_74778_a("kek", "flansmod.Vehicle.armoured_truck_" + i);
            house.restoreStoredVehicle(car);
        }
        NBTTagCompound saved = new NBTTagCompound();
        house.func_70014_b(saved);
        EntityHouse restarted = new EntityHouse(W.world());
        restarted.func_70037_a(saved);
        assertEquals(3, restarted.storedVehicles.func_74745_c());
    }
}
