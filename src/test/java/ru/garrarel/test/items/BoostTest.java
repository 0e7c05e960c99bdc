/*
 * Tests of boosts: a boost container placed in backpack slot 6 applies its boosts' potion effects
 * each tick, the boosts lose HP from hits, and the effects stop in creative mode or inside an
 * active unstable dynamic zone. The container's own GUI checks what each slot may take. A player
 * given a jump potion without jump boosts keeps it.
 */
package ru.garrarel.test.items;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;

import org.junit.jupiter.api.Test;

import ru.garrarel.boost.BoostContainerContainer;
import ru.garrarel.boost.BoostContainerInventory;
import ru.garrarel.boost.BoostPotion;
import ru.garrarel.boost.BoostRarity;
import ru.garrarel.boost.BoostType;
import ru.garrarel.boost.ItemBoost;
import ru.garrarel.boost.ItemBoostContainer;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.test.Console;
import ru.garrarel.zones.DynamicZone;
import ru.garrarel.zones.DynamicZoneManager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Boosts worn in a container in the backpack boost slot, and the container's slot rules. */
class BoostTest {

    /**
     * Builds a container stack sized 5, sets the given boosts into an inventory opened over it in
     * order, then writes that inventory back to the stack's NBT so the stack itself carries the
     * boosts.
     */
    private static ItemStack containerWith(ItemStack... boosts) {
        ItemStack container = ItemBoostContainer.createStack(5);
        BoostContainerInventory inv = new BoostContainerInventory(container, ItemBoostContainer.getSlotCount(container));
        for (int i = 0; i < boosts.length; i++) inv.func_70299_a(i, boosts[i]);
        inv.writeToNBT(container);
        return container;
    }

    @Test
    void wornBoostGivesItsEffectWearsWithHitsAndStopsInUnstableZonesAndCreative() {
        EntityPlayerMP p = Console.login("Booster");
        p.func_70634_a(9000, 64, 9000);
        ItemStack container = containerWith(ItemBoost.createStack(BoostType.DAMAGE, BoostRarity.RARE));
        // Index 6 of the backpack inventory is the boost slot; one tick applies the boost's
        // effect.
        PlayerInventoryProperty.get(p).inventory.backpackInventory[6] = container;
        Players.tick(1);
        assertTrue(p.func_70644_a(BoostPotion.DAMAGE_BOOST));

        p.func_70097_a(DamageSource.field_76367_g, 3F);
        // A fresh inventory is read from the container stack, so the wear shows only if the hit
        // was written back to the stack's NBT.
        ItemStack worn = new BoostContainerInventory(container, ItemBoostContainer.getSlotCount(container)).func_70301_a(0);
        assertTrue(ItemBoost.getHp(worn) < ItemBoost.MAX_HP, "hp " + ItemBoost.getHp(worn));

        // In creative mode the effect is gone on the next tick, and it returns one tick after
        // creative is turned off.
        p.field_71075_bZ.field_75098_d = true;
        Players.tick(1);
        assertFalse(p.func_70644_a(BoostPotion.DAMAGE_BOOST), "creative");
        p.field_71075_bZ.field_75098_d = false;
        Players.tick(1);
        assertTrue(p.func_70644_a(BoostPotion.DAMAGE_BOOST));

        // Five zones 100 apart along X give rotate a pool to pick from; the player is then moved
        // one block inside the corner of the first active unstable zone.
        for (int i = 0; i < 5; i++) DynamicZoneManager.addZone(new DynamicZone("boostpool" + i, 0, 20000 + i * 100, 0, 20050 + i * 100, 50));
        assertTrue(DynamicZoneManager.rotate(false));
        DynamicZone unstable = DynamicZoneManager.getActiveUnstable().get(0);
        p.func_70634_a(unstable.minX + 1, 64, unstable.minZ + 1);
        String out = Console.run("tick 1");
        assertFalse(p.func_70644_a(BoostPotion.DAMAGE_BOOST), "unstable zone");
        assertTrue(out.contains("[Booster] §6Усиления заглушены"), out);
        p.func_70634_a(9000, 64, 9000);
    }

    @Test
    void containerTakesOneBoostPerSlotButNoSecondUniqueAndNoDrillBoost() {
        EntityPlayerMP p = Console.login("Packer");
        ItemStack container = ItemBoostContainer.createStack(2);
        // The container is put in the selected hotbar slot and used as if right-clicked, which
        // opens its container as the player's open container.
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, container);
        container.func_77973_b().func_77659_a(container, p.field_70170_p, p);
        Container open = p.field_71070_bA;
        assertTrue(open instanceof BoostContainerContainer, String.valueOf(open));
        Slot first = open.func_75139_a(0);
        Slot second = open.func_75139_a(1);
        assertTrue(first.func_75214_a(ItemBoost.createStack(BoostType.SHIELD)));
        first.func_75215_d(ItemBoost.createStack(BoostType.SHIELD));
        // With a shield boost in the first slot, the second slot refuses another shield but takes
        // a speed boost; a drill boost is refused as well.
        assertFalse(second.func_75214_a(ItemBoost.createStack(BoostType.SHIELD)), "second unique boost");
        assertTrue(second.func_75214_a(ItemBoost.createStack(BoostType.SPEED)));
        assertFalse(second.func_75214_a(ItemBoost.createStack(BoostType.DRILL_LUCK)), "drill boost");
        // Each slot of the container holds at most one item.
        assertTrue(first.func_75219_a() == 1);
    }

    @Test
    void jumpPotionOfAPlayerWithoutJumpBoostsStays() {
        EntityPlayerMP p = Console.login("MdA_Jumper");
        // Jump boost at amplifier 1 for 3600 ticks, as from a drink; after two ticks it must still
        // be there, since the player wears no jump boosts.
        p.func_70690_d(new PotionEffect(Potion.field_76430_j.field_76415_H, 3600, 1));
        Players.tick(2);
        assertTrue(p.func_82165_m(Potion.field_76430_j.field_76415_H), "the drunk jump potion was taken away");
    }
}
