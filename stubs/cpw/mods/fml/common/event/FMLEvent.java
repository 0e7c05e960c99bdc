// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLEvent, only the members this project calls.
package cpw.mods.fml.common.event;

public abstract class FMLEvent {
    public final String getEventType() {
        return getClass().getSimpleName();
    }
}
