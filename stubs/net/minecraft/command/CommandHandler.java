// Stand-in for Minecraft 1.7.10: CommandHandler, only the members this project calls.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;

public class CommandHandler implements ICommandManager {
    private final Map<String, ICommand> commandMap = new HashMap<String, ICommand>();
    private final Set<ICommand> commandSet = new HashSet<ICommand>();

    /**
     * Runs one command line: leading '/' stripped, split on spaces, looked up by name or alias,
     * permission checked, then processCommand. Failures answer the sender in red as vanilla does.
     */
    @Override
    public int func_71556_a(ICommandSender sender, String line) {
        line = line.trim();
        if (line.startsWith("/")) line = line.substring(1);
        String[] parts = line.split(" ");
        String name = parts[0];
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        // No player selector at the username index is expanded into one run per player, and no
        // Forge command event is posted, while the game's handler does both; here a command runs
        // at most once.
        ICommand command = commandMap.get(name);
        int count = 0;
        try {
            if (command == null) throw new CommandNotFoundException();
            if (command.func_71519_b(sender)) {
                command.func_71515_b(sender, args);
                ++count;
            } else {
                ChatComponentTranslation msg = new ChatComponentTranslation("commands.generic.permission");
                msg.func_150256_b().func_150238_a(EnumChatFormatting.RED);
                sender.func_145747_a(msg);
            }
        } catch (WrongUsageException e) {
            ChatComponentTranslation msg = new ChatComponentTranslation("commands.generic.usage",
                    new ChatComponentTranslation(e.getMessage(), e.func_74844_a()));
            msg.func_150256_b().func_150238_a(EnumChatFormatting.RED);
            sender.func_145747_a(msg);
        } catch (CommandException e) {
            ChatComponentTranslation msg = new ChatComponentTranslation(e.getMessage(), e.func_74844_a());
            msg.func_150256_b().func_150238_a(EnumChatFormatting.RED);
            sender.func_145747_a(msg);
        } catch (Throwable t) {
            ChatComponentTranslation msg = new ChatComponentTranslation("commands.generic.exception");
            msg.func_150256_b().func_150238_a(EnumChatFormatting.RED);
            sender.func_145747_a(msg);
            System.err.println("Couldn't process command: '" + line + "'");
            t.printStackTrace();
        }
        return count;
    }

    public ICommand func_71560_a(ICommand command) {
        commandMap.put(command.func_71517_b(), command);
        commandSet.add(command);
        List aliases = command.func_71514_a();
        if (aliases != null) {
            for (Object o : aliases) {
                String alias = (String) o;
                ICommand existing = commandMap.get(alias);
                if (existing == null || !existing.func_71517_b().equals(alias)) commandMap.put(alias, command);
            }
        }
        return command;
    }

    @Override
    public List func_71558_b(ICommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        String name = parts[0];
        if (parts.length == 1) {
            List<String> result = new ArrayList<String>();
            for (Map.Entry<String, ICommand> e : commandMap.entrySet()) {
                if (CommandBase.func_71523_a(name, e.getKey()) && e.getValue().func_71519_b(sender)) result.add(e.getKey());
            }
            return result;
        }
        ICommand command = commandMap.get(name);
        if (command == null) return null;
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        return command.func_71516_a(sender, args);
    }

    @Override
    public List func_71557_a(ICommandSender sender) {
        List<ICommand> result = new ArrayList<ICommand>();
        for (ICommand c : commandSet) {
            if (c.func_71519_b(sender)) result.add(c);
        }
        return result;
    }

    @Override
    public Map func_71555_a() {
        return commandMap;
    }
}
