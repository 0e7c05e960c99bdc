/*
 * Drives NPC traders end to end on the test server. Admin commands run as a named op player, and
 * the setup and trade screens are clicked through the console. Results are read back from the
 * trader entities, from their files under config/traders and from the currency pool. Traders.find
 * looks up a live trader by name. Traders.stocked creates a trader whose slot 0 sells one iron
 * ingot for 3 stone, buys it back for 2 and has 10 in stock, and the trade tests build on it.
 * Tests that check a fresh file delete it first, and each test uses its own player and trader
 * names.
 */
package ru.garrarel.test.npcshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.npcmod.trader.TradeSystem;
import ru.garrarel.mods.npcmod.trader.client.handler.TradeClientHandler;
import ru.garrarel.mods.npcmod.trader.common.container.bulksell.ContainerBulkSell;
import ru.garrarel.mods.npcmod.trader.common.container.setup.ContainerTraderSetup;
import ru.garrarel.mods.npcmod.trader.common.container.trader.ContainerTrade;
import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;
import ru.garrarel.mods.npcmod.trader.server.manager.CurrencyConfigManager;
import ru.garrarel.test.Console;

/** NPC traders: the /trader command, the setup screen, trading, and what survives a restart. */
class TraderTest {

    /**
     * One stone is the key for looking up the currency pool's balance.
     */
    private static final ItemStack STONE = new ItemStack(Game.item("minecraft:stone"), 1);

    @Test
    void createListInfo() {
        // The old file is deleted so the final exists() proves that create wrote it.
        Traders.config("Ivan").delete();
        Game.clientOp("TrAdmin1");
        String out = Console.run("as TrAdmin1 trader create Ivan", "as TrAdmin1 trader list", "as TrAdmin1 trader info Ivan");
        EntityTrader ivan = Traders.find("Ivan");
        assertNotNull(ivan);
        assertTrue(out.contains("§aТорговец Ivan создан (" + ivan.getTraderUUID() + ")"), out);
        // The list shows only the first 8 characters of the UUID, while create and info show all
        // of it.
        assertTrue(out.contains(" - Ivan §7(" + ivan.getTraderUUID().substring(0, 8) + ")"), out);
        assertTrue(out.contains("[TrAdmin1] Торговец Ivan (" + ivan.getTraderUUID() + ")"), out);
        assertTrue(Traders.config("Ivan").exists());
    }

    @Test
    void deleteRemovesTrader() {
        Game.clientOp("TrAdmin2");
        Console.run("as TrAdmin2 trader create Doomed");
        // find skips entities flagged field_70128_L, and a tick lets the removal take effect.
        String out = Console.run("as TrAdmin2 trader delete Doomed", "tick 1");
        assertTrue(out.contains("§aУдалено торговцев: 1"), out);
        assertNull(Traders.find("Doomed"));
    }

    @Test
    void tpAndSetName() {
        EntityPlayerMP p = Game.clientOp("TrAdmin3");
        Console.run("as TrAdmin3 trader create Far");
        EntityTrader far = Traders.find("Far");
        // The player is moved 50 blocks away on x and z, so only a working tp brings both back
        // within 0.01.
        p.func_70634_a(far.field_70165_t + 50, far.field_70163_u, far.field_70161_v + 50);
        Console.run("as TrAdmin3 trader tp Far");
        assertEquals(far.field_70165_t, p.field_70165_t, 0.01);
        assertEquals(far.field_70161_v, p.field_70161_v, 0.01);
        // Everything after the old name becomes the new name, spaces included, and the file name
        // swaps the space for an underscore.
        String out = Console.run("as TrAdmin3 trader set name Far Renamed Trader");
        assertTrue(out.contains("§aИмя торговца: Renamed Trader"), out);
        assertEquals("Renamed Trader", far.getTraderData().getName());
        assertTrue(Traders.config("Renamed_Trader").exists());
    }

    @Test
    void setupScreenSavesProductsPricesAndCurrencies() throws Exception {
        Traders.config("Setupman").delete();
        EntityPlayerMP p = Game.clientOp("TrSetup");
        Console.run("as TrSetup trader create Setupman", "tick 1");
        EntityTrader t = Traders.find("Setupman");
        // The wand goes into the selected hotbar slot, so the interaction below opens the setup
        // screen instead of trading.
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = new ItemStack(TradeSystem.adminWand);
        Game.give(p, "minecraft:iron_ingot", 1);
        Game.give(p, "minecraft:stone", 1);
        p.func_70998_m(t); // the right click with the admin wand
        String out = Console.run("screen");
        assertTrue(out.contains("[Screen] GuiTraderSetup") && out.contains("button 100: §aСохранить"), out);
        // The screen's left and top origin, to which each cell offset below is added.
        int left = (Integer) Game.field("field_147003_i"), top = (Integer) Game.field("field_147009_r");
        // The hotbar's ingot onto product cell 0, its stone onto currency cell 1 (pick up, put down).
        Console.run("mouse " + (left + 26 + 8) + " " + (top + 218 + 8), "mouse " + (left + 18 + 8) + " " + (top + 8 + 8),
                "mouse " + (left + 44 + 8) + " " + (top + 218 + 8), "mouse " + (left + 222 + 8) + " " + (top + 18 + 8),
                "mouse " + (left + 18 + 8) + " " + (top + 8 + 8) + " 1"); // the right click selects product slot 0
        // Fields 2 and 3 take 3 and 2, which come back as buyPrice and sellPrice; button 100 is
        // the save button listed by screen.
        Console.run("type 2 3", "type 3 2", "click 100");
        TraderData.TradeSlot slot = t.getTraderData().slots.get(0);
        assertEquals(3, slot.buyPrice);
        assertEquals(2, slot.sellPrice);
        assertEquals(Game.item("minecraft:iron_ingot"), slot.product.func_77973_b());
        assertTrue(CurrencyConfigManager.isRegistered(STONE));
        String cfg = new String(Files.readAllBytes(Traders.config("Setupman").toPath()), StandardCharsets.UTF_8);
        // The saved line carries the product with the prices 3 and 2 among its fields.
        assertTrue(cfg.contains("item = minecraft:iron_ingot, 1, 0, 3, 0, 2, 0, 10000"), cfg);
        assertTrue(cfg.contains("currency.0.item=minecraft:stone"), cfg);
    }

    @Test
    void shiftClickWithTheVisibleProductCellsFullLeavesTheItemWithThePlayer() {
        Traders.config("MdE_Fuller").delete();
        EntityPlayerMP p = Game.clientOp("MdE_TrSetup");
        Console.run("as MdE_TrSetup trader create MdE_Fuller", "tick 1");
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = new ItemStack(TradeSystem.adminWand);
        // Index 9 is the first row of the main inventory, the row that setup slot 171 maps to.
        p.field_71071_by.field_70462_a[9] = new ItemStack(Game.item("minecraft:dirt"), 5);
        p.func_70998_m(Traders.find("MdE_Fuller"));
        ContainerTraderSetup setup = (ContainerTraderSetup) p.field_71070_bA;
        // Cells 0 to 15 are filled, so no visible product cell is left for the shift-click.
        for (int i = 0; i < 16; i++) setup.traderInventory.func_70299_a(i, new ItemStack(Game.item("minecraft:iron_ingot"), 64));
        setup.func_82846_b(p, 171); // shift-click on the player's first inventory row (index 9)
        assertEquals(5, Game.count(p, "minecraft:dirt"));
        assertNull(setup.traderInventory.getProduct(16), "page 2 is hidden with pageCount 1");
        // Closing the screen and taking the wand back leaves the player with an empty hand.
        p.func_71053_j();
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = null;
    }

    @Test
    void currencyNbtSurvivesTheConfigReload() {
        EntityTrader t = Traders.stocked("MdE_TrAdmin", "MdE_Coiner");
        EntityPlayerMP p = Console.player("MdE_TrAdmin");
        ItemStack coin = new ItemStack(Game.item("minecraft:stone"), 1);
        coin.func_77982_d(new NBTTagCompound());
        // The tag the currency must keep through the save and the reload.
        coin.func_77978_p().func_74778_a("Mint", "north");
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = new ItemStack(TradeSystem.adminWand);
        p.func_70998_m(t);
        // The edit starts from the trader's current data, written to NBT and read back, and only
        // currency 0 changes.
        TraderData edited = TraderData.readFromNBT(t.getTraderData().writeToNBT());
        edited.currencies.set(0, coin);
        // The same request the screen's save button sends.
        TradeClientHandler.sendSaveRequest(t.getTraderUUID(), edited, t.func_145782_y());
        p.func_71053_j();
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = null;
        // After the reload the trader's currency 0 must still hold the tag.
        Console.run("as MdE_TrAdmin trader reload");
        ItemStack back = t.getTraderData().getCurrency(0);
        assertTrue(back.func_77942_o(), "the currency keeps its NBT");
        assertEquals("north", back.func_77978_p().func_74779_i("Mint"));
    }

    @Test
    void rightClickOpensTradeWindowBuyAndSell() {
        EntityTrader t = Traders.stocked("TrOwner", "Shopkeeper");
        EntityPlayerMP p = Game.clientOp("TrBuyer");
        Game.give(p, "minecraft:stone", 10);
        // The pool is read first because earlier tests may have changed it.
        int pool = CurrencyConfigManager.getBalance(STONE);
        p.func_70998_m(t);
        assertTrue(p.field_71070_bA instanceof ContainerTrade);
        String out = Console.run("screen");
        assertTrue(out.contains("[Screen] GuiTrade") && out.contains("button 100: Купить"), out);
        // Buying one ingot costs 3 stone: stone goes from 10 to 7, stock from 10 to 9, and the
        // pool gains 3.
        Console.run("click 100");
        assertEquals(1, Game.count(p, "minecraft:iron_ingot"));
        assertEquals(7, Game.count(p, "minecraft:stone"));
        assertEquals(9, t.getTraderData().slots.get(0).currentItems);
        assertEquals(pool + 3, CurrencyConfigManager.getBalance(STONE));
        // Selling it back pays 2 stone: stone goes to 9, stock back to 10, and the pool ends at +3
        // − 2 = +1.
        Console.run("click 200");
        assertEquals(0, Game.count(p, "minecraft:iron_ingot"));
        assertEquals(9, Game.count(p, "minecraft:stone"));
        assertEquals(10, t.getTraderData().slots.get(0).currentItems);
        assertEquals(pool + 1, CurrencyConfigManager.getBalance(STONE));
    }

    @Test
    void buyWithoutCurrencyIsRefused() {
        EntityTrader t = Traders.stocked("TrOwner2", "Stingy");
        EntityPlayerMP p = Game.clientOp("TrBroke");
        Game.give(p, "minecraft:stone", 2);
        p.func_70998_m(t);
        Console.run("click 100");
        // The trade screen's message field holds the refusal; 2 stone is below the price of 3, so
        // nothing moves.
        assertEquals("Недостаточно валюты", Game.field("message"));
        assertEquals(0, Game.count(p, "minecraft:iron_ingot"));
        assertEquals(2, Game.count(p, "minecraft:stone"));
        assertEquals(10, t.getTraderData().slots.get(0).currentItems);
    }

    @Test
    void bulkSellPaysAcceptedItemsAndReturnsTheRest() {
        EntityTrader t = Traders.stocked("TrOwner3", "Bulkbuyer");
        EntityPlayerMP p = Game.clientOp("TrSeller");
        Game.give(p, "minecraft:iron_ingot", 4);
        Game.give(p, "minecraft:dirt", 3);
        p.func_70998_m(t);
        // Button 0 of the trade screen opens bulk selling.
        String out = Console.run("click 0", "screen");
        assertTrue(out.contains("[Screen] GuiBulkSell") && out.contains("button 1: Назад"), out);
        ContainerBulkSell bulk = (ContainerBulkSell) p.field_71070_bA;
        // Shift-clicks on hotbar slots 0 and 1 (guiLeft 98 + 35, guiTop -42 + 273): the iron goes into the
        // buffer, the dirt (not bought) stays; the next frame tallies the buffer and readies "Продать"
        // (163..263 x 123..137).
        Console.run("hold LSHIFT", "mouse 141 235", "mouse 159 235", "release LSHIFT", "mouse 213 130");
        // Four ingots at 2 stone each pay 8 stone.
        assertEquals(8, Game.count(p, "minecraft:stone"));
        assertEquals(3, Game.count(p, "minecraft:dirt"));
        assertEquals(0, Game.count(p, "minecraft:iron_ingot"));
        assertNull(bulk.buffer.func_70301_a(0));
        // Button 1 returns to the trade screen.
        assertTrue(Console.run("click 1", "screen").contains("[Screen] GuiTrade"));
    }

    @Test
    void temporaryTraderDespawnsAtItsTime() throws Exception {
        Game.clientOp("TrAdmin4");
        String out = Console.run("as TrAdmin4 trader createtemp 1s Ephemeral");
        assertTrue(out.contains("§aВременный торговец Ephemeral создан на 1 с."), out);
        assertTrue(Traders.find("Ephemeral").isTemporary());
        // The 1 s lifetime is wall-clock time, so the test sleeps through it before ticking.
        Thread.sleep(1000);
        Console.run("tick 2");
        assertNull(Traders.find("Ephemeral"));
    }

    @Test
    void routedTraderMovesBetweenItsPoints() throws Exception {
        Traders.config("Walker").delete();
        Game.clientOp("TrAdmin5");
        Console.run("as TrAdmin5 trader create Walker");
        // The replacements only act if the file holds exactly movement=false and movementtime=0.
        // The two appended movementspos lines give the route.
        String cfg = new String(Files.readAllBytes(Traders.config("Walker").toPath()), StandardCharsets.UTF_8)
                .replace("movement=false", "movement=true").replace("movementtime=0", "movementtime=1")
                + "\nmovementspos = 10, 70, 10\nmovementspos = 30, 70, 30\n";
        Files.write(Traders.config("Walker").toPath(), cfg.getBytes(StandardCharsets.UTF_8));
        String out = Console.run("as TrAdmin5 trader reload", "tick 20");
        assertTrue(out.contains("§aПерезагружено конфигов: "), out);
        Thread.sleep(1000);
        Console.run("tick 20");
        EntityTrader walker = Traders.find("Walker");
        // After reload and a further second the trader stands at the second point, x 30 and z 30.
        assertEquals(30, walker.field_70165_t, 0.01);
        assertEquals(30, walker.field_70161_v, 0.01);
    }

    @Test
    void templateSaveAndClone() {
        EntityTrader source = Traders.stocked("TrAdmin6", "Original");
        String out = Console.run("as TrAdmin6 trader template save Original tpl_orig",
                "as TrAdmin6 trader clone tpl_orig Twin");
        assertTrue(out.contains("§aШаблон tpl_orig сохранён из торговца Original"), out);
        EntityTrader twin = Traders.find("Twin");
        assertNotNull(twin);
        // The twin gets its own UUID but keeps slot 0's price of 3.
        assertFalse(twin.getTraderUUID().equals(source.getTraderUUID()));
        assertEquals(3, twin.getTraderData().slots.get(0).buyPrice);
    }

    @Test
    void tradersAndCurrencyPoolSurviveRestartThroughConfigFiles() {
        EntityTrader t = Traders.stocked("TrAdmin7", "Keeper");
        int pool = CurrencyConfigManager.getBalance(STONE);
        // The 5 added here must survive the currency reload that follows.
        CurrencyConfigManager.addBalance(STONE, 5);
        // Deleting Keeper removes the entity only. reloadcur reads the pool back, and spawncfg
        // rebuilds Keeper from its file with the same UUID and prices.
        String out = Console.run("as TrAdmin7 trader delete Keeper", "tick 1",
                "as TrAdmin7 trader reloadcur", "as TrAdmin7 trader spawncfg Keeper");
        assertEquals(pool + 5, CurrencyConfigManager.getBalance(STONE));
        assertTrue(out.contains("§aТорговец Keeper создан из конфига"), out);
        EntityTrader back = Traders.find("Keeper");
        assertEquals(t.getTraderUUID(), back.getTraderUUID());
        assertEquals(3, back.getTraderData().slots.get(0).buyPrice);
        assertEquals(2, back.getTraderData().slots.get(0).sellPrice);
    }
}
