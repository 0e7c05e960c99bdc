/*
 * An idle wander task: while the zombie has no target and is awake, it waits a random idle period,
 * now and then turning its head, then with a small chance per check walks to a random nearby spot.
 * Finishing or losing the path starts a new idle period in the reset step.
 */
package ru.garrarel.mods.zombie.entity.ai;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.util.Vec3;

import ru.garrarel.mods.zombie.entity.EntityCustomZombie;

public class EntityAIZombieShamble extends EntityAIBase {

    private final EntityCustomZombie zombie;
    private final double speed;
    private double targetX;
    private double targetY;
    private double targetZ;
    private int idleTimer;

    public EntityAIZombieShamble(EntityCustomZombie zombie, double speed) {
        this.zombie = zombie;
        this.speed = speed;
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        if (zombie.func_70638_az() != null) return false;
        if (zombie.isDormant() || zombie.isGettingUp()) return false;

        // Idle time counts start checks; each one has a 1-in-60 chance to turn the head by up to
        // 30 degrees either way.
        if (idleTimer > 0) {
            idleTimer--;
            if (zombie.func_70681_au().nextInt(60) == 0)
                zombie.field_70759_as += (zombie.func_70681_au().nextFloat() - 0.5F) * 60F;
            return false;
        }

        // Crawlers roll 1 in 22 and others 1 in 14, so crawlers start wandering less often.
        if (zombie.func_70681_au().nextInt(zombie.getZombieType().isProne() ? 22 : 14) != 0) return false;

        int range = zombie.getZombieType().isProne() ? 6 : 10;

        // Searches up to range blocks horizontally and 5 vertically; null when no spot is found,
        // so the task just retries later.
        Vec3 vec = RandomPositionGenerator.func_75463_a(zombie, range, 5);
        if (vec == null) return false;
        targetX = vec.field_72450_a;
        targetY = vec.field_72448_b;
        targetZ = vec.field_72449_c;
        return true;
    }

    @Override
    public void func_75249_e() {
        zombie.func_70661_as().func_75492_a(targetX, targetY, targetZ, speed);
    }

    @Override
    public boolean func_75253_b() {
        return !zombie.func_70661_as().func_75500_f() && zombie.func_70638_az() == null && !zombie.isDormant();
    }

    @Override
    public void func_75251_c() {
        // Next idle period is 14–61 start checks.
        idleTimer = 14 + zombie.func_70681_au().nextInt(48);
    }
}
