/*
 * Checks the launcher's explosive shots. fireDown() stands a shooter looking straight down on a
 * stone block, with two players 5 and 7 blocks east, and fires. At 3 ticks it checks that a
 * grenade is near the shooter and nobody is hurt, then runs 10 more ticks for the fuse. It returns
 * the two players' lost health out of 20 and, as a third value, 1 if the grenade was seen in
 * flight. The last test builds its own grenade type with a long prime delay and sends it at a
 * player.
 */
package ru.garrarel.test.guns;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.ChunkCoordinates;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.dalmeren.common.guns.BulletType;
import com.dalmeren.common.guns.EntityBulletGrenade;
import com.dalmeren.common.guns.GunType;

import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The test launcher's rocket (explosion 4, fuse 10 ticks) is shot at the floor and explodes there. */
class ExplosiveAmmoTest {

    /** Damage taken by a player 5 and one 7 blocks from where the rocket lands. */
    private static float[] fireDown(String suffix, double x, double z) {
        EntityPlayerMP a = Console.login("Rocketeer" + suffix);
        EntityPlayerMP near = Console.login("Near" + suffix);
        EntityPlayerMP far = Console.login("Far" + suffix);
        // The stone goes under the shooter's feet at y 3; for example, x 1200.5 floors to block
        // 1200.
        G.world().func_147465_d((int) Math.floor(x), 3, (int) Math.floor(z), Blocks.field_150348_b, 0, 3);
        G.put(a, x, 4, z, 0F, 90F);
        G.put(near, x + 5, 4, z, 0F, 0F);
        G.put(far, x + 7, 4, z, 0F, 0F);
        G.arm(a, "testlauncher");
        G.fire(a);
        Console.run("tick 3");
        boolean flying = !G.world().func_72872_a(EntityBulletGrenade.class, a.field_70121_D.func_72314_b(3, 3, 3)).isEmpty();
        assertEquals(20F, near.func_110143_aJ(), 0.01F, "nothing happens before the fuse runs out");
        Console.run("tick 10");
        // Damage is read as 20 minus health, which relies on full health at login.
        return new float[] { 20F - near.func_110143_aJ(), 20F - far.func_110143_aJ(), flying ? 1 : 0 };
    }

    @Test
    void rocketFliesThenExplodesAfterItsFuseDamagingByDistance() {
        float[] dmg = fireDown("Field", 1200.5, 1200.5);
        assertEquals(1F, dmg[2], "the rocket is in flight before its fuse runs out");
        // Damage has to fall with distance and still reach the far player.
        assertTrue(dmg[0] > dmg[1] && dmg[1] > 0F, "near " + dmg[0] + " far " + dmg[1]);
    }

    @Test
    void noDamageInTheSafezone() {
        ChunkCoordinates spawn = G.world().func_72861_E();
        // 2.5 blocks off the world spawn point, inside the safe zone around it, where neither
        // player may lose health.
        float[] dmg = fireDown("Safe", spawn.field_71574_a + 2.5, spawn.field_71573_c + 2.5);
        assertEquals(0F, dmg[0], 0.01F);
        assertEquals(0F, dmg[1], 0.01F);
    }

    @Test
    void grenadeStrikingAPlayerBeforeItIsPrimedFliesOnWithoutHittingHim() {
        EntityPlayerMP a = Console.login("MdA_Lobber");
        EntityPlayerMP b = Console.login("MdA_Struck");
        G.put(a, 1550.5, 4, 1550.5, 0F, 0F);
        G.put(b, 1550.5, 4, 1553.5, 180F, 0F);
        // PrimeDelay 40 is far beyond the 12 ticks run below, so the grenade is still unprimed
        // while it passes the player 3 blocks ahead.
        BulletType primed = (BulletType) new BulletType("test").load(Arrays.asList("ShortName mdaprimed", "PrimeDelay 40", "FallSpeed 0", "DragInAir 1"));
        GunType launcher = GunType.getGun("testlauncher");
        EntityBulletGrenade grenade = new EntityBulletGrenade(G.world(), primed, a, launcher, 1F, 0D, 0D, 0.5D);
        grenade.gunItem = launcher.item;
        G.world().func_72838_d(grenade);
        Console.run("tick 12");
        assertEquals(20F, b.func_110143_aJ(), 0.01F, "an unprimed grenade struck him every tick");
    }
}
