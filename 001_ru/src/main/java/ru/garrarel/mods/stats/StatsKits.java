/*
 * Manages item kits granted per trophy, with per-player cooldowns. init points both files at the
 * config folder and loads them. Kits are keyed by the lowercase item id without namespace, and
 * cooldowns are keyed by lowercase player name, then kit key, to an end time in epoch
 * milliseconds. claim finds the kit, checks the cooldown, gives every item entry through giveItem,
 * then records the cooldown, which is written back to JSON at once. load, reload, getKit,
 * remainingMs, setCooldown and claim are synchronized on the class, so those paths do not change
 * the shared maps at the same time.
 */
package ru.garrarel.mods.stats;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Наборы предметов для трофеев.
 *
 * Конфиг: stats_kits.cfg (JSON, через Gson).
 *   {
 *     "buildertrophy": { "cooldownSeconds": 86400, "items": ["264 5", "297 16", "minecraft:apple 3"] }
 *   }
 * Формат предмета: "id" | "id count" | "id count meta" (id — число или регистрированное имя).
 * Ключ набора — id предмета без неймспейса, регистронезависимо.
 */
public class StatsKits
{
    /**
     * Gson fills these fields by name from each JSON object in the kits file.
     */
    public static class Kit
    {
        /** кулдаун в секундах */
        public int cooldownSeconds;
        public List<String> items = new ArrayList<String>();
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static File kitsFile;
    private static File cooldownFile;
    /**
     * Keys are lowercased in load so that keyOf lookups match regardless of the case used in the
     * file.
     */
    private static final Map<String, Kit> KITS = new HashMap<String, Kit>();
    /** player (lower) -> key -> cooldown-end epoch ms */
    private static final Map<String, Map<String, Long>> COOLDOWNS = new HashMap<String, Map<String, Long>>();

    public static void init(File configDir)
    {
        kitsFile     = new File(configDir, "stats_kits.cfg");
        cooldownFile = new File(configDir, "stats_kits_cooldowns.json");
        load();
        loadCooldowns();
    }

    /** (Пере)читать наборы из файла. Возвращает число загруженных трофеев. */
    public static synchronized int load()
    {
        // Clearing first makes kits removed from the file disappear on reload. Because entries are
        // copied only after a full parse, a parse error leaves the map empty.
        KITS.clear();
        if (kitsFile == null) return 0;

        if (!kitsFile.exists())
        {
            // The defaults are also registered in memory, even if writing the file fails.
            writeDefault();
            return KITS.size();
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(kitsFile), java.nio.charset.StandardCharsets.UTF_8))
        {
            Type type = new TypeToken<Map<String, Kit>>(){}.getType();
            Map<String, Kit> loaded = GSON.fromJson(reader, type);
            if (loaded != null)
            {
                for (Map.Entry<String, Kit> e : loaded.entrySet())
                {
                    // Entries written as a key with a null value are skipped.
                    if (e.getValue() != null)
                        KITS.put(e.getKey().toLowerCase(), e.getValue());
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("[StatsKits] Не удалось прочитать stats_kits.cfg:");
            e.printStackTrace();
        }
        return KITS.size();
    }

    /** Алиас для load(). */
    public static synchronized int reload()
    {
        return load();
    }

    private static void writeDefault()
    {
        Map<String, Kit> defaults = new LinkedHashMap<String, Kit>();
        Kit kit = new Kit();
        kit.cooldownSeconds = 86400;
        kit.items.add("264 5");
        kit.items.add("297 16");
        defaults.put("buildertrophy", kit);

        try (Writer writer = new OutputStreamWriter(new FileOutputStream(kitsFile), java.nio.charset.StandardCharsets.UTF_8))
        {
            GSON.toJson(defaults, writer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        KITS.put("buildertrophy", kit);
    }

    /** id предмета без неймспейса, в нижнем регистре. "stats:buildertrophy" -> "buildertrophy". */
    public static String keyOf(String itemId)
    {
        if (itemId == null) return "";
        // Only the first colon counts, so "a:b:c" yields "b:c".
        int i = itemId.indexOf(':');
        return (i >= 0 ? itemId.substring(i + 1) : itemId).toLowerCase();
    }

    public static synchronized Kit getKit(String itemId)
    {
        return KITS.get(keyOf(itemId));
    }

    /** ms до конца кулдауна (0 если можно брать). */
    public static synchronized long remainingMs(String playerName, String itemId)
    {
        // Names are lowercased, so "Steve" and "steve" share cooldowns. A player with no record
        // may claim at once.
        Map<String, Long> playerCooldowns = COOLDOWNS.get(playerName.toLowerCase());
        if (playerCooldowns == null) return 0;
        Long until = playerCooldowns.get(keyOf(itemId));
        if (until == null) return 0;
        // Example: an end time 90000 ms ahead gives 90000; an end time already passed is clamped
        // to 0.
        long rem = until - System.currentTimeMillis();
        return rem > 0 ? rem : 0;
    }

    private static synchronized void setCooldown(String playerName, String itemId, int seconds)
    {
        Map<String, Long> playerCooldowns = COOLDOWNS.get(playerName.toLowerCase());
        if (playerCooldowns == null)
        {
            playerCooldowns = new HashMap<String, Long>();
            COOLDOWNS.put(playerName.toLowerCase(), playerCooldowns);
        }
        // seconds * 1000L is computed in long. 86400 gives 86,400,000 ms, and values above
        // 2,147,483 seconds do not overflow as int arithmetic would. The whole file is rewritten
        // on every call.
        playerCooldowns.put(keyOf(itemId), System.currentTimeMillis() + seconds * 1000L);
        saveCooldowns();
    }

    /**
     * Выдаёт набор с учётом кулдауна.
     * @return null при успехе, иначе сообщение об ошибке (для игрока).
     */
    public static synchronized String claim(EntityPlayerMP player, String itemId)
    {
        Kit kit = getKit(itemId);
        if (kit == null)
            return "§cУ этого трофея нет набора.";

        String name = player.func_70005_c_();
        long rem = remainingMs(name, itemId);
        if (rem > 0)
        {
            // Rounds up so a positive remainder never shows as 0 minutes: 1 ms gives 1, and 60001
            // ms gives (60001 + 59999) / 60000 = 2.
            long min = (rem + 59999) / 60000;
            return "§cНабор на перезарядке. Осталось ~" + min + " мин.";
        }

        // Items are handed out before the cooldown is set. The method is synchronized, so a second
        // claim cannot slip in between.
        for (String entry : kit.items)
            giveItem(player, entry);

        // The cooldown is stored under keyOf, so every namespace variant of the same item shares
        // one cooldown.
        setCooldown(name, itemId, kit.cooldownSeconds);
        System.out.println("[StatsKits] " + name + " получил набор за трофей '" + keyOf(itemId) + "' (предметов: " + kit.items.size() + ", кд: " + kit.cooldownSeconds + "с)");
        return null;
    }

    @SuppressWarnings("deprecation")
    private static void giveItem(EntityPlayerMP player, String entry)
    {
        if (entry == null) return;
        // Splits on runs of whitespace, so "264 5" becomes ["264", "5"].
        String[] parts = entry.trim().split("\\s+");
        if (parts.length == 0 || parts[0].isEmpty()) return;

        String itemToken = parts[0];
        int meta = 0;
        int colon = itemToken.lastIndexOf(':');
        // A numeric tail after the last colon is taken as meta: "minecraft:wool:14" gives token
        // "minecraft:wool" and meta 14. "minecraft:apple" stays whole because "apple" is not a
        // number. A colon at the first or last position is ignored.
        if (colon > 0 && colon < itemToken.length() - 1)
        {
            Integer tail = tryInt(itemToken.substring(colon + 1));
            if (tail != null)
            {
                meta = tail;
                itemToken = itemToken.substring(0, colon);
            }
        }

        Item item = resolveItem(itemToken);
        if (item == null)
        {
            System.out.println("[StatsKits] неизвестный предмет в наборе: " + parts[0]);
            return;
        }

        int amount = 1;
        if (parts.length > 1)
        {
            Integer n = tryInt(parts[1]);
            if (n != null) amount = n;
        }
        // The third field sets meta only when the token gave none or gave 0: "35 2 5" gives meta
        // 5, while "wool:3 2 5" keeps meta 3.
        if (meta == 0 && parts.length > 2)
        {
            Integer m = tryInt(parts[2]);
            if (m != null) meta = m;
        }
        // Zero, negative or unparsable counts fall back to 1.
        if (amount < 1) amount = 1;

        int max = item.func_77639_j();
        if (max < 1) max = 1;

        // Splits the amount into stacks no larger than the item's limit. For example, 100 with a
        // limit of 64 gives 64, then 36.
        while (amount > 0)
        {
            int give = Math.min(amount, max);
            ItemStack stack = new ItemStack(item, give, meta);
            // When the inventory call returns false and the stack still has a positive count, that
            // leftover stack goes to the drop call.
            if (!player.field_71071_by.func_70441_a(stack) && stack.field_77994_a > 0)
                player.func_71019_a(stack, false); // инвентарь полон — выбросить у ног
            amount -= give;
        }
        player.field_71069_bz.func_75142_b();
    }

    @SuppressWarnings("deprecation")
    private static Item resolveItem(String token)
    {
        // Numeric tokens go straight to the id lookup. Names are tried as given, then with the
        // "SCS:" prefix, then with "minecraft:", and the first Item found wins.
        Integer id = tryInt(token);
        if (id != null)
            return Item.func_150899_d(id);

        Object found = Item.field_150901_e.func_82594_a(token);
        if (found instanceof Item) return (Item) found;

        found = Item.field_150901_e.func_82594_a("SCS:" + token);
        if (found instanceof Item) return (Item) found;

        found = Item.field_150901_e.func_82594_a("minecraft:" + token);
        if (found instanceof Item) return (Item) found;

        return null;
    }

    private static Integer tryInt(String s)
    {
        try { return Integer.parseInt(s.trim()); }
        catch (NumberFormatException e) { return null; }
    }

    private static void loadCooldowns()
    {
        // Cleared before reading. A missing file or a parse error leaves no cooldowns in effect.
        COOLDOWNS.clear();
        if (cooldownFile == null || !cooldownFile.exists()) return;

        try (Reader reader = new InputStreamReader(new FileInputStream(cooldownFile), java.nio.charset.StandardCharsets.UTF_8))
        {
            Type type = new TypeToken<Map<String, Map<String, Long>>>(){}.getType();
            Map<String, Map<String, Long>> loaded = GSON.fromJson(reader, type);
            // Keys are used as stored, since setCooldown already lowercased them when they were
            // written.
            if (loaded != null)
                COOLDOWNS.putAll(loaded);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void saveCooldowns()
    {
        if (cooldownFile == null) return;
        // A failed write is only printed. The in-memory cooldown still applies until the next
        // load.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(cooldownFile), java.nio.charset.StandardCharsets.UTF_8))
        {
            GSON.toJson(COOLDOWNS, writer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
