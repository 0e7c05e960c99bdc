/*
 * Turns player and world actions into NoiseManager entries. onGunshot and onSprint are static and
 * called directly, while onExplosion and onBlockBreak are event subscribers. Every entry point
 * reads ZombieTypesConfig for the on/off switch and the radius, and returns without emitting when
 * noise is disabled. The constants below fix how each kind of sound ranks against the others and
 * how long it lasts.
 */
package ru.garrarel.mods.zombie.sense;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;

import ru.garrarel.mods.zombie.config.ZombieTypesConfig;

/**
 * Подписчики на звуковые события.
 */
public class ZombieSenseHandler {

    /** Условная громкость разных звуков. */
    public static final int LOUDNESS_STEPS = 1;
    /**
     * Only the order matters: NoiseManager.loudestNear scores loudness × 1000 minus squared
     * distance, so an explosion at distance² 1200 (4000 − 1200 = 2800) loses to a gunshot at the
     * listener's feet (3000 − 0 = 3000).
     */
    public static final int LOUDNESS_BLOCK = 2;
    public static final int LOUDNESS_GUNSHOT = 3;
    public static final int LOUDNESS_EXPLOSION = 4;

    /** Время жизни звуков (тики). */
    private static final int TTL_STEPS = 40;
    /**
     * NoiseManager.tick subtracts the elapsed ticks it is given from these values, and drops a
     * sound once its ttl reaches zero or below.
     */
    private static final int TTL_BLOCK = 60;
    private static final int TTL_GUNSHOT = 100;
    private static final int TTL_EXPLOSION = 200;

    /** Звук выстрела. */
    public static void onGunshot(EntityPlayer shooter, boolean silenced) {
        ZombieTypesConfig cfg = ZombieTypesConfig.get();
        if (!cfg.noiseEnabled || shooter == null) return;
        NoiseManager.emit(shooter.field_71093_bK, shooter.field_70165_t, shooter.field_70163_u, shooter.field_70161_v,
                silenced ? cfg.silencedNoiseRadius : cfg.gunshotNoiseRadius, LOUDNESS_GUNSHOT, TTL_GUNSHOT);
    }

    /** Звук спринта. */
    public static void onSprint(EntityPlayer player) {
        ZombieTypesConfig cfg = ZombieTypesConfig.get();
        if (!cfg.noiseEnabled || player == null) return;
        NoiseManager.emit(player.field_71093_bK, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                cfg.sprintNoiseRadius, LOUDNESS_STEPS, TTL_STEPS);
    }

    @SubscribeEvent
    public void onExplosion(ExplosionEvent.Detonate e) {
        ZombieTypesConfig cfg = ZombieTypesConfig.get();
        // Returns when field_72995_K is set on the world, so only worlds without that flag record
        // explosions.
        if (!cfg.noiseEnabled || e.world == null || e.world.field_72995_K) return;
        NoiseManager.emit(e.world.field_73011_w.field_76574_g, e.explosion.field_77284_b, e.explosion.field_77285_c,
                e.explosion.field_77282_d, cfg.explosionNoiseRadius, LOUDNESS_EXPLOSION, TTL_EXPLOSION);
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent e) {
        ZombieTypesConfig cfg = ZombieTypesConfig.get();
        if (!cfg.noiseEnabled || e.world == null || e.world.field_72995_K) return;
        EntityPlayer p = e.getPlayer();
        if (p != null && p.field_71075_bZ.field_75098_d) return;
        // The +0.5 on each axis moves the sound from the block's integer corner to its centre.
        NoiseManager.emit(e.world.field_73011_w.field_76574_g, e.x + 0.5, e.y + 0.5, e.z + 0.5,
                cfg.blockBreakNoiseRadius, LOUDNESS_BLOCK, TTL_BLOCK);
    }
}
