// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLServerStartedEvent, only the members this project calls.
package cpw.mods.fml.common.event;

public class FMLServerStartedEvent extends FMLStateEvent {
    public FMLServerStartedEvent() {
    }
}
