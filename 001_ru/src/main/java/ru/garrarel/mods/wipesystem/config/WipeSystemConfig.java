/*
 * Loads the mod's settings from WipeSystem.cfg in the mod configuration directory. init opens and
 * reads the file at pre-initialization, and load, which must come after it, re-reads the file and
 * copies the main and mysql values into public static fields. load also turns the prices/items
 * list, line by line, into WipeEntry objects, reporting bad lines to standard output and dropping
 * them. The surviving entries fill the single shared WipeTable that table() hands out. The file is
 * written back only when reading it added missing keys or otherwise changed it.
 */
package ru.garrarel.mods.wipesystem.config;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraftforge.common.config.Configuration;

import ru.garrarel.mods.wipesystem.common.WipeEntry;
import ru.garrarel.mods.wipesystem.common.WipeFlags;
import ru.garrarel.mods.wipesystem.common.WipeTable;

public class WipeSystemConfig {
    /**
     * Set only by init; load dereferences it, so calling load before init throws a
     * NullPointerException.
     */
    private static Configuration config;

    public static boolean enabled = false;
    public static int actionCooldownMs = 500;
    public static String mlkHost = "127.0.0.1";
    public static int mlkPort = 3306;
    public static String mlkName = "minecraft";
    public static String mlkUser = "root";
    public static String mlkPassword = "";
    public static String mlkTable = "users";

    /**
     * Empty default, so a freshly created config file starts with no priced items.
     */
    private static final String[] DEFAULT_ITEMS = new String[0];

    /**
     * Created once and only refilled by load, so anything holding the result of table() sees later
     * reloads through the same object.
     */
    private static final WipeTable TABLE = new WipeTable();

    public static WipeTable table() {
        return TABLE;
    }

    public static void init(FMLPreInitializationEvent event) {
        config = new Configuration(new File(event.getModConfigurationDirectory(), "WipeSystem.cfg"));
        config.load();
    }

    public static void load() {
        // Re-read the file, so /wipesystem reload picks up edits.
        config.load();
        // Each Configuration.get reads the key and, when it is missing, adds it with the given
        // default and comment, which is what makes hasChanged true on a fresh file.
        enabled = config.get("main", "enabled", false,
                "Включить систему обнала (Wipe). По умолчанию выключена — это опциональная фича, на большинстве серверов её не ставят и она никак не мешает стандартным прайсерам. Включать вручную только на серверах со своим рынком и экономикой (нужна установленная FMLEconomyBridge-1.7.10).").getBoolean();
        actionCooldownMs = config.get("main", "actionCooldownMs",
                500, "Антиспам на кнопки обнала (мс между действиями одного игрока). Поправь только если у тебя свои мощности.").getInt();

        mlkHost = config.get("mysql", "host", "127.0.0.1", "Host MySQL").getString();
        mlkPort = config.get("mysql", "port", 3306, "Port MySQL (стандартный 3306)").getInt();
        mlkName = config.get("mysql", "db", "minecraft", "Database Name MySQL").getString();
        mlkUser = config.get("mysql", "user", "root", "Логин для авторизации MySQL").getString();
        mlkPassword = config.get("mysql", "password", "", "Пароль для авторизации MySQL").getString();
        mlkTable = config.get("mysql", "table", "users", "Таблица с данными об аккаунтах").getString();

        List<WipeEntry> entries = new ArrayList<WipeEntry>();
        String[] lines = config.getStringList("prices", "items", DEFAULT_ITEMS,
                "Прайс скупки: строки \"item[:meta];цена[;флаги]\", флаги onlystack, onlyowner, air.");
        for (String line : lines) {
            WipeEntry entry = parse(line);
            if (entry != null) entries.add(entry);
        }
        // The table is replaced whole, so readers never see a half-filled table.
        TABLE.replace(entries);
        // Saving only on change leaves an unchanged file untouched on every reload.
        if (config.hasChanged()) config.save();
        System.out.println("[WipeSystem] позиций в прайсе: " + TABLE.size());
    }

    /**
     * Turns one "item[:meta];price[;flags]" line into an entry, or returns null. Blank lines and
     * lines starting with # are skipped silently; other rejects log the reason. Example:
     * "minecraft:wool:14;50;onlystack" gives item minecraft:wool, meta 14, price 50 and the flags
     * WipeFlags.parse makes of "onlystack".
     */
    private static WipeEntry parse(String line) {
        if (line == null) return null;
        String s = line.trim();
        if (s.isEmpty() || s.startsWith("#")) return null;
        String[] parts = s.split(";");
        if (parts.length < 2) {
            System.out.println("[WipeSystem] строка прайса без цены: '" + s + "'");
            return null;
        }

        String idp = parts[0].trim();
        int meta = -1;
        int colon = idp.lastIndexOf(':');
        // colon > 0, so a leading colon never counts as a meta separator. A tail of * is cut off
        // and meta stays -1, the same as giving no meta. A non-numeric tail, as in
        // "minecraft:diamond", leaves the whole text as the item name with meta -1.
        if (colon > 0) {
            String tail = idp.substring(colon + 1).trim();
            if ("*".equals(tail)) {
                idp = idp.substring(0, colon).trim();
            } else {
                try {
                    meta = Integer.parseInt(tail);
                    idp = idp.substring(0, colon).trim();
                } catch (NumberFormatException e) {
                    meta = -1;
                }
            }
        }
        // resolveItem gives 0 for unknown or empty names, and a typed negative id also lands here
        // and is rejected.
        int id = resolveItem(idp);
        if (id <= 0) {
            System.out.println("[WipeSystem] неизвестный предмет в прайсе: '" + idp + "'");
            return null;
        }

        int price;
        try {
            price = Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            System.out.println("[WipeSystem] нечисловая цена в строке: '" + s + "'");
            return null;
        }
        // Zero and negative prices are rejected, so every stored entry has a price of at least 1.
        if (price <= 0) {
            System.out.println("[WipeSystem] цена должна быть больше нуля: '" + s + "'");
            return null;
        }

        // Only the third part is read as flags; any further ;-separated parts are ignored.
        int flags = parts.length > 2 ? WipeFlags.parse(parts[2]) : 0;
        return new WipeEntry(id, meta, price, flags);
    }

    /**
     * Numeric text is returned as the id directly. Other text is looked up through
     * Item.field_150901_e, and a found Item is converted to its number with Item.func_150891_b.
     * Empty or unknown names give 0.
     */
    private static int resolveItem(String idp) {
        if (idp == null || idp.isEmpty()) return 0;
        try {
            return Integer.parseInt(idp);
        } catch (NumberFormatException e) {
            Object o = Item.field_150901_e.func_82594_a(idp);
            if (o instanceof Item) {
                return Item.func_150891_b((Item) o);
            }
            return 0;
        }
    }
}
