/*
 * Tests of the Juggernaut and Cerberus armour sets worn in full, reading the state their modules
 * keep in the helmet's NBT tag: shield cooldown, damaged flag, shield pool and owner. Each test
 * logs in a player at its own X coordinate, ticks the server and then checks health, tags or
 * potion effects. Players are kept apart so one test's player does not stand in another's area.
 */
package ru.garrarel.test.items;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;

import org.junit.jupiter.api.Test;

import ru.garrarel.emp.EMPManager;
import ru.garrarel.items.armors.CerberusArmor;
import ru.garrarel.items.armors.JuggernautArmor;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.radar.jammer.JammedRegion;
import ru.garrarel.radar.jammer.JammedRegionManager;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Full modular sets: shield, damage pool, night vision, regen, fall protection and ownership. */
class ArmourSetTest {

    /**
     * Logs a player in, places him at y 4, z 7000 and the given x, and puts on all four Juggernaut
     * pieces.
     */
    private static EntityPlayerMP jugger(String name, double x) {
        EntityPlayerMP p = Console.login(name);
        p.func_70634_a(x, 4, 7000);
        Players.wear(p, JuggernautArmor.Boots.class, JuggernautArmor.Pants.class, JuggernautArmor.Body.class, JuggernautArmor.Helmet.class);
        return p;
    }

    /**
     * Armour slot 3 is the helmet, whose tag holds the set's state.
     */
    private static NBTTagCompound helmetTag(EntityPlayerMP p) {
        return p.func_82169_q(3).func_77978_p();
    }

    @Test
    void chargedShieldAbsorbsAHitAndAHitWhileChargingResetsTheCharge() {
        EntityPlayerMP p = jugger("ShieldA", 7000);
        Players.tick(100);
        // After 100 ticks the cooldown is still positive, so the shield is charging; the hit below
        // resets it to 0 and the player takes damage.
        assertTrue(helmetTag(p).func_74762_e(ArmorModule.NBT_COOLDOWN) > 0);
        float health = p.func_110143_aJ();
        p.func_70097_a(DamageSource.field_76377_j, 4F);
        assertEquals(0, helmetTag(p).func_74762_e(ArmorModule.NBT_COOLDOWN));
        assertTrue(p.func_110143_aJ() < health);

        // Health is reset to 20 so that a fully absorbed hit shows as unchanged health after the
        // 620-tick recharge.
        p.func_70606_j(20F);
        Players.tick(620);
        // Hurt-resistance time is cleared so the second hit is not dropped by the invulnerability
        // window left from the first.
        p.field_70172_ad = 0;
        p.func_70097_a(DamageSource.field_76377_j, 4F);
        assertEquals(20F, p.func_110143_aJ());
        assertTrue(helmetTag(p).func_74767_n(ArmorModule.NBT_DAMAGED));
    }

    @Test
    void empAndJammerZeroTheShield() {
        EntityPlayerMP p = jugger("ShieldB", 7100);
        Players.tick(100);
        // The region's bounds, 7090 to 7110 and 6990 to 7010, enclose the player at x 7100, z
        // 7000.
        assertTrue(JammedRegionManager.addRegion(new JammedRegion("shieldTestJam", 0, 7090, 6990, 7110, 7010, 0)));
        try {
            String out = Console.run("tick 20");
            assertEquals(0, helmetTag(p).func_74762_e(ArmorModule.NBT_COOLDOWN));
            assertTrue(out.contains("[ShieldB] §cЩит заглушен"), out);
        } finally {
            // Removed in finally so the jam does not outlast the test when an assertion fails.
            JammedRegionManager.removeRegion("shieldTestJam");
        }
        Players.tick(50);
        assertTrue(helmetTag(p).func_74762_e(ArmorModule.NBT_COOLDOWN) > 0);
        // Setting the next EMP to the current time makes it active within the two ticks that
        // follow, which zeroes the cooldown.
        EMPManager.setNextEMP(Players.now(), 0);
        Players.tick(2);
        assertTrue(EMPManager.isActive());
        assertEquals(0, helmetTag(p).func_74762_e(ArmorModule.NBT_COOLDOWN));
        EMPManager.setNextEMP(Players.now(), 600);
    }

    @Test
    void fullSetGivesNightVisionRegenAndFallProtection() {
        EntityPlayerMP p = jugger("Vision", 7200);
        p.func_70606_j(10F);
        // 41 ticks let the set's effects apply; potion id 16 is night vision.
        Players.tick(41);
        assertTrue(p.func_82165_m(16), "night vision");
        assertTrue(p.func_110143_aJ() > 10F, "regen " + p.func_110143_aJ());
        float health = p.func_110143_aJ();
        p.field_70172_ad = 0;
        Console.run("tp Vision 7200 16 7000", "tick 20"); // a fall of 11 blocks
        assertTrue(p.func_110143_aJ() < health && p.func_110143_aJ() >= health - 1.3F, "after the fall " + p.func_110143_aJ());
    }

    @Test
    void foreignPiecesWearAndDropOffWhileTheOwnersDoNot() {
        EntityPlayerMP owner = jugger("OwnerA", 7300);
        Players.tick(1);
        assertEquals("OwnerA", helmetTag(owner).func_74779_i("owner"));
        EntityPlayerMP thief = Console.login("ThiefB");
        thief.func_70634_a(7310, 4, 7000);
        ItemStack helmet = owner.func_82169_q(3);
        // The helmet is moved straight between the armour arrays and set 5 points short of its
        // maximum damage, so wear on the thief shows within the 200 ticks.
        owner.field_71071_by.field_70460_b[3] = null;
        thief.field_71071_by.field_70460_b[3] = helmet;
        helmet.func_77964_b(helmet.func_77958_k() - 5);
        int ownerBoots = owner.func_82169_q(0).func_77960_j();
        Players.tick(200);
        assertNull(thief.func_82169_q(3), "the foreign helmet dropped off");
        // The owner's boots keep the damage value they had, so the owner's own pieces do not wear.
        assertEquals(ownerBoots, owner.func_82169_q(0).func_77960_j());
    }

    @Test
    void cerberusPoolDrainsOnHitsAndRefillsAfterAPause() {
        EntityPlayerMP p = Console.login("Pool");
        p.func_70634_a(7400, 4, 7000);
        Players.wear(p, CerberusArmor.Boots.class, CerberusArmor.Pants.class, CerberusArmor.Body.class, CerberusArmor.Helmet.class);
        Players.tick(2);
        int full = helmetTag(p).func_74762_e(ArmorModule.NBT_SHIELD);
        // The Cerberus pool starts full at 10000.
        assertEquals(10000, full);
        p.func_70097_a(DamageSource.field_76367_g, 5F);
        // The 5-point hit is taken from the pool, so health stays 20 while the pool drops.
        assertEquals(20F, p.func_110143_aJ());
        int drained = helmetTag(p).func_74762_e(ArmorModule.NBT_SHIELD);
        assertTrue(drained < full, "pool " + drained);
        // 700 ticks without hits let the pool refill above the drained value.
        Players.tick(700);
        assertTrue(helmetTag(p).func_74762_e(ArmorModule.NBT_SHIELD) > drained);
    }
}
