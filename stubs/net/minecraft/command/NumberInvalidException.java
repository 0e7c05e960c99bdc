// Stand-in for Minecraft 1.7.10: NumberInvalidException, only the members this project calls.
package net.minecraft.command;

public class NumberInvalidException extends CommandException {
    public NumberInvalidException() {
        this("commands.generic.num.invalid");
    }

    public NumberInvalidException(String message, Object... args) {
        super(message, args);
    }
}
