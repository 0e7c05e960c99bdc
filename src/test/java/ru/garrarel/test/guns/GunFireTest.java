/*
 * Checks rifle damage. shot() logs in a shooter and a target 6 blocks apart along z, can raise the
 * target on a stone step and put a wall block between them, fires once, and returns the health
 * lost after 2 ticks. The delay test drives one rifle through its reload and the player's fire
 * delay, recording the rounds spent after each use.
 */
package ru.garrarel.test.guns;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.dalmeren.common.guns.ItemGun;
import com.dalmeren.common.guns.PlayerGunModifiers;

import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A player shoots another with the test rifle (damage 4): body, head, and through blocks. */
class GunFireTest {

    private static float shot(String suffix, double targetDy, double wallZ, net.minecraft.block.Block wall) {
        EntityPlayerMP a = Console.login("Shooter" + suffix);
        EntityPlayerMP b = Console.login("Target" + suffix);
        // Spreads tests along x. hashCode may be negative, so % 50 gives -49 to 49 and x ranges
        // from 404.5 to 796.5 in steps of 4.
        double x = 600.5 + suffix.hashCode() % 50 * 4;
        G.put(a, x, 4, 600.5, 0F, 0F);
        // With targetDy 1 the step raises the target a block, so the level shot meets his body; at
        // 0 it meets his head and deals double damage.
        if (targetDy > 0) G.world().func_147465_d((int) Math.floor(x), 4, 606, Blocks.field_150348_b, 0, 3); // a step he stands on
        G.put(b, x, 4 + targetDy, 606.5, 180F, 0F);
        // The wall block sits at y 5 on z wallZ, between the shooter at z 600.5 and the target at
        // z 606.5.
        if (wall != null) G.world().func_147465_d((int) Math.floor(x), 5, (int) wallZ, wall, 0, 3);
        Console.run("tick 5");
        G.arm(a, "testrifle");
        float before = b.func_110143_aJ();
        G.fire(a);
        Console.run("tick 2");
        return before - b.func_110143_aJ();
    }

    @Test
    void hitDealsTheGunDamageAndDoubleOnTheHead() {
        assertEquals(4F, shot("Body", 1, 0, null), 0.01F);
        assertEquals(8F, shot("Head", 0, 0, null), 0.01F);
    }

    @Test
    void gunWaitsItsReloadTimeAndThePlayersFireDelayAndSpendsNoRoundInInfiniteAmmo() {
        EntityPlayerMP a = Console.op("DelayShooter");
        EntityPlayerMP b = Console.login("DelayTarget");
        G.put(a, 900.5, 4, 600.5, 0F, 0F);
        G.world().func_147465_d(900, 4, 606, Blocks.field_150348_b, 0, 3); // a step he stands on
        G.put(b, 900.5, 5, 606.5, 180F, 0F);
        Console.run("tick 5");
        ItemStack gun = G.arm(a, "testrifle");
        ItemGun rifle = (ItemGun) gun.func_77973_b();
        // Unloading the rifle means the round added next has to go through the reload time.
        rifle.setLoadedAmmo(gun, null);
        a.field_71071_by.func_70441_a(new ItemStack(G.bullet("testround").item, 1));
        // Sets a fire delay of 5 ticks for this player with this rifle type.
        PlayerGunModifiers.setShootDelay(a, rifle.type, 5);
        List<Integer> spent = new ArrayList<Integer>();
        // The empty rifle loads the round (reload time 40 ticks), then fires no sooner than 5 ticks apart.
        for (String lines : new String[] {"tick 0", "tick 39", "tick 1", "tick 4", "tick 1", "as DelayShooter scs la\ntick 5"}) {
            Console.run(lines.split("\n"));
            G.fire(a);
            // The loaded stack's damage value counts rounds spent. The first use starts the reload
            // (0), which is still running at 39 ticks (0) and fires at 40 (1). A use 4 ticks later
            // is too soon (1), the one at 5 ticks fires (2), and the last shot, in infinite ammo,
            // spends none (2).
            spent.add(rifle.getLoadedAmmo(gun).func_77960_j());
        }
        Console.run("tick 2");
        // Rounds spent after each use; the last shot, in infinite ammo, spends none.
        assertEquals(Arrays.asList(0, 0, 1, 1, 2, 2), spent);
        // Three shots land for 4 each, leaving 20 - 12 = 8 health.
        assertEquals(20F - 3 * 4F, b.func_110143_aJ(), 0.01F);
    }

    @Test
    void stoneStopsTheBulletAndWoodWeakensIt() {
        assertEquals(0F, shot("Stone", 1, 603, Blocks.field_150348_b), 0.01F);
        // A log block halves the damage: 4 * 0.5 = 2.
        assertEquals(4F * 0.5F, shot("Wood", 1, 603, Blocks.field_150364_r), 0.01F);
    }
}
