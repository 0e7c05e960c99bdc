// Stand-in for Minecraft 1.7.10: IntegratedServer, only the members this project calls.
package net.minecraft.server.integrated;

import java.io.File;

public class IntegratedServer extends net.minecraft.server.MinecraftServer {
    public IntegratedServer(File dataDirectory) {
        super(dataDirectory);
    }

    /**
     * Always false in this stub; the game returns true once the world is opened to LAN.
     */
    public boolean func_71344_c() {
        return false;
    }

    @Override
    public boolean func_71262_S() {
        return false;
    }
}
