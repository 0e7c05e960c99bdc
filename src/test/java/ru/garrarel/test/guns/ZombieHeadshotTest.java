package ru.garrarel.test.guns;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.zombie.entity.EntityCustomZombie;
import ru.garrarel.mods.zombie.entity.ZombieType;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A player shoots a walker zombie (20 health) with the test rifle (damage 4), 2 blocks away. */
class ZombieHeadshotTest {

    /** Spawns a zombie (with its head hitbox rider) and fires at it from the given height; returns it. */
    private static EntityCustomZombie shot(String shooter, double x, double shooterY) {
        EntityPlayerMP a = G.login(shooter);
        G.put(a, x, shooterY, 8800.5, 0F, 0F);
        EntityCustomZombie z = new EntityCustomZombie(G.world());
        z.func_70012_b(x, 100, 8802.5, 180F, 0F);
        z.func_110161_a(null);
        z.setZombieType(ZombieType.WALKER);
        z.setDormant(false); // a sleeping zombie lies prone with its head at the ground
        G.world().func_72838_d(z);
        Console.run("tick 1");
        G.arm(a, "testrifle");
        G.fire(a);
        Console.run("tick 2");
        return z;
    }

    @Test
    void aShotThroughTheHeadHitboxIsAHeadshotAndABodyShotIsNot() {
        // The shot passes just over the body's box, through the head hitbox riding on the zombie.
        assertEquals(0F, shot("ZedHeadshot", 8800.5, 100.51).func_110143_aJ(), 0.01F);
        float body = shot("ZedBodyshot", 8810.5, 99.5).func_110143_aJ();
        assertTrue(body > 0F && body < 20F, "health " + body);
    }
}
