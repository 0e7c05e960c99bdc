/*
 * Configures the Epsilon-3 Red module. settings enables night vision, clears requireOwnership and
 * explicitly turns off bleeding and fall protection, with a boost container cap of 6. The
 * charge-based shield has a cap of 240 and a maxShield of 60. Each full-set tick removes one
 * potion effect, and every twentieth tick heals 0.05 scaled by REGEN.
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

/**
 * Epsilon-3 Red — no ownership requirement, no bleeding or fall protection.
 * Enables NightVision for convenience.
 */
public class Epsilon3RedModule extends ArmorModule {
    private static final double[] COLOR = { 1.0D, 0.0D, 0.0D, 0.25D };
    private static final double[] COLOR_DAMAGE = { 0.8D, 0.0D, 0.0D, 0.15D };

    @Override
    protected void settings(final ModuleOptions options) {
        options.nightVision = true;
        // These values are set explicitly to false, so whatever the ModuleOptions defaults are,
        // this module has no ownership requirement and no bleeding or fall protection.
        options.requireOwnership = false;

        options.bleedingProtection = false;
        options.fallProtection = false;
        options.maxBoostContainerLevel = 6;
    }

    @Override
    public String getId() {
        return "epsilon3red";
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
    public int maxShieldCharge() {
        return 240;
    }

    @Override
    public int maxShield() {
        return 60;
    }

    @Override
    protected boolean acceptsShieldReloadBoost() {
        return false;
    }

    @Override
    protected void onFullSetTick(final World world, final EntityPlayer player) {
        // On every tick, the effect with id Potion.field_76431_k.field_76415_H is removed through
        // func_82170_o once func_82165_m reports it present.
        if (player.func_82165_m(Potion.field_76431_k.field_76415_H)) {
            player.func_82170_o(Potion.field_76431_k.field_76415_H);
        }
        if (player.field_70173_aa % 20 == 0) {
            // Example: with a REGEN bonus of 1.0, each twentieth-tick heal doubles from 0.05 to
            // 0.1.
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
