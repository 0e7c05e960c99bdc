package ru.garrarel.squads.command;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

/**
 * /p (/party, /squad) — squad chat.
 */
public class SquadChatCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "p";
    }

    /**
     * Level 0 lets any player run it; the sender check below is what restricts it.
     */
    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/p <сообщение>";
    }

    /**
     * The aliases /party and /squad resolve to this same command.
     */
    @Override
    public List func_71514_a() {
        return Arrays.asList("party", "squad");
    }

    /**
     * Only player senders may run /p, so the console and command blocks cannot post to squad chat.
     */
    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return sender instanceof EntityPlayer;
    }

    /**
     * Body is empty, so /p accepts input but posts nothing to any chat yet.
     */
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
    }

    private static void msg(ICommandSender s, String text) {
        s.func_145747_a(new ChatComponentText(text));
    }
}
