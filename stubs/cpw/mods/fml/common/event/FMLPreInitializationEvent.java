// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLPreInitializationEvent, only the members this project calls.
package cpw.mods.fml.common.event;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** One per mod, as FML hands each mod its own copy: the config folder and <modid>.cfg in it. */
public class FMLPreInitializationEvent extends FMLStateEvent {
    private final File configurationDir;
    private final String modId;

    public FMLPreInitializationEvent(File configurationDir, String modId) {
        this.configurationDir = configurationDir;
        this.modId = modId;
    }

    public File getModConfigurationDirectory() {
        return configurationDir;
    }

    public File getSuggestedConfigurationFile() {
        return new File(configurationDir, modId + ".cfg");
    }

    public Logger getModLog() {
        return LogManager.getLogger(modId);
    }
}
