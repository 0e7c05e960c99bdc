// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLServerStoppingEvent, only the members this project calls.
package cpw.mods.fml.common.event;

public class FMLServerStoppingEvent extends FMLStateEvent {
    public FMLServerStoppingEvent() {
    }
}
