// Stand-in for Minecraft 1.7.10: NetworkManager, only the members this project calls.
package net.minecraft.network;

import net.minecraft.util.IChatComponent;

/** An in-JVM connection: open until closed; outbound packets are not transmitted. */
public class NetworkManager {
    private final boolean isClientSide;
    private boolean open = true;
    private INetHandler netHandler;
    private IChatComponent terminationReason;

    public NetworkManager(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean func_150724_d() {
        return open;
    }

    public void func_150718_a(IChatComponent reason) {
        if (open) {
            open = false;
            terminationReason = reason;
        }
    }

    public void func_150719_a(INetHandler handler) {
        // Null is accepted here; Minecraft rejects it.
        this.netHandler = handler;
    }

}
