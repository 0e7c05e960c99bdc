// Stand-in for Minecraft 1.7.10: DedicatedServer, only the members this project calls.
package net.minecraft.server.dedicated;

import java.io.File;

import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.storage.SaveHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

/** The dedicated server: one overworld (dimension 0) saved in runDir/world, its blocks and entities loaded. */
public class DedicatedServer extends net.minecraft.server.MinecraftServer {
    public DedicatedServer(File runDir) {
        super(runDir);
        runDir.mkdirs();
        this.func_152361_a(new ServerConfigurationManager(this));
        SaveHandler saveHandler = new SaveHandler(runDir, "world", true);
        // A fixed seed of 0 and survival mode in this stub. A real dedicated server takes these
        // from server.properties.
        WorldSettings settings = new WorldSettings(0L, WorldSettings.GameType.SURVIVAL, true, false);
        WorldServer overworld = new WorldServer(this, saveHandler, "world", 0, settings, this.field_71304_b);
        this.field_71305_c = new WorldServer[] {overworld};
        this.func_71203_ab().func_72364_a(this.field_71305_c);
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(overworld));
        try {
            overworld.loadChunks();
        } catch (java.io.IOException e) {
            System.err.println("Cannot load the world's blocks and entities: " + e);
        }
    }

    @Override
    public boolean func_71262_S() {
        return true;
    }
}
