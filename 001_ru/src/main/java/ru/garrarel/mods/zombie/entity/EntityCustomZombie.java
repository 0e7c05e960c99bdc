/*
 * Runs a zone-bound zombie whose subtype and state bits (dormant, alerted, screaming, getting up)
 * and rise progress live in synced watched slots, so the client only mirrors them and resizes its
 * hitbox. On the server, each tick counts down scream timers, animates standing up, keeps dormant
 * zombies still and checks for players nearby, refreshes speed and follow range every 20 ticks,
 * and enforces the home-zone leash every 10 ticks. Acquiring a target can trigger a scream, a
 * runner cry or a horde call that spreads the target to nearby zombies through receiveAlert.
 * Damage goes through headshot detection, soldier armour and a chance to cripple into a crawler
 * instead of dying. Subtype, flags, crippled state and home zone are saved to NBT and restored.
 */
package ru.garrarel.mods.zombie.entity;

import com.dalmeren.common.guns.EntityDamageSourceGun;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import ru.garrarel.mods.zombie.ZombiesMod;
import ru.garrarel.mods.zombie.config.ZombieTypesConfig;
import ru.garrarel.mods.zombie.config.drop.DropConfig;
import ru.garrarel.mods.zombie.effect.CrawlerGrip;
import ru.garrarel.mods.zombie.entity.ai.EntityAIInvestigateNoise;
import ru.garrarel.mods.zombie.entity.ai.EntityAIReturnHome;
import ru.garrarel.mods.zombie.entity.ai.EntityAIZombieShamble;
import ru.garrarel.mods.zombie.zone.ZoneManager;

public class EntityCustomZombie extends EntityCustomZombieBase {

    /**
     * Slots 20 to 22 are registered in func_70088_a with their defaults, which must happen before
     * any getter below reads them.
     */
    private static final int WATCH_TYPE = 20;
    private static final int WATCH_FLAGS = 21;
    // прогресс подъёма из окоченения, 0..100
    private static final int WATCH_RISE = 22;

    /**
     * Bit masks inside the WATCH_FLAGS byte, so several states can be set at once: for example a
     * dormant zombie that starts rising goes from 1 to 8 in wakeUp, and an alerted screamer holds
     * 2 | 4 = 6.
     */
    private static final int FLAG_DORMANT = 1;
    private static final int FLAG_ALERTED = 2;
    private static final int FLAG_SCREAMING = 4;
    private static final int FLAG_GETTING_UP = 8;

    /**
     * Set through setHomeZoneId, by tickZoneLeash when the zombie first stands in an enabled zone,
     * or from NBT; null means the zone leash is not enforced.
     */
    private String homeZoneId = null;
    /**
     * Last subtype id seen; the client compares it with the watched value to detect changes, and
     * func_110161_a treats a negative value as no subtype chosen yet.
     */
    private int lastKnownTypeId = -1;
    private byte lastKnownFlags = 0;
    /**
     * Accumulated time outside the home zone, raised by 10 per leash check because tickZoneLeash
     * runs every 10 ticks.
     */
    private int outsideTicks = 0;
    private int getUpTicks = 0;
    /**
     * Length of the current stand-up animation, set to 12 or 26 in wakeUp; used as the denominator
     * for rise progress.
     */
    private int getUpTotalTicks = 24;
    private int screamCooldown = 0;
    private int screamAnimTicks = 0;
    private boolean crippled = false;
    private boolean silentAlert = false;
    private boolean headshotIncoming = false;
    /**
     * Last speed and range written to the attributes; -1 forces the next updateDynamicAttributes
     * call to write again.
     */
    private double appliedSpeed = -1;
    private double appliedRange = -1;

    public EntityCustomZombie(World par1World) {
        super(par1World);
        this.field_70728_aV = 0;
        this.func_70105_a(0.6F, 1.85F);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_75682_a(WATCH_TYPE, (byte) ZombieType.WALKER.ordinal());
        this.field_70180_af.func_75682_a(WATCH_FLAGS, (byte) 0);
        this.field_70180_af.func_75682_a(WATCH_RISE, (byte) 100);
    }

    public float getRiseProgress() {
        // Stored as a whole percentage, so a value of 50 reads back as 0.5F.
        return this.field_70180_af.func_75683_a(WATCH_RISE) / 100.0F;
    }

    private void setRiseProgress(float progress) {
        // Clamps to 0..1 and rounds to a percentage, so 0.537F becomes 54 and 1.7F becomes 100;
        // the write is skipped when the value is unchanged.
        byte value = (byte) Math.round(Math.max(0F, Math.min(1F, progress)) * 100F);
        if (value != this.field_70180_af.func_75683_a(WATCH_RISE)) {
            this.field_70180_af.func_75692_b(WATCH_RISE, value);
        }
    }

    @Override
    protected void registerAITasks() {
        // Lower numbers take precedence, so swimming and returning home outrank attacking, and
        // attacking outranks investigating noise and shambling.
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(1, new EntityAIReturnHome(this, 1.0D));
        this.field_70714_bg.func_75776_a(2, new EntityAIAttackOnCollide(this, EntityPlayer.class, 1.0D, false));
        this.field_70714_bg.func_75776_a(3, new EntityAIAttackOnCollide(this, EntityVillager.class, 1.0D, true));
        this.field_70714_bg.func_75776_a(4, new EntityAIInvestigateNoise(this, 1.0D));
        this.field_70714_bg.func_75776_a(5, new EntityAIZombieShamble(this, 1.0D));
        this.field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 10.0F));
        this.field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));

        // Target selection: retaliate first, then seek players, then villagers.
        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
        this.field_70715_bh.func_75776_a(3, new EntityAINearestAttackableTarget(this, EntityVillager.class, 0, false));
    }

    @Override
    public void func_110147_ax() {
        // These base values hold only until applyTypeStats writes the subtype's follow range,
        // speed and damage over them.
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(14.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.235D);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(3.0D);
    }

    // ==================== Подвиды и состояние ====================

    public ZombieType getZombieType() {
        // The watched byte is mapped back through ZombieType.byId, the same path NBT loading uses.
        return ZombieType.byId(this.field_70180_af.func_75683_a(WATCH_TYPE));
    }

    /**
     * Writes the subtype, records it as known and reapplies every stat with a full heal, so
     * changing subtype mid-fight restores full health.
     */
    public void setZombieType(ZombieType type) {
        this.field_70180_af.func_75692_b(WATCH_TYPE, (byte) type.ordinal());
        this.lastKnownTypeId = type.ordinal();
        applyTypeStats(type, true);
    }

    private void refreshSize() {
        ZombieType type = getZombieType();
        // Checks the dormant flag only; a zombie that is getting up already has its normal hitbox
        // because wakeUp clears the dormant flag before calling this.
        if (isDormant()) {
            // лежачая поза окоченевшего: низкий хитбокс шириной не меньше 0.7
            this.func_70105_a(Math.max(type.width, 0.7F), 0.7F);
        } else {
            this.func_70105_a(type.width, type.height);
        }
    }

    /**
     * Resizes first, then copies health, damage, knockback resistance, speed and follow range from
     * the subtype and caches speed and range for the change checks in updateDynamicAttributes.
     */
    private void applyTypeStats(ZombieType type, boolean fullHeal) {
        refreshSize();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(type.health);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(type.damage);
        this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(type.knockbackResist);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(type.speed);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(type.followRange);
        this.appliedSpeed = type.speed;
        this.appliedRange = type.followRange;
        // With fullHeal false, as in NBT loading, the caller restores health itself.
        if (fullHeal) {
            this.func_70606_j(this.func_110138_aP());
        }
    }

    private boolean hasZFlag(int flag) {
        return (this.field_70180_af.func_75683_a(WATCH_FLAGS) & flag) != 0;
    }

    private void setZFlag(int flag, boolean value) {
        byte current = this.field_70180_af.func_75683_a(WATCH_FLAGS);
        // For example, current 9 (dormant and getting up) with flag 8 cleared gives 9 & ~8 = 1;
        // nothing is written when the result is unchanged.
        byte next = (byte) (value ? current | flag : current & ~flag);
        if (next != current) {
            this.field_70180_af.func_75692_b(WATCH_FLAGS, next);
        }
    }

    public boolean isDormant() { return hasZFlag(FLAG_DORMANT); }
    public boolean isGettingUp() { return hasZFlag(FLAG_GETTING_UP); }
    public boolean isAlerted() { return hasZFlag(FLAG_ALERTED); }
    public boolean isScreaming() { return hasZFlag(FLAG_SCREAMING); }

    /**
     * Combines the subtype's own prone posture with the dormant and rising states; func_70043_V
     * uses it to place the rider low.
     */
    public boolean isRenderedProne() {
        return getZombieType().isProne() || isDormant() || isGettingUp();
    }

    /**
     * Entering dormancy also cancels any rise in progress, drops rise progress to 0 and clears the
     * current path; leaving it sets progress to 1 without any animation.
     */
    public void setDormant(boolean dormant) {
        setZFlag(FLAG_DORMANT, dormant);
        if (dormant) {
            setZFlag(FLAG_GETTING_UP, false);
            setRiseProgress(0F);
            this.func_70661_as().func_75499_g();
        } else {
            setRiseProgress(1F);
        }
        refreshSize();
    }

    // ==================== Зонная привязка ====================

    public void setHomeZoneId(String zoneId) { this.homeZoneId = zoneId; }
    public String getHomeZoneId() { return this.homeZoneId; }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();

        // The client runs no AI state machine and returns early; it only follows watched changes.
        if (this.field_70170_p.field_72995_K) {
            // клиент лишь следит: при смене вида или флагов пересчитать хитбокс
            int typeId = this.field_70180_af.func_75683_a(WATCH_TYPE);
            byte flags = this.field_70180_af.func_75683_a(WATCH_FLAGS);
            if (typeId != this.lastKnownTypeId || flags != this.lastKnownFlags) {
                this.lastKnownTypeId = typeId;
                this.lastKnownFlags = flags;
                refreshSize();
            }
            return;
        }

        // The screaming flag clears in the same tick its animation counter reaches zero.
        if (this.screamCooldown > 0) this.screamCooldown--;
        if (this.screamAnimTicks > 0) {
            this.screamAnimTicks--;
            if (this.screamAnimTicks == 0) setZFlag(FLAG_SCREAMING, false);
        }

        // подъём из окоченения
        if (isGettingUp()) {
            // Progress example: with 26 total ticks and 13 left, progress is 1 - 13/26 = 0.5.
            this.getUpTicks--;
            if (this.getUpTicks <= 0) {
                // When the count runs out, the flag is cleared, progress is forced to 1, and the
                // speed cache is reset to -1, which guarantees updateDynamicAttributes writes the
                // walking speed instead of the 0 held while rising.
                setZFlag(FLAG_GETTING_UP, false);
                setRiseProgress(1F);
                this.appliedSpeed = -1; // пересчитать ходьбу в updateDynamicAttributes
                updateDynamicAttributes();
            } else {
                // встаёт равномерно
                setRiseProgress(1F - (float) this.getUpTicks / (float) this.getUpTotalTicks);
            }
        }

        // The dormant check runs after the get-up step, so a zombie woken this tick is no longer
        // handled as dormant.
        if (isDormant()) {
            tickDormant();
        }

        // раз в секунду пересчитать скорость и дальность преследования
        if (this.field_70173_aa % 20 == 0) updateDynamicAttributes();

        // зонная привязка
        if (this.field_70173_aa % 10 == 0) tickZoneLeash();
    }

    /**
     * Clears any target and zeroes the two horizontal motion fields every tick so the sleeper
     * stays put; the player search below runs only every 10 ticks.
     */
    private void tickDormant() {
        // спящий не движется и не агрится; раз в 10 тиков проверяет, нет ли рядом игрока
        if (this.func_70638_az() != null) {
            this.func_70624_b(null);
        }
        this.field_70159_w = 0;
        this.field_70179_y = 0;
        if (this.field_70173_aa % 10 != 0) return;

        // ближайший игрок не в креативе будит
        double radius = ZombieTypesConfig.get().dormantWakeRadius;
        EntityPlayer watcher = this.field_70170_p.func_72856_b(this, radius);
        // A creative-mode player nearby does not wake the sleeper.
        if (watcher != null && !watcher.field_71075_bZ.field_75098_d) {
            wakeUp(watcher);
        }
    }

    /** Просыпание: вставание из окоченения и агр на потревожившего. */
    public void wakeUp(EntityLivingBase disturber) {
        // Wakes only a dormant zombie; the dormant flag is swapped for the getting-up flag, and a
        // prone subtype rises in 12 ticks instead of 26.
        if (!isDormant()) return;
        setZFlag(FLAG_DORMANT, false);
        setZFlag(FLAG_GETTING_UP, true);
        this.getUpTotalTicks = getZombieType().isProne() ? 12 : 26;
        this.getUpTicks = this.getUpTotalTicks;
        refreshSize();
        this.func_85030_a("mob.zombie.infect", 1.4F, 0.6F + this.field_70146_Z.nextFloat() * 0.2F);
        // The target is set quietly, so waking never screams or calls the horde; with a null
        // disturber the zombie rises with no target.
        if (disturber != null) {
            setAttackTargetQuiet(disturber);
            setZFlag(FLAG_ALERTED, true);
        }
    }

    /**
     * Speed example: base 0.2 with a night multiplier of 1.5 gives 0.3, and an alert multiplier of
     * 1.2 then gives 0.36; follow range only takes the night multiplier.
     */
    private void updateDynamicAttributes() {
        ZombieType type = getZombieType();
        boolean night = !this.field_70170_p.func_72935_r();
        ZombieTypesConfig cfg = ZombieTypesConfig.get();

        double speed = type.speed;
        double range = type.followRange;
        if (night) {
            speed *= cfg.nightSpeedMult;
            range *= cfg.nightRangeMult;
        }
        // The alerted flag is recomputed here from whether a target is held, so it is cleared once
        // per second after the target is lost.
        boolean alerted = func_70638_az() != null;
        setZFlag(FLAG_ALERTED, alerted);
        if (alerted) {
            speed *= type.alertSpeedMult;
        }
        if (isDormant() || isGettingUp()) {
            speed = 0.0D; // окоченевший и встающий — неподвижны
        }

        // The difference check keeps attributes from being rewritten every second when nothing
        // changed.
        if (Math.abs(speed - this.appliedSpeed) > 0.0001D) {
            this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(speed);
            this.appliedSpeed = speed;
        }
        if (Math.abs(range - this.appliedRange) > 0.0001D) {
            this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(range);
            this.appliedRange = range;
        }
    }

    // ==================== Зонная привязка ====================

    public ZoneManager.ZombieZone getHomeZone() {
        // Null when no home is set or the id no longer resolves through ZoneManager.
        if (this.homeZoneId == null) return null;
        return ZoneManager.getZoneById(homeZoneId);
    }

    /**
     * Only x and z are checked, so height never counts as outside. While chasing, the chase margin
     * applies instead of the leash margin; for example, a zone from x 0 to 100 with a margin of 8
     * counts x 107 as inside and x 109 as outside.
     */
    public boolean isOutsideHome() {
        ZoneManager.ZombieZone zone = getHomeZone();
        if (zone == null) return false;
        ZombieTypesConfig cfg = ZombieTypesConfig.get();
        double margin = this.func_70638_az() != null ? cfg.chaseMargin : cfg.leashMargin;
        return this.field_70165_t < zone.x1 - margin || this.field_70165_t > zone.x2 + margin
                || this.field_70161_v < zone.z1 - margin || this.field_70161_v > zone.z2 + margin;
    }

    /** Точка внутри домашней зоны, куда возвращать заблудившегося, или null. */
    public double[] homeReturnPoint() {
        // Clamps the current position into the zone with padding, then uses the column height at
        // that point; if that height falls outside the zone's y range, the middle of the range is
        // used instead.
        ZoneManager.ZombieZone zone = getHomeZone();
        if (zone == null) return null;
        double x = clampInside(this.field_70165_t, zone.x1, zone.x2);
        double z = clampInside(this.field_70161_v, zone.z1, zone.z2);
        double y = this.field_70170_p.func_72976_f((int) x, (int) z);
        if (y < zone.y1 || y > zone.y2) y = (zone.y1 + zone.y2) / 2.0D;
        return new double[]{x, y, z};
    }

    private static double clampInside(double value, double min, double max) {
        // Padding is up to 3 blocks but never more than half the width: for 0..100, the value 150
        // becomes 97; for 0..4, the padding is 2, so any value becomes 2.
        double pad = Math.min(3.0D, (max - min) / 2.0D);
        return Math.max(min + pad, Math.min(max - pad, value));
    }

    private void tickZoneLeash() {
        // An unbound zombie adopts the first enabled zone in its dimension that contains it and
        // skips leash checks until the next call.
        if (this.homeZoneId == null) {
            // прижиться в зоне, в которой оказался
            for (ZoneManager.ZombieZone zone : ZoneManager.getZones()) {
                if (zone.enabled && zone.dimension == this.field_71093_bK
                        && zone.isInside(this.field_70165_t, this.field_70163_u, this.field_70161_v)) {
                    this.homeZoneId = zone.id;
                    break;
                }
            }
            return;
        }

        ZombieTypesConfig cfg = ZombieTypesConfig.get();
        ZoneManager.ZombieZone zone = getHomeZone();
        if (zone == null) {
            // домашняя зона пропала: исчезнуть, если рядом нет игроков
            if (this.field_70170_p.func_72890_a(this, cfg.leashDespawnWatchRadius) == null) {
                this.func_70106_y();
            }
            return;
        }

        // Coming back inside resets the timer, so only one unbroken stretch outside counts toward
        // giving up.
        if (!isOutsideHome()) {
            this.outsideTicks = 0;
            return;
        }

        // вне зоны: сбросить цель и идти домой
        this.outsideTicks += 10;
        if (this.func_70638_az() != null) {
            this.func_70624_b(null);
        }
        if (this.outsideTicks < cfg.leashGiveUpTicks) return;

        // слишком долго вне зоны — исчезнуть, но только если рядом нет игроков
        if (this.field_70170_p.func_72890_a(this, cfg.leashDespawnWatchRadius) == null) {
            this.func_70106_y();
        }
    }

    // ==================== Реакции на события ====================

    @Override
    public void func_70624_b(EntityLivingBase target) {
        // A sleeper refuses any new target but still accepts null, which tickDormant relies on to
        // clear one.
        if (target != null && isDormant()) return; // спящий не агрится
        EntityLivingBase previous = this.func_70638_az();
        super.func_70624_b(target);
        // Target reactions run on the server only, and only for a genuinely new target that is not
        // being set quietly.
        if (this.field_70170_p.field_72995_K) return;
        if (target != null && previous != target && !this.silentAlert) {
            onTargetAcquired(target);
        }
    }

    /** Агр без звуков и зова орды. */
    private void setAttackTargetQuiet(EntityLivingBase target) {
        // Calls the parent setter directly, so onTargetAcquired is skipped; silentAlert stays
        // raised during the call so that anything reaching the override meanwhile also skips it.
        this.silentAlert = true;
        super.func_70624_b(target);
        this.silentAlert = false;
    }

    /**
     * A screamer with its cooldown ready screams and returns, so it skips the horde-call roll;
     * otherwise runners cry out, and any subtype may call the horde with the configured chance.
     */
    private void onTargetAcquired(EntityLivingBase target) {
        setZFlag(FLAG_ALERTED, true);
        ZombieTypesConfig cfg = ZombieTypesConfig.get();
        ZombieType type = getZombieType();

        if (type == ZombieType.SCREAMER && this.screamCooldown <= 0) {
            scream(target);
            return;
        }

        if (type == ZombieType.RUNNER) {
            this.func_85030_a("mob.zombie.infect", 1.2F, 1.3F + this.field_70146_Z.nextFloat() * 0.2F);
        }

        // с некоторым шансом зовёт на цель зомби поблизости
        if (this.field_70146_Z.nextDouble() < cfg.hordeCallChance) {
            this.func_85030_a("mob.zombie.say", 1.6F, this.func_70647_i() * 0.8F);
            alertNearby(cfg.hordeCallRadius, target);
        }
    }

    private void scream(EntityLivingBase target) {
        ZombieTypesConfig cfg = ZombieTypesConfig.get();
        // The cooldown comes from config, while the 45 animation ticks are counted down in
        // func_70071_h_, which clears the screaming flag.
        this.screamCooldown = cfg.screamCooldown;
        this.screamAnimTicks = 45;
        setZFlag(FLAG_SCREAMING, true);
        this.func_85030_a("mob.ghast.scream", 4.0F, 1.6F);
        this.func_85030_a("mob.zombie.say", 3.0F, 1.7F);

        // Reinforcements are requested whenever the screamer has a home and the count is positive,
        // but the smoke appears only if at least one zombie was actually alerted.
        int woken = alertNearby(cfg.screamRadius, target);

        // крик подманивает новое мясо из домашней зоны
        if (this.homeZoneId != null && cfg.screamReinforcements > 0) {
            ZoneManager.forceSpawn(this.homeZoneId, cfg.screamReinforcements, target);
        }
        if (woken > 0 && this.field_70170_p instanceof WorldServer) {
            ((WorldServer) this.field_70170_p).func_147487_a("largesmoke",
                    this.field_70165_t, this.field_70163_u + 1.6D, this.field_70161_v, 12, 0.3D, 0.2D, 0.3D, 0.02D);
        }
    }

    private int alertNearby(double radius, EntityLivingBase target) {
        // The search box grows by the full radius horizontally and half of it vertically; zombies
        // already on this target are skipped and not counted.
        AxisAlignedBB area = this.field_70121_D.func_72314_b(radius, radius / 2.0D, radius);
        List others = this.field_70170_p.func_72872_a(EntityCustomZombie.class, area);
        int count = 0;
        for (Object obj : others) {
            EntityCustomZombie other = (EntityCustomZombie) obj;
            if (other == this || other.func_70638_az() == target) continue;
            other.receiveAlert(target);
            count++;
        }
        return count;
    }

    /** Вызов от другого зомби: спящий поднимается, остальные переключаются на цель. */
    public void receiveAlert(EntityLivingBase target) {
        if (isDormant()) {
            wakeUp(target);
            return;
        }
        setAttackTargetQuiet(target);
        setZFlag(FLAG_ALERTED, true);
        // сбросить путь, чтобы перестроить его к новой цели
        this.func_70661_as().func_75499_g();
    }

    /** Ограничение X границами домашней зоны с запасом в 12 блоков. */
    public double clampToHomeX(double x) {
        ZoneManager.ZombieZone zone = this.homeZoneId != null ? ZoneManager.getZoneById(homeZoneId) : null;
        if (zone == null) return x;
        // For example, with a zone from x 0 to 50, x 70 becomes 62 and x -20 becomes -12; without
        // a resolvable zone the value is returned unchanged.
        return Math.max(zone.x1 - 12D, Math.min(zone.x2 + 12D, x));
    }

    /** То же по Z — парная к clampToHomeX. */
    public double clampToHomeZ(double z) {
        ZoneManager.ZombieZone zone = this.homeZoneId != null ? ZoneManager.getZoneById(homeZoneId) : null;
        if (zone == null) return z;
        return Math.max(zone.z1 - 12D, Math.min(zone.z2 + 12D, z));
    }

    /** Реакция на услышанный шум: спящие изредка ворчат. */
    public void onNoiseHeard() {
        if (isDormant()) {
            // A dormant zombie grumbles quietly on about one noise in six and never wakes from
            // noise alone.
            if (this.field_70146_Z.nextInt(6) == 0) {
                this.func_85030_a("mob.zombie.say", 0.6F, this.func_70647_i() * 0.7F);
            }
            return;
        }
        // активному редко напоминаем о себе
        if (this.field_70146_Z.nextInt(3) == 0) {
            // Returns early with no sound when the subtype's func_70639_aQ gives null.
            this.func_85030_a(this.func_70639_aQ(), 1.0F, this.func_70647_i());
        }
    }

    // ==================== Урон и подвиды ====================

    /** Урон, засчитываемый как попадание в голову. */
    public boolean attackHead(DamageSource source, float damage) {
        // The flag is read by func_70097_a during the nested call; finally clears it even if
        // damage handling throws, so a later hit is not counted as a headshot.
        this.headshotIncoming = true;
        try {
            return this.func_70097_a(source, damage);
        } finally {
            this.headshotIncoming = false;
        }
    }

    @Override
    public boolean func_70097_a(DamageSource source, float damage) {
        // The client skips subtype rules and just defers to the parent.
        if (this.field_70170_p.field_72995_K) {
            return super.func_70097_a(source, damage);
        }

        // попадание в голову: через attackHead или пулей с флагом headshot
        boolean headshot = this.headshotIncoming || (source instanceof EntityDamageSourceGun && ((EntityDamageSourceGun) source).headshot);

        ZombieType type = getZombieType();
        ZombieTypesConfig cfg = ZombieTypesConfig.get();
        // Armour is applied before the cripple check, so the reduced damage is what must reach
        // current health to trigger crippling.
        if (type == ZombieType.SOLDIER && !headshot) {
            // кевлар толще любых тряпок: всё, кроме хедшота, бронировано
            damage *= (float) cfg.soldierBodyDamageMult;
        }
        // Waking happens before damage is applied; an attacker that is not a living entity still
        // wakes the zombie, but with no target.
        if (isDormant()) {
            // удар будит спящего и направляет его на атакующего
            EntityLivingBase attacker = source.func_76346_g() instanceof EntityLivingBase ? (EntityLivingBase) source.func_76346_g() : null;
            wakeUp(attacker);
        }
        // Only a hit that would be lethal can cripple, and never a headshot. A cripple consumes
        // the hit, and the zombie survives as a crawler.
        if (!headshot && canBeCrippled() && damage >= this.func_110143_aJ() && this.field_70146_Z.nextDouble() < cfg.crippleChance) {
            cripple(source);
            return true;
        }
        return super.func_70097_a(source, damage);
    }

    private boolean canBeCrippled() {
        if (this.crippled) return false;
        ZombieType type = getZombieType();
        // Crawlers and bloaters cannot cripple, and the crippled flag allows it at most once per
        // zombie.
        return type != ZombieType.CRAWLER && type != ZombieType.BLOATER;
    }

    /**
     * The current target is read before the subtype change, and setZombieType heals fully before
     * the health is cut to 35% of the crawler's maximum, at least 2; for example, a maximum of 10
     * leaves 3.5.
     */
    private void cripple(DamageSource source) {
        this.crippled = true;
        EntityLivingBase attacker = this.func_70638_az();
        setZombieType(ZombieType.CRAWLER);
        this.func_70606_j(Math.max(2.0F, this.func_110138_aP() * 0.35F));
        this.func_85030_a("mob.zombie.woodbreak", 1.6F, 0.7F);
        this.func_85030_a("mob.zombie.hurt", 1.4F, 0.5F);
        this.func_70661_as().func_75499_g();
        // If the zombie had no target, the damage source's living entity becomes the target, and
        // receiveAlert points the crawler at it.
        if (attacker == null && source.func_76346_g() instanceof EntityLivingBase) {
            attacker = (EntityLivingBase) source.func_76346_g();
        }
        if (attacker != null) {
            receiveAlert(attacker);
        }
    }

    @Override
    public boolean func_70652_k(Entity entity) {
        boolean hit = super.func_70652_k(entity);
        // Subtype effects apply only to a hit that landed, on the server, against a living entity;
        // crawlers grip, bloaters add a 120-tick effect, and other subtypes add nothing.
        if (hit && !this.field_70170_p.field_72995_K && entity instanceof EntityLivingBase) {
            EntityLivingBase living = (EntityLivingBase) entity;
            ZombieTypesConfig cfg = ZombieTypesConfig.get();
            switch (getZombieType()) {
                case CRAWLER:
                    CrawlerGrip.apply(living, cfg.crawlerGripTicks, cfg.crawlerGripSlow);
                    break;
                case BLOATER:
                    living.func_70690_d(new PotionEffect(Potion.field_76431_k.field_76415_H, 120, 0));
                    break;
                default:
                    break;
            }
        }
        return hit;
    }

    @Override
    public void func_70645_a(DamageSource source) {
        super.func_70645_a(source);
        if (this.field_70170_p.field_72995_K) return;
        // The drop table (config/zombies_drop.json): each container drops its items with its chance in percent.
        for (DropConfig.Container c : ZombiesMod.CONFIG.containers) {
            // nextInt(100) gives 0..99, so a chance of 25 passes for 0..24, which is 25%; 0 never
            // drops and 100 always does.
            if (this.field_70146_Z.nextInt(100) >= c.chance) continue;
            for (DropConfig.DropItem d : c.items) this.func_70099_a(new ItemStack(Item.func_150899_d(d.itemId), d.count, d.metadata), 0.0F);
        }
        // The burst follows the parent death handling and the drops.
        if (getZombieType() == ZombieType.BLOATER) {
            burst();
        }
    }

    private void burst() {
        ZombieTypesConfig cfg = ZombieTypesConfig.get();
        double radius = cfg.bloaterBurstRadius;
        this.func_85030_a("random.explode", 1.6F, 1.7F);
        this.func_85030_a("random.fizz", 1.6F, 0.7F);
        if (this.field_70170_p instanceof WorldServer) {
            ((WorldServer) this.field_70170_p).func_147487_a("largesmoke",
                    this.field_70165_t, this.field_70163_u + 0.6D, this.field_70161_v, 30, radius / 3.0D, 0.4D, radius / 3.0D, 0.02D);
        }
        // The box is cubic, but the distance check below makes the area spherical; other custom
        // zombies and creative players are unaffected, and every remaining victim gets two effects
        // for the configured duration.
        AxisAlignedBB area = this.field_70121_D.func_72314_b(radius, radius, radius);
        List victims = this.field_70170_p.func_72872_a(EntityLivingBase.class, area);
        for (Object obj : victims) {
            EntityLivingBase victim = (EntityLivingBase) obj;
            if (victim instanceof EntityCustomZombie) continue;
            if (victim.func_70032_d(this) > radius) continue;
            if (victim instanceof EntityPlayer && ((EntityPlayer) victim).field_71075_bZ.field_75098_d) continue;
            victim.func_70690_d(new PotionEffect(Potion.field_76436_u.field_76415_H, cfg.bloaterPoisonTicks, 0));
            victim.func_70690_d(new PotionEffect(Potion.field_76431_k.field_76415_H, cfg.bloaterPoisonTicks, 0));
        }
    }

    // ==================== Звуки подвидов ====================

    @Override
    protected float func_70647_i() {
        // Pitch ranges per subtype: for example, the default yields 0.9 to 1.15 and a screamer
        // yields 1.3 to 1.5.
        switch (getZombieType()) {
            case CRAWLER: return 0.75F + this.field_70146_Z.nextFloat() * 0.15F;
            case BLOATER: return 0.55F + this.field_70146_Z.nextFloat() * 0.1F;
            case SCREAMER: return 1.3F + this.field_70146_Z.nextFloat() * 0.2F;
            case SOLDIER: return 0.85F + this.field_70146_Z.nextFloat() * 0.1F;
            default: return 0.9F + this.field_70146_Z.nextFloat() * 0.25F;
        }
    }

    @Override
    protected float func_70599_aP() {
        // Sleepers are silent; crawlers play at 0.7 volume.
        if (isDormant()) return 0.0F;
        return getZombieType() == ZombieType.CRAWLER ? 0.7F : 1.0F;
    }

    public int func_70627_aG() {
        // The same daytime test as updateDynamicAttributes: 100 at night, 220 by day, and 220 when
        // no world is set.
        return (this.field_70170_p != null && !this.field_70170_p.func_72935_r()) ? 100 : 220;
    }

    @Override
    protected String func_70639_aQ() {
        // Returning null silences the sound for sleepers, which also makes onNoiseHeard skip
        // playback for them.
        if (isDormant()) return null;
        return super.func_70639_aQ();
    }

    @Override
    public boolean func_70104_M() {
        // A sleeper reports false whatever the parent returns.
        return !isDormant() && super.func_70104_M();
    }

    // ==================== Поза: лёжа и окоченевшие ====================

    @Override
    public void func_70043_V() {
        // Only a mounted entity is moved; for prone poses it is set 0.1 above the feet and 0.42
        // blocks along the body yaw, and upright poses use the parent placement.
        if (this.field_70153_n == null) return;
        if (isRenderedProne()) {
            // лежачая поза: наездник у самой земли, смещён вдоль корпуса
            float yawRad = this.field_70761_aq * (float) Math.PI / 180.0F;
            double back = 0.42D;
            this.field_70153_n.func_70107_b(
                    this.field_70165_t - MathHelper.func_76126_a(yawRad) * back,
                    this.field_70163_u + 0.1D,
                    this.field_70161_v + MathHelper.func_76134_b(yawRad) * back);
            return;
        }
        super.func_70043_V();
    }

    @Override
    public double func_70042_X() {
        // For example, at a height of 1.85 this gives 1.85 * 0.75 + 0.11 = 1.4975.
        return this.field_70131_O * 0.75D + 0.11D;
    }

    public boolean func_70814_o() {
        return true;
    }

    // ==================== Спавн ====================

    @Override
    public boolean func_70601_bi() {
        // Spawning is allowed only where the hitbox overlaps an enabled zone of this dimension.
        boolean canSpawn = false;

        // спавн только там, где хитбокс пересекает включённую зону этого измерения
        for (ZoneManager.ZombieZone zone : ZoneManager.getZones()) {
            if (zone.enabled && zone.dimension == this.field_71093_bK) {
                if (this.field_70121_D.func_72326_a(zone.getAABB())) {
                    canSpawn = true;
                    break;
                }
            }
        }

        // не спавнить, если вокруг уже слишком много сущностей
        int countRange = 32;
        // The count box spans 32 blocks sideways and 256 vertically; six or more entities inside
        // it block the spawn.
        List nearbyEntities = this.field_70170_p.func_72839_b(this, this.field_70121_D.func_72314_b(countRange, 256, countRange));
        int limitNearby = 6;
        if (nearbyEntities.size() >= limitNearby) canSpawn = false;

        // Besides the zone and crowd checks, the world's field_73013_u must yield a positive
        // value, the box must pass func_72855_b, it must hit no collision boxes, and func_72953_d
        // must be false for it.
        return canSpawn && this.field_70170_p.field_73013_u.func_151525_a() > 0 && this.field_70170_p.func_72855_b(this.field_70121_D) && this.field_70170_p.func_72945_a(this, this.field_70121_D).isEmpty() && !this.field_70170_p.func_72953_d(this.field_70121_D);
    }

    public int func_70641_bl() {
        return 12;
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        // A subtype is rolled only when none was set beforehand, so a caller's setZombieType
        // survives; the dormant roll applies only to subtypes that can sleep.
        if (!this.field_70170_p.field_72995_K) {
            if (this.lastKnownTypeId < 0) {
                setZombieType(pickTypeForHomeZone());
            }
            ZombieType type = getZombieType();
            // часть способных спать появляется окоченевшими
            double chance = ZombieTypesConfig.get().dormantChance;
            if (type.canSleep() && this.field_70146_Z.nextDouble() < chance) {
                setDormant(true);
                // Resetting the speed cache makes the next update write speed 0 for the sleeper.
                this.appliedSpeed = -1;
            }
        }

        // A head entity is created at the zombie's position, linked to it through func_70078_a and
        // added to the world, on both client and server.
        EntityCustomZombieHead head = new EntityCustomZombieHead(this.field_70170_p);
        head.func_70107_b(this.field_70165_t, this.field_70163_u, this.field_70161_v);
        head.func_70078_a(this);
        this.field_70170_p.func_72838_d(head);

        IEntityLivingData result = super.func_110161_a(data);
        // Health is refilled after the parent call, so it matches the subtype's maximum.
        this.func_70606_j(this.func_110138_aP());
        return result;
    }

    private ZombieType pickTypeForHomeZone() {
        ZoneManager.ZombieZone zone = this.homeZoneId != null ? ZoneManager.getZoneById(homeZoneId) : null;
        // Without a zone, null weights are passed to ZombieType.pick.
        double[] weights = zone != null ? ZombieTypesConfig.get().weightsForProfile(zone.profile) : null;
        return ZombieType.pick(this.field_70146_Z, weights);
    }

    // ==================== NBT ====================

    @Override
    public void func_70014_b(NBTTagCompound nbt) {
        super.func_70014_b(nbt);
        // All flag bits are written, but loading keeps only the dormant bit.
        nbt.func_74774_a("ZType", (byte) getZombieType().ordinal());
        nbt.func_74774_a("ZFlags", this.field_70180_af.func_75683_a(WATCH_FLAGS));
        nbt.func_74757_a("ZCrippled", this.crippled);
        if (this.homeZoneId != null) nbt.func_74778_a("HomeZoneId", this.homeZoneId);
    }

    @Override
    public void func_70037_a(NBTTagCompound nbt) {
        super.func_70037_a(nbt);
        // A missing home id keeps the current value, while the crippled flag defaults to false
        // when absent.
        if (nbt.func_74764_b("HomeZoneId")) this.homeZoneId = nbt.func_74779_i("HomeZoneId");
        this.crippled = nbt.func_74767_n("ZCrippled");

        if (nbt.func_74764_b("ZType")) {
            // Saved health is read before stats are reapplied and then capped at the subtype's
            // maximum, so a loaded zombie keeps its damage.
            float savedHealth = this.func_110143_aJ();
            ZombieType type = ZombieType.byId(nbt.func_74771_c("ZType"));
            this.field_70180_af.func_75692_b(WATCH_TYPE, (byte) type.ordinal());
            this.lastKnownTypeId = type.ordinal();
            applyTypeStats(type, false);
            this.func_70606_j(Math.min(savedHealth, this.func_110138_aP()));
        }
        if (nbt.func_74764_b("ZFlags")) {
            boolean dormant = (nbt.func_74771_c("ZFlags") & FLAG_DORMANT) != 0;
            // Alerted, screaming and getting-up bits are dropped, so a zombie saved mid-rise loads
            // upright and its targeting state is rebuilt at runtime.
            this.field_70180_af.func_75692_b(WATCH_FLAGS, (byte) (dormant ? FLAG_DORMANT : 0));
            setRiseProgress(dormant ? 0F : 1F); // подъём из окоченения не анимируем на загрузке
            refreshSize();
            this.appliedSpeed = -1;
        }
    }
}
