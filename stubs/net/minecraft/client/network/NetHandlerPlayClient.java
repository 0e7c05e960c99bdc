// Stand-in for Minecraft 1.7.10: NetHandlerPlayClient, only the members this project calls.
package net.minecraft.client.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;

/** The client's play connection; messages travel over the stand-in's loopback, not through here. */
public class NetHandlerPlayClient implements net.minecraft.network.INetHandler {
    /** gameController */
    private final Minecraft field_147299_f;
    /** clientWorldController (the project reaches it by reflection) */
    private WorldClient field_147300_g;
    /** playerInfoList: the tab-list entries */
    public List field_147303_b = new ArrayList();

    /**
     * The game's constructor also takes a screen and a NetworkManager.
     */
    public NetHandlerPlayClient(Minecraft mc) {
        this.field_147299_f = mc;
    }
}
