/*
 * Implements a chat command that builds and configures keycard rooms by sending its first argument
 * to one handler per subcommand. pos1 and pos2 record the player's floored block position and
 * dimension in two static maps keyed by player UUID, and create reads both corners to build a
 * KeycardRoom and register it with KeycardRoomManager. Most other handlers look a room up by name,
 * change its fields or its exits map, and call KeycardRoomManager.save() after each change. The
 * setup commands store markers and doors at the player's current position, and exittp moves the
 * player to a stored marker. Tab completion offers subcommand names, room names and true/false,
 * but only to players that DayZ.isOP accepts.
 */
package ru.garrarel.mods.keycard.server.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.DayZ;
import ru.garrarel.mods.keycard.block.BlockKeycardDoor;
import ru.garrarel.mods.keycard.region.KeycardRoom;
import ru.garrarel.mods.keycard.region.KeycardRoomManager;

public class KeycardCommand extends CommandBase {
    /**
     * Pending corners per player UUID, stored as {x, y, z, dimension}. The map is static, so a
     * point set by one invocation is still there for a later create. This class removes an entry
     * only when create succeeds; a repeated pos1 or pos2 overwrites it.
     */
    private static final Map<UUID, int[]> pos1Map = new HashMap<>();
    private static final Map<UUID, int[]> pos2Map = new HashMap<>();

    @Override
    public String func_71517_b() {
        return "keycard";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/keycard <подкоманда>";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // A bare /keycard prints the help text instead of reporting an error.
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }
        // Only the subcommand is lowercased, so "POS1" and "pos1" both dispatch; room and marker
        // names in later arguments are passed on exactly as typed.
        String sub = args[0].toLowerCase();
        // Subcommands that use the sender's position need a player.
        EntityPlayerMP player = sender instanceof EntityPlayerMP ? (EntityPlayerMP) sender : null;
        // This list must match exactly the handlers below that take the player argument. Those
        // handlers use player without a null check, so a new position-based subcommand left off
        // this list would fail for a console sender instead of getting the message.
        boolean needsPlayer = sub.equals("pos1") || sub.equals("pos2") || sub.equals("create")
                || sub.equals("setmarkexit") || sub.equals("linkdoor") || sub.equals("exitadd")
                || sub.equals("exitset") || sub.equals("exittp");
        if (needsPlayer && player == null) {
            sender.func_145747_a(new ChatComponentText("§cКоманда только для игроков."));
            return;
        }
        switch (sub) {
            case "pos1": handlePos1(player); break;
            case "pos2": handlePos2(player); break;
            case "create": handleCreate(sender, player, args); break;
            case "delete": handleDelete(sender, args); break;
            case "settime": handleSetTime(sender, args); break;
            case "setmarkexit": handleSetMarkerExit(sender, player, args); break;
            case "setcooldown": handleSetCooldown(sender, args); break;
            case "setbroadcast": handleSetBroadcast(sender, args); break;
            case "setmap": handleSetMap(sender, args); break;
            case "linkdoor": handleLinkDoor(sender, player, args); break;
            case "list": handleList(sender); break;
            case "info": handleInfo(sender, args); break;
            case "resettime": handleResetTime(sender, args); break;
            case "exitadd": handleExitAdd(sender, player, args); break;
            case "exitdel": handleExitDel(sender, args); break;
            case "exitset": handleExitSet(sender, player, args); break;
            case "exittp": handleExitTp(sender, player, args); break;
            case "dmprice": handleDmPrice(sender, args); break;
            // An unknown subcommand falls back to the help text with no separate error line.
            default: sendHelp(sender);
        }
    }

    private void sendHelp(ICommandSender sender) {
        sender.func_145747_a(new ChatComponentText("§6[KeyCard] Команды:"));
        sender.func_145747_a(new ChatComponentText("§e/keycard pos1 §7- первая точка региона"));
        sender.func_145747_a(new ChatComponentText("§e/keycard pos2 §7- вторая точка региона"));
        sender.func_145747_a(new ChatComponentText("§e/keycard create <имя> §7- создать комнату"));
        sender.func_145747_a(new ChatComponentText("§e/keycard delete <имя> §7- удалить комнату"));
        sender.func_145747_a(new ChatComponentText("§e/keycard settime <имя> <секунды> §7- авто-выброс после открытия"));
        sender.func_145747_a(new ChatComponentText("§e/keycard setmarkexit <имя> §7- установить метку выхода"));
        sender.func_145747_a(new ChatComponentText("§e/keycard setcooldown <имя> <секунды> §7- перезарядка комнаты"));
        sender.func_145747_a(new ChatComponentText("§e/keycard setbroadcast <имя> <true/false> §7- оповещение в чате при открытии"));
        sender.func_145747_a(new ChatComponentText("§e/keycard setmap <имя> <status true/false> [green/blue/red/pink/gold] [mapinfo true/false] §7- маркер на карте"));
        sender.func_145747_a(new ChatComponentText("§e/keycard linkdoor <имя> §7- привязать дверь"));
        sender.func_145747_a(new ChatComponentText("§e/keycard list §7- список комнат"));
        sender.func_145747_a(new ChatComponentText("§e/keycard info <имя> §7- информация по комнате"));
        sender.func_145747_a(new ChatComponentText("§e/keycard resettime <имя> §7- сбросить таймер и перезарядку"));
        sender.func_145747_a(new ChatComponentText("§e/keycard exitadd <имя комнаты> <имя метки> §7- добавить метку выхода"));
        sender.func_145747_a(new ChatComponentText("§e/keycard exitdel <имя комнаты> <имя метки> §7- удалить метку выхода"));
        sender.func_145747_a(new ChatComponentText("§e/keycard exitset <имя комнаты> <имя метки> §7- переназначить метку выхода"));
        sender.func_145747_a(new ChatComponentText("§e/keycard exittp <имя комнаты> <имя метки> §7- телепортироваться"));
        sender.func_145747_a(new ChatComponentText("§e/keycard dmprice <имя комнаты> <кол-во> §7- цена платного выхода на метку §fsz §7(0 = выключено)"));
    }


    /**
     * Sets the per-room exit price, shown in messages as Diamond Coin. For example, "dmprice vault
     * 50" stores 50 and "dmprice vault 0" turns the paid exit off; info treats any value above
     * zero as on.
     */
    private void handleDmPrice(ICommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.func_145747_a(new ChatComponentText("§c/keycard dmprice <имя> <кол-во>"));
            return;
        }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        // The room lookup comes before parsing, so a missing room is reported even when the amount
        // is also malformed.
        if (room == null) { roomNotFound(sender, args[1]); return; }
        try {
            int price = Integer.parseInt(args[2]);
            // Rejected before assignment, so a negative amount leaves the stored price unchanged
            // and nothing is saved.
            if (price < 0) {
                sender.func_145747_a(new ChatComponentText("§cЦена не может быть отрицательной."));
                return;
            }
            room.dmprice = price;
            KeycardRoomManager.save();
            if (price == 0) {
                sender.func_145747_a(new ChatComponentText("§aПлатный выход для §f" + room.name + "§a отключён."));
            } else {
                sender.func_145747_a(new ChatComponentText("§aЦена платного выхода для §f" + room.name + "§a: §e" + price + "§a Diamond Coin"));
            }
        } catch (NumberFormatException e) {
            // Thrown for non-integers such as "5.5" and for values outside the int range; the room
            // keeps its previous price.
            sender.func_145747_a(new ChatComponentText("§cКол-во должно быть числом."));
        }
    }

    /** /keycard exitadd <комната> <метка> — добавить метку по текущей позиции */
    private void handleExitAdd(ICommandSender sender, EntityPlayerMP player, String[] args) {
        if (args.length < 3) { sender.func_145747_a(new ChatComponentText("§c/keycard exitadd <комната> <метка>")); return; }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        if (room == null) { roomNotFound(sender, args[1]); return; }
        String name = args[2];
        // Map.put replaces a marker that already has this name, so repeating exitadd moves the
        // marker rather than creating a duplicate. The exact double coordinates are stored, not
        // floored block positions.
        room.exits.put(name, new double[]{player.field_70165_t, player.field_70163_u, player.field_70161_v});
        KeycardRoomManager.save();
        sender.func_145747_a(new ChatComponentText("§aМетка §f" + name + " §aдобавлена."));
    }

    /** /keycard exitdel <комната> <метка> — удалить метку по имени */
    private void handleExitDel(ICommandSender sender, String[] args) {
        if (args.length < 3) { sender.func_145747_a(new ChatComponentText("§c/keycard exitdel <комната> <метка>")); return; }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        if (room == null) { roomNotFound(sender, args[1]); return; }
        // remove returns null when the name is absent, so the room is saved only when a marker was
        // actually deleted.
        if (room.exits.remove(args[2]) != null) {
            KeycardRoomManager.save();
            sender.func_145747_a(new ChatComponentText("§aМетка удалена."));
        } else {
            sender.func_145747_a(new ChatComponentText("§cМетка не найдена."));
        }
    }

    /** /keycard exitset <комната> <метка> — задать координаты метки по текущей позиции */
    private void handleExitSet(ICommandSender sender, EntityPlayerMP player, String[] args) {
        if (args.length < 3) { sender.func_145747_a(new ChatComponentText("§c/keycard exitset <комната> <метка>")); return; }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        if (room == null) { roomNotFound(sender, args[1]); return; }
        // Writes the marker whether or not it already existed, using the same put as exitadd.
        room.exits.put(args[2], new double[]{player.field_70165_t, player.field_70163_u, player.field_70161_v});
        KeycardRoomManager.save();
        sender.func_145747_a(new ChatComponentText("§aМетка обновлена."));
    }

    /** /keycard exittp <комната> <метка> — телепортировать на метку */
    private void handleExitTp(ICommandSender sender, EntityPlayerMP player, String[] args) {
        if (args.length < 3) { sender.func_145747_a(new ChatComponentText("§c/keycard exittp <комната> <метка>")); return; }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        if (room == null) { roomNotFound(sender, args[1]); return; }
        // Marker names are looked up exactly as typed, because only the subcommand was lowercased.
        double[] pos = room.exits.get(args[2]);
        if (pos == null) { sender.func_145747_a(new ChatComponentText("§cМетка не найдена.")); return; }
        // Moves the player to the stored coordinates; nothing in the room changes, so there is no
        // save.
        player.func_70634_a(pos[0], pos[1], pos[2]);
    }

    /** /keycard resettime <имя> — обнулить timeout и cooldown комнаты */
    private void handleResetTime(ICommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /keycard resettime <имя>"));
            return;
        }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        if (room == null) { roomNotFound(sender, args[1]); return; }
        // Both timestamps are set to -1; the confirmation message tells the admin that this makes
        // the room available again.
        room.openedAtMs   = -1L;
        room.cooldownEndsMs = -1L;
        KeycardRoomManager.save();
        sender.func_145747_a(new ChatComponentText("§aКомната §f" + room.name + "§a сброшена и снова доступна."));
    }

    /**
     * Обработка pos1: сохраняет стартовые координаты и измерение игрока.
     */
    private void handlePos1(EntityPlayerMP player) {
        // Math.floor is used instead of a plain cast because a cast truncates toward zero. For x =
        // -3.2, floor gives -4, the block the player stands in, while (int) gives -3.
        int x = (int) Math.floor(player.field_70165_t);
        int y = (int) Math.floor(player.field_70163_u);
        int z = (int) Math.floor(player.field_70161_v);
        // The dimension is kept as a fourth element so that create can refuse corners taken in
        // different worlds.
        int dim = player.field_70170_p.field_73011_w.field_76574_g;
        // Overwrites any earlier pos1 of the same player.
        pos1Map.put(player.func_110124_au(), new int[]{x, y, z, dim});
        player.func_145747_a(new ChatComponentText("§aPos1: §f" + x + ", " + y + ", " + z));
    }

    /**
     * Обработка pos2: сохраняет конечные координаты и измерение игрока.
     */
    private void handlePos2(EntityPlayerMP player) {
        // Same steps as pos1 but stored in pos2Map. Nothing here orders the two corners, so either
        // may be the smaller one.
        int x = (int) Math.floor(player.field_70165_t);
        int y = (int) Math.floor(player.field_70163_u);
        int z = (int) Math.floor(player.field_70161_v);
        int dim = player.field_70170_p.field_73011_w.field_76574_g;
        pos2Map.put(player.func_110124_au(), new int[]{x, y, z, dim});
        player.func_145747_a(new ChatComponentText("§aPos2: §f" + x + ", " + y + ", " + z));
    }

    /**
     * Обработка создания комнаты с указанием имени.
     */
    private void handleCreate(ICommandSender sender, EntityPlayerMP player, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /keycard create <имя>"));
            return;
        }
        String name = args[1];
        // Both corners are looked up by the executing player's UUID, so one admin cannot use
        // points marked by another.
        int[] p1 = pos1Map.get(player.func_110124_au());
        int[] p2 = pos2Map.get(player.func_110124_au());
        if (p1 == null || p2 == null) {
            sender.func_145747_a(new ChatComponentText("§cНе установлен pos1/pos2"));
            return;
        }
        // Index 3 is the dimension stored by pos1 and pos2.
        if (p1[3] != p2[3]) {
            sender.func_145747_a(new ChatComponentText("§cТочки должны быть в одном измерении."));
            return;
        }
        // The room takes its dimension from pos1, which equals pos2's after the check above; the
        // corners are passed in the order they were marked.
        KeycardRoom room = new KeycardRoom(name, p1[3], p1[0], p1[1], p1[2], p2[0], p2[1], p2[2]);
        // A false result is reported as a duplicate name. The corner points are kept in that case,
        // so the admin can retry with another name without marking them again.
        if (KeycardRoomManager.addRoom(room)) {
            sender.func_145747_a(new ChatComponentText("§aКомната §f" + name + "§a создана."));
            pos1Map.remove(player.func_110124_au());
            pos2Map.remove(player.func_110124_au());
        } else {
            sender.func_145747_a(new ChatComponentText("§cКомната с именем §f" + name + "§c уже существует."));
        }
    }

    /**
     * Удаление комнаты по имени.
     */
    private void handleDelete(ICommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /keycard delete <имя>"));
            return;
        }
        // The room manager does the whole lookup and removal; this handler only reports its
        // boolean result.
        if (KeycardRoomManager.removeRoom(args[1])) {
            sender.func_145747_a(new ChatComponentText("§aКомната §f" + args[1] + "§a удалена."));
        } else {
            sender.func_145747_a(new ChatComponentText("§cКомната не найдена: §f" + args[1]));
        }
    }


    /**
     * Установка времени авто-выброса после открытия.
     */
    private void handleSetTime(ICommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /keycard settime <имя> <секунды>"));
            return;
        }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        if (room == null) { roomNotFound(sender, args[1]); return; }
        try {
            // The field is assigned only if parsing succeeds, so a bad number keeps the old time
            // and skips the save.
            room.timeSeconds = Integer.parseInt(args[2]);
            KeycardRoomManager.save();
            sender.func_145747_a(new ChatComponentText("§aАвто-выброс для §f" + room.name + "§a: §e" + room.timeSeconds + "§a сек"));
        } catch (NumberFormatException e) {
            sender.func_145747_a(new ChatComponentText("§cСекунды должны быть числом."));
        }
    }

    /**
     * Обработка местоположения точки выхода.
     */
    private void handleSetMarkerExit(ICommandSender sender, EntityPlayerMP player, String[] args) {
        // Sets the room's single exit marker, held in its own fields and flag, separate from the
        // named markers in the exits map.
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /keycard setmarkexit <имя>"));
            return;
        }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        if (room == null) { roomNotFound(sender, args[1]); return; }
        room.exitMarkerX   = player.field_70165_t;
        room.exitMarkerY   = player.field_70163_u;
        room.exitMarkerZ   = player.field_70161_v;
        // The flag is set together with the coordinates, so the marker counts as set only after
        // this command has run once.
        room.exitMarkerSet = true;
        KeycardRoomManager.save();
        // The confirmation casts the coordinates to int for display, while the stored values keep
        // their fractions.
        sender.func_145747_a(new ChatComponentText("§aМетка выхода для §f" + room.name
                + "§a: §e" + (int)room.exitMarkerX + " " + (int)room.exitMarkerY + " " + (int)room.exitMarkerZ));
    }

    /**
     * Установка периода перезарядки.
     */
    private void handleSetCooldown(ICommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /keycard setcooldown <имя> <секунды>"));
            return;
        }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        if (room == null) { roomNotFound(sender, args[1]); return; }
        try {
            // Same parse-then-save pattern as settime: a non-number leaves the cooldown unchanged.
            room.cooldownSeconds = Integer.parseInt(args[2]);
            KeycardRoomManager.save();
            sender.func_145747_a(new ChatComponentText("§aПерезарядка для §f" + room.name + "§a: §e" + room.cooldownSeconds + "§a сек"));
        } catch (NumberFormatException e) {
            sender.func_145747_a(new ChatComponentText("§cСекунды должны быть числом."));
        }
    }

    /**
     * Включение/выключение броадкаста при открытии комнаты.
     */
    private void handleSetBroadcast(ICommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /keycard setbroadcast <имя> <true/false>"));
            return;
        }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        if (room == null) { roomNotFound(sender, args[1]); return; }
        // Boolean.parseBoolean returns true only for "true" in any letter case. Any other text,
        // such as "yes" or "1", turns broadcast off without an error.
        room.broadcast = Boolean.parseBoolean(args[2]);
        KeycardRoomManager.save();
        sender.func_145747_a(new ChatComponentText("§aОповещение для §f" + room.name
                + "§a: §e" + (room.broadcast ? "§aвключено" : "§cвыключено")));
    }

    /**
     * Маркер комнаты на карте: статус, цвет, отображение информации.
     */
    private void handleSetMap(ICommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /keycard setmap <имя> <статус true/false> [green/blue/red/pink/gold] [инфо на мапе true/false]"));
            return;
        }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        if (room == null) { roomNotFound(sender, args[1]); return; }
        // Any text other than "true" takes the off path. Turning the marker off keeps the stored
        // color and info flag, so they remain as last set.
        boolean status = Boolean.parseBoolean(args[2]);
        if (!status) {
            room.mapEnabled = false;
            KeycardRoomManager.save();
            sender.func_145747_a(new ChatComponentText("§aМаркер на карте для §f" + room.name + "§a: §cвыключен"));
            return;
        }
        // Turning the marker on needs all five arguments, for example "setmap vault true gold
        // false"; with fewer, nothing is changed.
        if (args.length < 5) {
            sender.func_145747_a(new ChatComponentText("§cПри включении укажи цвет и инфо: /keycard setmap <имя> true <green/blue/red/pink/gold> <true/false>"));
            return;
        }
        // Lowercased before the check, so "GOLD" is accepted and stored as "gold".
        String color = args[3].toLowerCase();
        if (!color.equals("green") && !color.equals("blue") && !color.equals("red")
                && !color.equals("pink") && !color.equals("gold")) {
            sender.func_145747_a(new ChatComponentText("§cЦвет: §fgreen§c, §fblue§c, §fred, §dpink, §egold"));
            return;
        }
        // The room fields change only after every check has passed, so a rejected color leaves the
        // marker as it was.
        room.mapEnabled = true;
        room.mapColor   = color;
        room.mapInfo    = Boolean.parseBoolean(args[4]);
        KeycardRoomManager.save();
        sender.func_145747_a(new ChatComponentText("§aМаркер на карте для §f" + room.name
                + "§a: §eвключён §7| цвет: §f" + color + " §7| статус: §f"
                + (room.mapInfo ? "§aда" : "§7нет")));
    }

    /**
     * Привязка двери, в которой стоит игрок.
     */
    private void handleLinkDoor(ICommandSender sender, EntityPlayerMP player, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /keycard linkdoor <имя>"));
            return;
        }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        if (room == null) { roomNotFound(sender, args[1]); return; }

        // These are the coordinates of the block at the player's feet.
        int dx = (int) Math.floor(player.field_70165_t);
        int dy = (int) Math.floor(player.field_70163_u);
        int dz = (int) Math.floor(player.field_70161_v);

        // Верхняя половина двери (бит 8 в метаданных) — переходим к нижней.
        int meta = player.field_70170_p.func_72805_g(dx, dy, dz);
        // Example: a player standing in a door whose top block is at y = 65 has meta bit 8 set
        // there, so dy becomes 64. Either half of the door therefore links the same lower-block
        // position.
        if ((meta & 8) != 0) dy--;

        Block block = player.field_70170_p.func_147439_a(dx, dy, dz);
        // The block type is checked after the half adjustment, so the check is made on the lower
        // block.
        if (!(block instanceof BlockKeycardDoor)) {
            sender.func_145747_a(new ChatComponentText("§cТы должен стоять в двери."));
            return;
        }

        room.addDoor(dx, dy, dz);
        KeycardRoomManager.save();
        sender.func_145747_a(new ChatComponentText("§aДверь §f" + dx + " " + dy + " " + dz
                + "§a привязана к комнате §f" + room.name));
    }

    /**
     * Список всех комнат с их параметрами.
     */
    private void handleList(ICommandSender sender) {
        // An empty registry gets a single notice instead of a header with no entries below it.
        if (KeycardRoomManager.getRooms().isEmpty()) {
            sender.func_145747_a(new ChatComponentText("§eСписок комнат пуст."));
            return;
        }
        sender.func_145747_a(new ChatComponentText("§6Ключ-карточные комнаты:"));
        for (KeycardRoom room : KeycardRoomManager.getRooms()) {
            // Shows only the XZ bounds plus time, cooldown and broadcast; the Y range, exits,
            // doors and price appear only in info.
            sender.func_145747_a(new ChatComponentText(
                    "§7" + room.name + " §f[dim=" + room.dimension + "] " +
                            "(" + room.minX + "," + room.minZ + ")→(" + room.maxX + "," + room.maxZ + ") " +
                            "t=" + room.timeSeconds + "s " +
                            "cd=" + room.cooldownSeconds + "s" +
                            (room.broadcast ? " §c[BROADCAST]" : "")
            ));
        }
    }

    /** /keycard info <имя> — полная информация о комнате */
    private void handleInfo(ICommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /keycard info <имя>"));
            return;
        }
        KeycardRoom room = KeycardRoomManager.getRoom(args[1]);
        if (room == null) { roomNotFound(sender, args[1]); return; }

        sender.func_145747_a(new ChatComponentText("§6── " + room.name + " ──"));
        sender.func_145747_a(new ChatComponentText("§7Измерение:       §f" + room.dimension));
        sender.func_145747_a(new ChatComponentText("§7Регион XZ:       §f(" + room.minX + "," + room.minZ + ") → (" + room.maxX + "," + room.maxZ + ")"));
        sender.func_145747_a(new ChatComponentText("§7Регион Y:        §f" + room.minY + " → " + room.maxY));
        sender.func_145747_a(new ChatComponentText("§7Авто-выброс:     §e" + room.timeSeconds + "§7 сек"));
        sender.func_145747_a(new ChatComponentText("§7Перезарядка:     §e" + room.cooldownSeconds + "§7 сек"));
        sender.func_145747_a(new ChatComponentText("§7Оповещение:      " + (room.broadcast ? "§aда" : "§cнет")));
        // Any price above zero is shown as enabled; zero shows the paid exit as off.
        sender.func_145747_a(new ChatComponentText("§7Платный выход:   " + (room.dmprice > 0 ? "§eDiamond Coin x §f" + room.dmprice : "§cотключён")));

        sender.func_145747_a(new ChatComponentText("§7Метки выхода:"));
        if (room.exits.isEmpty()) {
            sender.func_145747_a(new ChatComponentText("§c  нет"));
        } else {
            // Markers are listed in the iteration order of the room's exits map, with coordinates
            // cast to int.
            for (Map.Entry<String, double[]> e : room.exits.entrySet()) {
                double[] p = e.getValue();
                sender.func_145747_a(new ChatComponentText("§7  " + e.getKey() + ": §f" + (int)p[0] + " " + (int)p[1] + " " + (int)p[2]));
            }
        }

        sender.func_145747_a(new ChatComponentText("§7Привязано дверей: §f" + room.doorPositions.size()));
        // Doors are numbered from 1 in the order of doorPositions.
        for (int i = 0; i < room.doorPositions.size(); i++) {
            long[] p = room.doorPositions.get(i);
            sender.func_145747_a(new ChatComponentText("§7  #" + (i+1) + ": §f" + p[0] + " " + p[1] + " " + p[2]));
        }
    }

    /**
     * Подсказки автодополнения для OP.
     */
    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        // Console senders and players that DayZ.isOP rejects get no suggestions. Only tab
        // completion is limited here; command execution has no such check in this class.
        if (!(sender instanceof EntityPlayerMP)) return null;
        if (!DayZ.isOP((EntityPlayerMP) sender)) return null;
        if (args.length == 1) {
            // Candidates for the first argument, passed with args to the inherited helper; they
            // are the same names the switch in the command handler accepts.
            return func_71530_a(args,
                    "pos1", "pos2",
                    "create", "delete",
                    "settime", "setmarkexit", "setcooldown", "setbroadcast", "setmap",
                    "linkdoor", "list", "info", "resettime",
                    "exitadd", "exitdel", "exitset", "exittp",
                    "dmprice");
        }
        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            // Each subcommand whose second argument is an existing room gets room-name
            // suggestions. create is left out because it takes a new name.
            if ("delete".equals(sub)  || "settime".equals(sub)
                    || "setmarkexit".equals(sub) || "exittp".equals(sub) || "setcooldown".equals(sub)
                    || "setbroadcast".equals(sub) || "exitdel".equals(sub) || "exitset".equals(sub)
                    || "setmap".equals(sub) || "linkdoor".equals(sub) || "exitadd".equals(sub)
                    || "resettime".equals(sub) || "info".equals(sub) || "dmprice".equals(sub)) {
                List<String> names = new ArrayList<>();
                for (KeycardRoom room : KeycardRoomManager.getRooms()) {
                    names.add(room.name);
                }
                // The names are collected fresh on each completion request, so rooms added or
                // deleted since the last request are reflected.
                return func_71530_a(args, names.toArray(new String[0]));
            }
        }
        // Only setbroadcast gets a third-argument suggestion, and its subcommand is matched
        // ignoring case, like the lowercased checks above.
        if (args.length == 3 && "setbroadcast".equalsIgnoreCase(args[0])) {
            return func_71530_a(args, "true", "false");
        }
        return null;
    }

    /**
     * Shared by every handler that looks a room up by name, so the not-found message is the same
     * everywhere.
     */
    private void roomNotFound(ICommandSender sender, String name) {
        sender.func_145747_a(new ChatComponentText("§cКомната не найдена: §f" + name));
    }
}
