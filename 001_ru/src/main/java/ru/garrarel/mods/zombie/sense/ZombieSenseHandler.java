package ru.garrarel.mods.zombie.sense;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;

/**
 * Подписчики на звуковые события.
 */
public class ZombieSenseHandler {

    /** Условная громкость разных звуков. */
    public static final int LOUDNESS_STEPS = 1;
    /**
     * These levels are used only relative to each other. Their order ranks explosion over gunshot
     * over block over steps in the loudest-sound choice.
     */
    public static final int LOUDNESS_BLOCK = 2;
    public static final int LOUDNESS_GUNSHOT = 3;
    public static final int LOUDNESS_EXPLOSION = 4;

    /** Звук выстрела. Пока ничего не делает. */
    public static void onGunshot(EntityPlayer shooter, boolean silenced) {
    }

    /** Звук спринта. Пока ничего не делает. */
    public static void onSprint(EntityPlayer player) {
    }

    /**
     * Forge calls this method only after the handler instance is registered on the event bus.
     */
    @SubscribeEvent
    public void onExplosion(ExplosionEvent.Detonate e) {
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent e) {
    }
}
