package ru.garrarel.test.npcshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briralin.core.CustomCraftMod;
import com.briralin.data.CraftRegistry;
import com.briralin.entity.EntityCraftNPC;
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
    void craftMenuTabCraftsRecipeAndShortMaterialsAreRefused() {
        EntityPlayerMP p = Game.clientOp("Crafter");
        // GuiCraftSelection's tab button.
        CustomCraftMod.network.sendToServer(new PacketOpenCraftGui("default", 0));
        assertTrue(p.field_71070_bA instanceof ContainerCraftMenu);
        String out = Console.during(() -> CustomCraftMod.network.sendToServer(new PacketCraftRequest(0, 1, 0)));
        assertTrue(out.contains("[Crafter] §cНедостаточно материалов"), out);
        assertEquals(0, Game.count(p, "minecraft:chest"));
        Game.give(p, "minecraft:log", 8);
        CustomCraftMod.network.sendToServer(new PacketCraftRequest(0, 1, 0));
        assertEquals(1, Game.count(p, "minecraft:chest"));
        assertEquals(0, Game.count(p, "minecraft:log"));
    }

    @Test
    void carCraftBookOpensCarTab() {
        EntityPlayerMP p = Game.clientOp("CarFan");
        ItemStack book = new ItemStack(CustomCraftMod.eventTool);
        book.func_77973_b().func_77659_a(book, p.field_70170_p, p);
        assertTrue(p.field_71070_bA instanceof ContainerCraftMenu);
        assertEquals("cars", CraftRegistry.getTabsList(1).get(0).id);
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
    }
}
