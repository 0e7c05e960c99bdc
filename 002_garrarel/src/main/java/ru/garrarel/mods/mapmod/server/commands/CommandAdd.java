/*
 * Runs the /modmap server command by matching a case-insensitive subcommand to a MapConfig call,
 * or to sending the OpenAdminGui packet, and reports each outcome as chat lines. Arguments after
 * the subcommand are joined with spaces and split again, so text in double quotes stays one
 * argument. Every subcommand reads that parsed list rather than the raw array. Subcommands that
 * use the sender's position, or that open the GUI, need a player sender; the listing and
 * index-based ones also work from a non-player sender. A non-numeric index is caught and reported
 * in chat.
 */
package ru.garrarel.mods.mapmod.server.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.mapmod.ModMap;
import ru.garrarel.mods.mapmod.client.utils.MapMarker;
import ru.garrarel.mods.mapmod.config.MapConfig;
import ru.garrarel.mods.mapmod.network.PacketHandler;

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
         // This check has to come before parseArguments: with an empty array, originalArgs.length
         // - 1 would be -1 and the array allocation there would throw.
         if (strings.length == 0) {
             reply(commandSender, "§c" + func_71518_a(commandSender));
             return;
         }
         EntityPlayerMP player = commandSender instanceof EntityPlayerMP ? (EntityPlayerMP) commandSender : null;
         // Counts logical arguments, so a quoted phrase counts once in the size checks below.
         List<String> a = parseArguments(commandSender, strings);
         // Lower-casing lets addMarker, ADDMARKER and addmarker all match the lower-case literals
         // below.
         String sub = strings[0].toLowerCase();
         try {
             if (sub.equals("opengui")) {
                 if (player == null) { reply(commandSender, "§cТолько для игроков."); return; }
                 ModMap.network.sendTo(ModMap.network.createPacket(PacketHandler.OpenAdminGui), player);
             } else if (sub.equals("addmarker")) {
                 if (player == null || a.size() < 3) { reply(commandSender, "§c/modmap addMarker <текстура> <тип> \"<имя>\" [\"<описание>\"]"); return; }
                 // The marker is placed at the sender's floored x and z, and a missing fourth
                 // argument becomes an empty string. For example, addMarker tex.png town "City
                 // Hall" gives a = [tex.png, town, City Hall].
                 boolean ok = MapConfig.addMarker((int) Math.floor(player.field_70165_t), (int) Math.floor(player.field_70161_v),
                         a.get(0), a.get(1), a.get(2), a.size() > 3 ? a.get(3) : "");
                 reply(commandSender, ok ? "§aМаркер добавлен." : "§cНе удалось добавить маркер.");
             } else if (sub.equals("getmarkers")) {
                 List<MapMarker> markers = MapConfig.getMarkers(player);
                 reply(commandSender, "§eМаркеров: " + markers.size());
                 for (int i = 0; i < markers.size(); i++) {
                     MapMarker m = markers.get(i);
                     // Each line shows the marker's first description line, or nothing if it has
                     // none, plus its coordinates truncated to int.
                     reply(commandSender, "§7" + i + ": §f" + (m.getDescription().isEmpty() ? "" : m.getDescription().get(0))
                             + " §7[" + (int) m.getX() + ", " + (int) m.getZ() + "]");
                 }
             } else if (sub.equals("removemarker")) {
                 if (a.size() < 1) { reply(commandSender, "§c/modmap removeMarker <индекс>"); return; }
                 // A non-numeric index throws from Integer.parseInt and is answered by the catch
                 // block below.
                 reply(commandSender, MapConfig.removeMarker(Integer.parseInt(a.get(0))) ? "§aМаркер удалён." : "§cМаркер не найден.");
             } else if (sub.equals("createwarp")) {
                 if (player == null || a.size() < 1) { reply(commandSender, "§c/modmap createWarp \"<имя>\""); return; }
                 reply(commandSender, MapConfig.createWarp(player, a.get(0)) ? "§aВарп создан." : "§cНе удалось создать варп.");
             } else if (sub.equals("addteleport")) {
                 if (player == null || a.size() < 1) { reply(commandSender, "§c/modmap addTeleport \"<варп>\""); return; }
                 reply(commandSender, MapConfig.addTeleportToWarp(player, a.get(0)) ? "§aТелепорт добавлен." : "§cВарп не найден.");
             } else if (sub.equals("getwarps")) {
                 // Passing null lists only global warps, never house warps, even when a player
                 // runs the command.
                 List<MapConfig.WarpEntry> warps = MapConfig.getWarps(null);
                 reply(commandSender, "§eВарпов: " + warps.size());
                 for (int i = 0; i < warps.size(); i++) {
                     MapConfig.WarpEntry w = warps.get(i);
                     reply(commandSender, "§7" + i + ": §f" + w.name + " §7[" + w.worldX + ", " + w.worldZ + "] телепортов: " + w.teleports.size());
                 }
             } else if (sub.equals("removewarp")) {
                 if (a.size() < 1) { reply(commandSender, "§c/modmap removeWarp <индекс>"); return; }
                 reply(commandSender, MapConfig.removeWarp(Integer.parseInt(a.get(0))) ? "§aВарп удалён." : "§cВарп не найден.");
             } else if (sub.equals("getteleports")) {
                 if (a.size() < 1) { reply(commandSender, "§c/modmap getTeleports \"<варп>\""); return; }
                 List<String> tps = MapConfig.getTeleports(a.get(0));
                 reply(commandSender, "§eТелепортов: " + tps.size());
                 for (String t : tps) reply(commandSender, "§7" + t);
             } else if (sub.equals("removeteleport")) {
                 if (a.size() < 2) { reply(commandSender, "§c/modmap removeTeleport \"<варп>\" <индекс>"); return; }
                 // The warp name must come first; quoting it lets a name with spaces come before
                 // the index.
                 reply(commandSender, MapConfig.removeTeleport(a.get(0), Integer.parseInt(a.get(1))) ? "§aТелепорт удалён." : "§cТелепорт не найден.");
             } else {
                 reply(commandSender, "§c" + func_71518_a(commandSender));
             }
         } catch (NumberFormatException e) {
             // Only NumberFormatException is caught here, so any other exception leaves this
             // method.
             reply(commandSender, "§cИндекс должен быть числом.");
         }
     }

     private static void reply(ICommandSender sender, String text) {
         sender.func_145747_a(new ChatComponentText(text));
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
        // Skips the subcommand; with a single raw argument, the copy is empty and the parsed list
        // is empty too.
        System.arraycopy(originalArgs, 1, argsToParse, 0, argsToParse.length);
        
        // The raw array is already split on spaces, which breaks quoted phrases apart; rejoining
        // restores them, so ["City, Hall"] becomes the one string "City Hall" before it is split
        // again.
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
        // Group 1 is a quoted run without its quotes, and group 2 is any run without whitespace. A
        // quote with no partner is never matched as a pair, so it stays inside a group-2 token;
        // for example, "City Hall gives the tokens "City and Hall. A pair of quotes with nothing
        // between them gives an empty argument.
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
        // Suggests the mixed-case subcommand names; because the dispatcher lower-cases its input,
        // the suggested form and any other case both run.
        return func_71530_a(args, new String[] {"opengui", "addMarker", "getMarkers", "removeMarker", "createWarp",
                "addTeleport", "getWarps", "removeWarp", "getTeleports", "removeTeleport"});
    }
}
