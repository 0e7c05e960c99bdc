/*
 * Configures the Leviathan armor set. It turns on radar, night vision and enemy health bars, and
 * heals a full-set wearer a little every 20 ticks. It also widens a full-set viewer's radar so
 * that players wearing a prototype full set appear on it. Jammed regions and an active EMP still
 * hide those players unless the viewer is in creative mode. Every other radar case is left to the
 * ArmorModule rules. The tooltip lists these effects along with the shield and container limits.
 */
package ru.garrarel.juggernaut.modules;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.boost.BoostHandler;
import ru.garrarel.boost.BoostType;
import ru.garrarel.emp.EMPManager;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.juggernaut.ModuleOptions;
import ru.garrarel.radar.jammer.JammedRegionManager;

/** Leviathan: shows prototype full sets on the radar. */
public class LeviathanModule extends ArmorModule {

    /**
     * Four-value shield colors; the damage color uses a lower fourth value (0.15 against 0.25).
     */
    private static final double[] COLOR        = {1.0, 1.0, 1.0, 0.25};
    private static final double[] COLOR_DAMAGE = {0.8, 0.5, 0.0, 0.15};

    @Override
    protected void settings(ModuleOptions options) {
        options.needRadar = true;
        options.nightVision = true;
        options.showEnemyHealthBars = true;
        options.maxBoostContainerLevel=6;
    }
    
    @Override public String   getId()               { return "leviathan";    }
    @Override public double[] getShieldColor()       { return COLOR;          }
    @Override public double[] getShieldDamageColor() { return COLOR_DAMAGE;   }
    @Override public double   shieldWidth()          { return 0.45;           }
    @Override public double   shieldHeight()         { return 0.25;           }
    @Override public int      maxShield()            { return 300;            }
    @Override public int      maxShieldCharge()      { return 5000;           }

    @Override
    protected void onFullSetTick(World world, EntityPlayer player) {
        // Runs once per 20 values of field_70173_aa. Example: a REGEN boost of 0.5 gives 0.3 × 1.5
        // = 0.45 passed to func_70691_i, while a boost of zero or below leaves 0.3.
        if (player.field_70173_aa % 20 == 0) {
            float heal = 0.3f;
            float regenBoost = BoostHandler.getTotalBoostValue(player, BoostType.REGEN);
            if (regenBoost > 0) heal *= (1f + regenBoost);
            player.func_70691_i(heal);
        }
    }

    @Override
    protected boolean shouldShowOnRadar(EntityPlayer viewer, Entity ed) {
        // Without a full set on the viewer, Leviathan adds nothing and the base rules decide.
        if (!ModularArmorUtils.isFullSet(viewer)) {
            return super.shouldShowOnRadar(viewer, ed);
        }

        if (ed instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) ed;

            // показываем игроков с полным прототипом
            if (ModularArmorUtils.isPrototypeFullSet(p)) {

                // A creative viewer skips both the jammer and EMP checks below, so a prototype
                // wearer is always shown to them.
                boolean creative = viewer.field_71075_bZ.field_75098_d;

                // глушилки
                if (JammedRegionManager.isInsideJammedRegion(ed) && !creative)
                    return false;

                // EMP
                if (EMPManager.isActive() && !creative)
                    return false;

                return true;
            }
        }

        // Non-player entities and players without a prototype set fall through to the base rules.
        return super.shouldShowOnRadar(viewer, ed);
    }
    @Override
    public void addTooltip(ItemStack stack, EntityPlayer player, List lines, boolean advanced, int slot) {
        // Slot 3 gets a radar-specific helmet line in place of the generic slot label.
        if (slot == 3) {
            lines.add("\u00A7fШлем: Улучшенный радар");
        } else {
            appendSlotLabel(lines, slot);
        }
        lines.add("\u00A7cКомбинация активна в полном сете");
        lines.add("   \u00A7fОтображение прототипов на радаре");
        lines.add("   \u00A7fПолоска здоровья врагов в поле зрения");
        appendShieldStats(lines);
        appendContainerLimit(lines);
    }
}
