package ru.garrarel.mods.npcmod.trader.common;

/**
 * Server side of the trader proxy: nothing to draw.
 */
public class CommonProxy {

    /**
     * Empty here: the server side has no renderers to register.
     */
    public void registerRenderers() {
    }
}
