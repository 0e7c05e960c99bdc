/*
 * Admin command that dispatches on its first word to squad moderation, capture-window control and
 * base editing, all acting directly on the static tables and helpers of SquadsServer. Subcommands
 * that name a squad by its leader go through processLeader, and base editing goes through
 * processBase. Leadership changes from both promoteleader and transferleader end in makeLeader.
 * Most writes are followed by a broadcast to clients and flushNow, and tab completion mirrors the
 * same subcommand tree from the same tables.
 */
package ru.garrarel.squads.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandBase;
import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.MathHelper;

import ru.garrarel.squads.common.BaseLevel;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.common.SquadPlayer;
import ru.garrarel.squads.common.SquadUpgrades;
import ru.garrarel.squads.items.ItemSquadWand;
import ru.garrarel.squads.network.SquadsNetwork;
import ru.garrarel.squads.server.SquadsServer;

/**
 * /sa — admin commands of the Squads subsystem.
 */
public class SquadsCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "sa";
    }

    @Override
    public List func_71514_a() {
        return Arrays.asList("squads", "squadadmin");
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/sa <reload|event|base|warn|unwarn|disband|disbandname|givemoney|setupgrade"
                + "|transferleader|promoteleader|templeader|templeaderoff|upgrades>";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // No arguments and an unrecognised first word both print the help list instead of
        // throwing.
        if (args.length == 0) {
            printHelp(sender);
            return;
        }
        // The subcommand matches regardless of case; the arguments after it keep their case.
        String sub = args[0].toLowerCase();
        if (sub.equals("reload")) {
            SquadsServer.reloadConfig();
            msg(sender, "§6[Кланы] §7Конфиг кланов перезагружен.");
        } else if (sub.equals("event")) {
            processEvent(sender, args);
        } else if (sub.equals("base")) {
            processBase(sender, args);
        } else if (sub.equals("upgrades")) {
            msg(sender, "§6[Кланы] §7Модули улучшений:");
            for (SquadUpgrades.Module m : SquadUpgrades.all())
                msg(sender, "§f " + m.key + " §7— " + m.displayName + ", макс. ур. §f" + m.maxLevel + "§7, цена §f" + m.costPerLevel);
        } else if (sub.equals("templeaderoff")) {
            // Leaving moderation needs a player sender. It only works while that sender's record
            // holds the ADMIN role given by templeader, and that record is then handed to
            // kickPlayer.
            EntityPlayerMP p = func_71521_c(sender);
            SquadPlayer sp = SquadsServer.getSquadPlayer(p.func_70005_c_());
            if (sp == null || sp.role != Role.ADMIN) {
                msg(sender, "§6[Кланы] §cВы не в режиме модерации.");
                return;
            }
            SquadsServer.kickPlayer(sp);
            msg(sender, "§6[Кланы] §7Режим модерации клана завершён.");
        } else if (sub.equals("disbandname")) {
            if (args.length < 2) throw new WrongUsageException("/sa disbandname <название>");
            // The name may span several words and may be wrapped in quotes, because parseQuoted
            // joins the words from index 1 and strips one outer pair of quotes.
            Squad s = SquadsServer.findSquadByName(parseQuoted(args, 1));
            if (s == null) {
                msg(sender, "§6[Кланы] §cКлан с таким названием не найден.");
                return;
            }
            SquadsServer.disbandSquad(s);
            msg(sender, "§6[Кланы] §7Клан §f[" + s.tag + "] " + s.name + " §7распущен.");
        } else if (sub.equals("promoteleader")) {
            if (args.length < 2) throw new WrongUsageException("/sa promoteleader <ник>");
            SquadPlayer sp = SquadsServer.getSquadPlayer(args[1]);
            // Both ADMIN and GUEST records are rejected, so a moderator in temporary mode cannot
            // be promoted this way.
            if (sp == null || !sp.role.countsAsMember()) {
                msg(sender, "§6[Кланы] §cИгрок не состоит в клане.");
                return;
            }
            // If the player's squad id does not map to a squad, makeLeader returns without sending
            // any message.
            makeLeader(sender, SquadsServer.writableSquads.get(sp.squad), sp);
        } else if (sub.equals("warn") || sub.equals("unwarn") || sub.equals("disband") || sub.equals("givemoney")
                || sub.equals("setupgrade") || sub.equals("transferleader") || sub.equals("templeader")) {
            processLeader(sender, sub, args);
        } else {
            printHelp(sender);
        }
    }

    /** Subcommands that name a squad by its leader's nick as the first argument. */
    private void processLeader(ICommandSender sender, String sub, String[] args) {
        if (args.length < 2) throw new WrongUsageException("/sa " + sub + " <ник_лидера>");
        // Only a squad whose HEAD has this nick is found, and the error message shows the nick
        // exactly as typed.
        Squad s = SquadsServer.findSquadByLeader(args[1]);
        if (s == null) {
            msg(sender, "§6[Кланы] §cКлан с лидером §f" + args[1] + " §cне найден.");
            return;
        }
        String label = "§f[" + s.tag + "] " + s.name;
        if (sub.equals("warn")) {
            // The returned count is printed out of 3, in line with the help text's rule that the
            // third warning disbands the squad.
            int w = SquadsServer.warnSquad(s);
            msg(sender, "§6[Кланы] §7Клану " + label + " §7выдан выговор §f(" + w + "/3)§7.");
        } else if (sub.equals("unwarn")) {
            SquadsServer.unwarnSquad(s);
            // The count shown is read back from the squad after unwarnSquad runs.
            msg(sender, "§6[Кланы] §7С клана " + label + " §7снят выговор §f(" + s.warnings + "/3)§7.");
        } else if (sub.equals("disband")) {
            SquadsServer.disbandSquad(s);
            msg(sender, "§6[Кланы] §7Клан " + label + " §7распущен.");
        } else if (sub.equals("givemoney")) {
            if (args.length < 3) throw new WrongUsageException("/sa givemoney <ник_лидера> <±N>");
            // The amount may be negative. It is passed unchanged to addActivityBalance with a
            // fixed reason text, and the balance shown is read from the squad afterwards.
            int n = func_71526_a(sender, args[2]);
            SquadsServer.addActivityBalance(s, n, "изменение администрацией");
            msg(sender, "§6[Кланы] §7Баланс клана " + label + "§7: §f" + s.activityBalance + "§7.");
        } else if (sub.equals("setupgrade")) {
            if (args.length < 4) throw new WrongUsageException("/sa setupgrade <ник_лидера> <модуль> <ур>");
            // Module keys are the ones listed by /sa upgrades; an unknown key stops here before
            // the level is parsed.
            SquadUpgrades.Module m = SquadUpgrades.get(args[2]);
            if (m == null) {
                msg(sender, "§6[Кланы] §cНеизвестный модуль. Список: §f/sa upgrades");
                return;
            }
            // The bounds passed are 0 and the module's maxLevel, so level 0 is a valid value to
            // set.
            int lvl = func_71532_a(sender, args[3], 0, m.maxLevel);
            // The level goes straight into the squad's upgrades map, is then sent to clients, and
            // is saved.
            s.setUpgrade(m.key, lvl);
            SquadsServer.broadcastSquadUpdate(s);
            SquadsServer.flushNow();
            msg(sender, "§6[Кланы] §7Улучшение §f" + m.displayName + " §7клана " + label + "§7: ур. §f" + lvl + "§7.");
        } else if (sub.equals("transferleader")) {
            if (args.length < 3) throw new WrongUsageException("/sa transferleader <старый> <новый>");
            // The target must already count as a member of the squad found by the old leader's
            // nick, so a player from another squad is refused even when the nick exists.
            SquadPlayer target = SquadsServer.getSquadPlayer(args[2]);
            if (target == null || !target.squad.equals(s.id) || !target.role.countsAsMember()) {
                msg(sender, "§6[Кланы] §cИгрок §f" + args[2] + " §cне состоит в этом клане.");
                return;
            }
            makeLeader(sender, s, target);
        } else if (sub.equals("templeader")) {
            EntityPlayerMP p = func_71521_c(sender);
            SquadPlayer own = SquadsServer.getSquadPlayer(p.func_70005_c_());
            // Only a sender holding a real squad role is stopped; one already in ADMIN moderation
            // mode is let through.
            if (own != null && own.role.isInSquad() && own.role != Role.ADMIN) {
                msg(sender, "§6[Кланы] §cСначала покиньте свой клан.");
                return;
            }
            SquadsServer.addPlayerToSquad(s, p.func_70005_c_(), Role.ADMIN);
            // The moderated squad is recorded under the sender's name in adminTempSquads,
            // alongside the ADMIN record added just above.
            SquadsServer.adminTempSquads.put(p.func_70005_c_(), s.id);
            msg(sender, "§6[Кланы] §7Вы вошли в клан " + label + " §7в режиме модерации.");
        }
    }

    /** The current HEAD steps down to DEPUTY, so the squad keeps exactly one leader. */
    private static void makeLeader(ICommandSender sender, Squad s, SquadPlayer target) {
        // A null squad, as promoteleader passes when the id has no squad, ends here with no
        // message.
        if (s == null) return;
        // Every HEAD of the squad is demoted, and that includes the target when it already leads.
        // Example: transferring to the current leader first sets them to DEPUTY, then the
        // assignment after the loop makes them HEAD again.
        for (SquadPlayer sp : SquadsServer.writablePlayers.values()) {
            if (sp.squad.equals(s.id) && sp.role == Role.HEAD) {
                sp.role = Role.DEPUTY;
                EntityPlayerMP ep = SquadsServer.onlinePlayer(sp.name);
                if (ep != null) SquadsNetwork.sendPlayerSquad(ep, s);
            }
        }
        // Setting HEAD only after the loop is what leaves exactly one HEAD in the squad.
        target.role = Role.HEAD;
        EntityPlayerMP ep = SquadsServer.onlinePlayer(target.name);
        if (ep != null) SquadsNetwork.sendPlayerSquad(ep, s);
        // After the two personal updates, the full member list and a clan notice go out, and
        // flushNow saves the change.
        SquadsServer.broadcastMembers(s);
        SquadsServer.notifyClan(s, "§6[Кланы] §7Лидерство клана передано игроку §f" + target.name + "§7.");
        SquadsServer.flushNow();
        msg(sender, "§6[Кланы] §7Лидер клана §f[" + s.tag + "] " + s.name + "§7: §f" + target.name + "§7.");
    }

    private void processEvent(ICommandSender sender, String[] args) {
        // A missing second word, or any word other than the four actions, prints the status of
        // both windows.
        String what = args.length > 1 ? args[1].toLowerCase() : "info";
        // Window times are in unix seconds, so the remaining counts are plain differences.
        // Example: windowEndsUnix 90 seconds past now prints 90.
        long now = System.currentTimeMillis() / 1000L;
        if (what.equals("start")) {
            SquadsServer.forceStartEvent();
            msg(sender, "§6[Кланы] §7Окно захвата больших баз открыто.");
        } else if (what.equals("stop")) {
            SquadsServer.forceStopEvent();
            msg(sender, "§6[Кланы] §7Окно захвата больших баз закрыто.");
        } else if (what.equals("smallstart")) {
            SquadsServer.forceStartSmallEvent();
            msg(sender, "§6[Кланы] §7Окно захвата малых баз открыто.");
        } else if (what.equals("smallstop")) {
            SquadsServer.forceStopSmallEvent();
            msg(sender, "§6[Кланы] §7Окно захвата малых баз закрыто.");
        } else {
            msg(sender, "§6[Кланы] §7Большие базы: окно " + (SquadsServer.isWindowOpen(now)
                    ? "§aоткрыто§7, до конца §f" + (SquadsServer.windowEndsUnix - now) + " §7сек."
                    : "§cзакрыто§7, до открытия §f" + (SquadsServer.nextEventUnix - now) + " §7сек."));
            msg(sender, "§6[Кланы] §7Малые базы: окно " + (SquadsServer.isSmallWindowOpen(now)
                    ? "§aоткрыто§7, до конца §f" + (SquadsServer.smallWindowEndsUnix - now) + " §7сек."
                    : "§cзакрыто§7, до открытия §f" + (SquadsServer.smallNextEventUnix - now) + " §7сек."));
        }
    }

    /**
     * Base management. Regions are taken from the wand selection of the sending player; a base is
     * named by its name or id.
     */
    private void processBase(ICommandSender sender, String[] args) {
        // A bare /sa base prints this list; an unknown base subcommand also ends here through the
        // recursive call at the end.
        if (args.length < 2) {
            msg(sender, "§6[Кланы] §7Команды §f/sa base§7:");
            msg(sender, "§f list §7— список баз");
            msg(sender, "§f create <имя> [small|big] §7— создать базу на своей позиции");
            msg(sender, "§f remove <id> §7— удалить базу");
            msg(sender, "§f setbaseregion|setprotection|setattack|setcapture <id> §7— зона из выделения палочкой");
            msg(sender, "§f setlevel <id> <small|big> §7— уровень базы");
            msg(sender, "§f setname <id> \"<название>\" §7— отображаемое название");
            msg(sender, "§f assign <id> <ник_лидера> §7— закрепить базу за кланом");
            msg(sender, "§f reset <id> §7— освободить базу");
            msg(sender, "§f enablecapture <id> §7— объявить захват базы");
            return;
        }
        String sub = args[1].toLowerCase();
        if (sub.equals("list")) {
            if (SquadsServer.bases.isEmpty()) msg(sender, "§6[Кланы] §7Баз нет.");
            for (SquadBase b : SquadsServer.bases.values()) {
                // The owner is looked up in the squads table; a capturedBy id with no matching
                // squad shows no tag.
                Squad owner = b.capturedBy != null ? SquadsServer.squads.get(b.capturedBy) : null;
                msg(sender, "§f " + b.name + " §7(" + b.display() + ", " + SquadsServer.levelOf(b).displayName + ") §f"
                        + b.posX + " " + b.posY + " " + b.posZ + " §7" + b.state
                        + (owner != null ? " §f[" + owner.tag + "]" : ""));
            }
            return;
        }
        if (sub.equals("create")) {
            if (args.length < 3) throw new WrongUsageException("/sa base create <имя> [small|big]");
            // create needs a player sender, because the base is placed at the player's floored
            // coordinates.
            EntityPlayerMP p = func_71521_c(sender);
            // The uniqueness check goes through findBase, so a name that matches any base's id,
            // name or display name, ignoring case, counts as taken.
            if (findBase(args[2]) != null) {
                msg(sender, "§6[Кланы] §cБаза §f" + args[2] + " §cуже существует.");
                return;
            }
            // A random id is generated, and the constructor starts the display name equal to the
            // internal name.
            SquadBase b = new SquadBase(UUID.randomUUID(), args[2], MathHelper.func_76128_c(p.field_70165_t),
                    MathHelper.func_76128_c(p.field_70163_u), MathHelper.func_76128_c(p.field_70161_v));
            // An unknown level word throws a usage error before the base is stored, so no
            // half-made base is added.
            if (args.length > 3) b.level = parseLevel(args[3]);
            SquadsServer.writableBases.put(b.id, b);
            baseChanged();
            msg(sender, "§6[Кланы] §7База §f" + b.name + " §7создана: §f" + b.posX + " " + b.posY + " " + b.posZ + "§7.");
            return;
        }
        // Every remaining subcommand, including unknown ones, needs a base id or name as the third
        // word.
        if (args.length < 3) throw new WrongUsageException("/sa base " + sub + " <id>");
        SquadBase b = findBase(args[2]);
        if (b == null) {
            msg(sender, "§6[Кланы] §cБаза §f" + args[2] + " §cне найдена.");
            return;
        }
        if (sub.equals("remove")) {
            // Removal first detaches the base from its owning squad. It then drops the storage,
            // capture-flag and no-fly-zone entries so that no table keeps the removed id.
            if (b.capturedBy != null) SquadsServer.removeCapturedBase(b.capturedBy, b.id);
            SquadsServer.writableBases.remove(b.id);
            SquadsServer.baseStorages.remove(b.id);
            SquadsServer.captureEnabled.remove(b.id);
            SquadsServer.removeBaseNoFlyZone(b);
            baseChanged();
            msg(sender, "§6[Кланы] §7База §f" + b.name + " §7удалена.");
        } else if (sub.equals("setbaseregion") || sub.equals("setprotection") || sub.equals("setattack") || sub.equals("setcapture")) {
            // The wand selection is ordered into a box, and a null result means the two corners
            // are not both set.
            AxisAlignedBB sel = SquadsServer.aabbOrdered(ItemSquadWand.getSelection(func_71521_c(sender)));
            if (sel == null) {
                msg(sender, "§6[Кланы] §cВыделите оба угла зоны палочкой.");
                return;
            }
            if (sub.equals("setbaseregion")) b.baseRegion = sel;
            else if (sub.equals("setprotection")) b.protectionRegion = sel;
            else if (sub.equals("setattack")) b.attackRegion = sel;
            else b.captureRegion = sel;
            baseChanged();
            // substring(3) drops the "set" prefix, so setattack prints "attack"; the box bounds
            // are printed cut to int.
            msg(sender, "§6[Кланы] §7Зона §f" + sub.substring(3) + " §7базы §f" + b.name + " §7задана: §f"
                    + (int) sel.field_72340_a + " " + (int) sel.field_72338_b + " " + (int) sel.field_72339_c + " — "
                    + (int) sel.field_72336_d + " " + (int) sel.field_72337_e + " " + (int) sel.field_72334_f + "§7.");
        } else if (sub.equals("setlevel")) {
            if (args.length < 4) throw new WrongUsageException("/sa base setlevel <id> <small|big>");
            b.level = parseLevel(args[3]);
            baseChanged();
            msg(sender, "§6[Кланы] §7Уровень базы §f" + b.name + "§7: §f" + b.level.displayName + "§7.");
        } else if (sub.equals("setname")) {
            // With no name words the join gives an empty string, and display() then falls back to
            // the internal name.
            b.displayName = parseQuoted(args, 3);
            baseChanged();
            msg(sender, "§6[Кланы] §7Название базы §f" + b.name + "§7: §f" + b.display() + "§7.");
        } else if (sub.equals("assign")) {
            if (args.length < 4) throw new WrongUsageException("/sa base assign <id> <ник_лидера>");
            // The owning squad is named by its leader's nick, as in the processLeader subcommands.
            Squad s = SquadsServer.findSquadByLeader(args[3]);
            if (s == null) {
                msg(sender, "§6[Кланы] §cКлан с лидером §f" + args[3] + " §cне найден.");
                return;
            }
            SquadsServer.assignBaseToSquad(b, s);
            msg(sender, "§6[Кланы] §7База §f" + b.name + " §7закреплена за кланом §f[" + s.tag + "] " + s.name + "§7.");
        } else if (sub.equals("reset")) {
            SquadsServer.resetBase(b);
            SquadsServer.broadcastBaseList();
            msg(sender, "§6[Кланы] §7База §f" + b.name + " §7освобождена.");
        } else if (sub.equals("enablecapture")) {
            SquadsServer.enableCapture(b);
            msg(sender, "§6[Кланы] §7Захват базы §f" + b.name + " §7объявлен.");
        } else {
            // An unknown word reaches this point only after a base was found. The one-element
            // array fails the length check, so the base help is printed.
            processBase(sender, new String[] {"base"});
        }
    }

    /**
     * An unknown word, for which byName returns null, becomes a usage error that aborts the whole
     * subcommand.
     */
    private static BaseLevel parseLevel(String s) {
        BaseLevel l = BaseLevel.byName(s);
        if (l == null) throw new WrongUsageException("Уровень базы: small или big");
        return l;
    }

    /**
     * Clients get the new base list first, and then the change is saved.
     */
    private static void baseChanged() {
        SquadsServer.broadcastBaseList();
        SquadsServer.flushNow();
    }

    /** A base by its id, or by its name or display name ignoring case. */
    private static SquadBase findBase(String idOrName) {
        // A string that is not a UUID makes fromString throw IllegalArgumentException. Both that
        // case and a valid UUID with no base fall through to the name scan.
        try {
            SquadBase b = SquadsServer.bases.get(UUID.fromString(idOrName));
            if (b != null) return b;
        } catch (IllegalArgumentException ignored) {
        }
        // The first base in map order whose name or display name matches wins.
        for (SquadBase b : SquadsServer.bases.values()) {
            if (b.name.equalsIgnoreCase(idOrName) || b.display().equalsIgnoreCase(idOrName)) return b;
        }
        return null;
    }

    @Override
    public List func_71516_a(ICommandSender s, String[] args) {
        // One typed word means the subcommand itself is being completed. Deeper positions depend
        // on the subcommand, and null means no suggestions.
        if (args.length == 1)
            return func_71530_a(args, "reload", "event", "base", "warn", "unwarn", "disband", "disbandname", "givemoney",
                    "setupgrade", "transferleader", "promoteleader", "templeader", "templeaderoff", "upgrades");
        String sub = args[0].toLowerCase();
        if (sub.equals("event") && args.length == 2)
            return func_71530_a(args, "info", "start", "stop", "smallstart", "smallstop");
        if (sub.equals("base")) {
            if (args.length == 2)
                return func_71530_a(args, "list", "create", "remove", "setbaseregion", "setprotection", "setattack",
                        "setcapture", "setlevel", "setname", "assign", "reset", "enablecapture");
            // The third word of a base subcommand is a base; only internal names are offered,
            // though findBase also accepts ids and display names.
            if (args.length == 3) return baseNames(args);
            if (args.length == 4 && args[1].equalsIgnoreCase("setlevel")) return func_71530_a(args, "small", "big");
            if (args.length == 4 && args[1].equalsIgnoreCase("assign")) return leaderNicks(args);
            return null;
        }
        if (args.length == 2 && (sub.equals("warn") || sub.equals("unwarn") || sub.equals("disband") || sub.equals("givemoney")
                || sub.equals("setupgrade") || sub.equals("transferleader") || sub.equals("templeader")))
            return leaderNicks(args);
        // For transferleader, the third word offers members of the squad led by the nick in the
        // second word.
        if (args.length == 3 && sub.equals("transferleader")) return clanMemberNicks(args, args[1]);
        if (args.length == 3 && sub.equals("setupgrade")) {
            List<String> keys = new ArrayList<String>();
            for (SquadUpgrades.Module m : SquadUpgrades.all()) keys.add(m.key);
            return func_71530_a(args, keys.toArray(new String[0]));
        }
        return null;
    }

    private static List clanMemberNicks(String[] args, String leaderNick) {
        Squad s = SquadsServer.findSquadByLeader(leaderNick);
        // An unknown leader nick gives an empty list rather than null.
        if (s == null)
            return Collections.emptyList();
        List<String> nicks = new ArrayList<String>();
        for (SquadPlayer sp : SquadsServer.writablePlayers.values()) {
            // Only ranks from MEMBER up to DEPUTY are offered, which leaves out the current
            // leader, moderators and guests.
            if (sp.squad.equals(s.id) && sp.role != Role.HEAD && sp.role != Role.ADMIN && sp.role != Role.GUEST)
                nicks.add(sp.name); // MEMBER / SERGEANT / OFFICER / DEPUTY
        }
        return CommandBase.func_71530_a(args, nicks.toArray(new String[0]));
    }

    private static List baseNames(String[] args) {
        String[] names = new String[SquadsServer.bases.size()];
        int i = 0;
        // Names are copied in map iteration order into an array sized from the same map.
        for (SquadBase b : SquadsServer.bases.values())
            names[i++] = b.name;
        return CommandBase.func_71530_a(args, names);
    }

    private static List leaderNicks(String[] args) {
        List<String> nicks = new ArrayList<String>();
        for (SquadPlayer sp : SquadsServer.writablePlayers.values()) {
            // Every HEAD record in the table counts, so the leaders of all squads are offered.
            if (sp.role == Role.HEAD)
                nicks.add(sp.name);
        }
        return CommandBase.func_71530_a(args, nicks.toArray(new String[0]));
    }

    /**
     * Joins the words from index from onward with single spaces; a start at or past the end gives
     * an empty string.
     */
    private static String joinTail(String[] parts, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < parts.length; i++) {
            if (i > from)
                sb.append(' ');
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    private static String parseQuoted(String[] parts, int from) {
        String raw = joinTail(parts, from).trim();
        // Example: the words "Red and Hill" join to "Red Hill" with its quotes, and the outer pair
        // is then stripped. A lone quote is kept, because both ends must be quotes and the length
        // at least 2.
        if (raw.length() >= 2 && raw.startsWith("\"") && raw.endsWith("\"")) {
            return raw.substring(1, raw.length() - 1);
        }
        return raw;
    }

    private static void printHelp(ICommandSender sender) {
        msg(sender, "§6[Кланы] §7Админ-команды §f/sa§7:");
        msg(sender, "§f reload §7— перезагрузить конфиг кланов");
        msg(sender, "§f event <info|start|stop|smallstart|smallstop> §7— инфо / открыть / закрыть окно захвата больших (start) или малых (smallstart) баз");
        msg(sender, "§f base ... §7— управление базами (введите §f/sa base §7для списка)");
        msg(sender, "§f warn <ник_лидера> §7— выдать клану выговор (3-й = роспуск)");
        msg(sender, "§f unwarn <ник_лидера> §7— снять выговор");
        msg(sender, "§f disband <ник_лидера> §7— распустить клан по лидеру");
        msg(sender, "§f disbandname <название> §7— распустить клан по названию");
        msg(sender, "§f givemoney <ник_лидера> <±N> §7— изменить баланс активности клана");
        msg(sender, "§f setupgrade <ник_лидера> <модуль> <ур> §7— задать улучшение клана");
        msg(sender, "§f transferleader <старый> <новый> §7— передать лидерство");
        msg(sender, "§f promoteleader <ник> §7— назначить игрока лидером клана");
        msg(sender, "§f templeader <ник_лидера> §7— войти в клан в режиме модерации");
        msg(sender, "§f templeaderoff §7— выйти из режима модерации");
        msg(sender, "§f upgrades §7— список модулей улучшений");
    }

    private static void msg(ICommandSender sender, String text) {
        sender.func_145747_a(new ChatComponentText(text));
    }
}
