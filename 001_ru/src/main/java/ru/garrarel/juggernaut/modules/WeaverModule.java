/*
 * Declares a module without a shield. Every shield amount, charge and regen value is zero, and
 * both colours use one all-zero array. Ownership and bleeding protection are switched off and the
 * boost container level is 0.
 */
package ru.garrarel.juggernaut.modules;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;

import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.ModuleOptions;

public class WeaverModule extends ArmorModule {

    private static final double[] COLOR = {0.00, 0.00, 0.00, 0.00};

    @Override protected void settings(ModuleOptions o) {
        o.requireOwnership     = false;
        o.bleedingProtection   = false;
        o.maxBoostContainerLevel = 0;
    }

    @Override public String getId()                  { return "weaver"; }
    @Override public double[] getShieldColor()       { return COLOR; }
    @Override public double[] getShieldDamageColor() { return COLOR; }

    // Щита нет
    @Override public int maxShield()          { return 0; }
    @Override public int maxShieldCharge()    { return 0; }
    @Override public int chargePerTick()      { return 0; }
    @Override public int shieldRegenPerTick() { return 0; }

    /**
     * These are empty overrides, so nothing happens here when the wearer is attacked or falls, and
     * the parent's versions of these handlers are not called.
     */
    @Override public void onPlayerHurt(LivingAttackEvent e, EntityPlayer p) {}
    @Override public void onPlayerFall(LivingFallEvent e, EntityPlayer p)   {}

    @Override
    public void addTooltip(ItemStack armor, EntityPlayer player, List list, boolean extended, int slot) {
        // The tooltip holds only the container limit line.
        appendContainerLimit(list);
    }
}
