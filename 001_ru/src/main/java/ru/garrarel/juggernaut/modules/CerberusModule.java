/*
 * Configures the Cerberus full-set module. settings turns on night vision, enemy health bars, a
 * DAMAGE_POOL shield, bleeding, fall and fracture protection, and caps boost containers at level
 * 4. The pool is larger and regenerates faster than Beluga's. Each tick of the full set clears one
 * potion effect, and every twentieth tick heals 0.3 scaled by the REGEN boost. Radar filtering
 * matches Beluga's, and the tooltip lists the set bonuses, shield stats and container limit.
 */
package ru.garrarel.juggernaut.modules;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.world.World;

import ru.garrarel.boost.BoostHandler;
import ru.garrarel.boost.BoostType;
import ru.garrarel.boost.ItemBoost;
import ru.garrarel.emp.EMPManager;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.juggernaut.ModuleOptions;
import ru.garrarel.juggernaut.ShieldType;
import ru.garrarel.radar.jammer.JammedRegionManager;

/**
 * Cerberus Armor — a tactical module with NightVision and Regen, enemy health rendering,
 * fall protection, and a damage-pool shield.
 */
public class CerberusModule extends ArmorModule {

    /**
     * The same static array is returned from getShieldColor on every call, so changes to it would
     * reach all callers.
     */
    private static final double[] COLOR = { 0.0D, 0.0D, 0.0D, 0.25D };
    private static final double[] COLOR_DAMAGE = { 0.0D, 0.0D, 0.0D, 0.15D };

    @Override
    protected void settings(final ModuleOptions options) {
        options.nightVision = true;
        options.showEnemyHealthBars = true;
        options.shieldType = ShieldType.DAMAGE_POOL;

        options.bleedingProtection = true;
        options.fallProtection = true;
        options.fractureProtection = true;
        options.maxBoostContainerLevel = 4;
    }

    @Override
    public String getId() {
        return "cerberus";
    }

    @Override
    public int maxShieldBlood() {
        // The pool holds 10000. At shieldRegenAmount 125 per step, refilling from empty takes
        // 10000 / 125 = 80 steps.
        return 10000;
    }

    @Override
    public int shieldRegenDelayTicks() {
        return 20;
    }

    @Override
    public int shieldRegenAmount() {
        return 125;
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
    protected void onFullSetTick(final World world, final EntityPlayer player) {
        // This check runs on every tick, unlike the heal. If func_82165_m reports the effect with
        // id Potion.field_76431_k.field_76415_H, func_82170_o is called with that same id.
        if (player.func_82165_m(Potion.field_76431_k.field_76415_H)) {
            player.func_82170_o(Potion.field_76431_k.field_76415_H);
        }
        // Example: base heal 0.3 with a REGEN bonus of 1.0 gives 0.3 * 2.0 = 0.6 every twentieth
        // tick. A bonus of zero or below keeps 0.3.
        if (player.field_70173_aa % 20 == 0) {
            float heal = 0.3F;
            final float bonus = BoostHandler.getTotalBoostValue(player, BoostType.REGEN);

            if (bonus > 0) {
                heal *= 1.0F + bonus;
            }
            player.func_70691_i(heal);
        }
    }

    @Override
    protected boolean acceptsShieldReloadBoost() {
        return false;
    }

    @Override
    protected boolean shouldShowOnRadar(final EntityPlayer viewer, final Entity ed) {

        // Non-full-set viewers fall back to the base rule. For full-set viewers, jammed regions
        // and an active EMP hide everything unless the viewer is in creative mode. Boost items on
        // the ground and super-invisible entities stay hidden even in creative.
        if (!ModularArmorUtils.isFullSet(viewer)) {
            return super.shouldShowOnRadar(viewer, ed);
        }
        final boolean creative = viewer.field_71075_bZ.field_75098_d;

        if (JammedRegionManager.isInsideJammedRegion(ed) && !creative) {
            return false;
        }

        if (EMPManager.isActive() && !creative) {
            return false;
        }

        if (ed instanceof EntityItem) {
            final EntityItem ei = (EntityItem) ed;

            if ((ei.func_92059_d() != null) && (ei.func_92059_d().func_77973_b() instanceof ItemBoost)) {
                return false;
            }
        }

        if (isHiddenBySuperInvisibility(viewer, ed)) {
            return false;
        }
        return true;
    }

    @Override
    public void addTooltip(final ItemStack stack, final EntityPlayer player, final List lines, final boolean advanced,
            final int slot) {
        // The slot label comes first, then the full-set header, the two bonus lines, the shield
        // stats and finally the container limit.
        appendSlotLabel(lines, slot);

        lines.add("§cКомбинация активна в полном сете");
        lines.add("   §fЗащита от головокружения");
        lines.add("   §fПолоска здоровья врагов в поле зрения");
        appendShieldStats(lines);
        appendContainerLimit(lines);
    }
}
