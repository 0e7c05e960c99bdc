// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLServerStartingEvent, only the members this project calls.
package cpw.mods.fml.common.event;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommand;
import net.minecraft.server.MinecraftServer;

public class FMLServerStartingEvent extends FMLStateEvent {
    private final MinecraftServer server;

    public FMLServerStartingEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void registerServerCommand(ICommand command) {
        CommandHandler ch = (CommandHandler) server.func_71187_D();
        ch.func_71560_a(command);
    }
}
