package ru.garrarel.mods.npcmod.trader.server.command;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;

public class CommandTrader extends CommandBase {

    // Хранилище шаблонов
    private static Map<String, TraderTemplate> templates = new HashMap<>();
    private static File templatesFile;

    private static class TraderTemplate {
        String name;
        String skinName;
        NBTTagCompound data;
    }

    // ─── Команда и алиасы ──────────────────────────────────────────────────

    @Override
    public String func_71517_b() { return "trader"; }

    @Override
    public String func_71518_a(ICommandSender sender) { return "/trader"; }

    @Override
    public List func_71514_a() {
        // Adds a Russian alias so the command can also be typed by that name.
        List<String> aliases = new java.util.ArrayList<String>();
        aliases.add("торговец");
        return aliases;
    }

    @Override
    public int func_82362_a() { return 2; }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) { return null; }

    // ─── Основная обработка ────────────────────────────────────────────────

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {

    }

    // ─── Сброс предметов ───────────────────────────────────────────────────

    private void handleResetItems(ICommandSender sender, String[] args) {

    }

    // ─── СОХРАНЕНИЕ ШАБЛОНОВ ───────────────────────────────────────────────

    private void handleSaveTemplate(ICommandSender sender, String[] args) {

    }

    // ─── КЛОНИРОВАНИЕ ──────────────────────────────────────────────────────

    private void handleClone(ICommandSender sender, String[] args) {

    }

    // ─── СПИСОК ШАБЛОНОВ ──────────────────────────────────────────────────

    private void handleListTemplates(ICommandSender sender, String[] args) {

    }

    // ─── УДАЛЕНИЕ ШАБЛОНА ─────────────────────────────────────────────────

    private void handleDeleteTemplate(ICommandSender sender, String[] args) {

    }

    // ─── ЭКСПОРТ/ИМПОРТ ШАБЛОНОВ ──────────────────────────────────────────

    private void handleExportTemplates(ICommandSender sender) {

    }

    private void handleImportTemplates(ICommandSender sender) {

    }

    // ─── БЫСТРОЕ КЛОНИРОВАНИЕ ────────────────────────────────────────────

    private void handleQuickClone(ICommandSender sender, String[] args) {

    }

    // ─── КОМАНДЫ ──────────────────────────────────────────────────────────

    private long parseTimeDuration(String timeStr) {
        // Returns -1 for null, empty or unparseable input; callers treat any negative result as a
        // parse failure rather than a duration.
        if (timeStr == null || timeStr.isEmpty()) return -1;
        timeStr = timeStr.toLowerCase().trim();
        long ms = 0;
        boolean parsed = false;
        StringBuilder num = new StringBuilder();
        for (int i = 0; i < timeStr.length(); i++) {
            char c = timeStr.charAt(i);
            if (Character.isDigit(c)) {
                num.append(c);
            } else {
                // A unit letter with no digits before it, such as "m" or "1hm", rejects the whole
                // string.
                if (num.length() == 0) return -1;
                // Long.parseLong throws NumberFormatException for a digit run too long for a long,
                // so the caller must handle that case.
                long value = Long.parseLong(num.toString());
                num.setLength(0);
                // Units add up, so "1h30m" gives 3600000 + 1800000 = 5400000 ms, and a repeated
                // unit such as "5m5m" adds twice; large values can overflow without any check.
                switch (c) {
                    case 's': ms += value * 1000L; parsed = true; break;
                    case 'm': ms += value * 60L * 1000L; parsed = true; break;
                    case 'h': ms += value * 3600L * 1000L; parsed = true; break;
                    case 'd': ms += value * 86400L * 1000L; parsed = true; break;
                    default: return -1;
                }
            }
        }
        // Trailing digits with no unit count as minutes, so "90" gives 5400000 ms, the same as
        // "90m".
        if (num.length() > 0) {
            long value = Long.parseLong(num.toString());
            ms += value * 60L * 1000L;
            parsed = true;
        }
        // A total of zero, as with "0s", is reported as -1 just like invalid input.
        return parsed && ms > 0 ? ms : -1;
    }

    /**
     * Prints only the non-zero parts. Seconds appear only when there are no days or hours, so
     * 3661000 ms prints as "1 ч. 1 мин." Anything under one second gives an empty string.
     */
    private String formatDuration(long ms) {
        long seconds = ms / 1000;
        long days = seconds / 86400;
        long hours = (seconds % 86400) / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append(" дн. ");
        if (hours > 0) sb.append(hours).append(" ч. ");
        if (minutes > 0) sb.append(minutes).append(" мин. ");
        if (secs > 0 && days == 0 && hours == 0) sb.append(secs).append(" с.");
        return sb.toString().trim();
    }

    private void handleCreateTemp(ICommandSender sender, String[] args) {

    }

    private void handleCreate(ICommandSender sender, String[] args) {

    }

    private void handleDelete(ICommandSender sender, String[] args) {

    }

    private void handleDeleteAll(ICommandSender sender, String[] args) {

    }

    private void handleList(ICommandSender sender, String[] args) {

    }

    private void handleInfo(ICommandSender sender, String[] args) {

    }

    private void handleReload(ICommandSender sender) {

    }

    private void handleClearCache(ICommandSender sender, String[] args) {

    }

    private void handleTeleport(ICommandSender sender, String[] args) {

    }

    private void handleSetName(ICommandSender sender, String[] args) {

    }

    private void handleSetSkin(ICommandSender sender, String[] args) {

    }

    private void handleSetPos(ICommandSender sender, String[] args) {

    }

    private void handleSave(ICommandSender sender) {

    }

    private void handleNearby(ICommandSender sender, String[] args) {

    }

    private void handleSpawnSmart(ICommandSender sender, String[] args) {

    }

    private void handleSpawnFromConfig(ICommandSender sender, String[] args) {

    }

    private void handleSaveConfigs(ICommandSender sender) {

    }

    private void handleReloadConfigs(ICommandSender sender) {

    }

    private void handleReloadCurrencies(ICommandSender sender) {

    }

    private void handleListConfigs(ICommandSender sender) {

    }

    private void showHelp(ICommandSender sender) {

    }

    // ─── УТИЛИТЫ ──────────────────────────────────────────────────────────

    private World getWorld(ICommandSender sender) {
        // A player sender takes the world from its entity field, and any other sender asks the
        // sender for its world.
        if (sender instanceof EntityPlayer) {
            return ((EntityPlayer) sender).field_70170_p;
        }
        return sender.func_130014_f_();
    }

    /**
     * Returns null when no trader is inside the box. Distance is measured from the player to the
     * entity, so a trader in a corner of the box can be farther away than radius.
     */
    private EntityTrader findNearestTrader(EntityPlayer player, double radius) {
        List<EntityTrader> traders = findTradersInRadius(player, radius);
        EntityTrader nearest = null;
        double minDist = Double.MAX_VALUE;
        for (EntityTrader trader : traders) {
            double dist = player.func_70032_d(trader);
            if (dist < minDist) {
                minDist = dist;
                nearest = trader;
            }
        }
        return nearest;
    }

    /**
     * The search uses an axis-aligned cube with half-side radius around the player's position, not
     * a sphere.
     */
    private List<EntityTrader> findTradersInRadius(EntityPlayer player, double radius) {
        List<EntityTrader> result = new java.util.ArrayList<EntityTrader>();
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
            player.field_70165_t - radius, player.field_70163_u - radius, player.field_70161_v - radius,
            player.field_70165_t + radius, player.field_70163_u + radius, player.field_70161_v + radius);
        List entities = player.field_70170_p.func_72872_a(EntityTrader.class, box);
        for (Object obj : entities) result.add((EntityTrader) obj);
        return result;
    }

    /**
     * A trader whose UUID starts with the search text or equals it ignoring case matches first,
     * and only then is its name tested. A name matches on a case-insensitive substring, so a short
     * query can match many traders. nameOrUuid must not be null.
     */
    private List<EntityTrader> findTraders(World world, String nameOrUuid) {
        List<EntityTrader> result = new java.util.ArrayList<EntityTrader>();
        if (world == null) return result;
        String search = nameOrUuid.toLowerCase();
        for (Object obj : world.field_72996_f) {
            if (obj instanceof EntityTrader) {
                EntityTrader trader = (EntityTrader) obj;
                if (trader.getTraderUUID().toLowerCase().startsWith(search)
                    || trader.getTraderUUID().equalsIgnoreCase(nameOrUuid)) {
                    result.add(trader);
                } else {
                    String traderName = trader.getTraderName().toLowerCase();
                    if (traderName.contains(search) || traderName.equals(search)) {
                        result.add(trader);
                    }
                }
            }
        }
        return result;
    }

    private String joinArgs(String[] args, int start) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < args.length; i++) {
            if (i > start) sb.append(" ");
            sb.append(args[i]);
        }
        return sb.toString();
    }

    /**
     * Indices listed in excludeIndices are absolute positions in args, not offsets from start.
     * Spaces are inserted only between kept items.
     */
    private String joinArgsExcluding(String[] args, int start, int... excludeIndices) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < args.length; i++) {
            boolean exclude = false;
            for (int idx : excludeIndices) {
                if (i == idx) { exclude = true; break; }
            }
            if (!exclude) {
                if (sb.length() > 0) sb.append(" ");
                sb.append(args[i]);
            }
        }
        return sb.toString();
    }

    /**
     * "~" means the player's own coordinate and "~5" adds an offset of 5 to it. Anything else is
     * an absolute number, and bad input throws NumberFormatException.
     */
    private double parseCoord(String str, double playerCoord) {
        if (str.startsWith("~")) {
            if (str.length() == 1) return playerCoord;
            return playerCoord + Double.parseDouble(str.substring(1));
        }
        return Double.parseDouble(str);
    }

    private void sendMessage(ICommandSender sender, String msg) {
        sender.func_145747_a(new ChatComponentText(msg));
    }

    private void sendSuccess(ICommandSender sender, String msg) {
        sender.func_145747_a(new ChatComponentText("§a" + msg));
    }

    private void sendError(ICommandSender sender, String msg) {
        sender.func_145747_a(new ChatComponentText("§c" + msg));
    }
}
