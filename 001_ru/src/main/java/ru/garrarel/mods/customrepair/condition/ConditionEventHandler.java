package ru.garrarel.mods.customrepair.condition;

import java.util.List;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import ru.garrarel.mods.customrepair.item.RepairRegistry;

/**
 * Обработчики общей системы состояния вещей:
 *   1) в тултипе показываем процент состояния вещи;
 *   2) периодически поднимаем урон изношенных вещей не ниже безвозвратно
 *      потерянной прочности.
 */
public class ConditionEventHandler {

    @SubscribeEvent
    public void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.itemStack;
        if (stack == null) return;
        // Items with no durability cap have no condition to show.
        if (stack.func_77958_k() <= 0) return;
        if (!RepairRegistry.hasWear(stack.func_77973_b())) return;

        int percent = ItemCondition.getPercent(stack);
        // от 85% зелёный, от 50% жёлтый, ниже — красный
        String color = percent >= 85 ? "§a" : (percent >= 50 ? "§e" : "§c");
        List<String> tip = event.toolTip;
        tip.add("§7Состояние: " + color + percent + "%");
        // At 100% nothing is lost, so the second line appears only for worn items. For example,
        // 73% shows 27% lost and repairable only up to 73%.
        if (percent < 100) {
            int lostPct = 100 - percent;
            tip.add("§8Изношено безвозвратно: " + lostPct + "% — чинится только до "
                    + percent + "%");
        }
    }

    /**
     * Раз в секунду на сервере проверяем броню и основной инвентарь игрока:
     * урон изношенных вещей не может быть меньше безвозвратно потерянной прочности.
     */
    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        if (!(event.entityLiving instanceof EntityPlayer)) return;
        // Worlds with field_72995_K set are skipped, so damage is only raised on the server side.
        if (event.entityLiving.field_70170_p.field_72995_K) return; // только сервер
        // The tick counter modulo 20 runs the check once every 20 ticks, about once a second at
        // the normal tick rate.
        if ((event.entityLiving.field_70173_aa % 20) != 0) return; // ~1 раз/сек

        EntityPlayer player = (EntityPlayer) event.entityLiving;

        // броня
        for (int i = 0; i < player.field_71071_by.field_70460_b.length; i++) {
            clamp(player.field_71071_by.field_70460_b[i]);
        }
        // основной инвентарь
        for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) {
            clamp(player.field_71071_by.field_70462_a[i]);
        }
    }

    private void clamp(ItemStack stack) {
        if (stack == null) return;
        // The NBT check runs before the registry lookup, so intact items cost almost nothing per
        // pass.
        if (!ItemCondition.isWorn(stack)) return; // целым вещам не мешаем
        if (!RepairRegistry.hasWear(stack.func_77973_b())) return;
        ItemCondition.clampDamage(stack);
    }
}
