package ru.garrarel.test.guns;

import java.util.List;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.core.dayz.camping.Core;
import ru.garrarel.core.dayz.camping.entity.EntityCampfire;
import ru.garrarel.core.dayz.camping.entity.EntityTent;
import ru.garrarel.core.dayz.camping.items.ItemCampfire;
import ru.garrarel.core.dayz.camping.items.ItemTent;
import ru.garrarel.inventory.common.container.PersonalStorageContainer;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Tents and campfires placed from their items on a stone floor. */
class CampingTest {

    /** A 3x3 stone floor at y=99 and the item used on its centre's top. */
    private static <T> T place(EntityPlayerMP p, ItemStack item, int x, int z, Class<T> type) {
        WorldServer w = G.world();
        for (int i = -1; i <= 1; i++)
            for (int k = -1; k <= 1; k++) w.func_147465_d(x + i, 99, z + k, Blocks.field_150348_b, 0, 3);
        G.put(p, x + 0.5, 100, z + 3.5, 180F, 0F);
        item.func_77973_b().func_77648_a(item, p, w, x, 99, z, 1, 0.5F, 1F, 0.5F);
        List<?> found = w.func_72872_a(type, p.field_70121_D.func_72314_b(5, 5, 5));
        assertEquals(1, found.size(), "one " + type.getSimpleName() + " is placed");
        return type.cast(found.get(0));
    }

    private static void skip(long ticks) {
        G.world().func_72912_H().func_82572_b(G.world().func_82737_E() + ticks);
        Console.run("tick 1");
    }

    @Test
    void tentOpensWithShiftHoldsItemsRenewsWhileFullAndExpiresEmpty() {
        EntityPlayerMP p = G.login("Camper");
        EntityTent tent = place(p, new ItemStack(Core.itemTent), 2000, 2000, EntityTent.class);
        assertEquals("Camper", tent.getplacedBy());

        p.func_70095_a(true); // SHIFT + interact
        assertTrue(tent.func_130002_c(p));
        assertTrue(p.field_71070_bA instanceof PersonalStorageContainer);
        p.field_71070_bA.func_75139_a(0).func_75215_d(new ItemStack(Blocks.field_150346_d, 3));
        assertEquals(3, tent.getInventory().func_70301_a(0).field_77994_a);

        skip(ItemTent.LIFE_TIME + 1);
        assertFalse(tent.field_70128_L, "a tent holding items is kept");
        assertTrue(tent.getTimeLeft() > ItemTent.LIFE_TIME - 10);

        tent.getInventory().func_70299_a(0, null);
        skip(ItemTent.LIFE_TIME + 1);
        assertTrue(tent.field_70128_L, "an empty tent expires");
    }

    @Test
    void tentBreaksAfterTenHitsAndDropsItsItem() {
        EntityPlayerMP p = G.login("Breaker");
        EntityTent tent = place(p, new ItemStack(Core.itemTent), 2100, 2000, EntityTent.class);
        for (int i = 0; i < 10; i++) {
            assertFalse(tent.field_70128_L);
            tent.func_70097_a(DamageSource.func_76365_a(p), 1F);
            tent.func_70097_a(DamageSource.func_76365_a(p), 1F); // too soon: not counted
            Console.run("tick 5");
        }
        assertTrue(tent.field_70128_L);
        boolean dropped = false;
        for (Object o : G.world().func_72872_a(EntityItem.class, tent.field_70121_D.func_72314_b(3, 3, 3)))
            dropped |= ((EntityItem) o).func_92059_d().func_77973_b() == Core.itemTent;
        assertTrue(dropped);
    }

    @Test
    void campfireIsLitBurnsAndGoesOut() {
        EntityPlayerMP p = G.login("Stoker");
        EntityCampfire fire = place(p, new ItemStack(Core.itemCampfire), 2200, 2000, EntityCampfire.class);
        assertFalse(fire.isCampfireBurning());
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, new ItemStack(Items.field_151033_d));
        fire.func_130002_c(p);
        assertTrue(fire.isCampfireBurning());
        skip(ItemCampfire.LIFE_TIME - 100);
        assertTrue(fire.isCampfireBurning());
        skip(101);
        assertFalse(fire.isCampfireBurning());
        assertTrue(fire.field_70128_L);
    }
}
