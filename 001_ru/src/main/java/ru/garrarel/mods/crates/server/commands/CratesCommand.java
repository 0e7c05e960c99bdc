/*
 * Handles the /crates admin command by dispatching on its first word to one of six actions: spawn
 * a crate for a named group, list live crates, list configured groups, list global loot sets,
 * clear every crate, or reload the config. Each action reads config through CratesConfig's static
 * getters or acts through the CratesManager singleton. Every result is reported to the sender as
 * chat lines using § colour codes. Tab completion suggests the subcommands and, after "spawn", the
 * configured group names, but only to operator players.
 */
package ru.garrarel.mods.crates.server.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.DayZ;
import ru.garrarel.mods.crates.config.CratesConfig;
import ru.garrarel.mods.crates.server.CrateState;
import ru.garrarel.mods.crates.server.CratesManager;

public class CratesCommand extends CommandBase {

    @Override
    public String func_71517_b() { return "crates"; }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/crates <subcommand>";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }
        // The subcommand is lowercased, so "SPAWN" and "spawn" both match; no arguments or an
        // unknown word both print the help text.
        String sub = args[0].toLowerCase();
        if ("spawn".equals(sub)) handleSpawn(sender, args);
        else if ("list".equals(sub)) handleList(sender);
        else if ("groups".equals(sub)) handleGroups(sender);
        else if ("lootsets".equals(sub)) handleLootSets(sender);
        else if ("clear".equals(sub)) {
            CratesManager.getInstance().clearAll();
            sender.func_145747_a(new ChatComponentText("§aВсе контейнеры удалены."));
        } else if ("reload".equals(sub)) {
            // The config is loaded before applyReloadToLiveCrates runs, so the live crates are
            // checked against the fresh groups; the reported group count is also read after the
            // load, next to the number of crates the manager removed.
            CratesConfig.load();
            int removed = CratesManager.getInstance().applyReloadToLiveCrates();
            sender.func_145747_a(new ChatComponentText("§aКонфиг перезагружен. §7Групп: §f" + CratesConfig.getGroups().size()
                    + "§7, убрано контейнеров: §f" + removed));
        } else sendHelp(sender);
    }

    private void sendHelp(ICommandSender sender) {
        sender.func_145747_a(new ChatComponentText("§6=== SCS Crates — Команды ==="));
        sender.func_145747_a(new ChatComponentText("§e/crates spawn <группа> §7- Заспавнить контейнер в свободной точке"));
        sender.func_145747_a(new ChatComponentText("§e/crates list §7- Список активных контейнеров"));
        sender.func_145747_a(new ChatComponentText("§e/crates clear §7- Удалить все контейнеры"));
        sender.func_145747_a(new ChatComponentText("§e/crates reload §7- Перезагрузить конфиг"));
        sender.func_145747_a(new ChatComponentText("§e/crates groups §7- Список групп контейнеров"));
        sender.func_145747_a(new ChatComponentText("§e/crates lootsets §7- Список глобальных наборов лута"));
    }

    private void handleSpawn(ICommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /crates spawn <название_группы>"));
            return;
        }

        String groupName = args[1];
        // The group name is used exactly as typed and is checked first, so an unknown name gets
        // its own error instead of a false from forceSpawn.
        if (CratesConfig.getGroupByName(groupName) == null) {
            sender.func_145747_a(new ChatComponentText("§cГруппа не найдена: " + groupName));
            return;
        }

        // A false result from forceSpawn is reported to the sender as every spawn point of the
        // group being occupied.
        if (CratesManager.getInstance().forceSpawn(groupName)) {
            sender.func_145747_a(new ChatComponentText("§aКонтейнер группы §f" + groupName + " §aзаспавнен."));
        } else {
            sender.func_145747_a(new ChatComponentText("§cВсе точки этой группы уже заняты."));
        }
    }

    private void handleList(ICommandSender sender) {
        List<CrateState> crates = CratesManager.getInstance().getCratesSnapshot();
        if (crates.isEmpty()) {
            sender.func_145747_a(new ChatComponentText("§eАктивных контейнеров нет."));
            return;
        }
        sender.func_145747_a(new ChatComponentText("§6Активные контейнеры:"));
        long now = System.currentTimeMillis();
        for (CrateState s : crates) {
            String st;
            // The state codes are 0 for closed, 1 for being opened with a countdown, and 2 for
            // opened; any other value prints "?".
            switch (s.state) {
                case 0: st = "§aзакрыт"; break;
                // The remaining seconds use integer division of (deadline - now) and are clamped
                // at 0, so a deadline 12500 ms ahead shows 12s and a passed deadline shows 0s.
                case 1: st = "§eвскрытие " + (int)Math.max(0, (s.openDeadlineMs - now) / 1000) + "с"; break;
                case 2: st = "§cвскрыт"; break;
                default: st = "§7?"; break;
            }
            // The int casts truncate toward zero, so x = -3.7 shows as -3.
            sender.func_145747_a(new ChatComponentText("§f#" + s.id + " " + s.group +
                    " §7[" + (int)s.x + ", " + (int)s.y + ", " + (int)s.z + ", dim=" + s.dimension + "] " + st));
        }
    }

    private void handleGroups(ICommandSender sender) {
        List<CratesConfig.CrateGroup> groups = CratesConfig.getGroups();
        if (groups.isEmpty()) {
            sender.func_145747_a(new ChatComponentText("§eГруппы не настроены."));
            return;
        }
        sender.func_145747_a(new ChatComponentText("§6Группы контейнеров:"));
        for (CratesConfig.CrateGroup g : groups) {
            // The colour is printed as six upper-case hex digits, so colorRGB 16711680 prints as
            // #FF0000.
            String color = String.format("#%06X", g.colorRGB);
            StringBuilder sets = new StringBuilder();
            // Joins the loot-set names with ", " between entries; an empty list leaves the builder
            // empty, and the "нет" placeholder is printed in its place.
            for (int i = 0; i < g.lootSets.size(); i++) {
                if (i > 0) sets.append(", ");
                sets.append(g.lootSets.get(i).name);
            }
            // Capture time is converted from ticks at 20 per second with truncation, so 610 ticks
            // shows as 30s.
            sender.func_145747_a(new ChatComponentText("§f" + g.name + " §7(ур=" + g.level.id +
                    ", вскрытие=" + (g.captureTimeTicks / 20) + "с" +
                    ", цвет=" + color +
                    ", точек=" + g.spawnPoints.size() +
                    ", респавн=" + g.respawnMinSeconds + "-" + g.respawnMaxSeconds + "с)"));
            sender.func_145747_a(new ChatComponentText("  §7Наборы: §e" + (sets.length() > 0 ? sets.toString() : "нет")));
        }
    }

    private void handleLootSets(ICommandSender sender) {
        Map<String, CratesConfig.LootSet> sets = CratesConfig.getGlobalLootSets();
        if (sets.isEmpty()) {
            sender.func_145747_a(new ChatComponentText("§eНаборы лута не настроены."));
            return;
        }
        sender.func_145747_a(new ChatComponentText("§6Глобальные наборы лута:"));
        // Sets are printed in the map's own iteration order, each followed by its items.
        for (CratesConfig.LootSet set : sets.values()) {
            sender.func_145747_a(new ChatComponentText("§f" + set.name + " §7(вес=" + set.weight +
                    ", предметов=" + set.items.size() + ")"));
            for (CratesConfig.LootItem item : set.items) {
                // Получаем имя предмета
                Item mcItem = Item.func_150899_d(item.itemId);
                // An id that resolves to no item falls back to "id:<n>"; otherwise the name is
                // taken from a one-item stack with the entry's meta.
                String itemName = mcItem != null ? mcItem.func_77653_i(new ItemStack(mcItem, 1, item.meta)) : "id:" + item.itemId;
                sender.func_145747_a(new ChatComponentText("  §7- §f" + itemName + " §7(id=" + item.itemId + ":" + item.meta +
                        ", кол=" + item.minCount + "-" + item.maxCount + ")"));
            }
        }
    }

    /**
     * Console senders and non-operator players get null.
     */
    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        // Подсказки только для операторов
        if (!(sender instanceof EntityPlayerMP)) {
            return null;
        }
        if (!DayZ.isOP((EntityPlayerMP) sender)) {
            return null;
        }
        if (args.length == 1) {
            return func_71530_a(args, new String[]{ "spawn", "list", "clear", "reload", "groups", "lootsets" });
        }
        // Group names are completed only as the second word after "spawn" in any case, and are
        // read from the current config on every call.
        if (args.length == 2 && "spawn".equalsIgnoreCase(args[0])) {
            List<String> names = new ArrayList<String>();
            for (CratesConfig.CrateGroup g : CratesConfig.getGroups()) names.add(g.name);
            return func_71530_a(args, names.toArray(new String[0]));
        }
        return null;
    }
}
