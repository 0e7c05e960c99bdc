// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLLaunchHandler, only the members this project calls.
package cpw.mods.fml.relauncher;

import cpw.mods.fml.common.FMLCommonHandler;

public class FMLLaunchHandler {
    public static Side side() {
        // Here the side follows FMLCommonHandler's current side; FML fixes it once at launch.
        return FMLCommonHandler.instance().getSide();
    }
}
