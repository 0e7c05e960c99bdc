/*
 * Configures the Plague Doctor armor set with radar, night vision, its own charge and regen rates,
 * and a reaction to its shield breaking. When the shield breaks, each player found in a box around
 * the wearer (15 on each axis) is given a potion effect, unless SquadsServer reports them in the
 * wearer's squad. A full-set wearer also heals slightly every 20 ticks.
 */
package ru.garrarel.juggernaut.modules;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.world.World;

import ru.garrarel.boost.BoostHandler;
import ru.garrarel.boost.BoostType;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.ModuleOptions;
import ru.garrarel.squads.server.SquadsServer;

/** Чумной Доктор: радар, при поломке щита накладывает эффект на противников рядом. */
public class PlagueDoctorModule extends ArmorModule {

    private static final double[] COLOR        = {0.6, 0.0, 1.0, 0.25};
    private static final double[] COLOR_DAMAGE = {0.4, 0.0, 0.8, 0.15};

    @Override
    protected void settings(ModuleOptions options) {
        options.needRadar = true;
        options.nightVision = true;
    }

    @Override public String   getId()               { return "plagueDoctor"; }
    @Override public double[] getShieldColor()       { return COLOR;          }
    @Override public double[] getShieldDamageColor() { return COLOR_DAMAGE;   }
    @Override public int      chargePerTick()        { return 6;              }

    @Override
    public int shieldRegenPerTick() { return 10; }

    @Override
    protected void onShieldBreak(EntityPlayer player) {
        // The search area is the wearer's bounding box passed through func_72314_b(15, 15, 15),
        // with the wearer given to func_72839_b as the entity to leave out.
        List<Entity> nearby =
            player.field_70170_p.func_72839_b(
                player, player.field_70121_D.func_72314_b(15, 15, 15));
        for (Entity e : nearby) {
            // Mobs, items and other non-player entities are skipped; only players can receive the
            // effect.
            if (!(e instanceof EntityPlayer)) continue;
            EntityPlayer target = (EntityPlayer) e;
            // Squadmates are spared, so the effect only lands on players outside the wearer's
            // squad.
            if (SquadsServer.areInSameSquad(player, target)) continue;
            // Uses the potion id from Potion.field_76431_k with duration 300 and amplifier 4,
            // building a fresh PotionEffect for each target.
            target.func_70690_d(new PotionEffect(
                Potion.field_76431_k.field_76415_H, 300, 4));
        }
    }

    @Override
    protected void onFullSetTick(World world, EntityPlayer player) {
        if (player.field_70173_aa % 20 == 0) {
            // Example: a REGEN boost of 0.2 gives 0.05 × 1.2 = 0.06.
            float heal = 0.05f;
            float regenBoost = BoostHandler.getTotalBoostValue(
                player, BoostType.REGEN);
            if (regenBoost > 0) heal *= (1f + regenBoost);
            player.func_70691_i(heal);
        }
    }

    @Override
    public void addTooltip(ItemStack stack, EntityPlayer player, List lines, boolean advanced, int slot) {
        appendSlotLabel(lines, slot);
        lines.add("\u00A7cКомбинация активна в полном сете");
        // Shield stats are added before the effect line, so the dizziness entry comes last in the
        // tooltip.
        appendShieldStats(lines);
        lines.add("   \u00A7fГоловокружение противникам");
    }
}
