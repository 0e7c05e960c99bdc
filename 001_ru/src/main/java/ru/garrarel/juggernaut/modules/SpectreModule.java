/*
 * Configures the Spectre armor set: no shield, radar super-invisibility, night vision, enemy
 * health bars, a 0.20 move speed bonus and boost containers up to level 6. A full-set viewer's
 * radar hides everything in jammed regions or during an active EMP unless the viewer is in
 * creative mode. It never shows dropped boost items and also applies the super-invisibility check.
 * When a full-set owner dies as a server player, an explosion is created at the death position
 * before the base death handling runs.
 */
package ru.garrarel.juggernaut.modules;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import ru.garrarel.boost.BoostHandler;
import ru.garrarel.boost.BoostType;
import ru.garrarel.boost.ItemBoost;
import ru.garrarel.emp.EMPManager;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.juggernaut.ModuleOptions;
import ru.garrarel.radar.jammer.JammedRegionManager;
import ru.garrarel.utils.CustomExplode;

/** Spectre: explosion on death, radar super-invisibility, no shield. */
public class SpectreModule extends ArmorModule {

    private static final double[] COLOR        = {1.0, 0.5, 0.0, 0.25};
    private static final double[] COLOR_DAMAGE = {0.8, 0.5, 0.0, 0.15};

    @Override
    protected void settings(ModuleOptions options) {
        options.nightVision = true;
        options.superInvisibleRadar = true;
        options.showEnemyHealthBars = true;
        options.maxBoostContainerLevel = 6;
        options.moveSpeedBonus = 0.20f;
    }
    
    @Override public String   getId()               { return "spectre";      }
    @Override public double[] getShieldColor()       { return COLOR;          }
    @Override public double[] getShieldDamageColor() { return COLOR_DAMAGE;   }
    /**
     * Zero capacity and zero charge leave the set with no shield.
     */
    @Override public int      maxShield()            { return 0;              }
    @Override public int      maxShieldCharge()      { return 0;              }

    /**
     * Empty override, so attacks on the wearer get none of the base module's handling.
     */
    @Override
    public void onPlayerHurt(LivingAttackEvent event, EntityPlayer player) {
    }

    @Override
    protected void onFullSetTick(World world, EntityPlayer player) {
        if (player.field_70173_aa % 20 == 0) {
            // Same 0.3 base heal as Leviathan; a REGEN boost of 0.5 makes it 0.45.
            float heal = 0.3f;
            float regenBoost = BoostHandler.getTotalBoostValue(player, BoostType.REGEN);
            if (regenBoost > 0) heal *= (1f + regenBoost);
            player.func_70691_i(heal);
        }
    }

    @Override
    protected boolean shouldShowOnRadar(EntityPlayer viewer, Entity ed) {
        if (!ModularArmorUtils.isFullSet(viewer)) {
            return super.shouldShowOnRadar(viewer, ed);
        }
        
        // Unlike Leviathan, the jammer and EMP checks here apply to every entity type, not only to
        // prototype wearers.
        boolean creative = viewer.field_71075_bZ.field_75098_d;
        if (JammedRegionManager.isInsideJammedRegion(ed) && !creative) return false;
        if (EMPManager.isActive() && !creative) return false;
        // Dropped items holding an ItemBoost are hidden even from creative viewers; the null check
        // covers an item entity with no stack.
        if (ed instanceof EntityItem) {
            EntityItem ei = (EntityItem) ed;
            if (ei.func_92059_d() != null
                && ei.func_92059_d().func_77973_b() instanceof ItemBoost) {
                return false;
            }
        }
        // This is the last filter; anything that passes every check is shown.
        if (isHiddenBySuperInvisibility(viewer, ed)) return false;
        return true;
    }

    @Override
    public void onPlayerDeath(LivingDeathEvent event, EntityPlayer player) {
        // Acts on the entity from the event rather than the player argument, and only when it is
        // an EntityPlayerMP.
        if (event.entityLiving instanceof EntityPlayerMP) {
            EntityPlayerMP epmp =
                (EntityPlayerMP) event.entityLiving;
            boolean fullSet = ModularArmorUtils.isFullSet(epmp);
            boolean owned = ModularArmorUtils.checkSetOwnership(epmp.field_70170_p, epmp);
            // Both a full set and a passing ownership check are required; otherwise death goes
            // straight to the base handling.
            if (fullSet && owned) {
                CustomExplode explode =
                    new CustomExplode(epmp.field_70170_p, epmp, epmp.field_70165_t, epmp.field_70163_u, epmp.field_70161_v, 4F);
                explode.isFlaming = false;
                explode.isSmoking = false;
                explode.doExplosionA(true, 0.6F);
                explode.doExplosionB(true);
            }
        }
        // Runs whether or not an explosion happened.
        super.onPlayerDeath(event, player);
    }

    @Override
    public void addTooltip(ItemStack stack, EntityPlayer player, List lines, boolean advanced, int slot) {
        appendSlotLabel(lines, slot);
        lines.add("\u00A7cКомбинация активна в полном сете");
        lines.add("   \u00A7fСупер-невидимость на радаре");
        lines.add("   \u00A7fПолоска здоровья врагов в поле зрения");
        appendSpeedBonus(lines);
        lines.add("   \u00A7fВзрывная волна после смерти");
        appendShieldStats(lines);
        appendContainerLimit(lines);
    }
}
