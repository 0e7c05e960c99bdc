/*
 * Models an explosion that only affects entities. doExplosionA collects the entities in a box
 * around the stored centre, damages each one by its closeness and by how much of it is exposed,
 * pushes it away from the centre and records the push for players. doExplosionB plays the sound
 * and one particle. Position, size and the flags are public state set through the constructor or
 * by the caller, and both methods read it.
 */
package ru.garrarel.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityTNTPrimed;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;

/**
 * Взрыв (CustomExplode): урон и отбрасывание сущностей вокруг, звук и частицы; блоки не трогает.
 */
public class CustomExplode {

    /**
     * Explosion state: position, size and flags read by the explosion methods below.
     */
    private final Random explosionRNG = new Random();
    private final World worldObj;
    private final int field_77289_h = 16;
    /**
     * Maps each player hit by doExplosionA to the push vector it received, keyed by the entity
     * object; entries are only added, so a player hit twice keeps the latest vector.
     */
    private final Map field_77288_k = new HashMap();

    public boolean isFlaming;
    /**
     * Defaults to true; doExplosionB reads it together with the size to choose the particle.
     */
    public boolean isSmoking = true;
    public double explosionX;
    public double explosionY;
    public double explosionZ;
    public Entity exploder;
    public float explosionSize;
    public List affectedBlockPositions = new ArrayList();

    private static final String __OBFID = "CL_00000134";

    public CustomExplode(World world, Entity exploder, double x, double y, double z, float explosionSize) {
        this.worldObj = world;
        this.exploder = exploder;
        this.explosionSize = explosionSize;
        this.explosionX = x;
        this.explosionY = y;
        this.explosionZ = z;
    }

    /**
     * A blast traced to a living entity (the TNT's placer or the exploder itself) gives a source
     * under the key explosion.player that carries that entity; a null explosion or one with no
     * such entity gives a plain explosion source, and both get the same two modifier calls.
     */
    public static DamageSource setExplosionSource(CustomExplode explosion) {
        return explosion != null && explosion.getExplosivePlacedBy() != null
                ? new EntityDamageSource("explosion.player", explosion.getExplosivePlacedBy()).func_76351_m().func_94540_d()
                : new DamageSource("explosion").func_76351_m().func_94540_d();
    }

    public CustomExplode createExplosion(Entity entity, double a, double b, double c, float f, boolean flag) {
        return null;
    }

    public CustomExplode newExplosion(Entity entity, double a, double b, double c, float f, boolean flag, boolean flag1) {
        return null;
    }

    public void doExplosionA() {
        // The false flag means vDamage is ignored.
        doExplosionA(false, 0.0F);
    }

    /** Damages and pushes the entities in twice the size; with customDamage the damage is scaled by vDamage. */
    public void doExplosionA(boolean customDamage, float vDamage) {
        float size = this.explosionSize;
        // The size is doubled for this pass and restored at the end, so the field holds the
        // caller's value before and after.
        this.explosionSize *= 2.0F;
        // The box reaches one unit past the doubled radius on each side, e.g. centre x 10.5 with
        // size 3 gives radius 6 and bounds derived from 3.5 and 17.5.
        int x0 = MathHelper.func_76128_c(this.explosionX - (double) this.explosionSize - 1.0D);
        int x1 = MathHelper.func_76128_c(this.explosionX + (double) this.explosionSize + 1.0D);
        int y0 = MathHelper.func_76128_c(this.explosionY - (double) this.explosionSize - 1.0D);
        int y1 = MathHelper.func_76128_c(this.explosionY + (double) this.explosionSize + 1.0D);
        int z0 = MathHelper.func_76128_c(this.explosionZ - (double) this.explosionSize - 1.0D);
        int z1 = MathHelper.func_76128_c(this.explosionZ + (double) this.explosionSize + 1.0D);
        List list = this.worldObj.func_72839_b(this.exploder, AxisAlignedBB.func_72330_a(x0, y0, z0, x1, y1, z1));
        Vec3 center = Vec3.func_72443_a(this.explosionX, this.explosionY, this.explosionZ);

        for (Object o : list) {
            Entity entity = (Entity) o;
            // The distance is expressed as a share of the doubled radius: 0 at the centre and 1 at
            // the edge; entities in the box corners give more than 1 and are skipped.
            double dist = entity.func_70011_f(this.explosionX, this.explosionY, this.explosionZ) / (double) this.explosionSize;
            if (dist > 1.0D) continue;
            double dx = entity.field_70165_t - this.explosionX;
            double dy = entity.field_70163_u + (double) entity.func_70047_e() - this.explosionY;
            double dz = entity.field_70161_v - this.explosionZ;
            double len = (double) MathHelper.func_76133_a(dx * dx + dy * dy + dz * dz);
            // An entity exactly at the aim point has no direction, so it takes no damage and no
            // push.
            if (len == 0.0D) continue;
            dx /= len;
            dy /= len;
            dz /= len;
            // impact combines closeness and exposure, e.g. dist 0.5 with half the sample rays open
            // gives 0.5 × 0.5 = 0.25.
            double impact = (1.0D - dist) * (double) getBlockDensity(this.worldObj, center, entity.field_70121_D);
            // Damage is truncated to a whole number after adding 1, so even impact 0 deals 1;
            // impact 0.25 with doubled size 6 gives (0.0625 + 0.25) / 2 × 8 × 6 = 7.5, plus 1 is
            // 8.5, and the cast gives 8.
            float damage = (float) ((int) ((impact * impact + impact) / 2.0D * 8.0D * (double) this.explosionSize + 1.0D));
            // Scaling comes after truncation, so the result can be fractional, e.g. 8 × 0.3 = 2.4.
            if (customDamage) damage *= vDamage;
            entity.func_70097_a(setExplosionSource(this), damage);
            // The push is the unit direction times impact, added onto the values already in the
            // entity's three fields rather than replacing them.
            entity.field_70159_w += dx * impact;
            entity.field_70181_x += dy * impact;
            entity.field_70179_y += dz * impact;
            if (entity instanceof EntityPlayer) {
                this.field_77288_k.put(entity, Vec3.func_72443_a(dx * impact, dy * impact, dz * impact));
            }
        }
        this.explosionSize = size;
    }

    /** Share of rays from points of the box to the centre that no block stops (1 = fully exposed). */
    public float getBlockDensity(World world, Vec3 loc, AxisAlignedBB aabb) {
        // Each axis gets about one sample per half unit of box size: an extent of 0.6 gives a step
        // of 1 / 2.2 ≈ 0.4545, so the samples fall at 0, 0.4545 and 0.909, three in all.
        double sx = 1.0D / ((aabb.field_72336_d - aabb.field_72340_a) * 2.0D + 1.0D);
        double sy = 1.0D / ((aabb.field_72337_e - aabb.field_72338_b) * 2.0D + 1.0D);
        double sz = 1.0D / ((aabb.field_72334_f - aabb.field_72339_c) * 2.0D + 1.0D);
        // A negative step needs an extent below -0.5; such a box counts as fully hidden and no
        // loop runs.
        if (sx < 0.0D || sy < 0.0D || sz < 0.0D) return 0.0F;
        int open = 0;
        int total = 0;
        for (float fx = 0.0F; fx <= 1.0F; fx = (float) ((double) fx + sx)) {
            for (float fy = 0.0F; fy <= 1.0F; fy = (float) ((double) fy + sy)) {
                for (float fz = 0.0F; fz <= 1.0F; fz = (float) ((double) fz + sz)) {
                    double x = aabb.field_72340_a + (aabb.field_72336_d - aabb.field_72340_a) * (double) fx;
                    double y = aabb.field_72338_b + (aabb.field_72337_e - aabb.field_72338_b) * (double) fy;
                    double z = aabb.field_72339_c + (aabb.field_72334_f - aabb.field_72339_c) * (double) fz;
                    // A sample counts as open when the trace from it to the centre returns no hit.
                    if (rayTraceBlocks(Vec3.func_72443_a(x, y, z), loc) == null) ++open;
                    ++total;
                }
            }
        }
        // total is at least 1 because each loop runs once at fraction 0, so no division by zero
        // occurs.
        return (float) open / (float) total;
    }

    private MovingObjectPosition rayTraceBlocks(Vec3 start, Vec3 end) {
        return this.worldObj.func_72933_a(start, end);
    }

    /** The blast's sound and particle; with isSmoking a big blast shows the huge one. */
    public void doExplosionB(boolean spawnParticles) {
        // Volume 4 and a pitch of 0.7 times a value from 0.8 to 1.2, so from 0.56 to 0.84, drawn
        // from two nextFloat calls.
        this.worldObj.func_72908_a(this.explosionX, this.explosionY, this.explosionZ, "random.explode", 4.0F,
                (1.0F + (this.worldObj.field_73012_v.nextFloat() - this.worldObj.field_73012_v.nextFloat()) * 0.2F) * 0.7F);
        // doExplosionA restores the size, so this check reads the caller's undoubled value: size 2
        // or more with isSmoking shows hugeexplosion, anything else largeexplode.
        if (this.explosionSize >= 2.0F && this.isSmoking) {
            this.worldObj.func_72869_a("hugeexplosion", this.explosionX, this.explosionY, this.explosionZ, 1.0D, 0.0D, 0.0D);
        } else {
            this.worldObj.func_72869_a("largeexplode", this.explosionX, this.explosionY, this.explosionZ, 1.0D, 0.0D, 0.0D);
        }
    }

    public boolean ebl(Block block) {
        return false;
    }

    public Map func_77277_b() {
        return null;
    }

    public EntityLivingBase getExplosivePlacedBy() {
        // For primed TNT the result is the entity its func_94083_c returns, for a living exploder
        // the exploder itself, otherwise null.
        return this.exploder == null ? null : (this.exploder instanceof EntityTNTPrimed ? ((EntityTNTPrimed) this.exploder).func_94083_c() : (this.exploder instanceof EntityLivingBase ? (EntityLivingBase) this.exploder : null));
    }
}
