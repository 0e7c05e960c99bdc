/*
 * Configures the module with id "default". settings turns on radar and night vision and sets a
 * boost container cap of 6, and shieldType keeps its base value. The shield uses a charge cap of
 * 6000 and a maxShield of 250. On every twentieth tick of the full set, the player is healed by
 * 0.05 scaled by the REGEN boost.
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
 * Default combination module (Juggernaut Suit).
 * Provides radar support, night vision and simple regeneration while the player wears the full set.
 */
public class JuggernautModule extends ArmorModule {
    private static final double[] COLOR = { 0.2D, 0.5D, 0.2D, 0.15D };
    private static final double[] COLOR_DAMAGE = { 0.5D, 0.0D, 0.0D, 0.15D };

    @Override
    protected void settings(final ModuleOptions options) {
        options.needRadar = true;
        options.nightVision = true;
        options.maxBoostContainerLevel = 6;
    }

    @Override
    public String getId() {
        // The id returned here is "default", not a name matching the class.
        return "default";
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
    public int maxShieldCharge() {
        // At maxShield 250 against a charge cap of 6000, the cap holds 6000 / 250 = 24 times the
        // shield value.
        return 6000;
    }

    @Override
    public int maxShield() {
        return 250;
    }

    @Override
    protected void onFullSetTick(final World world, final EntityPlayer player) {
        if (player.field_70173_aa % 20 == 0) {
            // Example: with a REGEN bonus of 0.6, the heal is 0.05 * 1.6 = 0.08. A bonus of zero
            // or less leaves 0.05.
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
        // Only the slot label, the full-set header and the shield stats are added. Unlike Jackson
        // and Cerberus, there is no container-limit line.
        appendSlotLabel(lines, slot);
        lines.add("§cКомбинация активна в полном сете");
        appendShieldStats(lines);
    }
}
