package ru.garrarel.test.guns;

import java.lang.reflect.Field;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.zombie.entity.EntityCustomZombie;
import ru.garrarel.mods.zombie.entity.ZombieType;
import ru.garrarel.mods.zombie.entity.ai.EntityAIInvestigateNoise;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A player shoots a walker zombie (20 health) with the test rifle (damage 4), 2 blocks away; zombies hear shots. */
class ZombieHeadshotTest {

    private static EntityCustomZombie zombie(double x, double z) {
        EntityCustomZombie zed = new EntityCustomZombie(G.world());
        zed.func_70012_b(x, 4, z, 180F, 0F);
        zed.func_110161_a(null);
        zed.func_110148_a(SharedMonsterAttributes.field_111267_a).func_142049_d(); // no random leader's health bonus
        zed.setZombieType(ZombieType.WALKER);
        zed.setDormant(false); // a sleeping zombie lies prone with its head at the ground
        G.world().func_72838_d(zed);
        return zed;
    }

    /** Spawns a zombie (with its head hitbox rider) and fires at it from the given height; returns it. */
    private static EntityCustomZombie shot(String shooter, double x, double shooterY) {
        EntityPlayerMP a = Console.login(shooter);
        // 2 blocks ahead of the shooter along +z.
        EntityCustomZombie z = zombie(x, 8802.5);
        Console.run("tick 1");
        G.put(a, x, shooterY, 8800.5, 0F, 0F); // placed after the tick, before gravity moves him
        G.arm(a, "testrifle");
        G.fire(a);
        // Two ticks to let the shot resolve.
        Console.run("tick 2");
        return z;
    }

    @Test
    void aShotThroughTheHeadHitboxIsAHeadshotAndABodyShotIsNot() {
        // The shot passes just over the body's box, through the head hitbox riding on the zombie.
        assertEquals(0F, shot("ZedHeadshot", 8800.5, 4.51).func_110143_aJ(), 0.01F);
        // At y 3.5 the shot meets the body: it must do some damage, but less than the 20 health.
        float body = shot("ZedBodyshot", 8810.5, 3.5).func_110143_aJ();
        assertTrue(body > 0F && body < 20F, "health " + body);
    }

    @Test
    void aZombieGoesToWhereAShotWasHeard() throws Exception {
        EntityPlayerMP a = Console.login("ZedCaller");
        G.put(a, 9400.5, 4, 9400.5, 180F, 0F); // 30 blocks from the zombie, too far to be seen, firing away
        // Stone under the zombie's spot.
        G.world().func_147465_d(9400, 3, 9430, Blocks.field_150348_b, 0, 3);
        EntityCustomZombie z = zombie(9400.5, 9430.5);
        G.arm(a, "testrifle");
        G.fire(a);
        Console.run("tick 60");
        // Stays null if the zombie has no noise-investigation task. getDouble then throws
        // NullPointerException.
        Object ai = null;
        for (Object o : z.field_70714_bg.field_75782_a)
            if (((EntityAITasks.EntityAITaskEntry) o).field_75733_a instanceof EntityAIInvestigateNoise) ai = ((EntityAITasks.EntityAITaskEntry) o).field_75733_a;
        // Private fields read by reflection, so renaming them breaks this test.
        Field x = EntityAIInvestigateNoise.class.getDeclaredField("targetX"), zf = EntityAIInvestigateNoise.class.getDeclaredField("targetZ");
        x.setAccessible(true);
        zf.setAccessible(true);
        // Within 3 blocks of where the shot was fired.
        assertEquals(9400.5, x.getDouble(ai), 3.01);
        assertEquals(9400.5, zf.getDouble(ai), 3.01);
    }
}
