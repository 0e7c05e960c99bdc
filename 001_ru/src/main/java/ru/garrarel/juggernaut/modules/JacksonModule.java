/*
 * Configures the Jackson module. settings enables night vision, enemy health bars, bleeding and
 * fracture protection, turns fall protection off and caps boost containers at 6. It uses a
 * charge-based shield with the largest values among these modules: a charge cap of 12000 filled at
 * 1000 per tick, a maxShield of 400 and a regen of 100 per tick. Every twentieth tick of the full
 * set heals 0.05 scaled by REGEN, and the tooltip adds the health-bar line and the container
 * limit.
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
 * Jackson Armor — tactical module with a large shield, enemy health bars, NightVision,
 * bleeding and fracture protection, but no fall protection.
 */
public class JacksonModule extends ArmorModule {
    /**
     * Both colour arrays are static and returned as is, so every caller shares the same instances.
     */
    private static final double[] COLOR = { 0.0D, 0.0D, 0.0D, 0.45D };
    private static final double[] COLOR_DAMAGE = { 0.5D, 0.0D, 0.0D, 0.15D };

    @Override
    protected void settings(final ModuleOptions options) {
        options.nightVision = true;
        options.showEnemyHealthBars = true;
        options.maxBoostContainerLevel = 6;
        options.bleedingProtection = true;
        options.fallProtection = false;
        options.fractureProtection = true;
    }

    @Override
    public String getId() {
        return "jackson";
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
    public double shieldWidth() {
        return 0.45D;
    }

    @Override
    public double shieldHeight() {
        return 0.25D;
    }

    @Override
    public int chargePerTick() {
        // At 1000 per tick against the 12000 cap, an empty charge fills in 12000 / 1000 = 12
        // ticks.
        return 1000;
    }

    @Override
    public int maxShieldCharge() {
        return 12000;
    }

    @Override
    public int maxShield() {
        return 400;
    }

    @Override
    protected boolean acceptsShieldReloadBoost() {
        return false;
    }

    @Override
    public int shieldRegenPerTick() {
        // At 100 per tick against maxShield 400, an empty shield regains its full value in 4
        // ticks.
        return 100;
    }

    @Override
    protected void onFullSetTick(final World world, final EntityPlayer player) {
        if (player.field_70173_aa % 20 == 0) {
            // Example: with a REGEN bonus of 0.5, the heal is 0.05 * 1.5 = 0.075 on every tick
            // where field_70173_aa is a multiple of 20.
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
        // The order is slot label, full-set header, health-bar bonus, shield stats and container
        // limit.
        appendSlotLabel(lines, slot);
        lines.add("§cКомбинация активна в полном сете");
        lines.add("   §fПолоска здоровья врагов в поле зрения");

        appendShieldStats(lines);
        appendContainerLimit(lines);
    }
}
