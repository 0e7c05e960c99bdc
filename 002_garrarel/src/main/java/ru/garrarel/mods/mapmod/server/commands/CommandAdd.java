package ru.garrarel.mods.mapmod.server.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

public class CommandAdd extends CommandBase {
    @Override
    public String func_71517_b() {
        return "modmap";
    }

    @Override
    public String func_71518_a(ICommandSender commandSender) {
        return "/modmap <opengui|addMarker|getMarkers|removeMarker|createWarp|addTeleport|getWarps|removeWarp|getTeleports|removeTeleport> [args]";
    }

     @Override
     public void func_71515_b(ICommandSender commandSender, String[] strings) {
         
     }
    
    /**
     * Parses command arguments handling quoted strings with spaces
     * @param sender The command sender
     * @param originalArgs Original command arguments (first arg is the subcommand name)
     * @return ArrayList of parsed arguments (without subcommand name)
     */
    private List<String> parseArguments(ICommandSender sender, String[] originalArgs) {
        // Arguments without the command/subcommand name
        String[] argsToParse = new String[originalArgs.length - 1];
        // The caller must pass at least one element. With an empty array the length - 1 above is
        // negative and the array allocation throws.
        System.arraycopy(originalArgs, 1, argsToParse, 0, argsToParse.length);
        
        // Arguments are rejoined with single spaces so that a quoted name split across several
        // arguments can be matched as one piece. Runs of spaces inside quotes become a single
        // space.
        StringBuilder fullString = new StringBuilder();
        for (int i = 0; i < argsToParse.length; i++) {
            if (i > 0) fullString.append(" ");
            fullString.append(argsToParse[i]);
        }
        
        // Parse with quote support
        return splitWithQuotes(fullString.toString());
    }
    
    /**
     * Splits string by spaces but keeps quoted content together
     * Supports: "hello world" or "city hall" or simple text without quotes
     */
    private List<String> splitWithQuotes(String input) {
        List<String> result = new ArrayList<String>();
        
        // Pattern to match quoted strings or non-whitespace sequences
        Pattern pattern = Pattern.compile("\"([^\"]*)\"|([^\\s]+)");
        Matcher matcher = pattern.matcher(input.trim());
        
        while (matcher.find()) {
            if (matcher.group(1) != null) {
                // Quoted string - take without quotes
                result.add(matcher.group(1));
            } else {
                // Non-quoted sequence
                result.add(matcher.group(2));
            }
        }
        
        return result;
    }

    

    @Override
    public List func_71516_a(ICommandSender commandSender, String[] args) {
        return func_71530_a(args, new String[] {"хуесос"});
    }
}
