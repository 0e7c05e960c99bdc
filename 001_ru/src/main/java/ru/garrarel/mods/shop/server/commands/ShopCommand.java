/*
 * Implements the server command shop, which reloads either the case configs or the shop config and
 * reports the outcome to whoever ran it. The dispatch method matches the subcommand word without
 * regard to case and calls one of two private reload routines. Both routines catch any failure,
 * print its stack trace and send an error line in place of the counts. Tab completion offers the
 * two subcommand words for the first argument only.
 */
package ru.garrarel.mods.shop.server.commands;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.server.utils.RandomGroup;
import ru.garrarel.mods.shop.server.utils.RandomUnit;

public class ShopCommand extends CommandBase {
    public String func_71517_b(){
        return"shop";
    }

    public String func_71518_a(ICommandSender sender){
        return "/shop <reloadcase|reloadshop>";
    }

    /**
     * Exactly one argument is accepted; no arguments, extra arguments or an unknown word all throw
     * a usage exception carrying the usage text.
     */
    public void func_71515_b(ICommandSender sender, String[] args){
        if (args.length == 1 && args[0].equalsIgnoreCase("reloadcase")) reloadCases(sender);
        else if (args.length == 1 && args[0].equalsIgnoreCase("reloadshop")) reloadShop(sender);
        else throw new WrongUsageException(func_71518_a(sender));
    }

    private void reloadCases(ICommandSender sender){
        try {
            // Units are read before groups inside one try, so a failure in either read sends the
            // same error line and skips the summary.
            RandomUnit.read();
            RandomGroup.read();
        } catch (Throwable t){
            t.printStackTrace();
            sender.func_145747_a(new ChatComponentText("§cОшибка перезагрузки конфигов кейсов — смотри консоль."));
            return;
        }
        int crystals = 0;
        // Counts only the groups whose crystalsAllowed is true; this is the last figure in the
        // summary line.
        for (RandomGroup g : RandomGroup.groups.values()) if (g.crystalsAllowed()) crystals++;
        sender.func_145747_a(new ChatComponentText("§a[Кейсы] §7Перезагружено: §f" +
            RandomGroup.groups.size() + " §7кейсов, §f" + RandomUnit.count() +
            " §7наборов, за кристаллы доступно §f" + crystals + "§7."));
        sender.func_145747_a(new ChatComponentText("§8Открытым у игроков окнам нужно переоткрытие (F5 → Кейсы)."));
    }

    private void reloadShop(ICommandSender sender){
        boolean ok;
        try {
            ok = ShopMod.reloadConfig();
        } catch (Throwable t){
            t.printStackTrace();
            sender.func_145747_a(new ChatComponentText("§cОшибка перезагрузки shop.cfg — смотри консоль."));
            return;
        }
        if (!ok){
            sender.func_145747_a(new ChatComponentText("§cshop.cfg не прочитался — старый ассортимент остался в силе, смотри консоль."));
            return;
        }
        // A missing config or missing arrays count as 0 instead of throwing after a reload that
        // reported success.
        int items = ShopMod.CONFIG != null && ShopMod.CONFIG.getItems() != null ? ShopMod.CONFIG.getItems().length : 0;
        int categories = ShopMod.CONFIG != null && ShopMod.CONFIG.getCategories() != null ? ShopMod.CONFIG.getCategories().length : 0;
        sender.func_145747_a(new ChatComponentText("§a[Магазин] §7Перезагружено: §f" +
            items + " §7товаров в §f" + categories + " §7категориях, ассортимент разослан игрокам."));
    }

    public List func_71516_a(ICommandSender sender, String[] args){
        if (args.length == 1) {
            List<String> out = new ArrayList<>();
            // Prefix match on the lowercased argument: re offers both words, reloads offers only
            // reloadshop, and an empty argument offers both; any other argument count returns
            // null.
            String prefix = args[0].toLowerCase();
            if ("reloadcase".startsWith(prefix)) out.add("reloadcase");
            if ("reloadshop".startsWith(prefix)) out.add("reloadshop");
            return out;
        }
        return null;
    }
}
