// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLLog, only the members this project calls.
package cpw.mods.fml.common;

/** Prints "[FML] <message>" to standard output; the message is String.format(format, data). */
public class FMLLog {

    public static void log(String level, String format, Object... data) {
        String msg;
        try {
            msg = data == null || data.length == 0 ? format : String.format(format, data);
        } catch (RuntimeException e) {
            // A bad format prints as is here; FML's String.format would throw.
            msg = format;
        }
        System.out.println("[FML] " + ("INFO".equals(level) ? "" : "[" + level + "] ") + msg);
    }

    public static void info(String format, Object... data) {
        log("INFO", format, data);
    }

    public static void warning(String format, Object... data) {
        log("WARN", format, data);
    }

    public static void severe(String format, Object... data) {
        log("ERROR", format, data);
    }

    public static void fine(String format, Object... data) {
        log("DEBUG", format, data);
    }
}
