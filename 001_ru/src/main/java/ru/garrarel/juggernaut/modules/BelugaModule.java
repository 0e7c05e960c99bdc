/*
 * Configures the Beluga full-set module on top of ArmorModule. settings fills the shared
 * ModuleOptions with night vision, bleeding and fracture protection, a DAMAGE_POOL shield and a
 * boost container cap of 6. The overridden getters supply the pool size, regeneration and shield
 * drawing values. While the full set is worn, onFullSetTick heals the player on every twentieth
 * tick, scaled by the REGEN boost, and shouldShowOnRadar filters what the wearer's radar lists.
 * addTooltip adds at most one slot line, then the full-set line and the shield statistics.
 */
package ru.garrarel.juggernaut.modules;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingFallEvent;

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
 * Beluga Armor — dark armor with built-in NightVision, Regen, bleeding and fracture
 * protection and a damage-pool shield.
 */
public class BelugaModule extends ArmorModule {
    /**
     * getShieldColor returns this same static array on every call rather than a copy, so any write
     * to it is seen by every later caller.
     */
    private static final double[] COLOR = { 0.0D, 0.0D, 0.0D, 0.45D };
    private static final double[] COLOR_DAMAGE = { 0.5D, 0.0D, 0.0D, 0.15D };

    @Override
    protected void settings(final ModuleOptions options) {
        options.nightVision = true;
        options.bleedingProtection = true;
        options.shieldType = ShieldType.DAMAGE_POOL;
        options.maxBoostContainerLevel = 6;
        options.fractureProtection = true;
    }

    @Override
    public String getId() {
        return "beluga";
    }

    // Shield settings
    @Override
    public int maxShieldBlood() {
        // This is the size of the damage pool for the DAMAGE_POOL shield chosen in settings. With
        // shieldRegenAmount at 75, refilling from empty takes 8000 / 75 = 106.7, rounded up to 107
        // regeneration steps.
        return 8000;
    }

    @Override
    public int shieldRegenDelayTicks() {
        return 20; // 1s
    }

    @Override
    public int shieldRegenAmount() {
        return 75;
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
    protected boolean acceptsShieldReloadBoost() {
        return false;
    }

    @Override
    public void onPlayerFall(final LivingFallEvent event,
            final EntityPlayer player) {}

    @Override
    protected void onFullSetTick(final World world, final EntityPlayer player) {
        // The heal runs only when field_70173_aa is a multiple of 20. Example: heal 0.05 with a
        // REGEN bonus of 0.5 becomes 0.05 * 1.5 = 0.075. A zero or negative bonus leaves it at
        // 0.05.
        if (player.field_70173_aa % 20 == 0) {
            float heal = 0.05F;
            final float bonus = BoostHandler.getTotalBoostValue(player, BoostType.REGEN);

            if (bonus > 0) {
                heal *= 1.0F + bonus;
            }
            player.func_70691_i(heal);
        }
    }

    // Full-set radar: hides jammed regions, everything during EMP, boost items and super-invisible entities
    @Override
    protected boolean shouldShowOnRadar(final EntityPlayer viewer, final Entity ed) {
        // Without the full set, the base radar rule decides, and none of the filters below apply.
        if (!ModularArmorUtils.isFullSet(viewer)) {
            return super.shouldShowOnRadar(viewer, ed);
        }
        final boolean creative = viewer.field_71075_bZ.field_75098_d;

        // Creative viewers (field_75098_d) skip the jammed-region and EMP checks but still pass
        // through the boost-item and super-invisibility filters.
        if (JammedRegionManager.isInsideJammedRegion(ed) && !creative) {
            return false;
        }
        if (EMPManager.isActive() && !creative) {
            return false;
        }
        if (ed instanceof EntityItem) {
            final EntityItem ei = (EntityItem) ed;

            // Dropped boost items are hidden from the radar. The null check covers item entities
            // that have no stack.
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
        // The else-if chain adds at most one slot line. Slot 1 adds its line only when
        // options.requireOwnership is set, and any slot other than 0 to 3 adds none.
        if (slot == 3) {
            lines.add("§fШлем: ПНВ");
        } else if (slot == 2) {
            lines.add("§fНагрудник: Не защищает от кровотечения");
        } else if ((slot == 1) && options.requireOwnership) {
            lines.add("§fШтаны: Именной элемент брони");
        } else if (slot == 0) {
            lines.add("§fБотинки: Не защищает от урона при падении");
        }
        lines.add("§cКомбинация активна в полном сете");
        appendShieldStats(lines);
    }
}
