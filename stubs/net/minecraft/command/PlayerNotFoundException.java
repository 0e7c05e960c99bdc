// Stand-in for Minecraft 1.7.10: PlayerNotFoundException, only the members this project calls.
package net.minecraft.command;

public class PlayerNotFoundException extends CommandException {
    public PlayerNotFoundException() {
        this("commands.generic.player.notFound");
    }

    public PlayerNotFoundException(String message, Object... args) {
        super(message, args);
    }
}
