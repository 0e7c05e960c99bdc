// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLPostInitializationEvent, only the members this project calls.
package cpw.mods.fml.common.event;

public class FMLPostInitializationEvent extends FMLStateEvent {
    public FMLPostInitializationEvent() {
    }
}
