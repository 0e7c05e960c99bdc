/*
 * Tracks a lifetime for keycards as an epoch-ms deadline stored under kc_exp on each card stack.
 * init loads keycard_expiry.cfg and fixes the migration moment, saving it on the first run so
 * later starts reuse the same value. Cards found in transit get now plus lifetime through
 * stampCarried, cards found in storage get migration plus lifetime through stampLegacy or the
 * sweepLegacy loops, and renew restarts the clock. isExpired and appendTooltip read the deadline
 * back, while gold and pink ItemKeycard cards are exempt and lose any stamp when stamped. All
 * state is static, so init should run before the stamping methods for the migration moment to be
 * saved.
 */
package ru.garrarel.mods.keycard;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.config.Configuration;

import ru.garrarel.mods.keycard.block.BlockKeycardDoor;
import ru.garrarel.mods.keycard.item.ItemKeycard;
import ru.garrarel.mods.keycard.item.ItemKeycardHacker;

/**
 * Срок годности ключ-карт. Метка {@code kc_exp} в NBT карты хранит момент
 * окончания действия (epoch-ms).
 */
public final class KeycardExpiry {

    public static final String NBT_EXPIRE = "kc_exp";
    /**
     * One day is 86,400,000 ms, so the default lifetime of three days is 259,200,000 ms.
     */
    private static final long DAY_MS = 24L * 60L * 60L * 1000L;

    /**
     * Stays null until init runs; until then ensureMigrationTime keeps a new moment in memory only
     * and saves nothing.
     */
    private static Configuration config;
    private static long lifetimeMs = 3L * DAY_MS;
    /**
     * 0 means unknown; any value at or below 0 makes ensureMigrationTime replace it with the
     * current time.
     */
    private static long migrationTime = 0L;

    private KeycardExpiry() {
    }

    public static void init(File configDir) {
        config = new Configuration(new File(configDir, "keycard_expiry.cfg"));
        config.load();
        // An absent or unparsable setting reads as 0, so the following ensureMigrationTime call
        // stamps the current time and saves it.
        migrationTime = readMigrationFromConfig();
        ensureMigrationTime();
    }

    private static long readMigrationFromConfig() {
        String raw = config.get("migration", "stampedAt", "0",
                "Момент установки фичи срока годности (epoch-ms). Не менять вручную.")
                .getString();
        try {
            // Any text that is not a whole number falls to the catch and yields 0, which
            // ensureMigrationTime treats as unset.
            return Long.parseLong(raw.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Records the moment the expiry feature started, once; later starts keep the stored value. */
    public static long ensureMigrationTime() {
        if (migrationTime <= 0L) {
            migrationTime = System.currentTimeMillis();
            if (config != null) {
                config.get("migration", "stampedAt", "0",
                        "Момент установки фичи срока годности (epoch-ms). Не менять вручную.")
                        .set(Long.toString(migrationTime));
                config.save();
            }
        }
        return migrationTime;
    }

    public static long getMigrationTime() {
        return migrationTime;
    }

    public static long getLifetimeMs() {
        return lifetimeMs;
    }

    public static boolean isKeycard(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        return stack.func_77973_b() instanceof ItemKeycard
                || stack.func_77973_b() instanceof ItemKeycardHacker;
    }

    /** id цветов карт, на которые срок годности не распространяется. */
    private static final Set<String> PERMANENT_COLORS =
            new HashSet<>(Arrays.asList("gold", "pink"));

    /** Постоянная карта: срок годности на неё не распространяется. */
    public static boolean isPermanent(ItemStack stack) {
        // Only ItemKeycard can be permanent, so the hacker card always gets false here; a null
        // colour also counts as not permanent.
        if (stack != null && stack.func_77973_b() instanceof ItemKeycard) {
            BlockKeycardDoor.DoorColor c = ((ItemKeycard) stack.func_77973_b()).getColor();
            return c != null && PERMANENT_COLORS.contains(c.id);
        }
        return false;
    }

    /** Снимает метку срока с карты, если она есть. */
    private static void clearStamp(ItemStack stack) {
        if (hasStamp(stack)) {
            stack.func_77978_p().func_82580_o(NBT_EXPIRE);
        }
    }

    public static boolean hasStamp(ItemStack stack) {
        return stack != null && stack.func_77942_o()
                && stack.func_77978_p().func_74764_b(NBT_EXPIRE);
    }

    public static long readStamp(ItemStack stack) {
        if (!hasStamp(stack)) {
            return 0L;
        }
        return stack.func_77978_p().func_74763_f(NBT_EXPIRE);
    }

    /**
     * Эффективный дедлайн: со штампом — он; без штампа — migrationTime+lifetimeMs.
     * Без момента миграции (0) отсчёт идёт от текущего времени.
     */
    public static long effectiveExpiry(ItemStack stack) {
        if (hasStamp(stack)) {
            return readStamp(stack);
        }
        // With no migration moment the deadline moves with the clock, so an unstamped card is
        // never expired then, because now >= now + lifetime is false.
        long m = migrationTime > 0L ? migrationTime : System.currentTimeMillis();
        return m + lifetimeMs;
    }

    /** Истёк ли срок карты. Не-карты и постоянные карты не истекают никогда. */
    public static boolean isExpired(ItemStack stack) {
        if (!isKeycard(stack)) {
            return false;
        }
        if (isPermanent(stack)) {
            return false;
        }
        // The deadline is inclusive: a card stamped with T counts as expired from T on.
        return System.currentTimeMillis() >= effectiveExpiry(stack);
    }

    private static void writeStamp(ItemStack stack, long expireAt) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            stack.func_77982_d(tag);
        }
        tag.func_74772_a(NBT_EXPIRE, expireAt);
    }

    /** A card carried for the first time gets its deadline: now + lifetime. Permanent cards lose any stamp. */
    public static void stampCarried(ItemStack stack) {
        if (!isKeycard(stack)) return;
        if (isPermanent(stack)) {
            clearStamp(stack);
            return;
        }
        // An existing stamp is kept, so repeated calls never push the deadline out; only renew
        // overwrites it.
        if (!hasStamp(stack)) writeStamp(stack, System.currentTimeMillis() + lifetimeMs);
    }

    /** A card stored since before the feature gets migration moment + lifetime. */
    public static void stampLegacy(ItemStack stack) {
        if (!isKeycard(stack)) return;
        if (isPermanent(stack)) {
            clearStamp(stack);
            return;
        }
        // Goes through ensureMigrationTime rather than the field, so a missing moment is fixed and
        // saved before use; migration at M gives M + 259,200,000 ms.
        if (!hasStamp(stack)) writeStamp(stack, ensureMigrationTime() + lifetimeMs);
    }

    /** Restarts the card's lifetime from now; permanent cards and non-cards are left alone. */
    public static boolean renew(ItemStack stack) {
        if (!isKeycard(stack) || isPermanent(stack)) return false;
        writeStamp(stack, System.currentTimeMillis() + lifetimeMs);
        return true;
    }

    public static void sweepLegacy(IInventory inv) {
        if (inv == null) return;
        // Empty slots reach stampLegacy and are skipped by its isKeycard check.
        for (int i = 0; i < inv.func_70302_i_(); i++) stampLegacy(inv.func_70301_a(i));
    }

    public static void sweepLegacy(ItemStack[] stacks) {
        if (stacks == null) return;
        for (ItemStack st : stacks) stampLegacy(st);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void appendTooltip(List lines, ItemStack stack) {
        if (isPermanent(stack)) {
            lines.add("§eБессрочна по времени");
            return;
        }
        // Reads only the stored stamp, not effectiveExpiry, so an unstamped card shows the
        // activation line while isExpired still measures it from the migration moment.
        long exp = readStamp(stack);
        if (exp <= 0L) {
            lines.add("§8Срок годности активируется при получении");
            return;
        }
        long left = exp - System.currentTimeMillis();
        if (left <= 0L) {
            lines.add("§4ПРОСРОЧЕНА §7— карта не работает");
        } else {
            lines.add("§7Действует ещё: §e" + formatRemaining(left));
        }
    }

    public static String formatRemaining(long ms) {
        if (ms <= 0L) {
            return "0м";
        }
        // Minutes are rounded down. Example: 90,061,000 ms is 1501 minutes, giving 1 day, (1501 %
        // 1440) / 60 = 1 hour and 1501 % 60 = 1 minute, printed as 1д 1ч 1м.
        long totalMin = ms / 60000L;
        long days = totalMin / 1440L;
        long hours = (totalMin % 1440L) / 60L;
        long mins = totalMin % 60L;
        StringBuilder sb = new StringBuilder();
        if (days > 0L) {
            sb.append(days).append("д ");
        }
        // Hours print whenever days do, so 1 day 0 hours 5 minutes shows as 1д 0ч 5м.
        if (days > 0L || hours > 0L) {
            sb.append(hours).append("ч ");
        }
        sb.append(mins).append("м");
        return sb.toString();
    }
}
