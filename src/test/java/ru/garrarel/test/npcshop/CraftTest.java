package ru.garrarel.test.npcshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briralin.core.CustomCraftMod;
import com.briralin.data.CraftRegistry;
import com.briralin.entity.EntityCraftNPC;
import com.briralin.gui.client.GuiCraftMenu;
import com.briralin.gui.server.ContainerCraftMenu;
import com.briralin.network.PacketCraftRequest;
import com.briralin.network.PacketOpenCraftGui;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.test.Console;

/** The craft NPCs: /craftmod, the craft menu and its recipes (default configs written at start). */
class CraftTest {

    private static int npcsOfType(int type) {
        int n = 0;
        for (Object o : MinecraftServer.func_71276_C().func_71218_a(0).field_72996_f) {
            if (o instanceof EntityCraftNPC && !((EntityCraftNPC) o).field_70128_L && ((EntityCraftNPC) o).getNpcType() == type) n++;
        }
        return n;
    }

    @Test
    void spawnAndDeleteNearest() {
        Game.clientOp("CraftAdmin");
        int mechanics = npcsOfType(1);
        String out = Console.run("as CraftAdmin craftmod spawn crafts", "as CraftAdmin craftmod spawn mechanic");
        assertTrue(out.contains("[CraftAdmin] §aНПС §dМастер на все руки §aсоздан!"), out);
        assertTrue(out.contains("[CraftAdmin] §aНПС §dАвтомеханик §aсоздан!"), out);
        assertEquals(mechanics + 1, npcsOfType(1));
        out = Console.run("as CraftAdmin craftmod delete nearest");
        assertTrue(out.contains("§aудалён!"), out);
    }

    @Test
    void reloadRereadsConfigs() {
        String out = Console.run("craftmod reload");
        assertTrue(out.contains("[Server] §aКонфиги перечитаны: рецептов мастера §f1§a, автомеханика §f1"), out);
    }

    @Test
    void craftButtonFollowsTheMaterialsAndCraftsTheRecipe() {
        EntityPlayerMP p = Game.clientOp("Crafter");
        p.func_70012_b(5300.5, 100, 5000.5, 0F, 0F);
        Console.run("as Crafter craftmod spawn crafts");
        p.func_70012_b(5300.5, 100, 5002.5, 180F, 0F); // two blocks south, looking at it
        openFirstRecipe();
        assertTrue(p.field_71070_bA instanceof ContainerCraftMenu);
        String out = Console.run("screen"); // the drawn frame disables the craft button without materials
        assertTrue(out.contains("button 0 (disabled): НЕ ХВАТАЕТ"), out);
        panelClick(374, 230, 456, 256); // the craft button
        assertEquals(0, Game.count(p, "minecraft:chest"));

        // the close reaches the server, whose inventory then reaches the client again, as in the game
        Console.run("close");
        Game.give(p, "minecraft:log", 8);
        Console.run("tick 1");
        openFirstRecipe();
        out = Console.run("screen");
        assertTrue(out.contains("button 0: СКРАФТИТЬ"), out);
        panelClick(432, 207, 456, 256); // "+": two crafts need twice the materials
        out = Console.run("screen");
        assertTrue(out.contains("button 0 (disabled): НЕ ХВАТАЕТ") && out.contains("field 1: 2"), out);
        panelClick(316, 207, 456, 256); // "-"
        panelClick(374, 230, 456, 256);
        Console.run("tick 1"); // crafted on the server thread
        assertEquals(1, Game.count(p, "minecraft:chest"));
        assertEquals(0, Game.count(p, "minecraft:log"));
        assertTrue(Console.run("click 1", "screen").contains("[Screen] GuiCraftSelection"));
        Console.run("close");
    }

    @Test
    void carCraftBookOpensCarTab() {
        EntityPlayerMP p = Game.clientOp("CarFan");
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, new ItemStack(CustomCraftMod.eventTool));
        // away from the crafters of the other tests, the right click in the air with the book
        String out = Console.run("tp CarFan 9300.5 4 9300.5 0 0", "tick 1", "use", "screen");
        assertTrue(out.contains("[Screen] GuiCraftMenu") && !out.contains("Назад"), out);
        assertTrue(p.field_71070_bA instanceof ContainerCraftMenu);
        assertEquals("cars", Game.field("selectedTabId"));
    }

    @Test
    void craftAndOpenPacketsOnlyWorkFromTheNpcsMenuOfTheirType() {
        EntityPlayerMP p = Game.clientOp("CraftCheat");
        Console.run("tp CraftCheat 7300.5 4 7300.5 0 0", "tick 1"); // no craft NPC near
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, new ItemStack(CustomCraftMod.eventTool));
        Game.give(p, "minecraft:log", 8);
        Game.onClient(() -> {
            CustomCraftMod.network.sendToServer(new PacketOpenCraftGui(CraftRegistry.getTabs().get(0).id, 0));
            CustomCraftMod.network.sendToServer(new PacketCraftRequest(0, 1, 0));
        });
        Console.run("tick 1");
        assertFalse(p.field_71070_bA instanceof ContainerCraftMenu);
        assertEquals(0, Game.count(p, "minecraft:chest"));

        // the car book's menu crafts the mechanic's recipes only
        Console.run("use");
        assertTrue(p.field_71070_bA instanceof ContainerCraftMenu);
        Game.onClient(() -> CustomCraftMod.network.sendToServer(new PacketCraftRequest(0, 1, 0)));
        Console.run("tick 1");
        assertEquals(0, Game.count(p, "minecraft:chest"));
        assertEquals(8, Game.count(p, "minecraft:log"));
        Console.run("close");
    }

    /** The crafter's right click with the interact key held (the selection screen), then its first tab and recipe. */
    private static void openFirstRecipe() {
        assertTrue(Console.run("hold F", "use", "release F", "screen").contains("[Screen] GuiCraftSelection"));
        panelClick(120, 86, 240, (Integer) Game.field("panelH")); // the first tab row
        Console.run("tick 1"); // the server opens the menu on its thread
        assertTrue(Game.screen() instanceof GuiCraftMenu);
        panelClick(140, 68, 456, 256); // the first recipe of the grid
    }

    /** A left click at design point X, Y of a craft screen's scaled panel of PW x PH. */
    private static void panelClick(int x, int y, int pw, int ph) {
        double scale = (Double) Game.field("scale");
        Console.run("mouse " + Math.round((x - pw / 2.0) * scale + Game.screen().field_146294_l / 2.0)
                + " " + Math.round((y - ph / 2.0) * scale + Game.screen().field_146295_m / 2.0));
    }

    @Test
    void recipesReachTheClientOnJoin() {
        Console.boot();
        CraftRegistry.CraftRecipe before = CraftRegistry.getRecipes().get(0);
        Console.client("RecipeReader");
        // The client rebuilt its registry from the server's JSON (client and server share it here).
        CraftRegistry.CraftRecipe after = CraftRegistry.getRecipes().get(0);
        assertNotSame(before, after);
        assertEquals(before.resultId, after.resultId);
        assertEquals(before.materials.get(0).count, after.materials.get(0).count);
        // The game menu's recipe viewer shows them: the car tab's first recipe, picked with the mouse.
        String out = Console.run("key M", "click 101", "screen");
        assertTrue(out.contains("[Screen] GuiRecipeViewer"), out);
        Console.run("mouse " + ((Integer) Game.field("guiLeft") + 8 + 8) + " " + ((Integer) Game.field("guiTop") + 18 + 8));
        assertSame(CraftRegistry.getCarRecipes().get(0), Game.field("selectedRecipe"));
    }
}
