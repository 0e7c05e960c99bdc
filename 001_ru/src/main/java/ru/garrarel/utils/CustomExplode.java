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
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;

/**
 * ЗАГЛУШКА ВЗРЫВА (CustomExplode)
 * Методы взрыва реализованы как "пустышка" (no-op).
 */
public class CustomExplode {

    /**
     * Explosion state fields are kept so callers can still read position, size and flags; the
     * explosion methods below do nothing with them.
     */
    private final Random explosionRNG = new Random();
    private final World worldObj;
    private final int field_77289_h = 16;
    private final Map field_77288_k = new HashMap();

    public boolean isFlaming;
    public boolean isSmoking = true;
    public double explosionX;
    public double explosionY;
    public double explosionZ;
    public Entity exploder;
    public float explosionSize;
    /**
     * Starts empty and nothing here ever adds to it, so callers iterating affected blocks see no
     * positions.
     */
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

    public static DamageSource setExplosionSource(Explosion explosion) {
        // Always returns null, so callers that use this as a damage source must handle null.
        return null;
    }

    public CustomExplode createExplosion(Entity entity, double a, double b, double c, float f, boolean flag) {
        // Returns null rather than an explosion; callers must not chain on the result.
        return null;
    }

    public CustomExplode newExplosion(Entity entity, double a, double b, double c, float f, boolean flag, boolean flag1) {
        return null;
    }

    public void doExplosionA() {
        // Delegates with default damage settings to the overload, which has an empty body.
        doExplosionA(false, 0.0F);
    }

    public void doExplosionA(boolean customDamage, float vDamage) {
    }

    public float getBlockDensity(World world, Vec3 loc, AxisAlignedBB aabb) {
        // Reports zero density for any box, as if fully shielded.
        return 0.0F;
    }

    private MovingObjectPosition rayTraceBlocks(Vec3 start, Vec3 end) {
        return null;
    }

    public void doExplosionB(boolean spawnParticles) {
    }

    public boolean ebl(Block block) {
        // Always false for every block.
        return false;
    }

    public Map func_77277_b() {
        // Returns null, not the map field above.
        return null;
    }

    public EntityLivingBase getExplosivePlacedBy() {
        // Resolves who caused the explosion: a primed TNT entity yields the entity its own getter
        // returns, a living exploder is returned as-is, and a null or any other exploder yields
        // null.
        return this.exploder == null ? null : (this.exploder instanceof EntityTNTPrimed ? ((EntityTNTPrimed) this.exploder).func_94083_c() : (this.exploder instanceof EntityLivingBase ? (EntityLivingBase) this.exploder : null));
    }
}
