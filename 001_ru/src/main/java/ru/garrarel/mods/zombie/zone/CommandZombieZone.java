/*
 * Implements the zombiezone chat command, and func_71514_a supplies the extra name zzone.
 * func_71515_b dispatches on the first argument, ignoring case, to subcommands that list, delete,
 * toggle or edit zones through ZoneManager, show profiles and types from ZombieTypesConfig and
 * ZombieType, spawn zombies beside the player, or reload zones. Each edit looks the zone up by id,
 * changes a field in place, then calls ZoneManager.save and ZoneManager.syncToAllClients in that
 * order. func_71516_a returns word lists chosen by argument position, and every reply goes through
 * msg so it carries the same coloured prefix.
 */
package ru.garrarel.mods.zombie.zone;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/**
 * Сервер-сайд: команда управления зонами.
 *
 * Использование (OP / ранг 2):
 *   /zombiezone list
 *   /zombiezone delete <id>
 *   /zombiezone toggle <id>
 *   /zombiezone setmax <id> <N>
 *   /zombiezone settime <id> <секунды>
 *   /zombiezone setname <id> <имя>
 */
public class CommandZombieZone extends CommandBase {

    @Override public String func_71517_b() { return "zombiezone"; }
    @Override public int func_82362_a() { return 2; }
    @Override public String func_71518_a(ICommandSender s) {
        return "/zombiezone <list|profiles|types|delete|toggle|setmax|settime|setname|setprofile|reload>";
    }
    @Override public List func_71514_a() {
        List<String> a = new ArrayList<>();
        a.add("zzone");
        return a;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // With no arguments, and for any unknown first word via the default branch, the help lines
        // are sent instead.
        if (args.length == 0) { showHelp(sender); return; }

        switch (args[0].toLowerCase()) {

            case "list": {
                List<ZoneManager.ZombieZone> zones = ZoneManager.getZones();
                if (zones.isEmpty()) { msg(sender, "§7Нет зон."); return; }
                msg(sender, "§e§l=== Зоны (" + zones.size() + ") ===");
                for (ZoneManager.ZombieZone z : zones) {
                    String status = z.enabled ? "§a✓" : "§c✗";
                    // Each line shows a status mark, id, name, limit, respawn time and profile,
                    // and a null profile is shown as default. Respawn seconds use integer
                    // division, so 110 ticks shows as 5s.
                    msg(sender, status + " §e" + z.id + " §7" + z.name
                        + " §fmax:" + z.maxZombies
                        + " resp:" + (z.respawnTimeTicks / 20) + "s"
                        + " §b" + (z.profile == null ? "default" : z.profile));
                }
                break;
            }

            case "delete":
            // remove is accepted as a second spelling of delete, and the boolean from removeZone
            // picks the success or not-found message.
            case "remove": {
                if (args.length < 2) { msg(sender, "§c/zombiezone delete <id>"); return; }
                if (ZoneManager.removeZone(args[1])) {
                    msg(sender, "§aЗона §e" + args[1] + " §aудалена!");
                } else {
                    msg(sender, "§cЗона с ID §e" + args[1] + " §cне найдена.");
                }
                break;
            }

            case "toggle": {
                if (args.length < 2) { msg(sender, "§c/zombiezone toggle <id>"); return; }
                ZoneManager.ZombieZone z = ZoneManager.getZoneById(args[1]);
                if (z == null) { msg(sender, "§cЗона не найдена."); return; }
                // The flag is flipped in memory first. save then writes it and syncToAllClients
                // sends the new state out, so without save the file would still hold the old value
                // for reload.
                z.enabled = !z.enabled;
                ZoneManager.save();
                ZoneManager.syncToAllClients();
                msg(sender, "§aЗона §e" + z.id + " §a" + (z.enabled ? "включена" : "выключена"));
                break;
            }

            case "setmax": {
                if (args.length < 3) { msg(sender, "§c/zombiezone setmax <id> <кол-во>"); return; }
                ZoneManager.ZombieZone z = ZoneManager.getZoneById(args[1]);
                if (z == null) { msg(sender, "§cЗона не найдена."); return; }
                try {
                    // Values below 1 are raised to 1, so setmax a1 0 stores 1. A non-number falls
                    // to the catch and nothing is saved.
                    z.maxZombies = Math.max(1, Integer.parseInt(args[2]));
                    ZoneManager.save();
                    ZoneManager.syncToAllClients();
                    msg(sender, "§aМакс зомби в зоне §e" + z.id + " §a= §f" + z.maxZombies);
                } catch (NumberFormatException e) {
                    msg(sender, "§cУкажите число!");
                }
                break;
            }

            case "settime": {
                if (args.length < 3) { msg(sender, "§c/zombiezone settime <id> <секунды>"); return; }
                ZoneManager.ZombieZone z = ZoneManager.getZoneById(args[1]);
                if (z == null) { msg(sender, "§cЗона не найдена."); return; }
                try {
                    // Seconds are clamped to at least 5 and stored as ticks at 20 per second. For
                    // example, settime a1 3 stores 100 ticks and reports 5 сек.
                    int sec = Math.max(5, Integer.parseInt(args[2]));
                    z.respawnTimeTicks = sec * 20;
                    ZoneManager.save();
                    ZoneManager.syncToAllClients();
                    msg(sender, "§aРеспавн в зоне §e" + z.id + " §a= §f" + sec + " сек");
                } catch (NumberFormatException e) {
                    msg(sender, "§cУкажите число секунд!");
                }
                break;
            }

            case "setname": {
                if (args.length < 3) { msg(sender, "§c/zombiezone setname <id> <имя>"); return; }
                ZoneManager.ZombieZone z = ZoneManager.getZoneById(args[1]);
                if (z == null) { msg(sender, "§cЗона не найдена."); return; }
                StringBuilder sb = new StringBuilder();
                // Joins every word from the third argument on with single spaces, so setname a1
                // Old Mill stores "Old Mill".
                for (int i = 2; i < args.length; i++) { if (i > 2) sb.append(" "); sb.append(args[i]); }
                z.name = sb.toString();
                ZoneManager.save();
                ZoneManager.syncToAllClients();
                msg(sender, "§aИмя зоны §e" + z.id + " §a= §f" + z.name);
                break;
            }

            case "setprofile": {
                if (args.length < 3) {
                    msg(sender, "§c/zombiezone setprofile <id> <профиль>");
                    msg(sender, "§7Доступные: §f" + String.join(", ",
                        ru.garrarel.mods.zombie.config.ZombieTypesConfig.get().profiles.keySet()));
                    return;
                }
                ZoneManager.ZombieZone z = ZoneManager.getZoneById(args[1]);
                if (z == null) { msg(sender, "§cЗона не найдена."); return; }
                // The name is lowercased before the hasProfile check and stored that way, so
                // typing Desert checks and stores desert.
                String pname = args[2].toLowerCase();
                if (!ru.garrarel.mods.zombie.config.ZombieTypesConfig.get().hasProfile(pname)) {
                    msg(sender, "§cПрофиля §e" + pname + " §cнет в zombies_types.json");
                    msg(sender, "§7Доступные: §f" + String.join(", ",
                        ru.garrarel.mods.zombie.config.ZombieTypesConfig.get().profiles.keySet()));
                    return;
                }
                z.profile = pname;
                ZoneManager.save();
                ZoneManager.syncToAllClients();
                msg(sender, "§aПрофиль зоны §e" + z.id + " §a= §f" + pname);
                break;
            }

            case "spawn": {
                // Заспавнить зомби рядом с игроком.
                // /zombiezone spawn <вид> [кол-во] [lying] — lying спавнит уснувшим.
                if (!(sender instanceof EntityPlayerMP)) {
                    msg(sender, "§cТолько для игрока.");
                    return;
                }
                if (args.length < 2) {
                    msg(sender, "§c/zombiezone spawn <вид> [кол-во] [lying]");
                    msg(sender, "§7Виды: §f" + typeNames());
                    return;
                }
                ru.garrarel.mods.zombie.entity.ZombieType type =
                    ru.garrarel.mods.zombie.entity.ZombieType.byName(args[1]);
                if (type == null) {
                    msg(sender, "§cНет такого вида. Доступные: §f" + typeNames());
                    return;
                }
                int count = 1;
                if (args.length >= 3) {
                    // Count is clamped to 1..30, so 50 becomes 30 and 0 or -2 become 1. A
                    // non-number aborts before any zombie is made.
                    try { count = Math.max(1, Math.min(30, Integer.parseInt(args[2]))); }
                    catch (NumberFormatException e) { msg(sender, "§cУкажите число!"); return; }
                }
                // Only a fourth word equal to lying, in any case, sets the flag, and any other
                // fourth word is ignored.
                boolean lying = args.length >= 4 && args[3].equalsIgnoreCase("lying");
                EntityPlayerMP p = (EntityPlayerMP) sender;
                for (int i = 0; i < count; i++) {
                    ru.garrarel.mods.zombie.entity.EntityCustomZombie z =
                        new ru.garrarel.mods.zombie.entity.EntityCustomZombie(p.field_70170_p);
                    z.setZombieType(type);
                    // nextDouble() is in [0,1), so after −0.5 and ×4 each horizontal offset lies
                    // in [−2, 2) blocks around the player, at the player's own height.
                    z.func_70107_b(
                        p.field_70165_t + (p.field_70170_p.field_73012_v.nextDouble() - 0.5) * 4.0,
                        p.field_70163_u,
                        p.field_70161_v + (p.field_70170_p.field_73012_v.nextDouble() - 0.5) * 4.0);
                    p.field_70170_p.func_72838_d(z);
                    z.func_110161_a(null);
                    // Dormancy is only set for types whose canSleep() is true, and other types
                    // spawn without it even when lying was given.
                    if (lying && type.canSleep()) z.setDormant(true);
                }
                msg(sender, "§aЗаспавнено §f" + count + " §a× §e" + type.displayName
                    + (lying ? " §7(лежат)" : ""));
                break;
            }

            case "profiles": {
                msg(sender, "§e§l=== Профили спавна ===");
                // Prints one line per profile. Types are walked in ZombieType.values() order and
                // looked up by their enum name, so entries follow the enum order rather than the
                // map's.
                for (java.util.Map.Entry<String, java.util.Map<String, Double>> e
                        : ru.garrarel.mods.zombie.config.ZombieTypesConfig.get().profiles.entrySet()) {
                    StringBuilder line = new StringBuilder();
                    for (ru.garrarel.mods.zombie.entity.ZombieType t
                            : ru.garrarel.mods.zombie.entity.ZombieType.values()) {
                        Double w = e.getValue().get(t.name());
                        // Missing or non-positive weights are left out, and shown weights are
                        // rounded, so 2.6 prints as 3.
                        if (w == null || w <= 0) continue;
                        if (line.length() > 0) line.append(" §7| ");
                        line.append("§f").append(t.displayName).append(" §7").append(Math.round(w));
                    }
                    msg(sender, "§e" + e.getKey() + " §7— " + line);
                }
                break;
            }

            case "types": {
                msg(sender, "§e§l=== Виды зомби ===");
                for (ru.garrarel.mods.zombie.entity.ZombieType t
                        : ru.garrarel.mods.zombie.entity.ZombieType.values()) {
                    // HP and damage are rounded to whole numbers and speed gets two decimals, so a
                    // speed of 0.3 prints as 0.30.
                    msg(sender, "§e" + t.displayName + " §7(" + t.name() + ")"
                        + " §fHP:" + Math.round(t.health)
                        + " §fспид:" + String.format("%.2f", t.speed)
                        + " §fурон:" + Math.round(t.damage));
                }
                break;
            }

            case "reload": {
                // Reads zones back from the file, then pushes the result to clients and reports
                // how many zones were loaded.
                ZoneManager.load();
                ZoneManager.syncToAllClients();
                msg(sender, "§aЗоны перезагружены из файла. Всего: §f" + ZoneManager.getZones().size());
                break;
            }

            default: showHelp(sender); break;
        }
    }

    private void showHelp(ICommandSender s) {
        msg(s, "§e/zombiezone list §7— список зон");
        msg(s, "§e/zombiezone delete <id> §7— удалить зону");
        msg(s, "§e/zombiezone toggle <id> §7— вкл/выкл");
        msg(s, "§e/zombiezone setmax <id> <N> §7— макс зомби");
        msg(s, "§e/zombiezone settime <id> <сек> §7— респавн");
        msg(s, "§e/zombiezone setname <id> <имя> §7— имя зоны");
        msg(s, "§e/zombiezone setprofile <id> <проф> §7— какие виды зомби спавнить");
        msg(s, "§e/zombiezone profiles §7— список профилей спавна");
        msg(s, "§e/zombiezone types §7— статы видов зомби");
        msg(s, "§e/zombiezone spawn <вид> [N] [lying] §7— заспавнить зомби у себя");
        msg(s, "§e/zombiezone reload §7— перезагрузить из файла");
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        // When one argument is typed, the subcommand names are passed to func_71530_a together
        // with args.
        if (args.length == 1)
            return func_71530_a(args,
                "delete", "toggle", "setmax", "settime", "setname", "setprofile",
                "profiles", "types", "spawn", "list", "reload");
        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            // For the zone-editing subcommands, the second word is matched against the zone ids,
            // which are read from ZoneManager on every call.
            if (sub.equals("delete") || sub.equals("toggle") || sub.equals("setmax")
                    || sub.equals("settime") || sub.equals("setname") || sub.equals("setprofile")) {
                List<String> ids = new ArrayList<>();
                for (ZoneManager.ZombieZone z : ZoneManager.getZones()) ids.add(z.id);
                return func_71531_a(args, ids);
            }
        }
        // spawn offers lowercase type names, the same form that typeNames prints in its hints.
        if (args.length == 2 && args[0].equalsIgnoreCase("spawn")) {
            List<String> names = new ArrayList<>();
            for (ru.garrarel.mods.zombie.entity.ZombieType t
                    : ru.garrarel.mods.zombie.entity.ZombieType.values())
                names.add(t.name().toLowerCase());
            return func_71531_a(args, names);
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("setprofile")) {
            return func_71531_a(args,
                ru.garrarel.mods.zombie.config.ZombieTypesConfig.get().profiles.keySet());
        }
        // Any other position, including the count and lying words of spawn, gets null.
        return null;
    }

    /**
     * Builds a comma-separated list of all ZombieType names in lowercase, used in the spawn usage
     * and error replies.
     */
    private static String typeNames() {
        StringBuilder sb = new StringBuilder();
        for (ru.garrarel.mods.zombie.entity.ZombieType t
                : ru.garrarel.mods.zombie.entity.ZombieType.values()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(t.name().toLowerCase());
        }
        return sb.toString();
    }

    private void msg(ICommandSender s, String text) {
        // The § codes set chat colours, so every reply gets the dark purple [Zombies] tag followed
        // by white text.
        s.func_145747_a(new ChatComponentText("§5[Zombies] §f" + text));
    }
}
