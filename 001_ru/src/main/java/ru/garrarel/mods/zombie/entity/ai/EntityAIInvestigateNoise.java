/*
 * A zombie AI task that walks toward the loudest nearby noise when the zombie has no attack target
 * and is awake. The start check polls the noise registry only every 20–39 calls, picks a jittered
 * point near the noise limited to the zombie's home area, and paths there; the task ends on
 * acquiring a target, going dormant, finishing the path or a 200–339 tick timeout.
 */
package ru.garrarel.mods.zombie.entity.ai;

import net.minecraft.entity.ai.EntityAIBase;

import ru.garrarel.mods.zombie.entity.EntityCustomZombie;
import ru.garrarel.mods.zombie.sense.NoiseManager;

public class EntityAIInvestigateNoise extends EntityAIBase {

    private final EntityCustomZombie zombie;
    private final double speed;

    private double targetX;
    private double targetY;
    private double targetZ;

    private int giveUpTimer;
    private int checkCooldown;

    public EntityAIInvestigateNoise(EntityCustomZombie zombie, double speed) {
        this.zombie = zombie;
        this.speed = speed;
        // Mutex bit 1 makes this task exclusive with the other movement tasks that set the same
        // bit.
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        if (zombie.func_70638_az() != null) return false;
        if (zombie.isDormant() || zombie.isGettingUp()) return false;

        // The cooldown counts start checks, not ticks, so noise queries are throttled per zombie.
        if (checkCooldown > 0) {
            checkCooldown--;
            return false;
        }
        checkCooldown = 20 + zombie.func_70681_au().nextInt(20);
        NoiseManager.Noise noise = NoiseManager.loudestNear(zombie.field_71093_bK, zombie.field_70165_t, zombie.field_70163_u, zombie.field_70161_v);
        if (noise == null) return false;

        double spread = 3.0D;
        // nextDouble() - 0.5 lies in [-0.5, 0.5), times 6 gives up to 3 blocks either way, so
        // zombies spread around the source instead of stacking.
        targetX = zombie.clampToHomeX(noise.x + (zombie.func_70681_au().nextDouble() - 0.5D) * spread * 2.0D);
        targetZ = zombie.clampToHomeZ(noise.z + (zombie.func_70681_au().nextDouble() - 0.5D) * spread * 2.0D);
        targetY = noise.y;
        return true;
    }

    @Override
    public void func_75249_e() {
        giveUpTimer = 200 + zombie.func_70681_au().nextInt(140);
        zombie.func_70661_as().func_75492_a(targetX, targetY, targetZ, speed);
        zombie.onNoiseHeard();
    }

    @Override
    public boolean func_75253_b() {
        if (zombie.func_70638_az() != null) return false;
        if (zombie.isDormant()) return false;
        // The give-up timer drops once per continue check.
        if (--giveUpTimer <= 0) return false;
        if (zombie.func_70661_as().func_75500_f()) return false;
        return true;
    }

    @Override
    public void func_75251_c() {
        zombie.func_70661_as().func_75499_g();
    }
}
