// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLInitializationEvent, only the members this project calls.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent extends FMLStateEvent {
    public FMLInitializationEvent() {
    }
}
