/*
 * Tests that call item methods directly: finishing the use of medicine and food, reading trophy
 * and backpack names and tooltips, and running the crafting manager on a grid of bullets. A
 * bullet's damage value counts the rounds already spent out of its RoundsPerItem. Each player test
 * logs in its own player and sets only the state the item is meant to change.
 */
package ru.garrarel.test.items;

import com.dalmeren.common.guns.BulletType;
import com.dalmeren.common.guns.ItemBullet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

import org.junit.jupiter.api.Test;

import ru.garrarel.test.Console;
import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.items.Backpack;
import ru.garrarel.items.Bandage;
import ru.garrarel.items.Items;
import ru.garrarel.items.Morphine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Medicine, food, trophies, backpacks and the bullet merge recipe. */
class ItemUseTest {

    /** What the game calls when the 32-tick use of a held item finishes. */
    private static ItemStack finishUsing(EntityPlayerMP p, ItemStack stack) {
        // Returns what the item's finish-use method returns; the stack passed in is changed in
        // place, so the tests read its size afterwards.
        return stack.func_77973_b().func_77654_b(stack, p.field_70170_p, p);
    }

    @Test
    void morphineRemovesSlownessAndBandageStopsBleeding() {
        EntityPlayerMP p = Console.login("Medic");
        // Slowness at amplifier 1 for 600 ticks; one morphine from the stack of four clears it,
        // leaving 3.
        p.func_70690_d(new PotionEffect(Potion.field_76421_d.field_76415_H, 600, 1));
        ItemStack morphine = new ItemStack(Players.item(Morphine.class), 4);
        finishUsing(p, morphine);
        assertFalse(p.func_82165_m(Potion.field_76421_d.field_76415_H));
        assertEquals(3, morphine.field_77994_a);

        // Bleeding is set directly on the extended player; one bandage from the stack of two stops
        // it.
        ExtendedPlayer.get(p).bleeding = true;
        ItemStack bandage = new ItemStack(Players.item(Bandage.class), 2);
        finishUsing(p, bandage);
        assertFalse(ExtendedPlayer.get(p).bleeding);
        assertEquals(1, bandage.field_77994_a);
    }

    @Test
    void foodAndDrinkAreConsumedAndRestoreFoodAndWater() {
        EntityPlayerMP p = Console.login("Eater");
        // Food starts at 4 and water at 10, so one MRE is expected to bring food to 20 and water
        // to 100.
        p.func_71024_bL().func_75114_a(4);
        ExtendedPlayer.get(p).setWater(10);
        ItemStack mre = new ItemStack(Items.mreObj, 2);
        finishUsing(p, mre);
        assertEquals(1, mre.field_77994_a);
        assertEquals(20, p.func_71024_bL().func_75116_a());
        assertEquals(100, ExtendedPlayer.get(p).getWater());
    }

    @Test
    void trophyAndBackpackShowTheirRarityAndLevel() {
        // The name begins with white text and then the gold § colour code for a legendary trophy;
        // an unusual trophy uses red and ends by switching back to white.
        String name = Items.apexpredators.func_77653_i(new ItemStack(Items.apexpredators));
        assertTrue(name.startsWith("§fТрофей: §6"), name);
        List<String> lines = new ArrayList<String>();
        Items.apexpredators.func_77624_a(new ItemStack(Items.apexpredators), null, lines, false);
        assertEquals("§fКачество: §6Легендарное", lines.get(0));
        String unusual = Items.airdev.func_77653_i(new ItemStack(Items.airdev));
        assertTrue(unusual.startsWith("§fТрофей: §c") && unusual.endsWith("§f"), unusual);

        // The coyote backpack is level 2 and its tooltip lists 27 extra inventory slots.
        assertEquals(2, ((Backpack) Items.coyote).getLevel());
        lines.clear();
        Items.coyote.func_77624_a(new ItemStack(Items.coyote), null, lines, false);
        assertTrue(lines.contains("§7+27 слотов инвентаря"), lines.toString());
    }

    @Test
    void twoSingleBulletsMergeIntoOneWithTheirRemainingRounds() {
        BulletType type = (BulletType) new BulletType("test").load(Arrays.asList("ShortName mergeammo", "RoundsPerItem 30"));
        ItemBullet bullet = new ItemBullet(type);
        InventoryCrafting grid = Players.grid();
        // With 30 rounds per item, damage 20 leaves 10 rounds and damage 5 leaves 25.
        ItemStack a = new ItemStack(bullet, 1, 20); // 10 rounds left
        ItemStack b = new ItemStack(bullet, 1, 5);  // 25 rounds left
        grid.func_70299_a(0, a);
        grid.func_70299_a(4, b);
        // The two bullets sit in grid slots 0 and 4, not next to each other, and no world is
        // passed.
        ItemStack merged = CraftingManager.func_77594_a().func_82787_a(grid, null);
        assertNotNull(merged);
        assertEquals(0, merged.func_77960_j()); // 35 rounds do not fit into 30: a full bullet
        grid.func_70299_a(4, new ItemStack(bullet, 1, 25));
        // With 10 and 5 rounds left the sum is 15, which is damage 30 - 15 = 15.
        assertEquals(15, CraftingManager.func_77594_a().func_82787_a(grid, null).func_77960_j());
    }

    @Test
    void twoSingleBulletsBesideAFullerStackMergeToNothing() {
        Console.boot();
        BulletType type = (BulletType) new BulletType("test").load(Arrays.asList("ShortName mdamergeammo", "RoundsPerItem 30", "MaxStackSize 8"));
        ItemBullet bullet = new ItemBullet(type);
        InventoryCrafting grid = Players.grid();
        // A stack of five full bullets lies beside two singles with 10 rounds each; the merge must
        // give null rather than take the whole stack of five.
        grid.func_70299_a(0, new ItemStack(bullet, 5, 0));
        grid.func_70299_a(1, new ItemStack(bullet, 1, 20));
        grid.func_70299_a(2, new ItemStack(bullet, 1, 20));
        assertNull(CraftingManager.func_77594_a().func_82787_a(grid, null), "the stack of five would come back whole");
    }
}
