// Stand-in for Minecraft 1.7.10: ChatComponentTranslation, only the members this project calls.
package net.minecraft.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatComponentTranslation extends ChatComponentStyle {
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    private final Object[] formatArgs;

    public ChatComponentTranslation(String key, Object... args) {
        this.key = key;
        this.formatArgs = args;
        for (Object o : args) {
            if (o instanceof IChatComponent) {
                ((IChatComponent) o).func_150256_b().func_150221_a(func_150256_b());
            }
        }
    }

    /** The key translated through StatCollector, its %s / %d / %1$s placeholders filled as vanilla does. */
    @Override
    public String func_150261_e() {
        String pattern = StatCollector.func_74838_a(key);
        Matcher m = PLACEHOLDER.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        int next = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            String type = m.group(2);
            if ("%".equals(type)) {
                sb.append('%');
                continue;
            }
            // Any letter, and a trailing %, takes an argument here, and a bad index adds nothing;
            // vanilla accepts only %s and %%, throwing a format exception otherwise.
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index >= 0 && index < formatArgs.length) {
                Object o = formatArgs[index];
                sb.append(o instanceof IChatComponent ? ((IChatComponent) o).func_150260_c() : String.valueOf(o));
            }
        }
        sb.append(pattern.substring(last));
        return sb.toString();
    }

    @Override
    public ChatComponentTranslation func_150259_f() {
        Object[] args = new Object[formatArgs.length];
        for (int i = 0; i < formatArgs.length; i++) {
            args[i] = formatArgs[i] instanceof IChatComponent
                    ? ((IChatComponent) formatArgs[i]).func_150259_f() : formatArgs[i];
        }
        ChatComponentTranslation copy = new ChatComponentTranslation(key, args);
        copy.func_150255_a(func_150256_b().func_150232_l());
        for (IChatComponent c : func_150253_a()) copy.func_150257_a(c.func_150259_f());
        return copy;
    }
}
