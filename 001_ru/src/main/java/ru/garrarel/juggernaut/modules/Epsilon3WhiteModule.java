/*
 * Configures the Epsilon-3 White module. settings turns on radar and night vision and picks a
 * DAMAGE_POOL shield, and all other options keep their base values. Unlike the other pool modules
 * here, it also overrides shieldRegenIntervalTicks, so regeneration waits 60 ticks and then adds
 * 75 every 20 ticks. On each full-set tick one potion effect is cleared, and every twentieth tick
 * heals 0.05 scaled by REGEN.
 */
package ru.garrarel.juggernaut.modules;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.world.World;

import ru.garrarel.boost.BoostHandler;
import ru.garrarel.boost.BoostType;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.ModuleOptions;
import ru.garrarel.juggernaut.ShieldType;

/**
 * Epsilon-3 White — suit with radar, night vision, a damage-pool shield and custom shield regeneration.
 * Does not have enhanced protection (no fractures).
 */
public class Epsilon3WhiteModule extends ArmorModule {
    private static final double[] COLOR = { 1.0D, 1.0D, 1.0D, 0.25D };
    private static final double[] COLOR_DAMAGE = { 0.8D, 0.8D, 0.8D, 0.15D };

    @Override
    protected void settings(final ModuleOptions options) {
        options.needRadar = true;
        options.nightVision = true;
        options.shieldType = ShieldType.DAMAGE_POOL;
    }

    @Override
    public int maxShieldBlood() {
        return 6000;
    }

    @Override
    public int shieldRegenDelayTicks() {
        // Taken together with the interval and amount below, refilling the 6000 pool from empty
        // needs 6000 / 75 = 80 steps of 20 ticks. That is 1600 ticks after the 60-tick delay.
        return 60; // delay before regen (3 seconds)
    }

    @Override
    public int shieldRegenIntervalTicks() {
        return 20; // every second
    }

    @Override
    public int shieldRegenAmount() {
        return 75; // blood restored per interval
    }

    @Override
    public String getId() {
        return "epsilon3white";
    }

    @Override
    public double[] getShieldColor() {
        return COLOR;
    }

    @Override
    public double[] getShieldDamageColor() {
        return COLOR_DAMAGE;
    }

    @Override
    protected void onFullSetTick(final World world, final EntityPlayer player) {
        // This runs every tick. The effect with id Potion.field_76431_k.field_76415_H is cleared
        // through func_82170_o whenever func_82165_m reports it.
        if (player.func_82165_m(Potion.field_76431_k.field_76415_H)) {
            player.func_82170_o(Potion.field_76431_k.field_76415_H);
        }
        if (player.field_70173_aa % 20 == 0) {
            // Example: with a REGEN bonus of 0.2, the heal is 0.05 * 1.2 = 0.06. A zero bonus
            // leaves 0.05.
            float heal = 0.05F;
            final float bonus = BoostHandler.getTotalBoostValue(player, BoostType.REGEN);

            if (bonus > 0) {
                heal *= 1.0F + bonus;
            }
            player.func_70691_i(heal);
        }
    }

    @Override
    public void addTooltip(final ItemStack stack, final EntityPlayer player, final List lines, final boolean advanced,
            final int slot) {
        appendSlotLabel(lines, slot);
        lines.add("§cКомбинация активна в полном сете");
        appendShieldStats(lines);
    }
}
