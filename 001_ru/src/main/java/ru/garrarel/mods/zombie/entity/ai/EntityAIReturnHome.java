/*
 * A zombie AI task that paths the zombie back into its home area whenever it is outside it and
 * awake. Unlike the other wander tasks it does not check for an attack target. The target point
 * comes from the zombie and is refreshed every 40 ticks while the task runs; the task ends once
 * the zombie is back inside or goes dormant, and the path is then cleared.
 */
package ru.garrarel.mods.zombie.entity.ai;

import net.minecraft.entity.ai.EntityAIBase;

import ru.garrarel.mods.zombie.entity.EntityCustomZombie;

public class EntityAIReturnHome extends EntityAIBase {

    private final EntityCustomZombie zombie;
    private final double speed;

    private double targetX;
    private double targetY;
    private double targetZ;
    private int repathCooldown;

    public EntityAIReturnHome(EntityCustomZombie zombie, double speed) {
        this.zombie = zombie;
        this.speed = speed;
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        if (zombie.isDormant() || zombie.isGettingUp()) return false;
        if (!zombie.isOutsideHome()) return false;

        double[] point = zombie.homeReturnPoint();
        if (point == null) return false;

        targetX = point[0];
        targetY = point[1];
        targetZ = point[2];
        return true;
    }

    @Override
    public void func_75249_e() {
        // Zero here makes the first update re-path at once (--0 is -1, not > 0), then every 40
        // ticks.
        repathCooldown = 0;
        zombie.func_70661_as().func_75492_a(targetX, targetY, targetZ, speed);
    }

    @Override
    public boolean func_75253_b() {
        if (zombie.isDormant()) return false;
        return zombie.isOutsideHome();
    }

    @Override
    public void func_75246_d() {
        // Re-path every 40 ticks.
        if (--repathCooldown > 0) return;
        repathCooldown = 40;

        // If no return point is available the cooldown is still reset, so the previous path is
        // kept for another 40 ticks.
        double[] point = zombie.homeReturnPoint();
        if (point == null) return;
        targetX = point[0];
        targetY = point[1];
        targetZ = point[2];
        zombie.func_70661_as().func_75492_a(targetX, targetY, targetZ, speed);
    }

    @Override
    public void func_75251_c() {
        zombie.func_70661_as().func_75499_g();
    }
}
