/*
 * Shared base for the custom zombie mobs: it registers movement and targeting AI, sets base
 * attributes plus a per-mob reinforcement-chance attribute, and reshapes damage handling. A gun
 * headshot multiplies incoming damage by 100. After the parent accepts a hit, a roll against the
 * reinforcement attribute may spawn one EntityCustomZombie nearby that inherits the caller's home
 * zone and target; both mobs then lose 0.05 of reinforcement chance. func_110161_a adds random
 * spawn bonuses and, rarely, a leader bonus.
 */
package ru.garrarel.mods.zombie.entity;

import com.dalmeren.common.guns.EntityDamageSourceGun;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.EnumCreatureAttribute;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIMoveThroughVillage;
import net.minecraft.entity.ai.EntityAIMoveTowardsRestriction;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.BaseAttribute;
import net.minecraft.entity.ai.attributes.RangedAttribute;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeModContainer;

public class EntityCustomZombieBase extends EntityMob {



    /**
     * Reinforcement chance, clamped to 0–1 with default 0; it becomes usable on a mob only after
     * func_110147_ax registers it there.
     */
    protected static final BaseAttribute rangeAttribute = new RangedAttribute("zombie.spawnReinforcements", 0.0D, 0.0D, 1.0D).func_111117_a("Spawn Reinforcements Chance");

    public EntityCustomZombieBase(World p_i1745_1_)
    {
        super(p_i1745_1_);
        this.func_70661_as().func_75498_b(false);
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own field initialisers.
        registerAITasks();
    }

    /**
     * Регистрация ИИ: движение, атака игрока и жителей, подход к деревне и возврат в зону.
     */
    protected void registerAITasks()
    {
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));

        this.field_70714_bg.func_75776_a(1, new EntityAIMoveTowardsRestriction(this, 1.0D));
        this.field_70714_bg.func_75776_a(2, new EntityAIMoveThroughVillage(this, 1.0D, false));
        this.field_70714_bg.func_75776_a(3, new EntityAIAttackOnCollide(this, EntityPlayer.class, 1.0D, false));
        this.field_70714_bg.func_75776_a(4, new EntityAIAttackOnCollide(this, EntityVillager.class, 1.0D, true));
        this.field_70714_bg.func_75776_a(5, new EntityAIWander(this, 1.0D));
        this.field_70714_bg.func_75776_a(5, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        this.field_70714_bg.func_75776_a(6, new EntityAILookIdle(this));

        // Провокация: цель если ударили, либо ближайший игрок/житель.
        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityVillager.class, 0, false));


    }

    protected void func_110147_ax() {
        super.func_110147_ax();

        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(40.0D);

        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.23000000417232513D);

        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(3.0D);

        // The base reinforcement chance is random per mob, in [0,
        // ForgeModContainer.zombieSummonBaseChance).
        this.func_110140_aT().func_111150_b(rangeAttribute).func_111128_a(this.field_70146_Z.nextDouble() * ForgeModContainer.zombieSummonBaseChance);
    }



    public int func_70658_aO()
    {
        // Adds 2 to the parent's value and caps at 20, e.g. 19 becomes 20, not 21.
        int i = super.func_70658_aO() + 2;

        if (i > 20) {
            i = 20;
        }

        return i;
    }

    protected boolean func_70650_aV()
    {
        return true;
    }

    public boolean func_70097_a(DamageSource damageSource, float damageValue) {
        // The headshot flag on a gun damage source scales damage before the parent sees it: 6
        // becomes 600.
        if(damageSource instanceof EntityDamageSourceGun) {
            if(((EntityDamageSourceGun) damageSource).headshot) {
                damageValue *= 100.0f;
            }
        }


        // A hit the parent refuses ends here, with no reinforcement attempt.
        if(!super.func_70097_a(damageSource, damageValue))
        {
            return false;
        }
        else
        {
            // Target for the reinforcement, in order of preference: the current func_70638_az
            // target, a living func_70777_m entity, then the living entity behind the damage
            // source; it may stay null.
            EntityLivingBase entitylivingbase = this.func_70638_az();

            if (entitylivingbase == null && this.func_70777_m() instanceof EntityLivingBase)
            {
                entitylivingbase = (EntityLivingBase)this.func_70777_m();
            }

            if (entitylivingbase == null && damageSource.func_76346_g() instanceof EntityLivingBase)
            {
                entitylivingbase = (EntityLivingBase)damageSource.func_76346_g();
            }

            int i = MathHelper.func_76128_c(this.field_70165_t);
            int j = MathHelper.func_76128_c(this.field_70163_u);
            int k = MathHelper.func_76128_c(this.field_70161_v);

            // Needs a func_151525_a() value of at least 3 and a roll under the attribute's current
            // value, which already includes the -0.05 modifiers of earlier calls; a base of 0.10
            // drops to 0.05 after one success.
            if (this.field_70170_p.field_73013_u.func_151525_a() >= 3 && this.field_70146_Z.nextFloat() < this.func_110148_a(rangeAttribute).func_111126_e()) {
                // One candidate object is reused for all 50 attempts and spawned at most once.
                final EntityCustomZombie zombie = new EntityCustomZombie(this.field_70170_p);

                for (int l = 0; l < 50; ++l) {
                    // Each axis offset is 7–40 times -1, 0 or 1, so an axis either stays on the
                    // caller's block or moves 7 to 40 blocks away; e.g. 12 times -1 puts it 12
                    // blocks in the negative direction.
                    int i1 = i + MathHelper.func_76136_a(this.field_70146_Z, 7, 40) * MathHelper.func_76136_a(this.field_70146_Z, -1, 1);
                    int j1 = j + MathHelper.func_76136_a(this.field_70146_Z, 7, 40) * MathHelper.func_76136_a(this.field_70146_Z, -1, 1);
                    int k1 = k + MathHelper.func_76136_a(this.field_70146_Z, 7, 40) * MathHelper.func_76136_a(this.field_70146_Z, -1, 1);

                    if (World.func_147466_a(this.field_70170_p, i1, j1 - 1, k1) && this.field_70170_p.func_72957_l(i1, j1, k1) < 10) {
                        zombie.func_70107_b(i1, j1, k1);

                        // подкрепление берёт тот же дом, что и звавший
                        if (this instanceof
                                ru.garrarel.mods.zombie.entity.EntityCustomZombie) {
                            zombie.setHomeZoneId(
                                    ((ru.garrarel.mods.zombie.entity.EntityCustomZombie) this)
                                            .getHomeZoneId());
                        }

                        // All three world checks on the candidate's bounding box must pass;
                        // otherwise the loop tries the next position.
                        if (this.field_70170_p.func_72855_b(zombie.field_70121_D) && this.field_70170_p.func_72945_a(zombie, zombie.field_70121_D).isEmpty() && !this.field_70170_p.func_72953_d(zombie.field_70121_D)) {

                            this.field_70170_p.func_72838_d(zombie);

                            if (entitylivingbase != null) {
                                zombie.func_70624_b(entitylivingbase);
                            }

                            // Spawn setup runs on the reinforcement too, so it can roll its own
                            // leader bonus.
                            zombie.func_110161_a((IEntityLivingData)null);
                            // Operation 0 adds -0.05 to each mob's chance; the caller's penalty
                            // stacks with every successful call, so repeated calls grow rarer.
                            this.func_110148_a(rangeAttribute).func_111121_a(new AttributeModifier("Zombie reinforcement caller charge", -0.05000000074505806D, 0));
                            zombie.func_110148_a(rangeAttribute).func_111121_a(new AttributeModifier("Zombie reinforcement callee charge", -0.05000000074505806D, 0));
                            // If all 50 attempts fail, control falls through and the hit still
                            // returns true.
                            return true;
                        }
                    }
                }
            }

            return true;
        }
    }

    public boolean func_70652_k(Entity entity)
    {
        boolean flag = super.func_70652_k(entity);

        // Only for a successful attack with func_70694_bm() null and func_70027_ad() true; with
        // func_151525_a() at 3 the chance is 0.9 and func_70015_d receives 6.
        if (flag && this.func_70694_bm() == null && this.func_70027_ad() && this.field_70146_Z.nextFloat() < (float)this.field_70170_p.field_73013_u.func_151525_a() * 0.3F)
        {
            entity.func_70015_d(2 * this.field_70170_p.field_73013_u.func_151525_a());
        }

        return flag;
    }

    protected String func_70639_aQ()
    {
        return "mob.zombie.say";
    }

    protected String func_70621_aR()
    {
        return "mob.zombie.hurt";
    }

    protected String func_70673_aS()
    {
        return "mob.zombie.death";
    }

    public EnumCreatureAttribute func_70668_bt() {
        return EnumCreatureAttribute.UNDEAD;
    }

    public void func_70645_a(DamageSource damageSource)
    {
        super.func_70645_a(damageSource);
    }

    public boolean func_98052_bS()
    {
        return false;
    }

    /**
     * Empty bodies here, in func_82162_bC and in func_70078_a replace the parent behaviour with
     * nothing.
     */
    protected void func_82164_bB()
    {

    }

    protected void func_82162_bC(){}

    public void func_70014_b(NBTTagCompound p_70014_1_)
    {
        super.func_70014_b(p_70014_1_);

        // The IsBaby key is written only when true, so it is absent for other mobs.
        if (this.func_70631_g_())
        {
            p_70014_1_.func_74757_a("IsBaby", true);
        }

    }

    public void func_70037_a(NBTTagCompound p_70037_1_)
    {
        super.func_70037_a(p_70037_1_);
    }

    public void func_70078_a(Entity ent) {


    }

    public IEntityLivingData func_110161_a(IEntityLivingData p_110161_1_)
    {
        Object p_110161_1_1 = super.func_110161_a(p_110161_1_);
        float f = this.field_70170_p.getSunBrightnessFactor(1.0F);
        this.func_98053_h(false);
        this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111121_a(new AttributeModifier("Random spawn bonus", this.field_70146_Z.nextDouble() * 0.05000000074505806D, 0));
        // Operation 2 multiplies by (1 + amount), so this gives up to 25 % more on field_111265_b,
        // while the line above adds up to 0.05 to field_111266_c.
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111121_a(new AttributeModifier("Random zombie-spawn bonus", this.field_70146_Z.nextDouble() * 0.25D, 2));

        // Leader roll: at a brightness factor of 1 the chance is 5 %, and it falls with the
        // factor.
        if (this.field_70146_Z.nextFloat() < f * 0.05F)
        {
            // A leader gets +0.5 to +0.75 reinforcement chance, which the attribute clamps at 1,
            // and a field_111267_a multiplier of 2× to 5×.
            this.func_110148_a(rangeAttribute).func_111121_a(new AttributeModifier("Leader zombie bonus", this.field_70146_Z.nextDouble() * 0.25D + 0.5D, 0));
            this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111121_a(new AttributeModifier("Leader zombie bonus", this.field_70146_Z.nextDouble() * 3.0D + 1.0D, 2));
        }

        return (IEntityLivingData)p_110161_1_1;
    }
}
