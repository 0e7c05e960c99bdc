package ru.garrarel.mods.voicechat.intercompatibility;

/**
 * The voice chat client's link to the game: the game's input, disconnect and LAN-port moments are
 * handed to it through INSTANCE.
 */
public abstract class ClientCompatibilityManager {

    /**
     * Always the Forge implementation; ClientManager casts it to that type to register its
     * listeners.
     */
    public static final ClientCompatibilityManager INSTANCE = new ForgeClientCompatibilityManager();
}
