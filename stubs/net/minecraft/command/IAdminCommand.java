// Stand-in for Minecraft 1.7.10: IAdminCommand, only the members this project calls.
package net.minecraft.command;

public interface IAdminCommand {
    void func_152372_a(ICommandSender sender, ICommand command, int flags, String message, Object... args);
}
