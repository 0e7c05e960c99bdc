/*
 * Checks the wipe buyer. A one-time setup writes WipeSystem.cfg to switch it on with two price
 * entries and reloads it. Tests then call the buyer's packet handler directly, as if from the
 * client, covering the reload, status and hand commands, selling the sell buffer for MLK with
 * unsellable items returned, refusal after the buyer is switched off, and selling a vehicle stored
 * in a house the player rides.
 */
package ru.garrarel.test.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.config.Configuration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dalmeren.common.driveables.DriveableType;

import ru.garrarel.house.EntityHouse;
import ru.garrarel.mods.wipesystem.common.WipeContainer;
import ru.garrarel.mods.wipesystem.network.PacketWipeAction;
import ru.garrarel.mods.wipesystem.server.WipeManager;
import ru.garrarel.test.Console;

/** The wipe buyer: its price list from WipeSystem.cfg, /wipesystem, selling for MLK. */
class WipeTest {
    private static final String TAG = "§8[§6Вайп§8] ";

    /** The server owner switches the buyer on with a price list: iron ingots for 10 MLK each. */
    @BeforeAll
    static void priceList() {
        Console.boot();
        // The config is loaded, changed and saved, then "wipesystem reload" makes the running
        // server read it.
        Configuration c = new Configuration(MinecraftServer.func_71276_C().func_71209_f("config/WipeSystem.cfg"));
        c.load();
        c.get("main", "enabled", false).set(true);
        // Iron is priced at 10 per item. The flint entry at 50 carries an "air" marker: a flint in
        // the buffer comes back unsold, while a stored vehicle whose item is flint sells for 50.
        c.get("items", "prices", new String[0]).set(new String[]{Eco.IRON + ";10", Eco.FLINT + ";50;air"});
        c.save();
        Console.run("wipesystem reload");
    }

    /** The packet GuiWipe's buttons send, handled as it arrives from NAME's client. */
    private static String act(EntityPlayerMP p, PacketWipeAction msg, String expected) {
        return Eco.until(expected, () -> new PacketWipeAction.Handler().onMessage(msg,
                new MessageContext(NetworkRegistry.serverHandler(p), Side.SERVER)));
    }

    @Test
    void reloadStatusAndHand() {
        String out = Console.run("wipesystem reload", "wipesystem status");
        // Both entries are loaded, so 2 items are in the price list.
        assertTrue(out.contains("[Server] " + TAG + "§aКонфиг перезагружен, позиций в прайсе: §f2"), out);
        assertTrue(out.contains("[Server] " + TAG + "§7Скупка: §aвключена§7, кошелёк: §aподключён§7, позиций в прайсе: §f2"), out);
        Console.run("login WpHand");
        Eco.op("WpHand");
        Console.player("WpHand").field_71071_by.func_70299_a(0, new ItemStack(Item.func_150899_d(Eco.IRON), 4));
        out = Console.run("as WpHand wipesystem hand");
        // Hand reports the held item as ID:0 and the matching entry as ID:*;10, a wildcard that
        // matches any metadata.
        assertTrue(out.contains("[WpHand] " + TAG + "§7Предмет: §f" + Eco.IRON + ":0§7, запись: §f" + Eco.IRON + ":*;10"), out);
    }

    @Test
    void acceptedItemsAreSoldForMlkAndOthersReturned() {
        Eco.forget("WpSeller");
        Console.run("login WpSeller");
        Eco.setBalance("WpSeller", 0);
        EntityPlayerMP p = Console.player("WpSeller");
        // The window is opened through WipeManager, then the test waits until it is the player's
        // open container.
        Console.during(() -> WipeManager.instance().open(p));
        Eco.until(() -> p.field_71070_bA instanceof WipeContainer);
        WipeContainer container = (WipeContainer) p.field_71070_bA;
        // Five iron at 10 each pay 50. The flint is not bought from the buffer and returns to the
        // inventory.
        container.buffer.func_70299_a(0, new ItemStack(Item.func_150899_d(Eco.IRON), 5));
        container.buffer.func_70299_a(1, new ItemStack(Item.func_150899_d(Eco.FLINT), 1));
        String out = act(p, new PacketWipeAction(PacketWipeAction.SELL), "Начислено");
        assertTrue(out.contains("[WpSeller] " + TAG + "§7Начислено: §a50 §7МЛК"), out);
        assertTrue(out.contains("Вернулось в инвентарь непродаваемого: §f1"), out);
        assertEquals(50, Eco.balance("WpSeller"));
        assertEquals(1, Eco.count(p, Eco.FLINT));
        assertEquals(0, Eco.count(p, Eco.IRON));
        // Forces the logs mod's background flush so the wipe_logs row is present.
        Eco.flushLogs();
        assertEquals(1, Eco.countRows("SELECT COUNT(*) FROM wipe_logs WHERE player = :p AND action LIKE '+50 МЛК%'", "WpSeller"));
        // The buffer is empty after the sale, so a second sale is refused.
        out = act(p, new PacketWipeAction(PacketWipeAction.SELL), "Положи");
        assertTrue(out.contains(TAG + "§cПоложи предметы в слоты скупки."), out);
    }

    /** The owner switches the buyer off while a window is open: a sale is refused, nothing is paid. */
    @Test
    void aSaleIsRefusedOnceTheBuyerIsSwitchedOff() {
        Console.run("login MdD_WpOff");
        Eco.setBalance("MdD_WpOff", 0);
        EntityPlayerMP p = Console.player("MdD_WpOff");
        Console.during(() -> WipeManager.instance().open(p));
        Eco.until(() -> p.field_71070_bA instanceof WipeContainer);
        ((WipeContainer) p.field_71070_bA).buffer.func_70299_a(0, new ItemStack(Item.func_150899_d(Eco.IRON), 5));
        Configuration c = new Configuration(MinecraftServer.func_71276_C().func_71209_f("config/WipeSystem.cfg"));
        c.load();
        // The buyer is switched off while the window stays open.
        c.get("main", "enabled", false).set(false);
        c.save();
        // The finally block switches the buyer back on and reloads, so other tests in any order
        // find it enabled.
        try {
            Console.run("wipesystem reload");
            String out = act(p, new PacketWipeAction(PacketWipeAction.SELL), "недоступна");
            assertTrue(out.contains("[MdD_WpOff] " + TAG + "§cСкупка сейчас недоступна."), out);
            assertEquals(0, Eco.balance("MdD_WpOff"));
            // Waits because the iron returns only when the window closes, after the refusal.
            Eco.until(() -> Eco.count(p, Eco.IRON) == 5);
            assertEquals(5, Eco.count(p, Eco.IRON), "the closed window gives the iron back");
        } finally {
            c.get("main", "enabled", false).set(true);
            c.save();
            Console.run("wipesystem reload");
        }
    }

    @Test
    void vehicleStoredInTheHouseIsSold() {
        Console.run("login WpDriver");
        Eco.setBalance("WpDriver", 0);
        EntityPlayerMP p = Console.player("WpDriver");
        // A vehicle type whose item is flint is registered, so its price comes from the flint
        // entry: 50.
        DriveableType car = new DriveableType();
        car.shortName = "wipetestcar";
        car.item = Item.func_150899_d(Eco.FLINT);
        DriveableType.types.put(car.shortName, car);
        EntityHouse house = new EntityHouse(p.field_70170_p, "WpDriver", 1000L, false);
        NBTTagCompound stored = new NBTTagCompound();
        // "Type" holds the registered short name, and "kek" holds the display name quoted in the
        // reply.
        stored.func_74778_a("Type", car.shortName);
        stored.func_74778_a("kek", "Багги");
        house.storedVehicles.func_74742_a(stored);
        // The player sits in the house.
        p.field_70154_o = house;
        // SELL_AIR with index 0 sells the first stored vehicle of the house the player rides.
        String out = act(p, new PacketWipeAction(PacketWipeAction.SELL_AIR, 0), "Продан транспорт");
        assertTrue(out.contains("[WpDriver] " + TAG + "§7Продан транспорт: §fБагги"), out);
        assertEquals(50, Eco.balance("WpDriver"));
        // After the sale the house's list is empty, so the same request is refused.
        assertEquals(0, house.storedVehicles.func_74745_c());
        out = act(p, new PacketWipeAction(PacketWipeAction.SELL_AIR, 0), "нет");
        assertTrue(out.contains(TAG + "§cТакого транспорта в доме нет."), out);
    }
}
