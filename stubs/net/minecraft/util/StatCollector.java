// Stand-in for Minecraft 1.7.10: StatCollector, only the members this project calls.
package net.minecraft.util;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public class StatCollector {
    /** The few vanilla (en_US) strings the stand-in itself uses; other keys translate to themselves. */
    private static final Map<String, String> TRANSLATIONS = new HashMap<String, String>();

    static {
        TRANSLATIONS.put("commands.generic.notFound", "Unknown command. Try /help for a list of commands");
        TRANSLATIONS.put("commands.generic.permission", "You do not have permission to use this command.");
        TRANSLATIONS.put("commands.generic.usage", "Usage: %s");
        TRANSLATIONS.put("commands.generic.exception", "An unknown error occurred while attempting to perform this command");
        TRANSLATIONS.put("commands.generic.syntax", "Invalid command syntax");
        TRANSLATIONS.put("commands.generic.player.notFound", "That player cannot be found");
        TRANSLATIONS.put("commands.generic.num.invalid", "'%s' is not a valid number");
        TRANSLATIONS.put("commands.generic.num.tooSmall", "The number you have entered (%d) is too small, it must be at least %d");
        TRANSLATIONS.put("commands.generic.num.tooBig", "The number you have entered (%d) is too big, it must be at most %d");
        TRANSLATIONS.put("commands.generic.double.tooSmall", "The number you have entered (%.2f) is too small, it must be at least %.2f");
        TRANSLATIONS.put("commands.generic.double.tooBig", "The number you have entered (%.2f) is too big, it must be at most %.2f");
        TRANSLATIONS.put("commands.generic.boolean.invalid", "'%s' is not true or false");
        TRANSLATIONS.put("chat.type.admin", "[%s: %s]");
        TRANSLATIONS.put("chat.type.announcement", "[%s] %s");
        TRANSLATIONS.put("chat.type.text", "<%s> %s");
        TRANSLATIONS.put("multiplayer.player.joined", "%s joined the game");
        TRANSLATIONS.put("multiplayer.player.left", "%s left the game");
    }

    /**
     * Minecraft looks every key up in its loaded language files, so a key missing from the table
     * above can translate there but not here.
     */
    public static String func_74838_a(String key) {
        String s = TRANSLATIONS.get(key);
        if (s == null) s = named(key);
        return s == null ? key : s;
    }

    /** Names mods gave through FML's LanguageRegistry (addName), as Forge injects them. */
    private static String named(String key) {
        String s = cpw.mods.fml.common.registry.LanguageRegistry.instance().getStringLocalization(key);
        return s.isEmpty() ? null : s;
    }

    public static String func_74837_a(String key, Object... args) {
        String s = func_74838_a(key);
        try {
            return String.format(s, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + s;
        }
    }

}
