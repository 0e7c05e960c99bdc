/*
 * Handles a chat command with three subcommands that read or reload WipeSystemConfig and report
 * back to the sender. func_71515_b picks the subcommand from the first argument after lowercasing
 * it, treats no argument as status and answers anything unknown with the usage string from
 * func_71518_a. Every message goes through reply, which puts the same colored prefix in front.
 * reload rereads config and reports the price table size, status combines the enabled flag, wallet
 * availability, table size and configured table name, and hand looks up the held item in the price
 * table.
 */
package ru.garrarel.mods.wipesystem.server.commands;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.wipesystem.WipeSystemMod;
import ru.garrarel.mods.wipesystem.common.WipeEntry;
import ru.garrarel.mods.wipesystem.config.WipeSystemConfig;
import ru.garrarel.mods.wipesystem.server.WipeWallet;

/**
 * /wipesystem reload — перечитать конфиг; status — состояние скупки; hand — запись прайса для
 * предмета в руке.
 */
public class WipeSystemCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "wipesystem";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/wipesystem [reload|status|hand]";
    }

    @Override
    @SuppressWarnings("rawtypes")
    public List func_71516_a(ICommandSender sender, String[] args) {
        // Suggestions come only for the first argument, by passing it to func_71530_a with the
        // three subcommand names; later arguments get null.
        if (args.length == 1) {
            return func_71530_a(args, new String[]{"reload", "status", "hand"});
        }
        return null;
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // "/wipesystem" with no argument behaves as status, and mixed case such as "Reload" still
        // matches reload.
        String sub = args.length > 0 ? args[0].toLowerCase() : "status";
        if (sub.equals("reload")) {
            // The reload runs on the calling thread, and the count shown is read from table()
            // after load returns.
            WipeSystemConfig.load();
            reply(sender, "\u00a7aКонфиг перезагружен, позиций в прайсе: \u00a7f" + WipeSystemConfig.table().size());
        } else if (sub.equals("status")) {
            WipeWallet wallet = WipeSystemMod.wallet;
            reply(sender, "\u00a77Скупка: " + (WipeSystemConfig.enabled ? "\u00a7aвключена" : "\u00a7cвыключена")
                    + "\u00a77, кошелёк: " + (wallet != null && wallet.available() ? "\u00a7aподключён" : "\u00a7cнет")
                    + "\u00a77, позиций в прайсе: \u00a7f" + WipeSystemConfig.table().size()
                    + "\u00a77, таблица: \u00a7f" + orDash(WipeSystemConfig.mlkTable));
        } else if (sub.equals("hand")) {
            // Any sender that is not an EntityPlayer, such as the server console, gets a null
            // stack and the same reply as a player with an empty hand.
            ItemStack held = sender instanceof EntityPlayer ? ((EntityPlayer) sender).func_70694_bm() : null;
            if (held == null) {
                reply(sender, "\u00a7cВозьми предмет в руку.");
                return;
            }
            // The reply shows the number from Item.func_150891_b and the value of func_77960_j
            // joined as "a:b", then the entry's toString, or a dash when table().find(held)
            // returns null.
            int id = Item.func_150891_b(held.func_77973_b());
            WipeEntry entry = WipeSystemConfig.table().find(held);
            reply(sender, "\u00a77Предмет: \u00a7f" + id + ":" + held.func_77960_j()
                    + "\u00a77, запись: \u00a7f" + (entry == null ? "—" : entry.toString()));
        } else {
            reply(sender, func_71518_a(sender));
        }
    }

    /**
     * A null or empty table name both print as a dash, so the status line never shows "null".
     */
    private static String orDash(String value) {
        return (value == null || value.isEmpty()) ? "—" : value;
    }

    private static void reply(ICommandSender sender, String text) {
        // Every reply carries the same fixed prefix of color codes and escaped characters in front
        // of the text.
        sender.func_145747_a(new ChatComponentText(
                "\u00a78[\u00a76\u0412\u0430\u0439\u043f\u00a78] " + text));
    }
}
