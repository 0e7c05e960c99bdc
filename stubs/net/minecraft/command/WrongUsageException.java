// Stand-in for Minecraft 1.7.10: WrongUsageException, only the members this project calls.
package net.minecraft.command;

public class WrongUsageException extends CommandException {
    public WrongUsageException(String message, Object... args) {
        super(message, args);
    }
}
