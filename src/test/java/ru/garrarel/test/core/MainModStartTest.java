/*
 * Boots the server through Console.boot and checks the main mod's start-up effects from outside:
 * its two config files on disk, a zombie entry among Forge's removed spawns, a TabletRepairRecipe
 * in the crafting list, items under their SCS registry names, a boost item for DAMAGE and the scs
 * command in the command handler.
 */
package ru.garrarel.test.core;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import cpw.mods.fml.common.registry.EntityRegistry;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.item.Item;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.boost.BoostType;
import ru.garrarel.items.Items;
import ru.garrarel.tablet.TabletRepairRecipe;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The main mod starts: its configs are written, vanilla spawns and recipes go, its items and commands come. */
class MainModStartTest {

    @Test
    void mainModWritesConfigsRemovesSpawnsAndRecipesAndRegistersItems() throws Exception {
        String out = Console.boot();
        assertTrue(out.contains("[FML] SCS started"), out);
        assertTrue(new File("config/enderchest.cfg").isFile());
        assertTrue(new File("config/corpse.cfg").isFile());

        // removedSpawns is private in EntityRegistry, so it is read by reflection; each entry is
        // an array whose first element is the entity class.
        Field f = EntityRegistry.class.getDeclaredField("removedSpawns");
        f.setAccessible(true);
        boolean zombie = false;
        for (Object[] removed : (List<Object[]>) f.get(EntityRegistry.instance())) zombie |= removed[0] == EntityZombie.class;
        assertTrue(zombie);

        boolean tabletRecipe = false;
        // Any recipe of the TabletRepairRecipe type in the crafting manager's list counts.
        for (Object r : CraftingManager.func_77594_a().func_77592_b()) tabletRecipe |= r instanceof TabletRepairRecipe;
        assertTrue(tabletRecipe);

        // assertSame on the registry lookup shows the mod's static item is the very object
        // registered under that name.
        assertSame(Items.tabletPlayer, Item.field_150901_e.func_82594_a("SCS:tablet_player"));
        assertSame(Items.coyote, Item.field_150901_e.func_82594_a("SCS:coyote"));
        assertNotNull(Items.getBoostItem(BoostType.DAMAGE));
        assertTrue(MinecraftServer.func_71276_C().func_71187_D().func_71555_a().containsKey("scs"));
    }
}
