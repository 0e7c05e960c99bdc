package ru.garrarel.mods.customrepair.condition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

/**
 * Команда /setmaxdur (алиас /setcondition). Выполнение команды ничего не делает.
 */
public class CommandSetMaxDur extends CommandBase {

    @Override
    public String func_71517_b() {
        return "setmaxdur";
    }

    @Override
    public int func_82362_a() {
        // Permission level 2 limits the command to operators.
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
    }

    /** Выводит состояние вещи и её оставшуюся прочность из доступной. */
    private void report(ICommandSender sender, ItemStack stack, String title) {
        // Damage up to `lost` is already the burned part, so only damage above it uses up the
        // usable pool. Example: cap 100, lost 20, damage 30 gives max 80 and left 70.
        int percent  = ItemCondition.getPercent(stack);
        int max      = ItemCondition.usableDurability(stack);
        int lost     = ItemCondition.lostDurability(stack);
        int dam      = stack.func_77960_j();
        int left     = max - (dam - lost);
        msg(sender, "§7" + title + ": §f" + stack.func_82833_r());
        msg(sender, "§7Состояние: §f" + percent + "%§7, прочность §f" + left + "§7/§f" + max
                + " §8(выжжено безвозвратно: " + lost + " из " + stack.func_77958_k() + ")");
    }

    private void msg(ICommandSender sender, String text) {
        sender.func_145747_a(new ChatComponentText("§5[Состояние] §f" + text));
    }
}
