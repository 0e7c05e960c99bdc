/*
 * Grenade-style projectile that moves itself each tick using its own motion, gravity and drag, and
 * ends by detonating. func_70071_h_ first checks the lifetime limits and the fuse. It then
 * ray-traces blocks along one tick of motion and, where field_72995_K is false, sweeps nearby
 * entities for the closest intercept. A block hit detonates, breaks glass and flies on, or stops
 * the grenade; an entity hit after primeDelay applies direct damage and detonates. Spawn data
 * carries type, owner id, motion and rotation so a receiving instance can rebuild its state, while
 * NBT keeps only type and rotation.
 */
package com.dalmeren.common.guns;

import com.dalmeren.client.DalmeRenClient;
import com.dalmeren.common.DalmeRen;
import com.dalmeren.common.network.PacketPlaySound;
import com.dalmeren.common.teams.TeamsManager;
import com.dalmeren.common.vector.Vector3f;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.registry.IEntityAdditionalSpawnData;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.EntityFX;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

import ru.garrarel.core.dayz.camping.entity.EntityCampfire;
import ru.garrarel.core.dayz.camping.entity.EntityTent;
import ru.garrarel.entity.EntityCorpse;
import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.mods.airdrop.entity.EntityAirdropCrate;
import ru.garrarel.utils.Utils;

public class EntityBulletGrenade extends EntityShootable implements IEntityAdditionalSpawnData
{
    /**
     * Hard cap on field_70173_aa, separate from type.fuse: past 600 ticks the grenade detonates
     * where field_72995_K is false and is only removed elsewhere.
     */
    private static final int MAX_LIFE_TICKS = 600;
    public BulletType type;
    public EntityLivingBase owner;
    public GunType firedFrom;
    public ItemGun gunItem;
    public float damage;

    /**
     * Set on the first effective detonate call, so later calls in the same or following ticks
     * return before repeating sound, explosion or fire.
     */
    public boolean detonated = false;

    public EntityBulletGrenade(World world)
    {
        super(world);
    }

    /**
     * gunItem is not set here; applyDirectHit returns early for as long as it stays null.
     */
    public EntityBulletGrenade(World world, BulletType bullet, EntityLivingBase shooter, GunType gun, float damage, double motionX, double motionY, double motionZ)
    {
        this(world);
        type = bullet;
        owner = shooter;
        firedFrom = gun;
        this.damage = damage;
        func_70105_a(bullet.hitBoxSize, bullet.hitBoxSize);
        // Starts at the shooter's position raised by func_70047_e, and copies the previous
        // rotation from the current one so the first frame starts from the launch heading.
        func_70107_b(shooter.field_70165_t, shooter.field_70163_u + (double)shooter.func_70047_e(), shooter.field_70161_v);
        field_70159_w = motionX;
        field_70181_x = motionY;
        field_70179_y = motionZ;
        updateRotationFromMotion();
        field_70126_B = field_70177_z;
        field_70127_C = field_70125_A;
    }

    /**
     * Yaw is atan2(x, z) and pitch is atan2(y, horizontal), both in degrees. Motion (1, 0, 1)
     * gives yaw 45 and pitch 0. Below a speed of 0.001 (squared 1e-6) the old angles are kept, so
     * a stopped grenade keeps its facing.
     */
    private void updateRotationFromMotion()
    {
        double horizontal = Math.sqrt(field_70159_w * field_70159_w + field_70179_y * field_70179_y);
        if (field_70159_w * field_70159_w + field_70181_x * field_70181_x + field_70179_y * field_70179_y > 0.000001D)
        {
            field_70177_z = (float) (Math.atan2(field_70159_w, field_70179_y) * 180D / Math.PI);
            field_70125_A = (float) (Math.atan2(field_70181_x, horizontal) * 180D / Math.PI);
        }
    }

    @Override
    public void func_70071_h_()
    {
        super.func_70071_h_();

        // A null type, for example after spawn data named an unknown bullet, removes the entity on
        // its first tick.
        if (type == null)
        {
            func_70106_y();
            return;
        }

        if (type.despawnTime > 0 && field_70173_aa > type.despawnTime)
        {
            func_70106_y();
            return;
        }

        // Checked after despawnTime, so a type whose despawnTime is under 600 vanishes without
        // ever exploding.
        if (field_70173_aa > MAX_LIFE_TICKS)
        {
            if (!field_70170_p.field_72995_K)
                detonate();
            else
                func_70106_y();
            return;
        }

        if (field_70170_p.field_72995_K && type.trailParticles)
        {
            // Each step is a tenth of this tick's movement, so the ten particles run from the
            // previous position up to, but not including, the current one.
            double dx = (field_70165_t - field_70169_q) / 10D;
            double dy = (field_70163_u - field_70167_r) / 10D;
            double dz = (field_70161_v - field_70166_s) / 10D;

            for (int i = 0; i < 10; i++)
            {
                EntityFX e = DalmeRenClient.getParticle(type.trailParticleType, field_70170_p, field_70169_q + dx * i, field_70167_r + dy * i, field_70166_s + dz * i);
                if (e != null && Minecraft.func_71410_x().field_71474_y.field_74347_j)
                    e.field_70155_l = 100D;
            }
        }

        // A fuse of 0 disables timed detonation; the trail above has already been drawn for this
        // tick.
        if (!field_70170_p.field_72995_K && type.fuse > 0 && field_70173_aa > type.fuse)
        {
            detonate();
            return;
        }

        Vector3f motionAsVec = new Vector3f((float) field_70159_w, (float) field_70181_x, (float) field_70179_y);
        Vector3f posAsVec = new Vector3f((float) field_70165_t, (float) field_70163_u, (float) field_70161_v);
        Vector3f posPlusMotion = Vector3f.add(posAsVec, motionAsVec, null);

        // m is null when no block lies within this one-tick segment.
        MovingObjectPosition m = DalmeRenExplosion.rayTraceBlocks(field_70170_p, posAsVec.toVec3(), posPlusMotion.toVec3(), this);

        Entity hitEntity = null;
        Vec3 entityHitPos = null;

        // Only here are entities searched; elsewhere hitEntity stays null, so only block hits and
        // free flight apply.
        if (!field_70170_p.field_72995_K)
        {
            Vec3 oldPos = Vec3.func_72443_a(field_70165_t, field_70163_u, field_70161_v);
            Vec3 newPos = m != null ? m.field_72307_f : Vec3.func_72443_a(
                field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);

            // Starting at the full step length, or the distance to the block hit, limits the
            // choice to entities met before that point. With <=, a tie goes to the later entity in
            // the list.
            double minDist = oldPos.func_72438_d(newPos);
            // Search box is the current bounds stretched along the motion and then grown by 1 on
            // every axis.
            AxisAlignedBB axisalignedbb = field_70121_D.func_72321_a(field_70159_w, field_70181_x, field_70179_y).func_72314_b(1D, 1D, 1D);

            @SuppressWarnings("unchecked")
            List<Entity> list = field_70170_p.func_72839_b(this, axisalignedbb);

            for (Entity entity : list)
            {
                // Grenades themselves return false from func_70067_L, so they are skipped here as
                // well.
                if (entity == null || entity == owner || !entity.func_70067_L())
                    continue;
                if (entity instanceof EntityBulletGrenade || entity instanceof EntityBullet || entity instanceof EntityCorpse)
                    continue;
                if (entity instanceof EntityTent || entity instanceof EntityCampfire || entity instanceof EntityAirdropCrate)
                    continue;
                AxisAlignedBB ebb = entity.field_70121_D;
                if (ebb == null)
                    continue;
                MovingObjectPosition emop = ebb.func_72327_a(oldPos, newPos);
                if (emop == null)
                    continue;
                double dist = oldPos.func_72438_d(emop.field_72307_f);
                if (dist <= minDist)
                {
                    minDist = dist;
                    hitEntity = entity;
                    entityHitPos = emop.field_72307_f;
                }
            }
        }

        // This branch is tested first, so a block in the segment wins even when an entity was
        // found nearer.
        if (m != null && m.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK)
        {
            Block block = field_70170_p.func_147439_a(m.field_72311_b, m.field_72312_c, m.field_72309_d);
            if (type.explodeOnImpact)
            {
                // If detonate returns early before primeDelay, this return still skips movement,
                // so the grenade holds position and retries next tick.
                detonate();
                return;
            }

            // Passing through needs all three: type.breaksGlass, material field_151592_s, and
            // TeamsManager.canBreakGlass. The grenade then keeps its full motion.
            if (type.breaksGlass && block.func_149688_o() == Material.field_151592_s && TeamsManager.canBreakGlass)
            {
                field_70170_p.func_147468_f(m.field_72311_b, m.field_72312_c, m.field_72309_d);
                DalmeRen.proxy.playBlockBreakSound(m.field_72311_b, m.field_72312_c, m.field_72309_d, block);
                field_70165_t += field_70159_w;
                field_70163_u += field_70181_x;
                field_70161_v += field_70179_y;
            }
            else
            {
                // Snaps to the hit point and zeroes motion; gravity below restarts a small fall
                // each tick, so it rests until the fuse or the life cap fires.
                field_70165_t = m.field_72307_f.field_72450_a;
                field_70163_u = m.field_72307_f.field_72448_b;
                field_70161_v = m.field_72307_f.field_72449_c;
                field_70179_y = 0.0F;
                field_70181_x = 0.0F;
                field_70159_w = 0.0F;
            }
        }
        else if (hitEntity != null && field_70173_aa >= type.primeDelay)
        {
            // When suppressed, direct damage is skipped, and detonate then removes the grenade
            // without any effects.
            if (!field_70170_p.field_72995_K && !isSuppressed())
                applyDirectHit(hitEntity, entityHitPos);
            detonate();
            return;
        }
        else
        {
            field_70165_t += field_70159_w;
            field_70163_u += field_70181_x;
            field_70161_v += field_70179_y;
        }

        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
        field_70126_B = field_70177_z;
        field_70127_C = field_70125_A;
        updateRotationFromMotion();

        // Gravity and drag are applied after moving, so they shape the next tick. With fallSpeed 1
        // and drag 0.99, a motionY of 0 becomes -0.024525 and then -0.02428.
        field_70181_x -= 0.024525D * type.fallSpeed;

        double drag = func_70090_H() ? (double) type.dragInWater : (double) type.dragInAir;
        field_70159_w *= drag;
        field_70181_x *= drag;
        field_70179_y *= drag;

        if (field_70170_p.field_72995_K)
            func_70066_B();
    }

    /**
     * Returns without any effect before primeDelay, so fuse and life-cap calls made earlier leave
     * the grenade alive to try again next tick.
     */
    public void detonate()
    {
        if (detonated || field_70173_aa < type.primeDelay)
            return;

        detonated = true;

        // detonated is already true here, so a suppressed grenade is removed once and nothing
        // further runs.
        if (!field_70170_p.field_72995_K && isSuppressed())
        {
            func_70106_y();
            return;
        }

        if (type.detonateSound != null && !type.detonateSound.isEmpty())
            PacketPlaySound.sendSoundPacket(field_70165_t, field_70163_u, field_70161_v, 50D, field_71093_bK, type.detonateSound, true);

        if (!field_70170_p.field_72995_K && type.explosionRadius > 0.1F)
        {
            // Blocks break only when both the global TeamsManager.explosions and the type flag
            // allow it.
            boolean breaksBlocks = TeamsManager.explosions && type.explosionBreaksBlocks;
            // Player owners go through DalmeRenExplosion with per-target damage values. Any other
            // owner, including null after an NBT load, uses the world's func_72876_a.
            if (owner instanceof EntityPlayer)
            {
                new DalmeRenExplosion(field_70170_p, this, (EntityPlayer) owner, type, field_70165_t, field_70163_u, field_70161_v,
                    type.explosionRadius, breaksBlocks, type.explosionDamageVsLiving, type.explosionDamageVsPlayer, type.explosionDamageVsPlane, type.explosionDamageVsVehicle);
            }
            else
            {
                field_70170_p.func_72876_a(this, field_70165_t, field_70163_u, field_70161_v, type.explosionRadius, breaksBlocks);
            }
        }

        if (!field_70170_p.field_72995_K && type.fireRadius > 0.1F)
        {
            // Integer steps from -r up to r exclusive, limited to the sphere of radius r, on air
            // blocks only, each with a 50% chance. For r = 2, offsets -2..1 on each axis give 64
            // candidates.
            for (float i = -type.fireRadius; i < type.fireRadius; i++)
            {
                for (float j = -type.fireRadius; j < type.fireRadius; j++)
                {
                    for (float k = -type.fireRadius; k < type.fireRadius; k++)
                    {
                        int x = MathHelper.func_76128_c(i + field_70165_t);
                        int y = MathHelper.func_76128_c(j + field_70163_u);
                        int z = MathHelper.func_76128_c(k + field_70161_v);
                        if (i * i + j * j + k * k <= type.fireRadius * type.fireRadius
                            && field_70170_p.func_147439_a(x, y, z) == Blocks.field_150350_a
                            && field_70146_Z.nextBoolean())
                        {
                            field_70170_p.func_147465_d(x, y, z, Blocks.field_150480_ab, 0, 3);
                        }
                    }
                }
            }
        }

        // Particles start at the centre with Gaussian random velocities; this loop has no
        // field_72995_K check.
        for (int i = 0; i < type.explodeParticles; i++)
            field_70170_p.func_72869_a(type.explodeParticleType, field_70165_t, field_70163_u, field_70161_v,
                field_70146_Z.nextGaussian(), field_70146_Z.nextGaussian(), field_70146_Z.nextGaussian());

        func_70106_y();
    }

    /**
     * True when a player owner stands in a safezone or their ExtendedPlayer reports getInvisible()
     * above 0; non-player or null owners are never suppressed.
     */
    private boolean isSuppressed()
    {
        if (owner instanceof EntityPlayer)
        {
            EntityPlayer p = (EntityPlayer) owner;
            ExtendedPlayer ps = ExtendedPlayer.get(p);
            return Utils.inSafezone(p) || (ps != null && ps.getInvisible() > 0);
        }
        return false;
    }

    private void applyDirectHit(Entity entity, Vec3 impactPos)
    {
        if (gunItem == null || !(owner instanceof EntityPlayer))
            return;
        if (entity == null || entity == owner || !entity.func_70089_S())
            return;

        // Values under 50 are scaled by 600 before the hit-zone multiplier: damage 0.5 becomes
        // 300, and a HEAD modifier then also flags the hit as a headshot. Values of 50 or more are
        // used unchanged.
        float currentDamage = damage;
        if (currentDamage < 50) currentDamage *= 600;

        // With no impact position the BODY multiplier is used.
        DamageMultiplier modifier = impactPos != null ? Utils.getModifier(entity, impactPos) : DamageMultiplier.BODY;
        boolean isHeadshot = modifier == DamageMultiplier.HEAD;
        currentDamage *= modifier.value;

        EntityBullet.EntityHit(gunItem, (EntityPlayer) owner, entity, currentDamage, isHeadshot);
    }

    @Override
    protected void func_70088_a()
    {
    }

    @Override
    public void func_70056_a(double x, double y, double z, float yaw, float pitch, int posRotationIncrements)
    {
        //Ignore packet-driven position updates
    }

    /**
     * Returning false makes the sweep in func_70071_h_ skip other grenades.
     */
    @Override
    public boolean func_70067_L()
    {
        return false;
    }

    @Override
    public boolean func_70027_ad()
    {
        return false;
    }

    @Override
    public boolean func_70039_c(NBTTagCompound tags)
    {
        return false;
    }

    @Override
    protected void func_70037_a(NBTTagCompound tagCompound)
    {
        // An unknown type name removes the entity. Otherwise owner is cleared, so a reloaded
        // grenade explodes through the non-player branch and never deals direct hits; motion is
        // not restored.
        type = BulletType.getBullet(tagCompound.func_74779_i("Type"));
        if (type == null)
        {
            func_70106_y();
        }
        else
        {
            owner = null;
            field_70177_z = tagCompound.func_74760_g("RotationYaw");
            field_70125_A = tagCompound.func_74760_g("RotationPitch");
        }
    }

    @Override
    protected void func_70014_b(NBTTagCompound tagCompound)
    {
        // Nothing is written when type is null.
        if (type != null)
        {
            tagCompound.func_74778_a("Type", type.shortName);
            tagCompound.func_74776_a("RotationYaw", field_70177_z);
            tagCompound.func_74776_a("RotationPitch", field_70125_A);
        }
    }

    @Override
    public void writeSpawnData(ByteBuf data)
    {
        // Field order must match readSpawnData exactly: string, int, three doubles, two floats. -1
        // marks a missing owner. type must be non-null here.
        ByteBufUtils.writeUTF8String(data, type.shortName);
        data.writeInt(owner == null ? -1 : owner.func_145782_y());
        data.writeDouble(field_70159_w);
        data.writeDouble(field_70181_x);
        data.writeDouble(field_70179_y);
        data.writeFloat(field_70177_z);
        data.writeFloat(field_70125_A);
    }

    @Override
    public void readSpawnData(ByteBuf data)
    {
        try
        {
            type = BulletType.getBullet(ByteBufUtils.readUTF8String(data));
            int ownerId = data.readInt();
            // Looks up the owner by entity id in the local world and casts it to EntityLivingBase.
            owner = ownerId == -1 ? null : (EntityLivingBase) field_70170_p.func_73045_a(ownerId);
            field_70159_w = data.readDouble();
            field_70181_x = data.readDouble();
            field_70179_y = data.readDouble();
            field_70177_z = data.readFloat();
            field_70125_A = data.readFloat();
            // Previous rotation matches the current one so rendering does not swing in from zero.
            field_70126_B = field_70177_z;
            field_70127_C = field_70125_A;
            // The hitbox is sized only when the type resolves; if it does not, or reading stops
            // early, a null type removes the entity on its first tick.
            if (type != null)
                func_70105_a(type.hitBoxSize, type.hitBoxSize);
        }
        catch (Throwable t)
        {
        }
    }
}
