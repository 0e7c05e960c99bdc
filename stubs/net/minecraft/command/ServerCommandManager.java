// Stand-in for Minecraft 1.7.10: ServerCommandManager, only the members this project calls.
package net.minecraft.command;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;

/** The server's command handler; also tells operators and the console about admin actions. */
public class ServerCommandManager extends CommandHandler implements IAdminCommand {
    public ServerCommandManager() {
        // Registers no commands, while the game's constructor registers the built-in ones; it only
        // installs itself as the admin notifier.
        CommandBase.func_71529_a(this);
    }

    @Override
    public void func_152372_a(ICommandSender sender, ICommand command, int flags, String message, Object... args) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        ChatComponentTranslation msg = new ChatComponentTranslation("chat.type.admin", sender.func_70005_c_(),
                new ChatComponentTranslation(message, args));
        msg.func_150256_b().func_150238_a(EnumChatFormatting.GRAY);
        msg.func_150256_b().func_150217_b(true);
        if (server != null) {
            for (Object o : server.func_71203_ab().field_72404_b) {
                EntityPlayerMP p = (EntityPlayerMP) o;
                if (p != sender && server.func_71203_ab().func_152596_g(p.func_146103_bH()) && command.func_71519_b(p)) {
                    p.func_145747_a(msg);
                }
            }
            if (sender != server) server.func_145747_a(msg);
        }
        if ((flags & 1) != 1) sender.func_145747_a(new ChatComponentTranslation(message, args));
    }
}
