package ru.garrarel.squads.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.common.SquadPlayer;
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

    /**
     * Level 2 keeps /sa for operators; unlike the player commands, it has no sender type check.
     */
    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/sa <reload|event|base|warn|unwarn|disband|disbandname|givemoney|setupgrade"
                + "|transferleader|promoteleader|templeader|templeaderoff|upgrades>";
    }

    /**
     * Body is empty, so no subcommand in the usage list runs yet.
     */
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
    }

    private void processBase(ICommandSender sender, String[] args) {}
    private static SquadBase findBase(String idOrName) { return null; }

    @Override
    public List func_71516_a(ICommandSender s, String[] args) {
        return null;
    }

    /**
     * Completes nicks of the squad led by leaderNick, leaving out the leader, moderators and
     * guests; an unknown leader gives an empty list.
     */
    private static List clanMemberNicks(String[] args, String leaderNick) {
        Squad s = SquadsServer.findSquadByLeader(leaderNick);
        if (s == null)
            return Collections.emptyList();
        List<String> nicks = new ArrayList<String>();
        for (SquadPlayer sp : SquadsServer.writablePlayers.values()) {
            // The squad is compared by id, so a player whose squad field is null would throw here.
            if (sp.squad.equals(s.id) && sp.role != Role.HEAD && sp.role != Role.ADMIN && sp.role != Role.GUEST)
                nicks.add(sp.name); // MEMBER / SERGEANT / OFFICER / DEPUTY
        }
        return CommandBase.func_71530_a(args, nicks.toArray(new String[0]));
    }

    /**
     * Array size comes from bases.size(), so the map must not change while it is filled.
     */
    private static List baseNames(String[] args) {
        String[] names = new String[SquadsServer.bases.size()];
        int i = 0;
        for (SquadBase b : SquadsServer.bases.values())
            names[i++] = b.name;
        return CommandBase.func_71530_a(args, names);
    }

    /**
     * Completes the nicks of every HEAD; moderators are not offered.
     */
    private static List leaderNicks(String[] args) {
        List<String> nicks = new ArrayList<String>();
        for (SquadPlayer sp : SquadsServer.writablePlayers.values()) {
            if (sp.role == Role.HEAD)
                nicks.add(sp.name);
        }
        return CommandBase.func_71530_a(args, nicks.toArray(new String[0]));
    }

    /**
     * Joins parts from index from onward with single spaces; from at or past the end gives an
     * empty string.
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

    /**
     * Only one pair of outer quotes is removed, so "\"a b\"" gives "a b" and a lone "\"" stays as
     * it is.
     */
    private static String parseQuoted(String[] parts, int from) {
        String raw = joinTail(parts, from).trim();
        // The length check of at least 2 stops a single quote character from being treated as both
        // opening and closing.
        if (raw.length() >= 2 && raw.startsWith("\"") && raw.endsWith("\"")) {
            return raw.substring(1, raw.length() - 1);
        }
        return raw;
    }

    /**
     * Help lines must match the subcommand list in the usage string.
     */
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
