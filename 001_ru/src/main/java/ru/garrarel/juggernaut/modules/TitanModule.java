/*
 * Configures a full-set armor module with a shield, an effect that is cleared each tick, a
 * periodic heal and reduced explosion damage. It also applies a stricter radar filter for full-set
 * owners. The base ArmorModule reads settings and the shield getters. shouldShowOnRadar applies
 * its extra checks only when ModularArmorUtils reports a full set, and otherwise defers to the
 * parent. The heal runs once every 20 counts of the player's field_70173_aa and is scaled by the
 * REGEN boost total.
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
import ru.garrarel.radar.jammer.JammedRegionManager;

public class TitanModule extends ArmorModule {

    /**
     * Both colours have zero in their first three components and differ only in the last one: 0.25
     * for the normal shield and 0.15 for the damaged state.
     */
    private static final double[] COLOR        = {0.00, 0.00, 0.00, 0.25};
    private static final double[] COLOR_DAMAGE = {0.00, 0.00, 0.00, 0.15};

    @Override protected void settings(ModuleOptions o) {
        o.needRadar            = true;
        o.nightVision          = true;
        o.showEnemyHealthBars  = true;
        o.superInvisibleRadar  = true;
        o.maxBoostContainerLevel = 4;
        o.moveSpeedBonus       = 0.25f; // +25% к скорости передвижения
    }
    @Override public String getId()      { return "titan"; }
    /**
     * By these numbers, 12,000 / 1,000 = 12 chargePerTick steps fill maxShieldCharge, and 400 /
     * 100 = 4 shieldRegenPerTick steps fill maxShield.
     */
    @Override public int chargePerTick() { return 1_000; }
    @Override public int maxShieldCharge(){ return 12_000; }
    @Override public int maxShield()     { return 400; }
    @Override public int shieldRegenPerTick() { return 100; }
    @Override public double[] getShieldColor()       { return COLOR; }
    @Override public double[] getShieldDamageColor() { return COLOR_DAMAGE; }
    @Override public double shieldWidth()  { return 0.45D; }
    @Override public double shieldHeight() { return 0.25D; }

    @Override protected boolean acceptsShieldReloadBoost() { return false; }

    @Override protected void onFullSetTick(World w, EntityPlayer p) {
        // The check and the call use the same id, Potion.field_76431_k.field_76415_H, so
        // func_82170_o runs only when func_82165_m reports that id. It is tested on every call,
        // not every 20th.
        if (p.func_82165_m(Potion.field_76431_k.field_76415_H)) p.func_82170_o(Potion.field_76431_k.field_76415_H);
        if (p.field_70173_aa % 20 == 0) {
            float heal = 0.3F;
            float bonusHeal = BoostHandler.getTotalBoostValue(p, BoostType.REGEN);
            // Only a positive REGEN total scales the base 0.3. A total of 0.5 gives 0.3 * 1.5 =
            // 0.45, while a zero or negative total leaves 0.3.
            if (bonusHeal > 0) heal *= (1.0F + bonusHeal);
            p.func_70691_i(heal);
        }
    }

    @Override
    public float modifyExplosionDamage(float damage) {
        // 10% резист
        if (damage >= 100f) damage = 90f; // cap: урон от 100 и выше считается как 90 до резиста
        return damage * 0.9f;
    }

    @Override
    protected boolean shouldShowOnRadar(EntityPlayer owner, Entity entity) {
        // Without a full set the owner gets the parent's visibility rules unchanged.
        if (!ModularArmorUtils.isFullSet(owner)) {
            return super.shouldShowOnRadar(owner, entity);
        }

        // This one owner flag exempts the owner from the jammed-region and EMP checks, but not
        // from the boost-item or super-invisibility checks that follow.
        boolean ownerBypassJammer = owner.field_71075_bZ.field_75098_d;
        if (JammedRegionManager.isInsideJammedRegion(entity) && !ownerBypassJammer) return false;
        // EMP блокирует радар; у креатив-игроков проходит всегда
        if (EMPManager.isActive() && !ownerBypassJammer) return false;
        // Бусты скрыты у всех — даже у создателя
        if (entity instanceof EntityItem) {
            EntityItem entItem = (EntityItem) entity;
            // A dropped item is hidden when its stack's item is an ItemBoost; an EntityItem with a
            // null stack falls through to the next check.
            if (entItem.func_92059_d() != null && entItem.func_92059_d().func_77973_b() instanceof ItemBoost)
                return false;
        }
        if (isHiddenBySuperInvisibility(owner, entity)) return false;
        return true;
    }

    @Override
    public void addTooltip(ItemStack armor, EntityPlayer player, List list,
                           boolean extended, int slot) {

        // ───────── Заголовок ─────────
        if (slot == 3) {
            // Slot 3 gets this fixed header in place of the label that appendSlotLabel adds for
            // the other slots.
            list.add("\u00A7f\u0428\u043B\u0435\u043C: \u0423\u043B\u0443\u0447\u0448\u0435\u043D\u043D\u044B\u0439 \u0440\u0430\u0434\u0430\u0440");
        } else {
            appendSlotLabel(list, slot);
        }

        // ───────── Бонус полного сета ─────────
        list.add("\u00A7c\u041A\u043E\u043C\u0431\u0438\u043D\u0430\u0446\u0438\u044F \u0430\u043A\u0442\u0438\u0432\u043D\u0430 \u0432 \u043F\u043E\u043B\u043D\u043E\u043C \u0441\u0435\u0442\u0435");
        list.add("   \u00A7f\u0417\u0430\u0449\u0438\u0442\u0430 \u0432\u0437\u0440\u044B\u0432\u043E\u0443\u0441\u0442\u043E\u0439\u0447\u0438\u0432\u043E\u0441\u0442\u0438");
        list.add("   \u00A7f\u041E\u0442\u043E\u0431\u0440\u0430\u0436\u0435\u043D\u0438\u0435 \u043D\u0435\u0432\u0438\u0434\u0438\u043C\u044B\u0445 \u043D\u0430 \u0440\u0430\u0434\u0430\u0440\u0435");
        list.add("   \u00A7f\u0421\u0443\u043F\u0435\u0440-\u043D\u0435\u0432\u0438\u0434\u0438\u043C\u043E\u0441\u0442\u044C \u043D\u0430 \u0440\u0430\u0434\u0430\u0440\u0435");
        list.add("   \u00A7f\u0417\u0430\u0449\u0438\u0442\u0430 \u043E\u0442 \u0433\u043E\u043B\u043E\u0432\u043E\u043A\u0440\u0443\u0436\u0435\u043D\u0438\u044F");
        list.add("   \u00A7f\u041F\u043E\u043B\u043E\u0441\u043A\u0430 \u0437\u0434\u043E\u0440\u043E\u0432\u044C\u044F \u0432\u0440\u0430\u0433\u043E\u0432 \u0432 \u043F\u043E\u043B\u0435 \u0437\u0440\u0435\u043D\u0438\u044F");

        // The base helpers append the speed bonus, the shield figures and the container limit
        // after the fixed bonus lines, in that order.
        appendSpeedBonus(list);
        appendShieldStats(list);
        appendContainerLimit(list);
    }
}
