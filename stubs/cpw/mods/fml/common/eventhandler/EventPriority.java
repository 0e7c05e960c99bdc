// Stand-in for Forge Mod Loader (FML) 1.7.10: EventPriority, only the members this project calls.
package cpw.mods.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
