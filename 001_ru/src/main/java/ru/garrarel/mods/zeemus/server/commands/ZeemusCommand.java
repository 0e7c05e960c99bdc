/*
 * Operator chat command that runs raffle actions chosen by its first argument, using the
 * ZeemusManager singleton and ZeemusConfig. The list, info, set and reset branches read or change
 * per-player deposit records through the manager. Reload re-reads the config, and save asks the
 * manager to flush. The give branch puts single-item stacks of the mod's shard or machine item
 * into an online player's inventory.
 */
package ru.garrarel.mods.zeemus.server.commands;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.zeemus.ZeemusMod;
import ru.garrarel.mods.zeemus.config.ZeemusConfig;
import ru.garrarel.mods.zeemus.server.ZeemusEntry;
import ru.garrarel.mods.zeemus.server.ZeemusManager;

/**
 * Server command for the raffle: hands out mod items, lists, shows, sets and resets progress.
 */
public class ZeemusCommand extends CommandBase {

    @Override public String func_71517_b() { return "zeemus"; }
    @Override public String func_71518_a(ICommandSender sender) { return "/zeemus <give|list|info|set|reset|reload|save>"; }
    @Override public int func_82362_a() { return 2; }

    /**
     * Every reply, usage text included, is wrapped in a ChatComponentText and sent back to whoever
     * ran the command.
     */
    private static void msg(ICommandSender to, String text) {
        to.func_145747_a(new ChatComponentText(text));
    }

    /**
     * The first argument is lowercased, so subcommand matching ignores case. No arguments, or an
     * unknown word, prints the usage line. Each branch checks the argument count before reading
     * args[1] or args[2].
     */
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length == 0) {
            msg(sender, func_71518_a(sender));
            return;
        }
        ZeemusManager zm = ZeemusManager.getInstance();
        String sub = args[0].toLowerCase();
        if ("give".equals(sub)) {
            give(sender, args);
        } else if ("list".equals(sub)) {
            List<ZeemusEntry> list = zm.participants();
            msg(sender, "§6[Зимус] §7Участников: §f" + list.size());
            // Entries are numbered from 1, in the order participants() returns them.
            for (int i = 0; i < list.size(); i++) {
                msg(sender, "§7" + (i + 1) + ". §f" + list.get(i).name);
            }
        } else if ("info".equals(sub)) {
            if (args.length < 2) { msg(sender, "/zeemus info <ник>"); return; }
            // peek returns null for a nick with no record, and that case is reported as having
            // deposited nothing.
            ZeemusEntry e = zm.peek(args[1]);
            if (e == null) { msg(sender, "§6[Зимус] §7Игрок §f" + args[1] + " §7ничего не вносил."); return; }
            msg(sender, "§6[Зимус] §f" + e.name + "§7: внесено §f" + e.deposited + "/" + ZeemusConfig.requiredShards
                    + " §7(" + e.percent(ZeemusConfig.requiredShards) + "%)" + (e.isParticipant() ? " §aучаствует" : ""));
        } else if ("set".equals(sub)) {
            if (args.length < 3) { msg(sender, "/zeemus set <ник> <кол-во>"); return; }
            // The count text goes through the inherited func_71526_a before setDeposited stores
            // it. The reply echoes the stored value against the current required total.
            ZeemusEntry e = zm.setDeposited(args[1], func_71526_a(sender, args[2]));
            msg(sender, "§6[Зимус] §f" + e.name + "§7: внесено §f" + e.deposited + "/" + ZeemusConfig.requiredShards);
        } else if ("reset".equals(sub)) {
            if (args.length < 2) { msg(sender, "/zeemus reset <ник|all>"); return; }
            // The word all, in any letter case, is checked before any name lookup and resets every
            // record; the reply shows how many resetAll cleared.
            if ("all".equalsIgnoreCase(args[1])) {
                msg(sender, "§6[Зимус] §7Сброшено записей: §f" + zm.resetAll());
            } else if (zm.reset(args[1])) {
                msg(sender, "§6[Зимус] §7Прогресс §f" + args[1] + " §7сброшен.");
            } else {
                msg(sender, "§6[Зимус] §7Игрок §f" + args[1] + " §7ничего не вносил.");
            }
        } else if ("reload".equals(sub)) {
            ZeemusConfig.load();
            msg(sender, "§6[Зимус] §7Конфиг перезагружен.");
        } else if ("save".equals(sub)) {
            zm.flush();
            msg(sender, "§6[Зимус] §7Сохранено.");
        } else {
            msg(sender, func_71518_a(sender));
        }
    }

    /**
     * The item kind accepts an English or a Russian alias. The count defaults to 1 and is clamped
     * to 1..512, so give shard 0 hands out 1 and give shard 1000 hands out 512. With a fourth
     * argument the named player must be online; without one, the sender must be a player.
     */
    private void give(ICommandSender sender, String[] args) {
        if (args.length < 2) {
            msg(sender, "/zeemus give <shard|machine> [кол-во] [ник]");
            return;
        }

        boolean shard   = args[1].equalsIgnoreCase("shard")   || args[1].equalsIgnoreCase("осколок");
        boolean machine = args[1].equalsIgnoreCase("machine") || args[1].equalsIgnoreCase("установка");

        if (!shard && !machine) {
            msg(sender, "§cПервый аргумент: §fshard §cили §fmachine§c.");
            return;
        }

        int count = 1;
        if (args.length > 2) {
            count = func_71526_a(sender, args[2]);
        }
        if (count < 1) count = 1;
        if (count > 512) count = 512;

        EntityPlayerMP target;
        if (args.length > 3) {
            target = MinecraftServer.func_71276_C()
                .func_71203_ab().func_152612_a(args[3]);
            if (target == null) {
                msg(sender, "§cИгрок §f" + args[3] + " §cне в сети.");
                return;
            }
        } else if (sender instanceof EntityPlayerMP) {
            target = (EntityPlayerMP) sender;
        } else {
            msg(sender, "§cИз консоли укажите ник: /zeemus give <shard|machine> <кол-во> <ник>");
            return;
        }

        Item item = shard
            ? ZeemusMod.shardItem
            : ZeemusMod.machineItem;

        int given = 0;
        // Stacks of one are offered one at a time. When func_70441_a returns false, the stack is
        // passed to func_70099_a instead. Both paths count, so given ends equal to count.
        for (int i = 0; i < count; i++) {
            ItemStack stack = new ItemStack(item, 1);
            if (target.field_71071_by.func_70441_a(stack)) {
                given++;
            } else {
                target.func_70099_a(stack, 0.5f);
                given++;
            }
        }
        target.field_71071_by.func_70296_d();

        msg(sender, "§6[Зимус] §7Выдано §f" + given + " §7шт. игроку §f"
            + target.func_70005_c_() + "§7.");
    }

    /**
     * Completes subcommands for the first word and the give item kinds (English names only) for
     * the second. For info, set and reset it completes online player names; otherwise it returns
     * null.
     */
    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args.length == 1)
            return func_71530_a(args, new String[]{ "give","list","info","set","reset","reload","save" });
        if (args.length == 2 && args[0].equalsIgnoreCase("give"))
            return func_71530_a(args, new String[]{ "shard","machine" });
        if (args.length == 2 && (
            args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("reset")))
            return func_71530_a(args, MinecraftServer.func_71276_C().func_71213_z());
        return null;
    }
}
