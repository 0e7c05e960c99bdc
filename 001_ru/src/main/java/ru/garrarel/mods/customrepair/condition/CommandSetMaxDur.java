/*
 * Operator chat command that sets the condition of the item held by the sender from a percentage
 * argument. It checks the argument count and that the held stack has durability. It then stores
 * the value as permille through ItemCondition, raises the stack's damage so it is not below the
 * durability now lost for good, and reports the result in chat.
 */
package ru.garrarel.mods.customrepair.condition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

/**
 * Команда /setmaxdur (алиас /setcondition): задаёт состояние вещи в руке, 0-100%.
 */
public class CommandSetMaxDur extends CommandBase {

    @Override
    public String func_71517_b() {
        return "setmaxdur";
    }

    @Override
    public int func_82362_a() {
        return 2; // только оператор
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/setmaxdur <0-100>";
    }

    @Override
    public List func_71514_a() {
        List<String> aliases = new ArrayList<String>();
        aliases.add("setcondition");
        return aliases;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length != 1) throw new WrongUsageException(func_71518_a(sender));
        EntityPlayerMP player = func_71521_c(sender);
        ItemStack stack = player.func_70694_bm();
        // With an empty hand or an item without durability, it only prints a hint and leaves
        // everything unchanged.
        if (stack == null || !stack.func_77984_f()) {
            msg(sender, "§cВозьмите в руку вещь с прочностью");
            return;
        }
        // The argument is parsed within 0..100 and multiplied by ten; for example 40 gives 400,
        // and with max damage 250 the lost durability is 250*600/1000 = 150, so clampDamage lifts
        // any damage below 150 up to 150.
        ItemCondition.set(stack, func_71532_a(sender, args[0], 0, 100) * 10);
        ItemCondition.clampDamage(stack);
        report(sender, stack, "Вещь");
    }

    /** Выводит состояние вещи и её оставшуюся прочность из доступной. */
    private void report(ICommandSender sender, ItemStack stack, String title) {
        int percent  = ItemCondition.getPercent(stack);
        int max      = ItemCondition.usableDurability(stack);
        int lost     = ItemCondition.lostDurability(stack);
        int dam      = stack.func_77960_j();
        // Remaining durability is the usable amount minus the damage beyond the lost part: with
        // max damage 250, condition 400 and damage 180, lost is 150, usable is 100 and left is
        // 100-(180-150) = 70.
        int left     = max - (dam - lost);
        msg(sender, "§7" + title + ": §f" + stack.func_82833_r());
        msg(sender, "§7Состояние: §f" + percent + "%§7, прочность §f" + left + "§7/§f" + max
                + " §8(выжжено безвозвратно: " + lost + " из " + stack.func_77958_k() + ")");
    }

    private void msg(ICommandSender sender, String text) {
        sender.func_145747_a(new ChatComponentText("§5[Состояние] §f" + text));
    }
}
