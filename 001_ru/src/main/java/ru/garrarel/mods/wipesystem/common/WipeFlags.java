package ru.garrarel.mods.wipesystem.common;

/**
 * Флаги записи — битовая маска:
 *   onlystack — продаётся только полными стаками (количество кратно
 *               максимальному размеру стака).
 *   onlyowner — предмет с чужим "owner" в NBT не скупается.
 *   air       — не скупается.
 * Флагов может быть несколько сразу.
 */
public final class WipeFlags {
    public static final int ONLYSTACK = 1;
    public static final int ONLYOWNER = 2;
    public static final int AIR = 4;

    private WipeFlags() {}

    public static boolean has(int flags, int flag) {
        return (flags & flag) != 0;
    }

    /** "onlystack,onlyowner" / "onlyowner" / "air" -> битовая маска. */
    public static int parse(String raw) {
        if (raw == null) return 0;

        int flags = 0;
        // Separators may be comma, plus or space, so "onlystack+air" and "onlystack, air" both
        // parse.
        for (String part : raw.split("[,+ ]")) {
            String f = part.trim().toLowerCase();
            if (f.isEmpty()) continue;

            if ("onlystack".equals(f))
                flags |= ONLYSTACK;
            else if ("onlyowner".equals(f))
                flags |= ONLYOWNER;
            else if ("air".equals(f))
                flags |= AIR;
            else
                System.out.println("[WipeSystem] неизвестный флаг '" + f + "' — пропущен.");
        }

        return flags;
    }

    /** Обратное parse(). */
    public static String format(int flags) {
        StringBuilder sb = new StringBuilder();
        if (has(flags, ONLYSTACK)) sb.append("onlystack");
        // Output order is fixed at onlystack, onlyowner, air, joined by commas; flags 0 give an
        // empty string.
        if (has(flags, ONLYOWNER)) sb.append(sb.length() > 0 ? ",onlyowner" : "onlyowner");
        if (has(flags, AIR)) sb.append(sb.length() > 0 ? ",air" : "air");
        return sb.toString();
    }
}
