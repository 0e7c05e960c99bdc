/*
 * Runs server-side player logic driven by BoostHandler totals. Each living update of an
 * EntityPlayerMP re-derives the jump potion effect and a fixed-UUID max-health modifier from the
 * current boost values. Hurt events pass the damage amount to BoostHandler for wear, and attack
 * events interrupt boosts that damage can break.
 */
package ru.garrarel.boost;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.UUID;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Реализация логических бустов: прыжок и максимальное здоровье.
 */
public class BoostEventHandler {

    // Уникальный UUID для attribute modifier HP-буста
    private static final UUID HP_BOOST_UUID = UUID.fromString("a0a0a0a0-1234-5678-9abc-000000000001");

    private static final int EFFECT_DURATION = 400; // 20 сек

    /** Износ усилений и контейнера от полученного урона. */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.entityLiving instanceof EntityPlayerMP)) return;
        BoostHandler.damageBoostsOnHurt((EntityPlayerMP) event.entityLiving, event.ammount);
    }

    /** Прыжок и максимальное здоровье пересчитываются каждый тик игрока на сервере. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onUpdate(LivingEvent.LivingUpdateEvent event) {
        if (!(event.entityLiving instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.entityLiving;
        applyJumpBoost(player);
        applyHpBoost(player);
    }

    /** Атака по игроку сбивает усиления, прерываемые уроном. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingAttack(LivingAttackEvent event) {
        if (!(event.entityLiving instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.entityLiving;
        // Interruption runs only when at least one such boost is present.
        if (BoostHandler.hasAnyInterruptibleBoostByDamage(player)) {
            BoostHandler.interruptBoostsByDamage(player);
        }
    }

    // ========================================================================
    // Jump Boost
    // ========================================================================

    private static void applyJumpBoost(EntityPlayerMP player) {
        float jumpVal = BoostHandler.getTotalBoostValue(player, BoostType.JUMP);
        if (jumpVal <= 0) {
            PotionEffect current = player.func_70660_b(Potion.field_76430_j);
            // Only removes an effect that passes func_82720_e and has at most EFFECT_DURATION
            // ticks left, so a longer effect from elsewhere stays.
            if (current != null && current.func_82720_e() && current.func_76459_b() <= EFFECT_DURATION) {
                player.func_82170_o(Potion.field_76430_j.field_76415_H);
            }
            return;
        }

        // The cast applies before doubling: 1.5 gives 1*2-1 = 1; 0.5 gives -1, raised to 0; 7
        // gives 13, cut to 9.
        int amp = (int) jumpVal * 2 - 1;
        if (amp < 0) amp = 0;
        if (amp > 9) amp = 9;

        PotionEffect existing = player.func_70660_b(Potion.field_76430_j);
        // A different existing level is removed first so the effect re-added below carries exactly
        // amp.
        if (existing != null && existing.func_76458_c() != amp) {
            player.func_82170_o(Potion.field_76430_j.field_76415_H);
        }
        // Re-added every tick, so the duration keeps refreshing while the boost lasts.
        player.func_70690_d(new PotionEffect(Potion.field_76430_j.field_76415_H, EFFECT_DURATION, amp, true));
    }

    // ========================================================================
    // HP Boost (Max Health)
    // ========================================================================

    private static void applyHpBoost(EntityPlayerMP player) {
        IAttributeInstance hpAttr = player.func_110148_a(SharedMonsterAttributes.field_111267_a);
        if (hpAttr == null) return;

        float hpBonus = BoostHandler.getTotalBoostValue(player, BoostType.HP);

        // Снимаем старый модификатор
        AttributeModifier existing = hpAttr.func_111127_a(HP_BOOST_UUID);
        if (existing != null) {
            // A modifier already within 0.01 of the bonus is kept and the method returns early,
            // skipping the health clamp; a zero bonus always removes it.
            if (hpBonus > 0 && Math.abs(existing.func_111164_d() - hpBonus) < 0.01) {
                return; // Значение не изменилось
            }
            hpAttr.func_111124_b(existing);
        }

        if (hpBonus > 0) {
            hpAttr.func_111121_a(new AttributeModifier(HP_BOOST_UUID, "BoostHP", hpBonus, 0)); // 0 = add
        }

        // Обрезаем текущее HP если превышает новый максимум
        if (player.func_110143_aJ() > player.func_110138_aP()) {
            // Lowers health when the maximum shrinks: max 30 to 20 while at 25 leaves 20.
            player.func_70606_j(player.func_110138_aP());
        }
    }
}
