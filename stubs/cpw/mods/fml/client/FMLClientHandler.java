// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLClientHandler, only the members this project calls.
package cpw.mods.fml.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.ServerData;

public class FMLClientHandler {
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();

    public static FMLClientHandler instance() {
        return INSTANCE;
    }

    public Minecraft getClient() {
        return Minecraft.func_71410_x();
    }

    /** The client in this JVM is always joined to the local server; nothing to connect. */
    public void connectToServer(GuiScreen guiMultiplayer, ServerData serverEntry) {
    }
}
