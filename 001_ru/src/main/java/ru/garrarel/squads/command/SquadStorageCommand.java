package ru.garrarel.squads.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

/**
 * /storage — squad storage command.
 */
public class SquadStorageCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "storage";
    }

    /**
     * Level 0 opens the command to every player; the sender type check below is the only gate.
     */
    @Override
    public int func_82362_a() {
        return 0;
    }

    /**
     * Only player senders may use /storage; the console and command blocks are refused before
     * execution.
     */
    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return sender instanceof EntityPlayer;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/storage [номер_склада, 1..8]";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
    }

    private static void msg(ICommandSender s, String text) {
        s.func_145747_a(new ChatComponentText(text));
    }
}
