/*
 * Configures the Epsilon-3 Gold module. settings enables night vision, bleeding and fall
 * protection and a boost container cap of 6, and shieldType is left at its base value. The shield
 * is set through maxShieldCharge and maxShield rather than a damage pool. On every twentieth tick
 * of the full set, the player is healed by 0.05 scaled by the REGEN boost.
 */
package ru.garrarel.juggernaut.modules;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.boost.BoostHandler;
import ru.garrarel.boost.BoostType;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.ModuleOptions;

/**
 * Epsilon-3 Gold — enables NightVision, Regen, bleeding and fall protection.
 */
public class Epsilon3GoldModule extends ArmorModule {
    private static final double[] COLOR = { 1.0D, 0.8D, 0.0D, 0.25D };
    private static final double[] COLOR_DAMAGE = { 0.8D, 0.5D, 0.0D, 0.15D };

    @Override
    protected void settings(final ModuleOptions options) {
        options.nightVision = true;
        options.bleedingProtection = true;
        options.fallProtection = true;
        options.maxBoostContainerLevel = 6;
    }

    @Override
    public String getId() {
        return "epsilon3gold";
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
        // Example: with a REGEN bonus of 0.4, the heal is 0.05 * 1.4 = 0.07. Without a positive
        // bonus it stays 0.05.
        if (player.field_70173_aa % 20 == 0) {
            float heal = 0.05F;
            final float bonus = BoostHandler.getTotalBoostValue(player, BoostType.REGEN);

            if (bonus > 0) {
                heal *= 1.0F + bonus;
            }
            player.func_70691_i(heal);
        }
    }

    @Override
    public int maxShieldCharge() {
        // Gold keeps the same maxShield of 60 as Red but has a smaller charge cap, 160 against
        // Red's 240.
        return 160;
    }

    @Override
    public int maxShield() {
        return 60;
    }

    @Override
    protected boolean acceptsShieldReloadBoost() {
        // Returning false turns off whatever base behaviour depends on accepting the shield reload
        // boost for this module.
        return false;
    }

    @Override
    public void addTooltip(final ItemStack stack, final EntityPlayer player, final List lines, final boolean advanced,
            final int slot) {
        appendSlotLabel(lines, slot);
        lines.add("§cКомбинация активна в полном сете");
        appendShieldStats(lines);
    }
}
