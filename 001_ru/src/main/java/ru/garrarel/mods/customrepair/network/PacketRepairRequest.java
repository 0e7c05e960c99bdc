/*
 * Server-side handling of a client's request to repair the item in one slot of the player's open
 * container. The message carries only the slot index. The handler then checks, in order, that the
 * item is damaged, that it is above its wear floor, that a recipe exists, that a repair tool is
 * present when one is needed, and that all materials are in the main inventory. Only after every
 * check passes does it change the item, take the materials, damage the tool, resend the client's
 * windows and add battlepass progress, so any early return leaves the inventory untouched.
 */
package ru.garrarel.mods.customrepair.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.boost.ItemBoostContainer;
import ru.garrarel.mods.battlepass.Battlepass;
import ru.garrarel.mods.customrepair.condition.ItemCondition;
import ru.garrarel.mods.customrepair.gui.ContainerCustomRepair;
import ru.garrarel.mods.customrepair.item.ItemRepairTool;
import ru.garrarel.mods.customrepair.item.RepairRegistry;

public class PacketRepairRequest implements IMessage {

    /**
     * Index into the slot list of the server's open container, not into the player's main
     * inventory array.
     */
    public int slotId;

    /**
     * The network framework creates the message with this no-argument constructor and then fills
     * it through fromBytes.
     */
    public PacketRepairRequest() {}

    public PacketRepairRequest(int slotId) {
        this.slotId = slotId;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        slotId = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(slotId);
    }

    public static class Handler implements IMessageHandler<PacketRepairRequest, IMessage> {
        @Override
        public IMessage onMessage(PacketRepairRequest msg, MessageContext ctx) {
            // Runs for messages arriving on the server; every path returns null, so no reply is
            // ever sent.
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            Container openContainer = player.field_71070_bA;
            // The index comes from the client, so it is range-checked against the container's slot
            // list before the lookup; a negative index or one equal to the size is dropped
            // silently.
            if (openContainer == null
                    || msg.slotId < 0 || msg.slotId >= openContainer.field_75151_b.size()) return null;
            Slot slot = openContainer.func_75139_a(msg.slotId);
            if (slot == null) return null;
            ItemStack stack = slot.func_75211_c();
            if (stack == null) return null;

            boolean isContainer = stack.func_77973_b() instanceof ItemBoostContainer;
            // У контейнера — его собственная прочность (максимум 5000), у обычного предмета — встроенный damage
            boolean damaged = isContainer
                ? ItemBoostContainer.getDurability(stack) < 5000
                : stack.func_77951_h();
            // Undamaged items are rejected before any recipe or material check, so an item at full
            // durability never costs materials.
            if (!damaged) return null;

            // ── Лимит по % износа (НЕ для контейнеров) ────────────────────────
            if (!isContainer) {
                // Если текущий damage уже не выше потолка износа — чинить нечего,
                // показываем игроку актуальный процент износа.
                int floor = ItemCondition.lostDurability(stack);
                // Equality also stops here: with damage 60 and a floor of 60 nothing could be
                // restored, so the player sees the current wear instead of spending materials.
                if (stack.func_77960_j() <= floor) {
                    player.func_145747_a(new ChatComponentText(
                        "§cПредмет изношен: §f" + ItemCondition.getPercent(stack)
                        + "%§c — выше этого не чинится."));
                    return null;
                }
            }

            // Проверяем наличие рецепта
            RepairRegistry.RepairRecipe recipe = RepairRegistry.getRecipe(stack.func_77973_b());
            if (recipe == null) return null;

            // Нужен ли предмет-ремонтник: определяется по серверному openContainer
            boolean needsTool = !(player.field_71070_bA instanceof ContainerCustomRepair)
                    || ((ContainerCustomRepair) player.field_71070_bA).requiresTool;
            // A tool is required unless the open window is a repair container with requiresTool
            // unset; here the tool is only located, and it is damaged only after the repair has
            // gone through.
            ItemStack tool = needsTool ? findRepairTool(player) : null;
            if (needsTool && tool == null) return null;

            // Проверяем наличие нужных материалов в инвентаре игрока
            if (!hasAllMaterials(player, recipe)) return null;

            // Materials were verified just above, so from here on the method changes state with no
            // further failure exits.
            if (isContainer) {
                // Добавляем % от максимальной прочности, не выше
                int addAmount = 5000 * recipe.repairPercent / 100;
                int current = ItemBoostContainer.getDurability(stack);
                // Example: repairPercent 25 adds 5000 * 25 / 100 = 1250; with current 4000 the sum
                // 5250 is capped to 5000.
                int newVal = Math.min(5000, current + addAmount);
                ItemBoostContainer.setDurability(stack, newVal);
            } else {
                // Лечим на фикс.% от полной прочности, но не ниже потолка износа
                int restore = stack.func_77958_k() * recipe.repairPercent / 100;
                int floor   = ItemCondition.lostDurability(stack);
                int before  = stack.func_77960_j();
                // Damage falls by restore but never below the wear floor. Example: max damage 250
                // and repairPercent 30 give restore 75; with before 200 and floor 60, after is
                // 125; with before 100 the floor wins and after is 60.
                int after   = Math.max(before - restore, floor);

                stack.func_77964_b(after);

                double wearPerc = RepairRegistry.getWearPercent(stack.func_77973_b());
                // Wear is applied only for items whose registry wear percentage is positive, and
                // it is given the damage actually removed, before - after (75 in the example
                // above).
                if (wearPerc > 0.0) {
                    ItemCondition.applyWear(
                            stack, before - after, wearPerc, RepairRegistry.minConditionPercent * 10);
                }
            }

            // Убираем материалы из инвентаря
            for (RepairRegistry.MaterialEntry me : recipe.materials) {
                removeMaterial(player, me.item, me.count);
            }

            // Тратим прочность предмета-ремонтника, если он требовался
            if (tool != null) damageRepairTool(player, tool);

            // The item and the inventory arrays were edited directly on the server, so the client
            // is sent fresh window contents afterwards.
            forceSync(player);
            // Задание battlepass: починить 10 предметов
            Battlepass.taskexp(player, "repair_items_10", 1);
            return null;
        }

        /**
         * Each material entry is counted on its own across the whole main inventory; a recipe that
         * lists the same item twice is checked per entry, not against the combined total.
         */
        private boolean hasAllMaterials(EntityPlayerMP player, RepairRegistry.RepairRecipe recipe) {
            for (RepairRegistry.MaterialEntry me : recipe.materials) {
                if (countMaterial(player, me.item) < me.count) return false;
            }
            return true;
        }

        /**
         * The held item wins over other slots; otherwise the first matching stack in main
         * inventory order is returned, and damageRepairTool later changes that same object.
         */
        private ItemStack findRepairTool(EntityPlayerMP player) {
            // Сначала в руке
            ItemStack held = player.func_70694_bm();
            if (held != null && held.func_77973_b() instanceof ItemRepairTool) return held;
            // Потом любой слот инвентаря
            for (ItemStack s : player.field_71071_by.field_70462_a) {
                if (s != null && s.func_77973_b() instanceof ItemRepairTool) return s;
            }
            return null;
        }

        private void damageRepairTool(EntityPlayerMP player, ItemStack tool) {
            // The tool takes a damage of 1; if its stack size drops to zero or below, the slot
            // holding that exact stack object is cleared by reference comparison.
            tool.func_77972_a(1, player);
            // Если сломался — убираем из инвентаря
            if (tool.field_77994_a <= 0) {
                for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) {
                    if (player.field_71071_by.field_70462_a[i] == tool) {
                        player.field_71071_by.field_70462_a[i] = null;
                        break;
                    }
                }
            }
        }

        /**
         * Шлёт клиенту полное обновление окна: инвентарь игрока, его контейнер
         * и открытый сейчас внешний контейнер, если он другой.
         */
        private static void forceSync(EntityPlayerMP p) {
            p.field_71071_by.func_70296_d();
            p.field_71069_bz.func_75142_b();
            p.func_71120_a(p.field_71069_bz);
            Container open = p.field_71070_bA;
            // When the open window is the player's own inventory container, it was already sent
            // above and is not sent twice.
            if (open != null && open != p.field_71069_bz) {
                open.func_75142_b();
                p.func_71120_a(open);
            }
        }

        private int countMaterial(EntityPlayer player, Item material) {
            int count = 0;
            // Only the main inventory array is scanned, and the stack sizes of all matching items
            // are summed.
            for (ItemStack stack : player.field_71071_by.field_70462_a) {
                if (stack != null && stack.func_77973_b() == material) {
                    count += stack.field_77994_a;
                }
            }
            return count;
        }

        private void removeMaterial(EntityPlayer player, Item material, int amount) {
            // Slots are visited in index order, and the loop stops once the requested amount is
            // taken; emptied slots are set to null so no zero-size stacks remain. Example: amount
            // 5 with stacks of 3 and 4 leaves sizes 0 (slot cleared) and 2.
            for (int i = 0; i < player.field_71071_by.field_70462_a.length && amount > 0; i++) {
                ItemStack stack = player.field_71071_by.field_70462_a[i];
                if (stack != null && stack.func_77973_b() == material) {
                    int remove = Math.min(stack.field_77994_a, amount);
                    stack.field_77994_a -= remove;
                    amount -= remove;
                    if (stack.field_77994_a <= 0) {
                        player.field_71071_by.field_70462_a[i] = null;
                    }
                }
            }
        }
    }
}
