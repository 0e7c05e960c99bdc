// Stand-in for Minecraft 1.7.10: CommandBase, only the members this project calls.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;

public abstract class CommandBase implements ICommand {
    private static IAdminCommand theAdmin;

    public int func_82362_a() {
        return 4;
    }

    @Override
    public List func_71514_a() {
        return null;
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return sender.func_70003_b(this.func_82362_a(), this.func_71517_b());
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        return null;
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return false;
    }

    public static int func_71526_a(ICommandSender sender, String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", text);
        }
    }

    public static int func_71528_a(ICommandSender sender, String text, int min) {
        return func_71532_a(sender, text, min, Integer.MAX_VALUE);
    }

    public static int func_71532_a(ICommandSender sender, String text, int min, int max) {
        int v = func_71526_a(sender, text);
        if (v < min) throw new NumberInvalidException("commands.generic.num.tooSmall", v, min);
        if (v > max) throw new NumberInvalidException("commands.generic.num.tooBig", v, max);
        return v;
    }

    public static double func_82363_b(ICommandSender sender, String text) {
        try {
            double d = Double.parseDouble(text);
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new NumberInvalidException("commands.generic.num.invalid", text);
            return d;
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", text);
        }
    }

    public static double func_110664_a(ICommandSender sender, String text, double min) {
        return func_110661_a(sender, text, min, Double.MAX_VALUE);
    }

    public static double func_110661_a(ICommandSender sender, String text, double min, double max) {
        double v = func_82363_b(sender, text);
        if (v < min) throw new NumberInvalidException("commands.generic.double.tooSmall", v, min);
        if (v > max) throw new NumberInvalidException("commands.generic.double.tooBig", v, max);
        return v;
    }

    public static boolean func_110662_c(ICommandSender sender, String text) {
        if (text.equals("true") || text.equals("1")) return true;
        if (text.equals("false") || text.equals("0")) return false;
        throw new CommandException("commands.generic.boolean.invalid", text);
    }

    public static EntityPlayerMP func_71521_c(ICommandSender sender) {
        if (sender instanceof EntityPlayerMP) return (EntityPlayerMP) sender;
        throw new PlayerNotFoundException("You must specify which player you wish to perform this action on.");
    }

    public static EntityPlayerMP func_82359_c(ICommandSender sender, String name) {
        // Player selectors such as @p are not matched here, while the game tries them before
        // looking the name up.
        MinecraftServer server = MinecraftServer.func_71276_C();
        EntityPlayerMP player = server == null ? null : server.func_71203_ab().func_152612_a(name);
        if (player == null && server != null) {
            for (Object o : server.func_71203_ab().field_72404_b) {
                EntityPlayerMP p = (EntityPlayerMP) o;
                if (p.func_110124_au().toString().equalsIgnoreCase(name)) return p;
            }
        }
        if (player == null) throw new PlayerNotFoundException();
        return player;
    }

    public static String func_96332_d(ICommandSender sender, String name) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        EntityPlayerMP player = server == null ? null : server.func_71203_ab().func_152612_a(name);
        if (player != null) return player.func_70005_c_();
        return name;
    }

    public static IChatComponent func_147178_a(ICommandSender sender, String[] args, int start) {
        return func_147176_a(sender, args, start, false);
    }

    /**
     * The selectors flag is ignored here, while the game, when it is true, turns selector
     * arguments into player names.
     */
    public static IChatComponent func_147176_a(ICommandSender sender, String[] args, int start, boolean selectors) {
        return new ChatComponentText(func_82360_a(sender, args, start));
    }

    public static String func_82360_a(ICommandSender sender, String[] args, int start) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < args.length; ++i) {
            if (i > start) sb.append(" ");
            sb.append(args[i]);
        }
        return sb.toString();
    }

    /** A coordinate argument, "~" meaning relative to base. */
    public static double func_110666_a(ICommandSender sender, double base, String arg) {
        return func_110665_a(sender, base, arg, -30000000, 30000000);
    }

    public static double func_110665_a(ICommandSender sender, double base, String arg, int min, int max) {
        boolean relative = arg.startsWith("~");
        if (relative && Double.isNaN(base)) throw new NumberInvalidException("commands.generic.num.invalid", base);
        double result = relative ? base : 0.0D;
        if (!relative || arg.length() > 1) {
            boolean hasDot = arg.contains(".");
            if (relative) arg = arg.substring(1);
            result += func_82363_b(sender, arg);
            if (!hasDot && !relative) result += 0.5D;
        }
        if (min != 0 || max != 0) {
            if (result < (double) min) throw new NumberInvalidException("commands.generic.double.tooSmall", result, min);
            if (result > (double) max) throw new NumberInvalidException("commands.generic.double.tooBig", result, max);
        }
        return result;
    }

    public static String func_71527_a(Object[] items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; ++i) {
            String s = items[i].toString();
            if (i > 0) {
                if (i == items.length - 1) sb.append(" and ");
                else sb.append(", ");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public static String func_96333_a(Collection items) {
        return func_71527_a(items.toArray(new Object[items.size()]));
    }

    public static boolean func_71523_a(String prefix, String candidate) {
        return candidate.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static List func_71530_a(String[] args, String... options) {
        String last = args[args.length - 1];
        List<String> result = new ArrayList<String>();
        for (String s : options) {
            if (func_71523_a(last, s)) result.add(s);
        }
        return result;
    }

    public static List func_71531_a(String[] args, Iterable options) {
        String last = args[args.length - 1];
        List<String> result = new ArrayList<String>();
        for (Object o : options) {
            String s = o.toString();
            if (func_71523_a(last, s)) result.add(s);
        }
        return result;
    }

    public static void func_152373_a(ICommandSender sender, ICommand command, String message, Object... args) {
        func_152374_a(sender, command, 0, message, args);
    }

    public static void func_152374_a(ICommandSender sender, ICommand command, int flags, String message, Object... args) {
        if (theAdmin != null) theAdmin.func_152372_a(sender, command, flags, message, args);
    }

    public static void func_71529_a(IAdminCommand admin) {
        theAdmin = admin;
    }

    public int compareTo(ICommand other) {
        return this.func_71517_b().compareTo(other.func_71517_b());
    }

    @Override
    public int compareTo(Object other) {
        return this.compareTo((ICommand) other);
    }
}
