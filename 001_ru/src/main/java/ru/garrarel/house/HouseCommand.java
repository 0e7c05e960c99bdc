/*
 * Handles the admin /house chat command, acting on house entities around the player who runs it.
 * The command handler lowercases the first argument and passes control to one handler per
 * subcommand. Most handlers first pick the closest house with findNearestHouse, then change that
 * entity and keep HouseRegistry in step through unregister, register or update. Any handler that
 * touches the registry checks for null first, because HouseRegistry.get() returns null until a
 * registry has been loaded. Freeze and unfreeze are the exceptions: they set one static flag on
 * EntityHouse that covers every house.
 */
package ru.garrarel.house;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;

/**
 * /house <subcommand> - Commands for managing houses (permission level 2).
 */
public class HouseCommand extends CommandBase {

    /**
     * Half-size of the search cube. It is also printed, cast to int, in the "not found" messages,
     * so a value of 5.0 shows as 5.
     */
    private static final double SCAN_RADIUS = 5.0;

    @Override
    public String func_71517_b() { return "house"; }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/house <info|delete|open|extend|freeze|unfreeze|setowner>";
    }

    /**
     * Returns 2, which matches the permission level given in the class doc.
     */
    @Override
    public int func_82362_a() { return 2; }

    /**
     * Every subcommand works on the houses around the sender, so only players can use it.
     */
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // A console or command block has no position to search from, so it gets an error and
        // nothing else runs.
        if (!(sender instanceof EntityPlayerMP)) {
            sender.func_145747_a(new ChatComponentText("§cКоманда только для игроков."));
            return;
        }
        EntityPlayerMP player = (EntityPlayerMP) sender;
        if (args.length == 0) {
            sendHelp(player);
            return;
        }
        // Matching ignores case, so "INFO" works like "info". An unknown word falls through to the
        // help text, as an empty argument list does. "list" is accepted here as well.
        switch (args[0].toLowerCase()) {
            case "info": cmdInfo(player); break;
            case "delete": cmdDelete(player); break;
            case "open": cmdOpen(player); break;
            case "extend": cmdExtend(player, args); break;
            case "freeze": cmdFreeze(player, true); break;
            case "unfreeze": cmdFreeze(player, false); break;
            case "setowner": cmdSetOwner(player, args); break;
            case "list": cmdList(player); break;
            default: sendHelp(player);
        }
    }

    /**
     * Grows the player's bounding box by SCAN_RADIUS on every axis, so the search area is a box
     * rather than a sphere. Inside it, the house with the smallest func_70068_e value wins.
     * Entities that are not houses, and those with field_70128_L set, are skipped. Returns null
     * when no house qualifies, and every caller checks for that.
     */
    private EntityHouse findNearestHouse(EntityPlayerMP player) {
        AxisAlignedBB box = player.field_70121_D.func_72314_b(SCAN_RADIUS, SCAN_RADIUS, SCAN_RADIUS);
        List<Entity> entities = player.field_70170_p.func_72839_b(player, box);
        EntityHouse nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (Entity e : entities) {
            if (!(e instanceof EntityHouse) || e.field_70128_L) continue;
            double dist = player.func_70068_e(e);
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest = (EntityHouse) e;
            }
        }
        return nearest;
    }

    private void cmdInfo(EntityPlayerMP player) {
        EntityHouse house = findNearestHouse(player);
        if (house == null) {
            player.func_145747_a(new ChatComponentText("§cДом не найден в радиусе " + (int)SCAN_RADIUS + " блоков."));
            return;
        }
        String info = house.getInfoString();
        // getInfoString returns text with line breaks, and each line is sent as its own chat
        // message.
        for (String line : info.split("\n")) {
            player.func_145747_a(new ChatComponentText(line));
        }
    }

    private void cmdDelete(EntityPlayerMP player) {
        EntityHouse house = findNearestHouse(player);
        if (house == null) {
            player.func_145747_a(new ChatComponentText("§cДом не найден в радиусе " + (int)SCAN_RADIUS + " блоков."));
            return;
        }
        // A house with no owner is shown as the text "null" in the reply.
        String ownerName = house.owner != null ? house.owner : "null";
        String action = "ADMIN_DELETE_HOUSE: admin=" + player.func_70005_c_()
                + " owner=" + ownerName
                + " pos=" + (int)house.field_70165_t + " " + (int)house.field_70163_u + " " + (int)house.field_70161_v;
        // The registry entry goes with the house, as setowner does, so the map layer drops it too.
        HouseRegistry reg = HouseRegistry.get();
        if (reg != null) reg.unregister(house);
        house.func_70106_y();
        player.func_145747_a(new ChatComponentText("§aДом игрока §f" + ownerName + " §aудалён."));
    }

    private void cmdOpen(EntityPlayerMP player) {
        EntityHouse house = findNearestHouse(player);
        if (house == null) {
            player.func_145747_a(new ChatComponentText("§cДом не найден в радиусе " + (int)SCAN_RADIUS + " блоков."));
            return;
        }
        String ownerName = house.owner != null ? house.owner : "null";
        String action = "ADMIN_OPEN_HOUSE: admin=" + player.func_70005_c_()
                + " owner=" + ownerName
                + " pos=" + (int)house.field_70165_t + " " + (int)house.field_70163_u + " " + (int)house.field_70161_v;
        // Opening is left to the house entity, and the admin player is passed in.
        house.openHouse(player);
        player.func_145747_a(new ChatComponentText("§aОткрыт дом игрока §f" + ownerName));
    }

    private void cmdExtend(EntityPlayerMP player, String[] args) {
        if (args.length < 2) {
            player.func_145747_a(new ChatComponentText("§c/house extend <дни>"));
            return;
        }
        int days;
        try {
            days = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            player.func_145747_a(new ChatComponentText("§cУкажите число дней."));
            return;
        }
        // The 1..365 limit keeps the added time small. The largest case is 365 × 86,400,000 =
        // 31,536,000,000 ms, which fits in a long with plenty of room.
        if (days < 1 || days > 365) {
            player.func_145747_a(new ChatComponentText("§cОт 1 до 365 дней."));
            return;
        }
        EntityHouse house = findNearestHouse(player);
        if (house == null) {
            player.func_145747_a(new ChatComponentText("§cДом не найден в радиусе " + (int)SCAN_RADIUS + " блоков."));
            return;
        }
        // Example: days = 3 gives 259,200,000 ms added to the house's expiry time.
        long addMs = TimeUnit.DAYS.toMillis(days);
        house.time += addMs;
        HouseRegistry reg = HouseRegistry.get();
        // update re-registers the house, so the registry entry holds the new expiry. Without this
        // call the registry would keep the old time and could drop the entry as expired while the
        // house entity still exists.
        if (reg != null) reg.update(house);
        String ownerName = house.owner != null ? house.owner : "null";
        String action = "ADMIN_EXTEND_HOUSE: admin=" + player.func_70005_c_()
                + " owner=" + ownerName
                + " added=" + days + "d newExpire=" + house.time;
        player.func_145747_a(new ChatComponentText("§aДом игрока §f" + ownerName + " §aпродлён на §f" + days + " §aдней."));
    }

    private void cmdFreeze(EntityPlayerMP player, boolean freeze) {
        // This is a static field, so a single call affects every EntityHouse, not only the nearest
        // one, and no house lookup is done.
        EntityHouse.freezeHouses = freeze;
        String status = freeze ? "§eЗаморожены" : "§aРазморожены";
        player.func_145747_a(new ChatComponentText(status + " §fтаймеры всех домов."));
    }

    private void cmdSetOwner(EntityPlayerMP player, String[] args) {
        if (args.length < 2) {
            player.func_145747_a(new ChatComponentText("§c/house setowner <ник>"));
            return;
        }
        // The new name is stored exactly as typed, with no check that such a player exists.
        String newOwner = args[1];
        EntityHouse house = findNearestHouse(player);
        if (house == null) {
            player.func_145747_a(new ChatComponentText("§cДом не найден в радиусе " + (int)SCAN_RADIUS + " блоков."));
            return;
        }
        String oldOwner = house.owner != null ? house.owner : "null";
        HouseRegistry reg = HouseRegistry.get();
        // The registry files entries under the lowercased owner name. The entry therefore has to
        // be removed while the old owner is still set. If the owner were changed first, the old
        // entry would be left behind under the previous owner.
        if (reg != null) reg.unregister(house);
        house.owner = newOwner;
        if (reg != null) reg.register(house);
        String action = "ADMIN_SETOWNER_HOUSE: admin=" + player.func_70005_c_()
                + " oldOwner=" + oldOwner + " newOwner=" + newOwner
                + " pos=" + (int)house.field_70165_t + " " + (int)house.field_70163_u + " " + (int)house.field_70161_v;
        player.func_145747_a(new ChatComponentText("§aВладелец изменён: §f" + oldOwner + " §a→ §f" + newOwner));
    }

    private void cmdList(EntityPlayerMP player) {
        // Uses a fixed 50-block reach instead of SCAN_RADIUS, and lists every house found rather
        // than only the nearest one.
        AxisAlignedBB box = player.field_70121_D.func_72314_b(50, 50, 50);
        List<Entity> entities = player.field_70170_p.func_72839_b(player, box);
        int count = 0;
        for (Entity e : entities) {
            if (!(e instanceof EntityHouse) || e.field_70128_L) continue;
            EntityHouse h = (EntityHouse) e;
            // Remaining time is clamped at zero, so a house past its expiry shows 0д 0ч. Example:
            // remainMs = 90,000,000 gives 1 day, and 25 hours % 24 gives 1 hour.
            long remainMs = h.time - System.currentTimeMillis();
            long days = TimeUnit.MILLISECONDS.toDays(Math.max(0, remainMs));
            long hours = TimeUnit.MILLISECONDS.toHours(Math.max(0, remainMs)) % 24;
            player.func_145747_a(new ChatComponentText(
                    "§7[" + (int)h.field_70165_t + " " + (int)h.field_70163_u + " " + (int)h.field_70161_v + "] "
                    + "§f" + h.owner + " §7- " + days + "д " + hours + "ч"));
            count++;
        }
        // The final count line is sent only after all the house lines, and a zero count gets its
        // own message instead.
        if (count == 0) {
            player.func_145747_a(new ChatComponentText("§cДома не найдены в радиусе 50 блоков."));
        } else {
            player.func_145747_a(new ChatComponentText("§eНайдено домов: §f" + count));
        }
    }

    private void sendHelp(EntityPlayerMP player) {
        player.func_145747_a(new ChatComponentText("§e--- /house ---"));
        player.func_145747_a(new ChatComponentText("§7/house info §f- информация о ближайшем доме"));
        player.func_145747_a(new ChatComponentText("§7/house delete §f- удалить ближайший дом"));
        player.func_145747_a(new ChatComponentText("§7/house open §f- открыть ближайший дом"));
        player.func_145747_a(new ChatComponentText("§7/house extend <дни> §f- продлить дом"));
        player.func_145747_a(new ChatComponentText("§7/house setowner <ник> §f- сменить владельца"));
        player.func_145747_a(new ChatComponentText("§7/house list §f- дома в радиусе 50 блоков"));
        player.func_145747_a(new ChatComponentText("§7/house freeze §f- заморозить таймеры"));
        player.func_145747_a(new ChatComponentText("§7/house unfreeze §f- разморозить таймеры"));
    }

    @Override
    @SuppressWarnings("unchecked")
    public List func_71516_a(ICommandSender sender, String[] args) {
        // Only the first argument gets suggestions: the eight subcommand words, filtered by what
        // has been typed so far. Later arguments return null.
        if (args.length == 1) {
            return func_71530_a(args, new String[]{"info", "delete", "open", "extend", "setowner", "list", "freeze", "unfreeze"});
        }
        return null;
    }
}
