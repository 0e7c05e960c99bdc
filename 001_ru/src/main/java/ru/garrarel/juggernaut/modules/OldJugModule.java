/*
 * Configures the Old Jug armor set. It has radar only while the full set is worn, night vision, no
 * ownership requirement, and boost containers up to level 6. Its shield colors are built once from
 * base values whose fourth component is scaled by ALPHA_OFFSET. A full-set wearer gets a small
 * heal every 20 ticks, scaled by any REGEN boost.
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

/** Old Jug: radar requires full set. */
public class OldJugModule extends ArmorModule {

    /**
     * This is a constant variable, so its value is already set when COLOR and COLOR_DAMAGE call
     * applyAlpha during class initialization.
     */
    private static final double   ALPHA_OFFSET = 0.45;
    private static final double[]  COLOR        = applyAlpha(new double[]{0.0, 0.0, 0.5, 0.35});
    private static final double[] COLOR_DAMAGE  = applyAlpha(new double[]{0.5, 0.0, 0.0, 0.35});

    /**
     * Returns a new array with only the fourth value scaled, e.g. 0.35 × 0.45 = 0.1575; the first
     * three are copied as given.
     */
    private static double[] applyAlpha(double[] c) {
        return new double[] { c[0], c[1], c[2], c[3] * ALPHA_OFFSET };
    }

    @Override
    protected void settings(ModuleOptions options) {
        options.needFullSetRadar = true;
        options.nightVision = true;
        options.requireOwnership = false;
        options.maxBoostContainerLevel=6;
    }
    
    @Override public String   getId()                { return "oldjug"; }
    @Override public double[] getShieldColor()       { return COLOR; }
    @Override public double[] getShieldDamageColor() { return COLOR_DAMAGE; }
    @Override public double   shieldWidth()          { return 0.45; }
    @Override public double   shieldHeight()         { return 0.25; }
    /**
     * maxShield is not overridden here, so the inherited capacity is paired with this charge
     * value.
     */
    @Override public int      maxShieldCharge()      { return 7000; }

    @Override
    protected void onFullSetTick(World world, EntityPlayer player) {
        if (player.field_70173_aa % 20 == 0) {
            // Example: a REGEN boost of 1.0 doubles 0.05 to 0.1 every 20 ticks.
            float heal = 0.05f;
            float regenBoost = BoostHandler.getTotalBoostValue(player, BoostType.REGEN);
            if (regenBoost > 0) heal *= (1f + regenBoost);
            player.func_70691_i(heal);
        }
    }

    @Override
    public void addTooltip(ItemStack stack, EntityPlayer player, List lines, boolean advanced, int slot) {
        appendSlotLabel(lines, slot);
        lines.add("\u00A7cКомбинация активна в полном сете");
        lines.add("   \u00A7fРадар при полном сете");
        appendShieldStats(lines);
    }
}
