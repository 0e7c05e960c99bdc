/*
 * Chat command that relays one line of text from a squad member to the online members of the same
 * squad. On execution it looks up the sender's squad record and turns away senders with no record
 * or with the GUEST role. It then formats the line once and scans the whole shared player table,
 * sending the line to each record of the same squad that is not a guest.
 */
package ru.garrarel.squads.command;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.SquadPlayer;
import ru.garrarel.squads.server.SquadsServer;

/**
 * /p (/party, /squad) — squad chat.
 */
public class SquadChatCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "p";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/p <сообщение>";
    }

    @Override
    public List func_71514_a() {
        return Arrays.asList("party", "squad");
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        // Only player senders pass this check, which the execute method relies on when it casts
        // the sender to EntityPlayer.
        return sender instanceof EntityPlayer;
    }

    /**
     * The line goes to every online member of the sender's squad, the sender included; guests
     * (applicants) neither write nor read it.
     */
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        EntityPlayer p = (EntityPlayer) sender;
        SquadPlayer me = SquadsServer.getSquadPlayer(p.func_70005_c_());
        // A missing record and a GUEST record are treated alike, so applicants cannot post.
        if (me == null || me.role == Role.GUEST) {
            msg(sender, "\u00a76[Кланы] \u00a7cВы не состоите в клане.");
            return;
        }
        // With no words the usage string is echoed back in red, so an empty line is never sent.
        if (args.length == 0) {
            msg(sender, "\u00a7c" + func_71518_a(sender));
            return;
        }
        // The prefix carries the sender's role colour before the name, and the body is built from
        // all arguments starting at index 0.
        String text = "\u00a76[Клан] " + me.role.colorCode() + p.func_70005_c_() + "\u00a77: \u00a7f"
                + func_82360_a(sender, args, 0);
        for (SquadPlayer sp : SquadsServer.writablePlayers.values()) {
            // Each record of the table is checked. An ADMIN record in this squad, which is
            // moderation mode, passes this filter and receives the line. Members with no online
            // player entity are skipped at the null check below.
            if (!sp.squad.equals(me.squad) || sp.role == Role.GUEST) continue;
            EntityPlayerMP ep = SquadsServer.onlinePlayer(sp.name);
            if (ep != null) SquadsServer.msg(ep, text);
        }
    }

    private static void msg(ICommandSender s, String text) {
        s.func_145747_a(new ChatComponentText(text));
    }
}
