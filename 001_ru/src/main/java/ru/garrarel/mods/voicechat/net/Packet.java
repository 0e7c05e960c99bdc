/*
 * Contract for a packet type: it names its channel through getIdentifier, reads itself from a
 * PacketBuffer with fromBytes, which returns T, and writes itself with toBytes.
 */
package ru.garrarel.mods.voicechat.net;

import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;

public interface Packet<T extends Packet<T>> {
    ResourceLocation getIdentifier();

    T fromBytes(PacketBuffer buffer);

    void toBytes(PacketBuffer buffer);
}
