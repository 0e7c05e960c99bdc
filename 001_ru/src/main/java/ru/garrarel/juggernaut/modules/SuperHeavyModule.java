/*
 * Configures the Super Heavy armor set: radar only while the full set is worn, night vision, no
 * ownership requirement and bleeding protection turned off. It has no shield, because capacity and
 * charge are zero. The shield tick, hurt and fall handlers are empty overrides, so none of the
 * base module's handling for those runs. No onFullSetTick override is present, so this set has no
 * periodic heal.
 */
package ru.garrarel.juggernaut.modules;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;

import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.ModuleOptions;

/** Super Heavy: no shield, radar in full set. */
public class SuperHeavyModule extends ArmorModule {

    private static final double[] COLOR        = {0.6, 0.0, 1.0, 0.25};
    private static final double[] COLOR_DAMAGE = {0.4, 0.0, 0.8, 0.15};

    @Override
    protected void settings(ModuleOptions options) {
        options.needFullSetRadar = true;
        options.nightVision = true;
        options.requireOwnership = false;
        options.bleedingProtection = false;
    }

    @Override public String   getId()               { return "superHeavy";   }
    @Override public double[] getShieldColor()       { return COLOR;          }
    @Override public double[] getShieldDamageColor() { return COLOR_DAMAGE;   }
    @Override public int      maxShield()            { return 0;              }
    @Override public int      maxShieldCharge()      { return 0;              }
    /**
     * These empty bodies replace the inherited shield tick, hurt and fall logic rather than
     * extending it.
     */
    @Override public void tickShield(World world, EntityPlayer player, ItemStack helmet) {}
    @Override public void onPlayerHurt(LivingAttackEvent event, EntityPlayer player) {}
    @Override public void onPlayerFall(LivingFallEvent event, EntityPlayer player) {}

    @Override
    public void addTooltip(ItemStack stack, EntityPlayer player, List lines, boolean advanced, int slot) {
        // Only slot 3 gets a line before the full-set text; other slots get no label, and no
        // shield stats are listed.
        if (slot == 3) {
            lines.add("\u00A7fШлем: ПНВ");
        }
        lines.add("\u00A7cКомбинация активна в полном сете");
        lines.add("   \u00A7fРадар");
    }
}
