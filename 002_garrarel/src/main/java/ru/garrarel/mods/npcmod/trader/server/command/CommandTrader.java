/*
 * Provides the /trader server command, with the alias торговец, and sends its first argument to
 * one handler per subcommand. The handlers find trader entities in the sender's world by UUID
 * prefix or name fragment, then spawn, edit, move, clone or remove them and report back in
 * coloured chat lines. Every spawn path ends in place, which positions the entity, feeds its
 * currencies into the global pool, adds it to the world and saves trader data at once. Templates
 * sit in a static name-to-template map that loadTemplates fills from config/traders/templates.dat
 * and saveTemplates rewrites in full after each change.
 */
package ru.garrarel.mods.npcmod.trader.server.command;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;
import ru.garrarel.mods.npcmod.trader.server.manager.CurrencyConfigManager;
import ru.garrarel.mods.npcmod.trader.server.manager.TraderConfigManager;
import ru.garrarel.mods.npcmod.trader.server.manager.TraderDataManager;

public class CommandTrader extends CommandBase {

    // Хранилище шаблонов
    private static Map<String, TraderTemplate> templates = new HashMap<>();
    /**
     * Set only in loadTemplates. saveTemplates, export and import all resolve their files from it,
     * so they rely on the constructor having run first.
     */
    private static File templatesFile;

    /**
     * Snapshot of one trader: its display name, its skin name and its TraderData written to NBT,
     * which spawnCopy later reads back into a new entity.
     */
    private static class TraderTemplate {
        String name;
        String skinName;
        NBTTagCompound data;
    }

    /**
     * Loading here fills the shared map, so template subcommands work without an earlier reload.
     */
    public CommandTrader() {
        loadTemplates();
    }

    // ─── Команда и алиасы ──────────────────────────────────────────────────

    @Override
    public String func_71517_b() { return "trader"; }

    @Override
    public String func_71518_a(ICommandSender sender) { return "/trader"; }

    @Override
    public List func_71514_a() {
        // A new list is built on every call and holds the single alias.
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
        // With no arguments, or with any subcommand not matched below, the help lines are shown
        // instead.
        if (args.length == 0) { showHelp(sender); return; }
        // Only the subcommand word is lower-cased. The set and template branches compare their
        // second word case-insensitively, and names and template keys go on exactly as typed. A
        // set with a missing or unknown property (name, skin, pos) falls through to help.
        String sub = args[0].toLowerCase();
        if (sub.equals("create")) handleCreate(sender, args);
        else if (sub.equals("createtemp")) handleCreateTemp(sender, args);
        else if (sub.equals("delete")) handleDelete(sender, args);
        else if (sub.equals("deleteall")) handleDeleteAll(sender, args);
        else if (sub.equals("list")) handleList(sender, args);
        else if (sub.equals("info")) handleInfo(sender, args);
        else if (sub.equals("reload")) handleReload(sender);
        else if (sub.equals("clearcache")) handleClearCache(sender, args);
        else if (sub.equals("tp")) handleTeleport(sender, args);
        else if (sub.equals("set") && args.length > 1 && args[1].equalsIgnoreCase("name")) handleSetName(sender, args);
        else if (sub.equals("set") && args.length > 1 && args[1].equalsIgnoreCase("skin")) handleSetSkin(sender, args);
        else if (sub.equals("set") && args.length > 1 && args[1].equalsIgnoreCase("pos")) handleSetPos(sender, args);
        else if (sub.equals("save")) handleSave(sender);
        else if (sub.equals("nearby")) handleNearby(sender, args);
        else if (sub.equals("spawn")) handleSpawnSmart(sender, args);
        else if (sub.equals("spawncfg")) handleSpawnFromConfig(sender, args);
        else if (sub.equals("savecfg")) handleSaveConfigs(sender);
        else if (sub.equals("reloadcfg")) handleReloadConfigs(sender);
        else if (sub.equals("reloadcur")) handleReloadCurrencies(sender);
        else if (sub.equals("configs")) handleListConfigs(sender);
        else if (sub.equals("resetitems")) handleResetItems(sender, args);
        else if (sub.equals("clone")) handleClone(sender, args);
        else if (sub.equals("qclone")) handleQuickClone(sender, args);
        else if (sub.equals("template") && args.length > 1) {
            // Reached only when an operation word follows template. A bare template, or an unknown
            // operation, ends in the help lines.
            String op = args[1].toLowerCase();
            if (op.equals("save")) handleSaveTemplate(sender, args);
            else if (op.equals("list")) handleListTemplates(sender, args);
            else if (op.equals("delete")) handleDeleteTemplate(sender, args);
            else if (op.equals("export")) handleExportTemplates(sender);
            else if (op.equals("import")) handleImportTemplates(sender);
            else showHelp(sender);
        }
        else showHelp(sender);
    }

    // ─── Сброс предметов ───────────────────────────────────────────────────

    private void handleResetItems(ICommandSender sender, String[] args) {
        // /trader resetitems <торговец> [количество]
        if (args.length < 2) { sendError(sender, "/trader resetitems <торговец> [количество]"); return; }
        // Here the trader is matched by the single word args[2] (not a joined name), so a
        // multi-word name must be given as a fragment or a UUID prefix.
        EntityTrader trader = findOne(sender, args[1]);
        // findOne has already told the sender about a miss, so the handler just stops.
        if (trader == null) return;
        // Defaults to 10000. A non-numeric count makes parseInt throw before any slot is touched.
        int amount = args.length > 2 ? Integer.parseInt(args[2]) : 10000;
        TraderData data = trader.getTraderData();
        // Every slot in the map gets the same stock. For example, "/trader resetitems bob 50" sets
        // each slot's currentItems to 50.
        for (TraderData.TradeSlot slot : data.slots.values()) slot.currentItems = amount;
        // The change is recorded in both stores: the data manager is marked dirty, and the
        // trader's config is written so it holds the new stock.
        TraderDataManager.markDirty();
        TraderConfigManager.saveConfig(data);
        sendSuccess(sender, "Остаток товаров " + trader.getTraderName() + " сброшен до " + amount);
    }

    // ─── СОХРАНЕНИЕ ШАБЛОНОВ ───────────────────────────────────────────────

    private void handleSaveTemplate(ICommandSender sender, String[] args) {
        // /trader template save <торговец> <шаблон>
        if (args.length < 4) { sendError(sender, "/trader template save <торговец> <шаблон>"); return; }
        // The trader is matched by the single word args[2], and args[3] becomes the template key.
        // An existing key of that name is overwritten.
        EntityTrader trader = findOne(sender, args[2]);
        if (trader == null) return;
        TraderTemplate t = new TraderTemplate();
        t.name = trader.getTraderName();
        t.skinName = trader.getSkinName();
        t.data = trader.getTraderData().writeToNBT();
        templates.put(args[3], t);
        // Rewrites the whole templates file, not just the new entry.
        saveTemplates();
        sendSuccess(sender, "Шаблон " + args[3] + " сохранён из торговца " + t.name);
    }

    // ─── КЛОНИРОВАНИЕ ──────────────────────────────────────────────────────

    private void handleClone(ICommandSender sender, String[] args) {
        // /trader clone <шаблон> [имя]
        if (!(sender instanceof EntityPlayer)) { sendError(sender, "Только для игроков"); return; }
        // The sender check above comes first, because spawnCopy places the clone at the player's
        // position.
        if (args.length < 2) { sendError(sender, "/trader clone <шаблон> [имя]"); return; }
        TraderTemplate t = templates.get(args[1]);
        if (t == null) { sendError(sender, "Шаблон не найден: " + args[1]); return; }
        // The name defaults to the one stored in the template. Otherwise the words after the key
        // are joined with spaces, so "/trader clone shop Old Bob" yields "Old Bob".
        String name = args.length > 2 ? joinArgs(args, 2) : t.name;
        EntityTrader trader = spawnCopy((EntityPlayer) sender, t.data, name, t.skinName);
        sendSuccess(sender, "Торговец " + name + " создан из шаблона " + args[1] + " (" + trader.getTraderUUID() + ")");
    }

    // ─── СПИСОК ШАБЛОНОВ ──────────────────────────────────────────────────

    private void handleListTemplates(ICommandSender sender, String[] args) {
        // HashMap gives no set order, so the listing order may change between calls.
        if (templates.isEmpty()) { sendMessage(sender, "Шаблонов нет"); return; }
        sendMessage(sender, "Шаблоны (" + templates.size() + "):");
        for (Map.Entry<String, TraderTemplate> e : templates.entrySet()) {
            sendMessage(sender, " - " + e.getKey() + ": " + e.getValue().name);
        }
    }

    // ─── УДАЛЕНИЕ ШАБЛОНА ─────────────────────────────────────────────────

    private void handleDeleteTemplate(ICommandSender sender, String[] args) {
        if (args.length < 3) { sendError(sender, "/trader template delete <шаблон>"); return; }
        // remove returns null for an unknown key. In that case nothing is saved and the error is
        // shown.
        if (templates.remove(args[2]) == null) { sendError(sender, "Шаблон не найден: " + args[2]); return; }
        saveTemplates();
        sendSuccess(sender, "Шаблон " + args[2] + " удалён");
    }

    // ─── ЭКСПОРТ/ИМПОРТ ШАБЛОНОВ ──────────────────────────────────────────

    private void handleExportTemplates(ICommandSender sender) {
        // Одна строка на шаблон: имя=NBT
        File file = new File(templatesFile.getParentFile(), "templates_export.txt");
        // Writes one line per template as key=NBT text, in UTF-8, and try-with-resources closes
        // the writer. On any exception only the error is shown, and lines already written remain
        // in the file.
        try (java.io.PrintWriter pw = new java.io.PrintWriter(new java.io.OutputStreamWriter(new java.io.FileOutputStream(file), "UTF-8"))) {
            for (Map.Entry<String, TraderTemplate> e : templates.entrySet()) {
                // templateTag wraps name, skin and data. The compound's text form is what the
                // import parses back with JsonToNBT.
                pw.println(e.getKey() + "=" + templateTag(e.getValue()));
            }
        } catch (Exception ex) {
            sendError(sender, "Ошибка экспорта: " + ex.getMessage());
            return;
        }
        sendSuccess(sender, "Экспортировано шаблонов: " + templates.size() + " в " + file.getPath());
    }

    private void handleImportTemplates(ICommandSender sender) {
        // Reads the same file that the export writes, in the same folder as templates.dat.
        File file = new File(templatesFile.getParentFile(), "templates_export.txt");
        if (!file.exists()) { sendError(sender, "Нет файла " + file.getPath()); return; }
        int count = 0;
        try (java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // The line is split at its first '=', so a key can't contain '=' but the NBT text
                // can. Lines with no '=', or with '=' first (an empty key), are skipped.
                int eq = line.indexOf('=');
                if (eq <= 0) continue;
                // A line that fails to parse, or that parses to something other than a compound,
                // throws and aborts the import. Entries put before it stay in the map, but
                // saveTemplates is not reached.
                NBTTagCompound tag = (NBTTagCompound) net.minecraft.nbt.JsonToNBT.func_150315_a(line.substring(eq + 1));
                // An existing key is overwritten, and count counts lines rather than distinct
                // keys: the same key on two lines adds 2.
                templates.put(line.substring(0, eq), templateFrom(tag));
                count++;
            }
        } catch (Exception ex) {
            sendError(sender, "Ошибка импорта: " + ex.getMessage());
            return;
        }
        saveTemplates();
        sendSuccess(sender, "Импортировано шаблонов: " + count);
    }

    // ─── БЫСТРОЕ КЛОНИРОВАНИЕ ────────────────────────────────────────────

    private void handleQuickClone(ICommandSender sender, String[] args) {
        // /trader qclone [торговец] — копия (ближайшего) торговца на месте игрока
        if (!(sender instanceof EntityPlayer)) { sendError(sender, "Только для игроков"); return; }
        EntityPlayer player = (EntityPlayer) sender;
        // With a name, the first match from findOne is used. Without one, the nearest trader
        // inside a 10-block cube around the player is used.
        EntityTrader source = args.length > 1 ? findOne(sender, args[1]) : findNearestTrader(player, 10);
        // findOne already reports a miss for a named source, so the "no traders nearby" error
        // appears only when no name was given.
        if (source == null) { if (args.length <= 1) sendError(sender, "Рядом нет торговцев"); return; }
        // The copy appears at the player's position and gets the source's name, skin and data
        // snapshot.
        EntityTrader copy = spawnCopy(player, source.getTraderData().writeToNBT(), source.getTraderName(), source.getSkinName());
        sendSuccess(sender, "Торговец " + source.getTraderName() + " склонирован (" + copy.getTraderUUID() + ")");
    }

    // ─── КОМАНДЫ ──────────────────────────────────────────────────────────

    private long parseTimeDuration(String timeStr) {
        // Turns text such as 1h30m into milliseconds. Digits build up until a unit letter s, m, h
        // or d adds value times that unit, and digits left at the end count as minutes. For
        // example, "1h30m" gives 3600000 + 1800000 = 5400000, and "90" also gives 5400000.
        if (timeStr == null || timeStr.isEmpty()) return -1;
        // Only outer spaces are trimmed, so "1 h" fails: the inner space hits the default case.
        timeStr = timeStr.toLowerCase().trim();
        long ms = 0;
        boolean parsed = false;
        StringBuilder num = new StringBuilder();
        for (int i = 0; i < timeStr.length(); i++) {
            char c = timeStr.charAt(i);
            if (Character.isDigit(c)) {
                num.append(c);
            } else {
                // A unit letter with no digits before it, as in "h5" or "1hh", rejects the whole
                // string.
                if (num.length() == 0) return -1;
                // A digit run too long for long makes parseLong throw NumberFormatException out of
                // the method.
                long value = Long.parseLong(num.toString());
                num.setLength(0);
                switch (c) {
                    case 's': ms += value * 1000L; parsed = true; break;
                    case 'm': ms += value * 60L * 1000L; parsed = true; break;
                    case 'h': ms += value * 3600L * 1000L; parsed = true; break;
                    case 'd': ms += value * 86400L * 1000L; parsed = true; break;
                    default: return -1;
                }
            }
        }
        if (num.length() > 0) {
            long value = Long.parseLong(num.toString());
            ms += value * 60L * 1000L;
            parsed = true;
        }
        // Returns -1 both for text that fails to parse and for a total of zero, such as "0m".
        // Callers treat any value of 0 or below as invalid.
        return parsed && ms > 0 ? ms : -1;
    }

    /**
     * Splits the duration into days, hours, minutes and seconds and prints the nonzero parts.
     * Seconds appear only when there are no days or hours. For example, 5400000 ms prints "1 ч. 30
     * мин." and 90000 ms prints "1 мин. 30 с.". Zero, negative and sub-second values print an
     * empty string.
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
        // /trader createtemp <время> <имя>
        if (!(sender instanceof EntityPlayer)) { sendError(sender, "Только для игроков"); return; }
        if (args.length < 3) { sendError(sender, "/trader createtemp <время, напр. 1h30m> <имя>"); return; }
        long ms = parseTimeDuration(args[1]);
        // Catches both the -1 failure value and a zero total.
        if (ms <= 0) { sendError(sender, "Неверное время: " + args[1]); return; }
        // The name is every word after the duration. The trader is already placed and saved before
        // the expiry is set on the next line.
        EntityTrader trader = spawnTrader((EntityPlayer) sender, joinArgs(args, 2));
        // The expiry is an absolute wall-clock time in milliseconds. For example, 1h30m set at
        // time T expires at T + 5400000.
        trader.setExpireTime(System.currentTimeMillis() + ms);
        sendSuccess(sender, "Временный торговец " + trader.getTraderName() + " создан на " + formatDuration(ms));
    }

    private void handleCreate(ICommandSender sender, String[] args) {
        // /trader create <имя>
        if (!(sender instanceof EntityPlayer)) { sendError(sender, "Только для игроков"); return; }
        if (args.length < 2) { sendError(sender, "/trader create <имя>"); return; }
        // The name is every word after create. If a config of that name exists, spawnTrader
        // applies it; otherwise it writes a new config.
        EntityTrader trader = spawnTrader((EntityPlayer) sender, joinArgs(args, 1));
        sendSuccess(sender, "Торговец " + trader.getTraderName() + " создан (" + trader.getTraderUUID() + ")");
    }

    private void handleDelete(ICommandSender sender, String[] args) {
        if (args.length < 2) { sendError(sender, "/trader delete <имя|uuid>"); return; }
        // Every match is deleted, not just the first. "bo" removes both "Bob" and "Boris", and a
        // UUID prefix removes all traders that share it.
        List<EntityTrader> found = findTraders(getWorld(sender), joinArgs(args, 1));
        if (found.isEmpty()) { sendError(sender, "Торговец не найден: " + joinArgs(args, 1)); return; }
        for (EntityTrader trader : found) removeTrader(trader);
        sendSuccess(sender, "Удалено торговцев: " + found.size());
    }

    private void handleDeleteAll(ICommandSender sender, String[] args) {
        // /trader deleteall confirm
        if (args.length < 2 || !args[1].equalsIgnoreCase("confirm")) {
            // Nothing is deleted unless the second word is confirm (in any case).
            sendError(sender, "Удалит ВСЕХ торговцев мира: /trader deleteall confirm");
            return;
        }
        // An empty search matches every trader, but only in the sender's world.
        List<EntityTrader> all = findTraders(getWorld(sender), "");
        for (EntityTrader trader : all) removeTrader(trader);
        sendSuccess(sender, "Удалено торговцев: " + all.size());
    }

    private void handleList(ICommandSender sender, String[] args) {
        // Lists only the sender's world. Each line comes from describe.
        List<EntityTrader> all = findTraders(getWorld(sender), "");
        sendMessage(sender, "Торговцы (" + all.size() + "):");
        for (EntityTrader t : all) sendMessage(sender, " - " + describe(t));
    }

    private void handleInfo(ICommandSender sender, String[] args) {
        if (args.length < 2) { sendError(sender, "/trader info <имя|uuid>"); return; }
        // The whole remainder is the search, and the first match is shown.
        EntityTrader trader = findOne(sender, joinArgs(args, 1));
        if (trader == null) return;
        TraderData data = trader.getTraderData();
        sendMessage(sender, "Торговец " + trader.getTraderName() + " (" + trader.getTraderUUID() + ")");
        // Coordinates are truncated to whole numbers for display.
        sendMessage(sender, " Позиция: " + (int) trader.field_70165_t + ", " + (int) trader.field_70163_u + ", " + (int) trader.field_70161_v);
        sendMessage(sender, " Скин: " + trader.getSkinName() + ", страниц: " + data.pageCount + ", товаров: " + data.getActiveSlots().size());
        // Currency indexes with no item set are skipped. Each set one is shown with its display
        // name and the global balance kept by CurrencyConfigManager.
        for (int i = 0; i < data.getCurrencyCount(); i++) {
            if (data.getCurrency(i) != null) {
                sendMessage(sender, " Валюта " + i + ": " + data.getCurrency(i).func_82833_r() + " = " + CurrencyConfigManager.getBalance(data.getCurrency(i)));
            }
        }
        // If the expiry has already passed, the difference is negative and formatDuration prints
        // an empty string.
        if (trader.isTemporary()) sendMessage(sender, " Исчезнет через " + formatDuration(trader.getExpireTime() - System.currentTimeMillis()));
        if (data.movementActive()) sendMessage(sender, " Маршрут: " + data.movementPositions.size() + " точек, раз в " + data.movementTime + " с.");
    }

    /**
     * Templates are reloaded first, then configs. Each trader in the sender's world then copies
     * the name and skin from its data back onto the entity, so config edits show on existing
     * traders.
     */
    private void handleReload(ICommandSender sender) {
        loadTemplates();
        int count = TraderConfigManager.reloadAllConfigs();
        for (EntityTrader trader : findTraders(getWorld(sender), "")) {
            trader.setTraderName(trader.getTraderData().getName());
            trader.setSkinName(trader.getTraderData().getSkinName());
        }
        sendSuccess(sender, "Перезагружено конфигов: " + count + ", шаблонов: " + templates.size());
    }

    private void handleClearCache(ICommandSender sender, String[] args) {
        // Данные торговцев, которых нет ни в одном мире, удаляются.
        java.util.Set<String> alive = new java.util.HashSet<String>();
        // Live UUIDs are gathered from every loaded world of the server, not just the sender's, so
        // data for traders in other dimensions is kept.
        for (net.minecraft.world.WorldServer ws : net.minecraft.server.MinecraftServer.func_71276_C().field_71305_c) {
            for (EntityTrader t : findTraders(ws, "")) alive.add(t.getTraderUUID());
        }
        int removed = 0;
        for (TraderData data : TraderDataManager.getAllTraders()) {
            // Any stored record whose UUID has no entity loaded in any world is dropped.
            if (!alive.contains(data.getUUID())) { TraderDataManager.remove(data.getUUID()); removed++; }
        }
        // Writes at once instead of waiting for the dirty flag.
        TraderDataManager.saveNow();
        sendSuccess(sender, "Удалено записей без торговца: " + removed);
    }

    private void handleTeleport(ICommandSender sender, String[] args) {
        if (!(sender instanceof EntityPlayer)) { sendError(sender, "Только для игроков"); return; }
        if (args.length < 2) { sendError(sender, "/trader tp <имя|uuid>"); return; }
        // Matches on every word after tp, teleports to the first match, and keeps the player's own
        // facing.
        EntityTrader trader = findOne(sender, joinArgs(args, 1));
        if (trader == null) return;
        ((EntityPlayer) sender).func_70634_a(trader.field_70165_t, trader.field_70163_u, trader.field_70161_v);
        sendSuccess(sender, "Телепорт к " + trader.getTraderName());
    }

    private void handleSetName(ICommandSender sender, String[] args) {
        // /trader set name <торговец> <новое имя>
        if (args.length < 4) { sendError(sender, "/trader set name <торговец> <новое имя>"); return; }
        // The trader is matched by the single word args[2], and the new name is every word after
        // it.
        EntityTrader trader = findOne(sender, args[2]);
        if (trader == null) return;
        String name = joinArgs(args, 3);
        // The name is set on both the entity and its data, then persisted the same way resetitems
        // does.
        trader.setTraderName(name);
        trader.getTraderData().setName(name);
        TraderDataManager.markDirty();
        TraderConfigManager.saveConfig(trader.getTraderData());
        sendSuccess(sender, "Имя торговца: " + name);
    }

    private void handleSetSkin(ICommandSender sender, String[] args) {
        // /trader set skin <торговец> <скин>
        if (args.length < 4) { sendError(sender, "/trader set skin <торговец> <скин>"); return; }
        EntityTrader trader = findOne(sender, args[2]);
        if (trader == null) return;
        // Only args[3] is taken as the skin, so any further words are ignored.
        trader.setSkinName(args[3]);
        trader.getTraderData().setSkinName(args[3]);
        TraderDataManager.markDirty();
        TraderConfigManager.saveConfig(trader.getTraderData());
        sendSuccess(sender, "Скин торговца: " + args[3]);
    }

    private void handleSetPos(ICommandSender sender, String[] args) {
        // /trader set pos <торговец> <x> <y> <z>  (~ — координата игрока)
        if (args.length < 6) { sendError(sender, "/trader set pos <торговец> <x> <y> <z>"); return; }
        EntityTrader trader = findOne(sender, args[2]);
        if (trader == null) return;
        // The base for "~" is the player's position. Non-player senders get 0, so "~5" means 5 for
        // them.
        double px = 0, py = 0, pz = 0;
        if (sender instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) sender;
            px = p.field_70165_t; py = p.field_70163_u; pz = p.field_70161_v;
        }
        // Each axis is parsed on its own, so "~ 70 ~" keeps x and z relative and sets y
        // absolutely. Non-numeric text throws.
        double x = parseCoord(args[3], px), y = parseCoord(args[4], py), z = parseCoord(args[5], pz);
        // The stored fixed rotation is kept as the yaw, and the pitch is reset to 0.
        trader.func_70012_b(x, y, z, trader.getFixedRotation(), 0.0F);
        sendSuccess(sender, "Торговец перемещён: " + x + ", " + y + ", " + z);
    }

    private void handleSave(ICommandSender sender) {
        // Flushes all three stores in turn: trader data, the currency pool and the templates file.
        TraderDataManager.saveNow();
        CurrencyConfigManager.flush();
        saveTemplates();
        sendSuccess(sender, "Данные торговцев сохранены");
    }

    private void handleNearby(ICommandSender sender, String[] args) {
        if (!(sender instanceof EntityPlayer)) { sendError(sender, "Только для игроков"); return; }
        // Defaults to 10. Non-numeric text makes parseDouble throw.
        double radius = args.length > 1 ? Double.parseDouble(args[1]) : 10;
        // The search area is a cube of side 2 × radius around the player, not a sphere.
        List<EntityTrader> near = findTradersInRadius((EntityPlayer) sender, radius);
        sendMessage(sender, "Торговцы в радиусе " + (int) radius + " (" + near.size() + "):");
        for (EntityTrader t : near) sendMessage(sender, " - " + describe(t));
    }

    private void handleSpawnSmart(ICommandSender sender, String[] args) {
        // /trader spawn <имя>: из конфига, если он есть, иначе новый
        if (args.length < 2) { sendError(sender, "/trader spawn <имя>"); return; }
        // The joined name must equal a config name exactly, since List.contains is case-sensitive.
        // The same args go on, so either handler reads the name from args[1] onward.
        if (TraderConfigManager.getConfigNames().contains(joinArgs(args, 1))) handleSpawnFromConfig(sender, args);
        else handleCreate(sender, args);
    }

    private void handleSpawnFromConfig(ICommandSender sender, String[] args) {
        // /trader spawncfg <конфиг>
        if (!(sender instanceof EntityPlayer)) { sendError(sender, "Только для игроков"); return; }
        if (args.length < 2) { sendError(sender, "/trader spawncfg <конфиг>"); return; }
        // Returns null when no config has that name, which is reported below.
        TraderData loaded = TraderConfigManager.loadFromConfig(joinArgs(args, 1));
        if (loaded == null) { sendError(sender, "Конфиг не найден: " + joinArgs(args, 1)); return; }
        EntityPlayer player = (EntityPlayer) sender;
        EntityTrader trader = new EntityTrader(player.field_70170_p);
        // The entity takes the UUID stored in the config, not a new one.
        trader.setTraderUUID(loaded.getUUID());
        trader.getTraderData().copyFrom(loaded);
        // Movement is copied in a separate call. spawnCopy calls only copyFrom.
        trader.getTraderData().copyMovementFrom(loaded);
        // Name and skin come from the loaded config, and place saves everything immediately.
        place(player, trader, loaded.getName(), loaded.getSkinName());
        sendSuccess(sender, "Торговец " + loaded.getName() + " создан из конфига");
    }

    private void handleSaveConfigs(ICommandSender sender) {
        // The count returned by saveAllConfigs is reported as-is.
        sendSuccess(sender, "Сохранено конфигов: " + TraderConfigManager.saveAllConfigs());
    }

    private void handleReloadConfigs(ICommandSender sender) {
        sendSuccess(sender, "Перезагружено конфигов: " + TraderConfigManager.reloadAllConfigs());
    }

    private void handleReloadCurrencies(ICommandSender sender) {
        CurrencyConfigManager.reload();
        // Reports the size of the pool after the reload.
        sendSuccess(sender, "Валют в пуле: " + CurrencyConfigManager.getAllCurrencies().size());
    }

    private void handleListConfigs(ICommandSender sender) {
        List<String> names = TraderConfigManager.getConfigNames();
        // The count is the number of names, all joined with ", ".
        sendMessage(sender, "Конфиги (" + names.size() + "): " + String.join(", ", names));
    }

    private void showHelp(ICommandSender sender) {
        // The § codes are Minecraft chat colour codes: §6 marks each command and §7 its arguments.
        sendMessage(sender, "§6/trader create <имя> §7| createtemp <время> <имя> | spawn <имя> | spawncfg <конфиг>");
        sendMessage(sender, "§6/trader list §7| nearby [радиус] | info <торговец> | tp <торговец> | delete <торговец> | deleteall confirm");
        sendMessage(sender, "§6/trader set name|skin|pos <торговец> ... §7| resetitems <торговец> [кол-во]");
        sendMessage(sender, "§6/trader template save|list|delete|export|import §7| clone <шаблон> [имя] | qclone [торговец]");
        sendMessage(sender, "§6/trader reload §7| save | savecfg | reloadcfg | reloadcur | configs | clearcache");
    }

    // ─── УТИЛИТЫ ──────────────────────────────────────────────────────────

    /** Торговец по имени или uuid; сообщает об ошибке, если не найден. */
    private EntityTrader findOne(ICommandSender sender, String nameOrUuid) {
        // Returns the first match in world entity-list order, so an ambiguous fragment picks
        // whichever trader comes first.
        List<EntityTrader> found = findTraders(getWorld(sender), nameOrUuid);
        if (found.isEmpty()) { sendError(sender, "Торговец не найден: " + nameOrUuid); return null; }
        return found.get(0);
    }

    private String describe(EntityTrader t) {
        // Shows the first eight characters of the UUID and the position truncated to whole
        // numbers. Temporary traders get an extra marker.
        return t.getTraderName() + " §7(" + t.getTraderUUID().substring(0, 8) + ") "
            + (int) t.field_70165_t + ", " + (int) t.field_70163_u + ", " + (int) t.field_70161_v
            + (t.isTemporary() ? " §5[временный]" : "");
    }

    /** Новый торговец на месте игрока; конфиг с тем же именем применяется, иначе создаётся. */
    private EntityTrader spawnTrader(EntityPlayer player, String name) {
        // A new entity in the player's world. Its data gets the name first, because loadConfig
        // looks the config up through the data.
        EntityTrader trader = new EntityTrader(player.field_70170_p);
        TraderData data = trader.getTraderData();
        data.setName(name);
        // If loadConfig finds no config and returns false, the fresh data is written out as a new
        // config.
        if (!TraderConfigManager.loadConfig(data)) TraderConfigManager.saveConfig(data);
        // The name and skin are read back from the data after loading, so values set by the config
        // are the ones used.
        place(player, trader, data.getName(), data.getSkinName());
        return trader;
    }

    /** Новый торговец (новый uuid) с данными из NBT. */
    private EntityTrader spawnCopy(EntityPlayer player, NBTTagCompound dataTag, String name, String skin) {
        EntityTrader trader = new EntityTrader(player.field_70170_p);
        // The snapshot is first rebuilt as a TraderData and then copied into the entity's own
        // data. After that the given name replaces the copied one.
        TraderData source = TraderData.readFromNBT(dataTag);
        trader.getTraderData().copyFrom(source);
        trader.getTraderData().setName(name);
        place(player, trader, name, skin);
        return trader;
    }

    private void place(EntityPlayer player, EntityTrader trader, String name, String skin) {
        // Uses the player's coordinates and yaw, with pitch 0. The yaw is also stored as the fixed
        // rotation that set pos reuses.
        trader.func_70012_b(player.field_70165_t, player.field_70163_u, player.field_70161_v, player.field_70177_z, 0.0F);
        trader.setFixedRotation(player.field_70177_z);
        trader.setTraderName(name);
        trader.setSkinName(skin);
        // The skin is set on both the entity and its data, matching what reload later copies back.
        trader.getTraderData().setSkinName(skin);
        // Empty slots of the global currency pool are filled from this trader's currencies.
        CurrencyConfigManager.syncFromTrader(trader.getTraderData());
        // The entity joins the world before the save, so the saved state already includes it.
        player.field_70170_p.func_72838_d(trader);
        TraderDataManager.saveNow();
    }

    private void removeTrader(EntityTrader trader) {
        // Removes the entity from the world and drops its stored data, so deleted traders leave no
        // record for clearcache.
        trader.func_70106_y();
        TraderDataManager.remove(trader.getTraderUUID());
    }

    /**
     * Builds the Name/Skin/Data compound used both in templates.dat and in the export lines.
     * templateFrom reads the same three keys back.
     */
    private NBTTagCompound templateTag(TraderTemplate t) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("Name", t.name);
        tag.func_74778_a("Skin", t.skinName);
        tag.func_74782_a("Data", t.data);
        return tag;
    }

    private TraderTemplate templateFrom(NBTTagCompound tag) {
        TraderTemplate t = new TraderTemplate();
        t.name = tag.func_74779_i("Name");
        t.skinName = tag.func_74779_i("Skin");
        t.data = tag.func_74775_l("Data");
        return t;
    }

    /** Шаблоны хранятся в config/traders/templates.dat. */
    private void loadTemplates() {
        // The path is relative to the server's working directory. The map is cleared before
        // reading, so templates deleted from the file disappear.
        templatesFile = new File("config" + File.separator + "traders", "templates.dat");
        templates.clear();
        if (!templatesFile.exists()) return;
        try {
            // Each top-level key of the compressed file is a template name whose value is a
            // templateTag compound.
            NBTTagCompound root = CompressedStreamTools.func_74797_a(templatesFile);
            for (Object key : root.func_150296_c()) {
                templates.put((String) key, templateFrom(root.func_74775_l((String) key)));
            }
        } catch (Exception e) {
            // On a read error the templates loaded before it remain and the rest are missing. The
            // command keeps working.
            System.err.println("[NPC Trader] Ошибка загрузки шаблонов");
            e.printStackTrace();
        }
    }

    private void saveTemplates() {
        NBTTagCompound root = new NBTTagCompound();
        // The whole map is written each time, so the file always mirrors memory.
        for (Map.Entry<String, TraderTemplate> e : templates.entrySet()) root.func_74782_a(e.getKey(), templateTag(e.getValue()));
        try {
            // Creates config/traders if it doesn't exist yet.
            templatesFile.getParentFile().mkdirs();
            CompressedStreamTools.func_74795_b(root, templatesFile);
        } catch (Exception e) {
            System.err.println("[NPC Trader] Ошибка сохранения шаблонов");
            e.printStackTrace();
        }
    }

    /**
     * A player's own world is used directly. Other senders use the world that ICommandSender
     * reports.
     */
    private World getWorld(ICommandSender sender) {
        if (sender instanceof EntityPlayer) {
            return ((EntityPlayer) sender).field_70170_p;
        }
        return sender.func_130014_f_();
    }

    /**
     * Picks the closest trader from the cube search. On equal distances the first one found wins,
     * and an empty area returns null.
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

    private List<EntityTrader> findTradersInRadius(EntityPlayer player, double radius) {
        List<EntityTrader> result = new java.util.ArrayList<EntityTrader>();
        // An axis-aligned cube centred on the player. A trader in a corner can be up to radius ×
        // √3 away.
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
            player.field_70165_t - radius, player.field_70163_u - radius, player.field_70161_v - radius,
            player.field_70165_t + radius, player.field_70163_u + radius, player.field_70161_v + radius);
        List entities = player.field_70170_p.func_72872_a(EntityTrader.class, box);
        for (Object obj : entities) result.add((EntityTrader) obj);
        return result;
    }

    /**
     * A trader matches when its UUID starts with the search, ignoring case, or when its
     * lower-cased name contains it. For example, "ab12" matches UUID "AB12…" and "bob" matches
     * "Old Bob". A null world gives an empty list.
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

    /**
     * Joins args from start onward with single spaces. ["create","Old","Bob"] from 1 gives "Old
     * Bob", and a start past the end gives "".
     */
    private String joinArgs(String[] args, int start) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < args.length; i++) {
            if (i > start) sb.append(" ");
            sb.append(args[i]);
        }
        return sb.toString();
    }

    /**
     * Like joinArgs, but skips the given absolute indexes. ["a","b","c","d"] from 1, excluding 2,
     * gives "b d".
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
     * A bare "~" gives the player's coordinate, and "~-2" gives that coordinate minus 2. Anything
     * else is parsed as an absolute value.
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
        // Prefixed with §a, so success lines show in green.
        sender.func_145747_a(new ChatComponentText("§a" + msg));
    }

    private void sendError(ICommandSender sender, String msg) {
        // Prefixed with §c, so error lines show in red.
        sender.func_145747_a(new ChatComponentText("§c" + msg));
    }
}
