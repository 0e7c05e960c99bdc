// Stand-in for Minecraft 1.7.10: EntityMob, only the members this project calls.
package net.minecraft.entity.monster;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

public abstract class EntityMob extends EntityCreature implements IMob {
    public EntityMob(World world) {
        super(world);
        this.field_70728_aV = 5;
    }

    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e);
    }

    public boolean func_70652_k(Entity target) {
        float damage = (float) this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        // No enchantment bonus, knockback or fire aspect, unlike the game.
        boolean hit = target.func_70097_a(DamageSource.func_76358_a(this), damage);
        if (hit && target instanceof EntityLivingBase) {
            this.func_130011_c(target);
        }
        return hit;
    }

    protected boolean func_70814_o() {
        // Always true; the game checks the light level.
        return true;
    }

    public boolean func_70601_bi() {
        return this.func_70814_o() && super.func_70601_bi();
    }
}
