// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLProxyPacket, only the members this project calls.
package cpw.mods.fml.common.network.internal;

import io.netty.buffer.ByteBuf;

/** A custom-payload packet: a channel name and its payload bytes. */
public class FMLProxyPacket extends net.minecraft.network.Packet {
    private final String channel;
    private final ByteBuf payload;

    public FMLProxyPacket(ByteBuf payload, String channel) {
        this.channel = channel;
        this.payload = payload;
    }

    public String channel() {
        return channel;
    }

    public ByteBuf payload() {
        return payload;
    }
}
