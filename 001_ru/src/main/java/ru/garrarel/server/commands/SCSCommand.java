/*
 * Registers an operator command, "/scs", that sends each subcommand to a private handler and
 * reports results back to the sender in chat. The first argument is lowercased and checked twice.
 * Subcommands that need no sender player run first. Everything else is reached only when the
 * sender is a player, because those handlers use the player's position, world, inventory or region
 * selection. The class also holds static state between calls: the giveaway item template, two
 * on/off flags and the set of players with infinite ammo. Tab completion offers subcommand names
 * and, for some subcommands, the names of existing entries.
 */
package ru.garrarel.server.commands;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.DayZ;
import ru.garrarel.boost.loot.EmpLootConfig;
import ru.garrarel.boost.loot.EmpLootHandler;
import ru.garrarel.boost.loot.EmpLootRegion;
import ru.garrarel.boost.loot.EmpLootRegionManager;
import ru.garrarel.emp.EMPManager;
import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.events.EventsManager;
import ru.garrarel.inventory.common.network.NetworkWrapper;
import ru.garrarel.inventory.common.network.packet.PackageSendChanges;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.radar.jammer.JammedRegion;
import ru.garrarel.radar.jammer.JammedRegionManager;
import ru.garrarel.radar.jammer.RegionSelectionManager;
import ru.garrarel.zones.DynamicZone;
import ru.garrarel.zones.DynamicZoneManager;

public class SCSCommand extends CommandBase {

    /**
     * Giveaway template. handleGiveawaySet fills it, giveAway hands its entries out, and
     * handleGiveaway empties it once a giveaway finishes. It is static, so one template is shared
     * by all admins: a second giveawayset replaces the first admin's template.
     */
    public static final ArrayList<ItemStack> stacks = new ArrayList<>();
    /**
     * Flipped by "/scs offchat". Nothing in this class reads it.
     */
    public static boolean  offChat   = false;
    /**
     * Flipped by "/scs offchests". Like offChat, it is only toggled here.
     */
    public static boolean  offChest  = false;

    /** Игроки с бесконечными патронами */
    public static final Set<UUID> infiniteAmmo = new HashSet<>();

    /**
     * Returns the command word "scs", the root that every subcommand in sendHelp hangs off.
     */
    @Override
    public String func_71517_b() { return "scs"; }

    @Override
    public String func_71518_a(ICommandSender sender) { return "/scs <subcommand>"; }

    /**
     * Entry point for "/scs <sub> ...". With no arguments it shows help. Otherwise args[0] picks
     * the handler, and the remaining args are read by that handler by position: args[1], args[2]
     * and so on.
     */
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }
        // Null for the server console or any other non-player sender. The second switch is guarded
        // below so that no player-only handler ever receives null.
        EntityPlayerMP player = sender instanceof EntityPlayerMP ? (EntityPlayerMP) sender : null;
        // Matching is case-insensitive because of this lowercasing. The help text's
        // "giveKitRadius" therefore reaches the "givekitradius" case.
        String sub = args[0].toLowerCase();

        // Subcommands that need no position or inventory of the sender.
        switch (sub) {
            case "autogivefile": handleAutoGiveFile(sender); return;
            case "offchat": handleToggleChat(sender); return;
            case "offchests": handleToggleChests(sender); return;
            case "writeallplayers": handleWriteAllPlayers(); return;
            case "removejammed": handleRemoveJammed(sender, args); return;
            case "listjammed": handleListJammed(sender); return;
            case "removezone": handleRemoveZone(sender, args); return;
            case "listzones": handleListZones(sender); return;
            case "rollzones": handleRollZones(sender); return;
            case "reloadzones": handleReloadZones(sender); return;
            case "removeemploot": handleRemoveEmpLoot(sender, args); return;
            case "listemploot": handleListEmpLoot(sender); return;
            case "testemploot": handleTestEmpLoot(sender, args); return;
            case "reloademploot": handleReloadEmpLoot(sender); return;
        }

        // This check also catches unknown subcommands from a non-player. The console typing "/scs
        // foo" gets this message, not the help list.
        if (player == null) {
            sender.func_145747_a(new ChatComponentText("§cЭта подкоманда доступна только игроку."));
            return;
        }
        switch (sub) {
            // handleOpenChest receives only the sender, but it casts it to a player. That cast is
            // only valid because of the null check above.
            case "openchest": handleOpenChest(sender, args); return;
            case "giveawayset": handleGiveawaySet(player); return;
            case "giveaway": handleGiveaway(player); return;
            case "pos1": handlePos1(player); return;
            case "pos2": handlePos2(player); return;
            case "addjammed": handleAddJammed(sender, player, args); return;
            case "addzone": handleAddZone(sender, player, args); return;
            case "addemploot": handleAddEmpLoot(sender, player, args); return;
            case "nextemp": handleNextEMP(sender, player, args); return;
            case "events": handleEvents(sender, player, args); return;
            case "clearinv": handleClearInv(sender, player, args); return;
            case "givekitradius": handleGiveKitRadius(sender, player, args); return;
            case "debugitem": handleDebugItem(player); return;
            case "la": handleLa(sender, player); return;
        }
        // Any first argument that matched neither switch ends here. Players see the full help
        // list.
        sendHelp(sender);
    }

    /**
     * Gives a named kit to every other player in the admin's world within the radius. It does this
     * by dispatching a console "kit <name> <player>" command through Bukkit for each target. It
     * counts dispatches that report success separately from those that fail. Example: "/scs
     * giveKitRadius starter 10" with players at distances 5, 9 and 12 sends two kit commands.
     */
    private void handleGiveKitRadius(ICommandSender sender, EntityPlayerMP admin, String[] args) {
        if (args.length < 3) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /scs giveKitRadius <kitname> <radius>"));
            return;
        }
        String kitName = args[1];
        int radius;
        // Any parse failure, such as "ten" or an empty string, aborts before any kit is
        // dispatched.
        try { radius = Integer.parseInt(args[2]); } catch (Exception e) {
            sender.func_145747_a(new ChatComponentText("§cРадиус должен быть числом."));
            return;
        }
        int given = 0;
        int failed = 0;
        for (Object obj : admin.field_70170_p.field_73010_i) {
            EntityPlayerMP target = (EntityPlayerMP) obj;
            // Skips the admin by reference and also by UUID, so the admin never receives the kit.
            if (target == admin || target.func_110124_au().equals(admin.func_110124_au())) continue;
            double dist = admin.func_70068_e(target);
            // The distance value is compared against radius squared. With radius 10, any value up
            // to 100 qualifies.
            if (dist <= radius * radius) {
                if (dispatchBukkitCommand("kit " + kitName + " " + target.func_70005_c_())) {
                    given++;
                } else {
                    failed++;
                }
            }
        }
        // The "given" count printed here only includes dispatches that returned true. Failures are
        // reported on a separate line.
        sender.func_145747_a(new ChatComponentText("§aКит §e" + kitName + " §aвыдан §e" + given + " §aигрокам в радиусе §e" + radius));
        if (failed > 0) {
            sender.func_145747_a(new ChatComponentText("§cНе удалось диспатчить через Bukkit (плагин Essentials не найден?). Неуспешно: §e" + failed));
        }
    }

    /** Диспатчит Bukkit-команду от имени консоли (Bukkit.getServer().dispatchCommand). */
    private static boolean dispatchBukkitCommand(String command) {
        // Everything goes through reflection, so the class works on a server without Bukkit. In
        // that case Class.forName throws, the catch returns false, and the caller counts the
        // target as failed.
        try {
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            Object bukkitServer = bukkit.getMethod("getServer").invoke(null);
            Object console = bukkitServer.getClass().getMethod("getConsoleSender").invoke(bukkitServer);
            Class<?> senderCls = Class.forName("org.bukkit.command.CommandSender");
            Object res = bukkitServer.getClass()
                    .getMethod("dispatchCommand", senderCls, String.class)
                    .invoke(bukkitServer, console, command);
            // A non-Boolean result, such as null from a void-returning method, is treated as
            // success. Only an explicit false counts as failure.
            return res instanceof Boolean ? (Boolean) res : true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /** Бесконечные патроны (вкл/выкл переключатель для sender). */
    private void handleLa(ICommandSender sender, EntityPlayerMP player) {
        // Toggles by UUID, so the state survives a rename. Because the set is in memory, the state
        // lasts until the server stops.
        UUID id = player.func_110124_au();
        boolean on;
        if (infiniteAmmo.contains(id)) {
            infiniteAmmo.remove(id);
            on = false;
            sender.func_145747_a(new ChatComponentText("§eБесконечные патроны: §cВЫКЛ"));
        } else {
            infiniteAmmo.add(id);
            on = true;
            sender.func_145747_a(new ChatComponentText("§eБесконечные патроны: §aВКЛ"));
        }
        // уведомляем клиента о новом состоянии
        DayZ.network.sendTo(DayZ.network.createPacket(81, new Boolean[]{on}), player);
    }

    /**
     * Prints the held item's registry name, metadata, numeric id, stack count and display name to
     * the player. This is a diagnostic aid for identifying items.
     */
    private void handleDebugItem(EntityPlayerMP player) {
        ItemStack stack = player.func_70694_bm();
        // An empty hand would make every read below fail, so the handler stops here with a hint.
        if (stack == null) {
            player.func_145747_a(new ChatComponentText("§cВозьми предмет в руку."));
            return;
        }
        String regName = Item.field_150901_e.func_148750_c(stack.func_77973_b());
        // Falls back to a readable placeholder when the item has no registry name. Without it, the
        // chat line would show "null".
        if (regName == null) regName = "<не зарегистрирован>";
        player.func_145747_a(new ChatComponentText("§6Предмет: §f" + regName));
        player.func_145747_a(new ChatComponentText("§7meta: §f" + stack.func_77960_j()
                + " §8| §7id: §f" + Item.func_150891_b(stack.func_77973_b())
                + " §8| §7count: §f" + stack.field_77994_a
                + " §8| §7display: §f" + stack.func_82833_r()));
    }

    /**
     * Shown for "/scs" with no arguments and for unknown subcommands from players. The list is
     * hand-written, so new subcommands must be added here and in func_71516_a separately.
     */
    private void sendHelp(ICommandSender sender) {
        sender.func_145747_a(new ChatComponentText("§6Доступные команды:"));
        sender.func_145747_a(new ChatComponentText("§e/scs autogivefile"));
        sender.func_145747_a(new ChatComponentText("§e/scs offchat"));
        sender.func_145747_a(new ChatComponentText("§e/scs offchests"));
        sender.func_145747_a(new ChatComponentText("§e/scs writeallplayers"));
        sender.func_145747_a(new ChatComponentText("§e/scs openchest <ник>"));
        sender.func_145747_a(new ChatComponentText("§e/scs giveawayset"));
        sender.func_145747_a(new ChatComponentText("§e/scs giveaway"));
        sender.func_145747_a(new ChatComponentText("§e/scs pos1"));
        sender.func_145747_a(new ChatComponentText("§e/scs pos2"));
        sender.func_145747_a(new ChatComponentText("§e/scs addjammed <имя>"));
        sender.func_145747_a(new ChatComponentText("§e/scs removejammed <имя>"));
        sender.func_145747_a(new ChatComponentText("§e/scs listjammed"));
        sender.func_145747_a(new ChatComponentText("§e/scs addzone <имя>"));
        sender.func_145747_a(new ChatComponentText("§e/scs removezone <имя>"));
        sender.func_145747_a(new ChatComponentText("§e/scs listzones"));
        sender.func_145747_a(new ChatComponentText("§e/scs rollzones"));
        sender.func_145747_a(new ChatComponentText("§e/scs reloadzones"));
        sender.func_145747_a(new ChatComponentText("§e/scs addemploot <имя> <min> <max>"));
        sender.func_145747_a(new ChatComponentText("§e/scs removeemploot <имя>"));
        sender.func_145747_a(new ChatComponentText("§e/scs listemploot"));
        sender.func_145747_a(new ChatComponentText("§e/scs testemploot <кол-во>"));
        sender.func_145747_a(new ChatComponentText("§e/scs reloademploot"));
        sender.func_145747_a(new ChatComponentText("§e/scs nextemp <минуты>"));
        sender.func_145747_a(new ChatComponentText("§e/scs events"));
        sender.func_145747_a(new ChatComponentText("§e/scs clearinv <радиус>"));
        sender.func_145747_a(new ChatComponentText("§e/scs giveKitRadius <kit> <радиус>"));
        sender.func_145747_a(new ChatComponentText("§e/scs debugitem"));
    }

    /**
     * Empties the main inventory, armor and backpack of every other player in the admin's world
     * within the radius. It then pushes the change to each client. Example: "/scs clearinv 5"
     * clears players at distances 3 and 5, but not at 6.
     */
    private void handleClearInv(ICommandSender sender, EntityPlayerMP admin, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /scs clearinv <радиус>"));
            return;
        }

        int radius;
        try { radius = Integer.parseInt(args[1]); }
        catch (Exception e) {
            sender.func_145747_a(new ChatComponentText("§cРадиус только числом."));
            return;
        }

        int cleared = 0;

        for (Object o : admin.field_70170_p.field_73010_i) {
            EntityPlayer target = (EntityPlayer) o;
            // The backpack property is looked up before the admin skip. That lookup also runs for
            // the admin, but the result is not used for them.
            PlayerInventoryProperty prop = PlayerInventoryProperty.get(target);

            if (target == admin) continue;

            double dist = admin.func_70068_e(target);
            // Uses the same squared comparison as giveKitRadius: radius 5 admits values up to 25.
            if (dist > radius * radius) continue;

            // очистка основного инвентаря
            for (int i = 0; i < target.field_71071_by.field_70462_a.length; i++)
                target.field_71071_by.field_70462_a[i] = null;

            // очистка брони
            for (int i = 0; i < target.field_71071_by.field_70460_b.length; i++)
                target.field_71071_by.field_70460_b[i] = null;

            // очистка рюкзака
            if (prop != null && prop.inventory != null && prop.inventory.backpackInventory != null) {
                // Each backpack slot is nulled in place. This only runs when the property, its
                // inventory and the backpack array all exist, so players without a backpack are
                // still cleared otherwise.
                for (int i = 0; i < prop.inventory.backpackInventory.length; i++) {
                    prop.inventory.backpackInventory[i] = null;
                }
            }

            // обновление инвентаря игроку
            NetworkWrapper.instance.sendTo(
                    new PackageSendChanges(target),
                    (EntityPlayerMP) target
            );

            // обновление Container
            target.field_71069_bz.func_75142_b();

            target.func_145747_a(new ChatComponentText("§cВаш инвентарь был очищен администратором"));
            // Counts every player in range, even one whose inventory was already empty.
            cleared++;
        }

        sender.func_145747_a(new ChatComponentText(
                "§aОбработано: §2" + cleared + "§a игроков"
        ));
    }

    /**
     * Manages the event participant list and the separate map list through EventsManager. args[1]
     * picks the action, and name-based actions read args[2]. Name lookups search every online
     * player on the server, while "radius" only looks at the admin's world.
     */
    private void handleEvents(ICommandSender sender, EntityPlayerMP admin, String[] args) {

        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§e/scs events add <ник>"));
            sender.func_145747_a(new ChatComponentText("§e/scs events del <ник>"));
            sender.func_145747_a(new ChatComponentText("§e/scs events list"));
            sender.func_145747_a(new ChatComponentText("§e/scs events delall"));
            sender.func_145747_a(new ChatComponentText("§e/scs events radius <радиус>"));
            sender.func_145747_a(new ChatComponentText("§e/scs events addmap <ник>"));
            sender.func_145747_a(new ChatComponentText("§e/scs events delmap <ник>"));
            sender.func_145747_a(new ChatComponentText("§e/scs events konvoi"));
            return;
        }

        // Lowercased, so "ADD" and "Add" both work. An unmatched action falls through every branch
        // to the final message.
        String action = args[1].toLowerCase();

        // ---------- ADD ----------
        if ("add".equals(action)) {

            if (args.length < 3) {
                sender.func_145747_a(new ChatComponentText("§cИспользование: /scs events add <ник>"));
                return;
            }

            String targetName = args[2];

            // Matches the nickname case-insensitively against online players. The stored name is
            // the player's actual name, not the typed text. Only the first match is used before
            // returning.
            for (Object o : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
                EntityPlayerMP p = (EntityPlayerMP) o;
                if (p.func_70005_c_().equalsIgnoreCase(targetName)) {
                    // The entry is keyed by UUID, so adding the same player twice targets the same
                    // key.
                    EventsManager.add(p.func_110124_au(), p.func_70005_c_());
                    sender.func_145747_a(new ChatComponentText("§aДобавлен: " + targetName));
                    return;
                }
            }

            sender.func_145747_a(new ChatComponentText("§cИгрок не найден."));
            return;
        }

        // ---------- DEL ----------
        if ("del".equals(action)) {

            if (args.length < 3) {
                sender.func_145747_a(new ChatComponentText("§cИспользование: /scs events del <ник>"));
                return;
            }

            String targetName = args[2];

            // Removal also needs the player online, because the UUID is only found through the
            // online list. An offline participant cannot be removed by name here, only by
            // "delall".
            for (Object o : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
                EntityPlayerMP p = (EntityPlayerMP) o;
                if (p.func_70005_c_().equalsIgnoreCase(targetName)) {
                    EventsManager.remove(p.func_110124_au());
                    // Deleting a participant also takes them off the map list. This keeps the map
                    // from showing someone who is no longer in the event.
                    EventsManager.removeMap(p.func_110124_au());
                    sender.func_145747_a(new ChatComponentText("§aУдалён: " + targetName));
                    return;
                }
            }

            sender.func_145747_a(new ChatComponentText("§cИгрок должен быть онлайн."));
            return;
        }

        if ("konvoi".equals(action)) {

            // Toggles a single flag in EventsManager. The reply uses the new value, !current, so
            // it shows the state after the switch.
            boolean current = EventsManager.isiconmap();
            EventsManager.seticonmap(!current);

            sender.func_145747_a(new ChatComponentText(
                    "§eКонвой на карте: " + (!current ? "§aВКЛ" : "§cВЫКЛ")));
            return;
        }




        // ---------- ADDMAP ----------
        if ("addmap".equals(action)) {

            if (args.length < 3) {
                sender.func_145747_a(new ChatComponentText("§cИспользование: /scs events addmap <ник>"));
                return;
            }

            String targetName = args[2];

            for (Object o : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
                EntityPlayerMP p = (EntityPlayerMP) o;
                if (p.func_70005_c_().equalsIgnoreCase(targetName)) {
                    // Adds only to the map list. A player can be shown on the map without being in
                    // the event list.
                    EventsManager.addMap(p.func_110124_au(), p.func_70005_c_());
                    sender.func_145747_a(new ChatComponentText("§aДобавлен на карту: " + targetName));
                    return;
                }
            }

            sender.func_145747_a(new ChatComponentText("§cИгрок не найден."));
            return;
        }

        // ---------- DELMAP ----------
        if ("delmap".equals(action)) {

            if (args.length < 3) {
                sender.func_145747_a(new ChatComponentText("§cИспользование: /scs events delmap <ник>"));
                return;
            }

            String targetName = args[2];

            for (Object o : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
                EntityPlayerMP p = (EntityPlayerMP) o;
                if (p.func_70005_c_().equalsIgnoreCase(targetName)) {
                    // Removes only from the map list. The player stays an event participant.
                    EventsManager.removeMap(p.func_110124_au());
                    sender.func_145747_a(new ChatComponentText("§aУдалён с карты: " + targetName));
                    return;
                }
            }

            sender.func_145747_a(new ChatComponentText("§cИгрок должен быть онлайн."));
            return;
        }

        // ---------- LIST ----------
        if ("list".equals(action)) {

            // getAll is read twice, once for the empty check and once to iterate. The loop prints
            // the map's values, which are the names stored at add time.
            if (EventsManager.getAll().isEmpty()) {
                sender.func_145747_a(new ChatComponentText("§eСписок пуст."));
                return;
            }

            sender.func_145747_a(new ChatComponentText("§6Игроки мероприятия:"));

            for (String name : EventsManager.getAll().values()) {
                sender.func_145747_a(new ChatComponentText("§7" + name));
            }

            return;
        }

        // ---------- DELALL ----------
        if ("delall".equals(action)) {

            // Empties the participant list through EventsManager.clear. Whether the map list is
            // also cleared depends on that method.
            EventsManager.clear();

            sender.func_145747_a(new ChatComponentText("§aВсе игроки удалены из event списка."));
            return;
        }

        // ---------- RADIUS ----------
        if ("radius".equals(action)) {

            if (args.length < 3) {
                sender.func_145747_a(new ChatComponentText("§cИспользование: /scs events radius <радиус>"));
                return;
            }

            int radius;
            try { radius = Integer.parseInt(args[2]); }
            catch (Exception e) {
                sender.func_145747_a(new ChatComponentText("§cРадиус должен быть числом."));
                return;
            }

            int added = 0;

            // Only players in the admin's own world are considered. The distance test matches
            // clearinv: radius 20 admits values up to 400.
            for (Object o : admin.field_70170_p.field_73010_i) {

                EntityPlayerMP p = (EntityPlayerMP) o;

                if (p == admin) continue;

                double dist = admin.func_70068_e(p);

                if (dist <= radius * radius) {

                    // Each player in range is added and named in its own chat line, followed by a
                    // total. A player already on the list is added again under the same UUID and
                    // still counted.
                    EventsManager.add(p.func_110124_au(), p.func_70005_c_());
                    sender.func_145747_a(new ChatComponentText("§aДобавлен: " + p.func_70005_c_()));
                    added++;
                }
            }

            sender.func_145747_a(new ChatComponentText("§eВсего добавлено: " + added));
            return;
        }

        sender.func_145747_a(new ChatComponentText("§cНеизвестное действие."));
    }






    /**
     * Runs each line of config/autogivefile.cfg as a server command, using the server as the
     * sender. Example: the lines "/give A apple", "# note" and "" run one command, "give A apple",
     * and report 1.
     */
    private void handleAutoGiveFile(ICommandSender sender) {
        try {
            // The path is resolved by the server under its "config" folder. A missing file ends
            // the handler with a message instead of an exception.
            File file = new File(MinecraftServer.func_71276_C().func_71209_f("config"), "autogivefile.cfg");

            if (!file.exists()) {
                sender.func_145747_a(new ChatComponentText("§cФайл autogivefile.cfg не найден."));
                return;
            }

            List<String> lines = Files.readAllLines(file.toPath());

            int executed = 0;

            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty()) continue;
                // A line is only treated as a comment when "#" is the first character after
                // trimming. A "#" later in a line is passed on as part of the command.
                if (line.startsWith("#")) continue;

                if (line.startsWith("/")) {
                    // Only one leading slash is removed, so "//cmd" is run as "/cmd".
                    line = line.substring(1);
                }

                MinecraftServer server = MinecraftServer.func_71276_C();
                // The count below goes up for every non-skipped line, whether or not the command
                // itself succeeded.
                server.func_71187_D().func_71556_a(server, line);

                executed++;
            }

            sender.func_145747_a(new ChatComponentText("§aВыполнено команд: " + executed));

        } catch (Exception e) {
            e.printStackTrace();
            sender.func_145747_a(new ChatComponentText("§cОшибка чтения autogivefile.cfg"));
        }
    }



    /**
     * Flips offChest and reports the new state. Two calls in a row restore the original value.
     */
    private void handleToggleChests(ICommandSender sender) {
        offChest = !offChest;
        sender.func_145747_a(new ChatComponentText("§eСундуки " + (offChest ? "выключены" : "включены")));
    }

    private void handleToggleChat(ICommandSender sender) {
        offChat = !offChat;
        sender.func_145747_a(new ChatComponentText("§eЧат " + (offChat ? "выключен" : "включён")));
    }

    /**
     * Writes one log entry per player in the server's world. Each entry uses a key that contains
     * that world's current time value, the same value handleNextEMP passes on. Nothing is sent
     * back to the sender.
     */
    private void handleWriteAllPlayers() {
        for (Object o : MinecraftServer.func_71276_C().func_130014_f_().field_73010_i) {
            EntityPlayer player = (EntityPlayer) o;
            DayZ.log("Players " + MinecraftServer.func_71276_C().func_130014_f_().func_82737_E(), player.func_70005_c_());
        }
    }

    /**
     * Finds an online player in the server's world by case-insensitive nickname and opens that
     * player's chest view for the command sender. Only players reach this handler, because of the
     * check in func_71515_b.
     */
    private void handleOpenChest(ICommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /scs openchest <ник>"));
            return;
        }

        String targetName = args[1];

        for (Object o : MinecraftServer.func_71276_C().func_130014_f_().field_73010_i) {
            EntityPlayer player = (EntityPlayer) o;
            if (player.func_70005_c_().equalsIgnoreCase(targetName)) {
                // The first matching player is used. The sender, not the target, is passed as the
                // player who opens the chest.
                ExtendedPlayer.get(player).doOpenChest((EntityPlayer) sender);
                sender.func_145747_a(new ChatComponentText("§aОткрыт сундук игрока " + targetName));
                return;
            }
        }

        sender.func_145747_a(new ChatComponentText("§cИгрок не найден: " + targetName));
    }

    /**
     * Replaces the giveaway template with the admin's non-empty main-inventory stacks in slot
     * order. Armor is not included. Example: items in slots 0, 4 and 9 become template entries 0,
     * 1 and 2.
     */
    private void handleGiveawaySet(EntityPlayerMP player) {
        stacks.clear();
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            if (stack != null) stacks.add(ItemStack.func_77944_b(stack));
        }
        player.func_146105_b(new ChatComponentText("§aИнвентарь для раздачи сохранён."));
    }

    /**
     * Teleports every player in the server's world, including the admin, to the admin's position,
     * and gives each of them the template. It then logs the names and empties the template, so
     * another giveaway needs a new giveawayset first.
     */
    private void handleGiveaway(EntityPlayerMP senderPlayer) {
        ArrayList<String> giveAwayPlayers = new ArrayList<>();
        for (Object o : MinecraftServer.func_71276_C().func_130014_f_().field_73010_i) {
            EntityPlayer player = (EntityPlayer) o;
            player.func_70634_a(senderPlayer.field_70165_t, senderPlayer.field_70163_u, senderPlayer.field_70161_v);
            giveAway(player);
            giveAwayPlayers.add(player.func_70005_c_());
        }
        // Names are gathered during the loop and logged afterwards, all with the same time value
        // read from the admin's world.
        for (String name : giveAwayPlayers) {
            DayZ.log("GiveAway " + senderPlayer.field_70170_p.func_82737_E(), name);
        }
        senderPlayer.func_146105_b(new ChatComponentText("§aРаздача проведена."));
        stacks.clear();
    }

    /**
     * Places template entries into the target's empty main-inventory slots, in order. Each entry
     * is given at most once per call. Example: a 3-entry template for a player with slots 0 and 2
     * filled lands in slots 1, 3 and 4. Entries left over when the slots run out are not given to
     * that player.
     */
    public static void giveAway(EntityPlayer target) {
        int curr = 0;
        for (int i = 0; i < target.field_71071_by.field_70462_a.length; i++) {
            // An empty template returns at once and changes nothing.
            if (stacks.size() == 0) return;
            if (curr >= stacks.size()) return;
            if (target.field_71071_by.field_70462_a[i] == null) {
                target.field_71071_by.func_70299_a(i, ItemStack.func_77944_b(stacks.get(curr)));
                // curr only moves on when a slot is actually filled, so occupied slots never use
                // up a template entry.
                curr++;
            }
        }
    }

    /**
     * Schedules the next EMP strike by passing the current time value of the admin's world and the
     * given minutes to EMPManager. It then notifies every client. A non-numeric argument aborts
     * before anything changes.
     */
    private void handleNextEMP(ICommandSender sender, EntityPlayerMP player, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /scs nextemp <минуты>"));
            return;
        }

        int minutes;
        try { minutes = Integer.parseInt(args[1]); }
        catch (Exception e) {
            sender.func_145747_a(new ChatComponentText("§cМинуты должны быть числом."));
            return;
        }

        long worldTime = player.field_70170_p.func_82737_E();
        EMPManager.setNextEMP(worldTime, minutes);
        player.func_145747_a(new ChatComponentText("§aСледующий ЭМИ-удар назначен"));

        // Packet 80 with a single false value goes to all players. That happens after the new
        // schedule is set.
        DayZ.network.sendToAll(DayZ.network.createPacket(80, new Boolean[]{false}));
    }

    /**
     * Stores the block column under the player as the first selection corner. Only x and z are
     * passed, and dimension handling is left to RegionSelectionManager.
     */
    private void handlePos1(EntityPlayerMP player) {
        // Math.floor before the cast keeps negative coordinates in the right block: x = -0.5 gives
        // -1, where a plain cast would give 0.
        int x = (int) Math.floor(player.field_70165_t);
        int z = (int) Math.floor(player.field_70161_v);
        RegionSelectionManager.setPos1(player, x, z);
        player.func_145747_a(new ChatComponentText("§aПервая позиция установлена: " + x + ", " + z));
    }

    /**
     * Second selection corner, using the same flooring as handlePos1.
     */
    private void handlePos2(EntityPlayerMP player) {
        int x = (int) Math.floor(player.field_70165_t);
        int z = (int) Math.floor(player.field_70161_v);
        RegionSelectionManager.setPos2(player, x, z);
        player.func_145747_a(new ChatComponentText("§aВторая позиция установлена: " + x + ", " + z));
    }

    /**
     * Builds a jammed region from the player's two selected corners with the default number of
     * fake points. The name must be unique, but unlike zone names it is not checked against a
     * character pattern.
     */
    private void handleAddJammed(ICommandSender sender, EntityPlayerMP player, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /scs addjammed <уникальное_имя>"));
            return;
        }
        String name = args[1];
        RegionSelectionManager.Selection selection = RegionSelectionManager.get(player);
        // Both corners must be set first, through pos1 and pos2 or any other way
        // RegionSelectionManager allows.
        if (selection.pos1 == null || selection.pos2 == null) {
            sender.func_145747_a(new ChatComponentText("§cСначала установи две позиции."));
            return;
        }
        // Corners in different dimensions are rejected. Once they match, pos1's dimension is used
        // for the region.
        if (selection.pos1.dim != selection.pos2.dim) {
            sender.func_145747_a(new ChatComponentText("§cТочки должны быть в одном измерении."));
            return;
        }

        JammedRegion region = new JammedRegion(
                name,
                selection.pos1.dim,
                selection.pos1.x,
                selection.pos1.z,
                selection.pos2.x,
                selection.pos2.z,
                JammedRegionManager.defaultFakePoints
        );

        // addRegion returning false is read as "name already taken", and the region is not stored.
        if (JammedRegionManager.addRegion(region)) {
            sender.func_145747_a(new ChatComponentText("§aJammed-регион создан: " + name));
        } else {
            sender.func_145747_a(new ChatComponentText("§cРегион с таким именем уже существует."));
        }
    }

    /**
     * Deletes a jammed region by exact name. The tab completion in func_71516_a lists the current
     * names.
     */
    private void handleRemoveJammed(ICommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /scs removejammed <уникальное_имя>"));
            return;
        }
        String name = args[1];
        if (JammedRegionManager.removeRegion(name)) {
            sender.func_145747_a(new ChatComponentText("§aJammed-регион удалён: " + name));
        } else {
            sender.func_145747_a(new ChatComponentText("§cРегион не найден: " + name));
        }
    }

    /**
     * Adds a dynamic zone to the rotation pool from the player's two selected corners. This uses
     * the same selection and dimension checks as addjammed, plus a check on the name's characters.
     */
    private void handleAddZone(ICommandSender sender, EntityPlayerMP player, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /scs addzone <уникальное_имя>"));
            return;
        }
        String name = args[1];
        // Allows Unicode letters, digits, dot, underscore and hyphen, one or more. "зона_1" and
        // "a.b-c" pass, while "zone#1" fails.
        if (!name.matches("[\\p{L}\\p{N}._-]+")) {
            sender.func_145747_a(new ChatComponentText("§cИмя зоны: только буквы, цифры и . _ -"));
            return;
        }
        RegionSelectionManager.Selection selection = RegionSelectionManager.get(player);
        if (selection.pos1 == null || selection.pos2 == null) {
            sender.func_145747_a(new ChatComponentText("§cСначала установи две позиции (/scs pos1, /scs pos2 или радар-палочкой)."));
            return;
        }
        if (selection.pos1.dim != selection.pos2.dim) {
            sender.func_145747_a(new ChatComponentText("§cТочки должны быть в одном измерении."));
            return;
        }
        DynamicZone zone = new DynamicZone(
                name,
                selection.pos1.dim,
                selection.pos1.x,
                selection.pos1.z,
                selection.pos2.x,
                selection.pos2.z
        );
        if (DynamicZoneManager.addZone(zone)) {
            // Shows the zone's minX/minZ and maxX/maxZ fields, not the raw pos1/pos2 values. The
            // admin therefore sees the bounds as the zone itself stores them.
            sender.func_145747_a(new ChatComponentText("§aЗона добавлена в пул ротации: " + name
                    + " §7[(" + zone.minX + ", " + zone.minZ + ") -> (" + zone.maxX + ", " + zone.maxZ + ")]"));
        } else {
            sender.func_145747_a(new ChatComponentText("§cЗона с таким именем уже существует."));
        }
    }

    /**
     * Removes a zone from the rotation pool by name. A false result from removeZone is reported as
     * "not found".
     */
    private void handleRemoveZone(ICommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /scs removezone <уникальное_имя>"));
            return;
        }
        String name = args[1];
        if (DynamicZoneManager.removeZone(name)) {
            sender.func_145747_a(new ChatComponentText("§aЗона удалена из пула: " + name));
        } else {
            sender.func_145747_a(new ChatComponentText("§cЗона не найдена: " + name));
        }
    }

    /**
     * Lists every pooled zone with its dimension and bounds, and marks any zone that is currently
     * active.
     */
    private void handleListZones(ICommandSender sender) {
        java.util.Collection<DynamicZone> zones = DynamicZoneManager.getZones();
        if (zones.isEmpty()) {
            sender.func_145747_a(new ChatComponentText("§7Пул динамических зон пуст."));
            return;
        }
        sender.func_145747_a(new ChatComponentText("§6Пул динамических зон:"));
        for (DynamicZone zone : zones) {
            String mark = "";
            // Being in the active-jammed set is checked first. A zone in both active sets shows
            // only the jamming mark.
            if (DynamicZoneManager.getActiveJammed().contains(zone)) mark = " §b[глушение]";
            else if (DynamicZoneManager.getActiveUnstable().contains(zone)) mark = " §6[нестабильная]";
            sender.func_145747_a(new ChatComponentText("§e" + zone.name + " §7[dim=" + zone.dimension + "] (" + zone.minX + ", " + zone.minZ + ") -> (" + zone.maxX + ", " + zone.maxZ + ")" + mark));
        }
    }

    /**
     * Forces a zone rotation by calling rotate(true). A false result is reported as either an
     * empty pool or the system being off, without telling which.
     */
    private void handleRollZones(ICommandSender sender) {
        if (DynamicZoneManager.rotate(true)) {
            sender.func_145747_a(new ChatComponentText("§aРотация зон выполнена."));
        } else {
            sender.func_145747_a(new ChatComponentText("§cРотация невозможна: пул пуст или система выключена."));
        }
    }

    /**
     * Reloads the dynamic zone config and pushes the result to all players. It then reports the
     * sizes of the pool and of both active sets.
     */
    private void handleReloadZones(ICommandSender sender) {
        try {
            ru.garrarel.zones.DynamicZoneManager.load();
        } catch (Exception e) {
            e.printStackTrace();
            sender.func_145747_a(new ChatComponentText("§cОшибка перезагрузки dynamic_zones.cfg: " + e.getMessage()));
            // A failed load returns before syncing, so clients are not sent zone data after a load
            // that threw.
            return;
        }
        // синхронизация зон со всеми игроками
        ru.garrarel.zones.DynamicZoneManager.syncToAll();
        sender.func_145747_a(new ChatComponentText(
                "§aКонфиг динамических зон перезагружен."
                        + " Зон в пуле: §e" + ru.garrarel.zones.DynamicZoneManager.getZones().size() + "§a,"
                        + " глушение: §b" + ru.garrarel.zones.DynamicZoneManager.getActiveJammed().size() + "§a,"
                        + " нестабильные: §6" + ru.garrarel.zones.DynamicZoneManager.getActiveUnstable().size()
        ));
    }
    
    /**
     * Creates an EMP loot region from the selected corners with a drop range from min to max.
     * Usage: "/scs addemploot <name> <min> <max>". Both numbers must parse, or nothing is created.
     */
    private void handleAddEmpLoot(ICommandSender sender, EntityPlayerMP player, String[] args) {
        if (args.length < 4) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /scs addemploot <имя> <min> <max>"));
            return;
        }
        String name = args[1];
        int minDrops;
        int maxDrops;
        try {
            minDrops = Integer.parseInt(args[2]);
            maxDrops = Integer.parseInt(args[3]);
        } catch (Exception e) {
            sender.func_145747_a(new ChatComponentText("§cmin/max должны быть числами."));
            return;
        }
        // Clamping keeps the range valid: "-3 5" becomes 0..5 and "7 2" becomes 7..7. The chat
        // reply shows these adjusted values.
        if (minDrops < 0) minDrops = 0;
        if (maxDrops < minDrops) maxDrops = minDrops;

        RegionSelectionManager.Selection selection = RegionSelectionManager.get(player);
        if (selection.pos1 == null || selection.pos2 == null) {
            sender.func_145747_a(new ChatComponentText("§cСначала установи две позиции (/scs pos1, /scs pos2 или ПКМ радар-палочкой)."));
            return;
        }
        if (selection.pos1.dim != selection.pos2.dim) {
            sender.func_145747_a(new ChatComponentText("§cТочки должны быть в одном измерении."));
            return;
        }

        ru.garrarel.boost.loot.EmpLootRegion region = new ru.garrarel.boost.loot.EmpLootRegion(
                name,
                selection.pos1.dim,
                selection.pos1.x, selection.pos1.z,
                selection.pos2.x, selection.pos2.z,
                minDrops, maxDrops
        );

        if (ru.garrarel.boost.loot.EmpLootRegionManager.addRegion(region)) {
            sender.func_145747_a(new ChatComponentText("§aЭМИ-лут регион создан: " + name
                    + " §7[(" + region.minX + ", " + region.minZ + ") -> (" + region.maxX + ", " + region.maxZ + ")]"
                    + " §edrops=" + minDrops + ".." + maxDrops));
        } else {
            sender.func_145747_a(new ChatComponentText("§cРегион с таким именем уже существует."));
        }
    }

    /**
     * Deletes an EMP loot region by exact name. Tab completion offers the existing names.
     */
    private void handleRemoveEmpLoot(ICommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /scs removeemploot <уникальное_имя>"));
            return;
        }
        String name = args[1];
        if (ru.garrarel.boost.loot.EmpLootRegionManager.removeRegion(name)) {
            sender.func_145747_a(new ChatComponentText("§aЭМИ-лут регион удалён: " + name));
        } else {
            sender.func_145747_a(new ChatComponentText("§cРегион не найден: " + name));
        }
    }

    /**
     * Prints each EMP loot region's name, dimension, bounds and drop range, one line per region.
     */
    private void handleListEmpLoot(ICommandSender sender) {
        java.util.Collection<ru.garrarel.boost.loot.EmpLootRegion> regions = ru.garrarel.boost.loot.EmpLootRegionManager.getRegions();
        if (regions.isEmpty()) {
            sender.func_145747_a(new ChatComponentText("§eСписок ЭМИ-лут регионов пуст."));
            return;
        }
        sender.func_145747_a(new ChatComponentText("§6Список ЭМИ-лут регионов:"));
        for (ru.garrarel.boost.loot.EmpLootRegion r : regions) {
            sender.func_145747_a(new ChatComponentText("§7" + r.name + " §f[dim=" + r.dimension + "]"
                    + " (" + r.minX + ", " + r.minZ + ") -> (" + r.maxX + ", " + r.maxZ + ")"
                    + " §edrops=" + r.minDrops + ".." + r.maxDrops));
        }
    }

    /**
     * Reloads the EMP loot config and then the region file. The summary is only printed when both
     * succeed. A thrown config error stops before the regions are reloaded. A false return still
     * goes on to reload the regions.
     */
    private void handleReloadEmpLoot(ICommandSender sender) {
        boolean regionsOk = true;
        boolean configOk;
        /* 1) файл конфигурации ЭМИ-дропа */
        try {
            configOk = ru.garrarel.boost.loot.EmpLootConfig.reload();
        } catch (Exception e) {
            e.printStackTrace();
            sender.func_145747_a(new ChatComponentText("§cОшибка перезагрузки emp_loot.json: " + e.getMessage()));
            return;
        }

        /* 2) файл регионов ЭМИ-дропа */
        try {
            ru.garrarel.boost.loot.EmpLootRegionManager.load();
        } catch (Exception e) {
            regionsOk = false;
            e.printStackTrace();
            // A region reload failure is reported here. The branches below then print no summary,
            // because regionsOk is false.
            sender.func_145747_a(new ChatComponentText("§cОшибка перезагрузки emp_loot_regions.json: " + e.getMessage()));
        }

        if (configOk && regionsOk) {
            sender.func_145747_a(new ChatComponentText(
                    "§aЭМИ-лут конфиги перезагружены."
                            + " §7Регионов: §e" + ru.garrarel.boost.loot.EmpLootRegionManager.getRegions().size()
            ));
            sender.func_145747_a(new ChatComponentText(
                    "§7Изменения регионов применяются к следующему ЭМИ-удару."
            ));
        } else if (!configOk) {
            sender.func_145747_a(new ChatComponentText("§cНе удалось перезагрузить emp_loot.json (конфиг не был инициализирован)."));
        }
    }

    /**
     * Принудительный спавн указанного количества ЭМИ-дропов (от 1 до 200)
     * в случайных ЭМИ-лут регионах.
     */
    private void handleTestEmpLoot(ICommandSender sender, String[] args) {
        // With no count argument, one drop is spawned.
        int count = 1;

        if (args.length >= 2) {
            try {
                count = Integer.parseInt(args[1]);
            } catch (Exception e) {
                sender.func_145747_a(new ChatComponentText("§cКоличество должно быть числом."));
                return;
            }
        }

        // The count is clamped to 1..200: "0" becomes 1 and "500" becomes 200. A negative number
        // also becomes 1.
        if (count < 1) count = 1;
        if (count > 200) count = 200;

        // Checked before spawning so that an empty region list gives a clear message instead of 0
        // successful spawns.
        if (ru.garrarel.boost.loot.EmpLootRegionManager.getRegions().isEmpty()) {
            sender.func_145747_a(new ChatComponentText("§cНет ни одного ЭМИ-лут региона."));
            return;
        }

        int spawned = 0;
        for (int i = 0; i < count; i++) {
            // Each attempt is counted only when spawnRandomDrop returns true. The reply shows
            // successes out of attempts, for example "3 of 5".
            if (ru.garrarel.boost.loot.EmpLootHandler.spawnRandomDrop()) {
                spawned++;
            }
        }

        sender.func_145747_a(new ChatComponentText(
                "§aСпавн усилителей: §e" + spawned + "§a из §e" + count));
    }

    /**
     * Prints each jammed region's name, dimension, bounds and fake point count, one line per
     * region.
     */
    private void handleListJammed(ICommandSender sender) {
        java.util.Collection<JammedRegion> regions = JammedRegionManager.getRegions();
        if (regions.isEmpty()) {
            sender.func_145747_a(new ChatComponentText("§eСписок jammed-регионов пуст."));
            return;
        }

        sender.func_145747_a(new ChatComponentText("§6Список jammed-регионов:"));
        for (JammedRegion region : regions) {
            sender.func_145747_a(new ChatComponentText("§7" + region.name
                    + " §f[dim=" + region.dimension + "]"
                    + " (" + region.minX + ", " + region.minZ + ") -> (" + region.maxX + ", " + region.maxZ + ")"
                    + ", fakePoints=" + region.fakePoints));
        }
    }

    /**
     * Tab completion for "/scs". Suggestions are only given to players that DayZ.isOP accepts.
     * Everyone else, including the console, gets null.
     */
    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (!(sender instanceof EntityPlayerMP)) return null;
        if (!DayZ.isOP((EntityPlayerMP) sender)) return null;
        // The first-word suggestions are a fixed list written separately from the switch cases, so
        // both must be kept in step by hand.
        if (args.length == 1)
            return func_71530_a(args, new String[]{"autogivefile", "offchat", "offchests", "writeallplayers", "openchest", "giveawayset", "giveaway", "pos1", "pos2", "addjammed", "removejammed", "listjammed", "addzone", "removezone", "listzones", "rollzones", "reloadzones", "addemploot", "removeemploot", "listemploot", "testemploot", "reloademploot", "nextemp", "events", "clearinv", "giveKitRadius", "debugitem"});
        if (args.length == 2 && "events".equalsIgnoreCase(args[0])) {
            return func_71530_a(args, new String[]{"add", "del", "list", "delall", "radius", "addmap", "delmap", "konvoi"});
        }
        // Suggests the names of online players for openchest's target argument.
        if (args.length == 2 && "openchest".equalsIgnoreCase(args[0]))
            return func_71530_a(args, MinecraftServer.func_71276_C().func_71213_z());
        // Each of these three branches builds its suggestions from the names currently registered
        // with the matching manager, so a name suggested here is one that exists at the moment the
        // completion is asked for.
        if (args.length == 2 && "removejammed".equalsIgnoreCase(args[0])) {
            java.util.ArrayList<String> names = new java.util.ArrayList<>();
            for (JammedRegion region : JammedRegionManager.getRegions()) names.add(region.name);
            return func_71530_a(args, names.toArray(new String[names.size()]));
        }
        if (args.length == 2 && "removezone".equalsIgnoreCase(args[0])) {
            java.util.ArrayList<String> names = new java.util.ArrayList<>();
            for (DynamicZone zone : DynamicZoneManager.getZones()) names.add(zone.name);
            return func_71530_a(args, names.toArray(new String[names.size()]));
        }
        if (args.length == 2 && "removeemploot".equalsIgnoreCase(args[0])) {
            java.util.ArrayList<String> names = new java.util.ArrayList<>();
            for (ru.garrarel.boost.loot.EmpLootRegion r : ru.garrarel.boost.loot.EmpLootRegionManager.getRegions())
                names.add(r.name);
            return func_71530_a(args, names.toArray(new String[names.size()]));
        }
        // No completion for any other position or subcommand.
        return null;
    }
}
