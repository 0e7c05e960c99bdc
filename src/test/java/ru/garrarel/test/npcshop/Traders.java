package ru.garrarel.test.npcshop;

import java.io.File;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

import ru.garrarel.mods.npcmod.trader.TradeSystem;
import ru.garrarel.mods.npcmod.trader.client.handler.TradeClientHandler;
import ru.garrarel.mods.npcmod.trader.common.container.setup.ContainerTraderSetup;
import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;
import ru.garrarel.test.Console;

/** Traders of the test world: found by name, set up through the admin's setup screen. */
final class Traders {
    private Traders() {
    }

    /**
     * Returns the first live trader with this name among the overworld's loaded entities, or null
     * when none matches.
     */
    static EntityTrader find(String name) {
        for (Object o : MinecraftServer.func_71276_C().func_71218_a(0).field_72996_f) {
            if (o instanceof EntityTrader && !((EntityTrader) o).field_70128_L
                    && ((EntityTrader) o).getTraderName().equals(name)) {
                return (EntityTrader) o;
            }
        }
        return null;
    }

    /** The trader's config file (config/traders under the working directory). */
    static File config(String name) {
        return new File("config" + File.separator + "traders", name + ".cfg");
    }

    /**
     * ADMIN (a connected client) creates NAME and stocks it in the setup screen: slot 0 sells one
     * iron ingot for 3 stone and buys it for 2 stone, 10 in stock.
     */
    static EntityTrader stocked(String admin, String name) {
        // Removes any saved config for this name, so the new trader starts without stock from an
        // earlier run.
        config(name).delete();
        EntityPlayerMP p = Game.clientOp(admin);
        Console.run("as " + admin + " trader create " + name);
        EntityTrader trader = find(name);
        // The setup container cast below only opens while the admin holds the wand.
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = new ItemStack(TradeSystem.adminWand);
        p.func_70998_m(trader);
        ContainerTraderSetup setup = (ContainerTraderSetup) p.field_71070_bA;
        // What the admin's slot clicks put into the product and currency cells.
        setup.traderInventory.func_70299_a(0, new ItemStack(Game.item("minecraft:iron_ingot"), 1));
        setup.traderInventory.func_70299_a(ContainerTraderSetup.MAX_PRODUCT_SLOTS, new ItemStack(Game.item("minecraft:stone"), 1));
        // What the screen's save button sends: the fields typed for slot 0.
        TraderData edited = TraderData.readFromNBT(trader.getTraderData().writeToNBT());
        edited.currencies.set(0, new ItemStack(Game.item("minecraft:stone"), 1));
        TraderData.TradeSlot slot = edited.getOrCreateSlot(0);
        slot.product = new ItemStack(Game.item("minecraft:iron_ingot"), 1);
        // buyPrice is what a player pays (3 stone) and sellPrice what they get back (2 stone), as
        // in the description above.
        slot.buyPrice = 3;
        slot.sellPrice = 2;
        slot.currentItems = 10;
        TradeClientHandler.sendSaveRequest(trader.getTraderUUID(), edited, trader.func_145782_y());
        // The screen is closed and the wand taken back so later steps act with an empty hand.
        p.func_71053_j();
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = null;
        return trader;
    }
}
