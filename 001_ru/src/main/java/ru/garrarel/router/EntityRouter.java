package ru.garrarel.router;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

public class EntityRouter extends Entity {

    private static final int EMP_DELAY_MINUTES = 5;

    public EntityRouter(World world) {
        super(world);
        // Sets a 1.1 by 1.0 bounding size, the same for all three router entities.
        func_70105_a(1.1F, 1.0F);
    }

    /**
     * Motion is zeroed after every base update, so the router never drifts even when something
     * pushes it.
     */
    @Override
    public void func_70030_z() {
        super.func_70030_z();
        this.field_70159_w = 0;
        this.field_70181_x = 0;
        this.field_70179_y = 0;
    }

    @Override
    public boolean func_130002_c(EntityPlayer player) {
        return false;
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        // Damage is handled only on the server and only while the entity is alive, so a dead or
        // client-side copy is never removed twice.
        if (field_70170_p.field_72995_K || !func_70089_S())
            return false;

        // Ломается только из креатива
        if (source.func_76346_g() instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) source.func_76346_g();
            if (player.field_71075_bZ.field_75098_d) {
                func_70106_y();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean func_85032_ar() {
        return true;
    }

    @Override
    public boolean func_85031_j(Entity entity) {
        if (entity instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) entity;
            if (player.field_71075_bZ.field_75098_d) {
                if (!field_70170_p.field_72995_K) {
                    func_70106_y();
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    protected void func_70037_a(NBTTagCompound nbt) {
    }

    @Override
    protected void func_70014_b(NBTTagCompound nbt) {
    }

    @Override
    public AxisAlignedBB func_70114_g(Entity entity) {
        return entity.field_70121_D;
    }

    @Override
    public AxisAlignedBB func_70046_E() {
        return field_70121_D;
    }

    @Override
    public float func_70111_Y() {
        return 0.0F;
    }

    @Override
    public void func_70108_f(Entity entity) {
    }

    /**
     * Can be hit or picked only while not marked dead.
     */
    @Override
    public boolean func_70067_L() {
        return !field_70128_L;
    }

    @Override
    public boolean func_70104_M() {
        return false;
    }
}
