/*
 * Registers the four packet classes with NetworkWrapper.instance, passing each entry of packets to
 * registerPacket in array order.
 */
package ru.garrarel.looting.common.network;

import ru.garrarel.looting.common.network.packet.PacketGetChests;
import ru.garrarel.looting.common.network.packet.PacketSaveConfig;
import ru.garrarel.looting.common.network.packet.PacketSaveConfigPart;
import ru.garrarel.looting.common.network.packet.PacketSyncChests;

public class PacketRegister {

    public static final Class[] packets = { PacketSyncChests.class, PacketSaveConfig.class, PacketGetChests.class, PacketSaveConfigPart.class };

    public static void register() {
        for (Class packet : packets) NetworkWrapper.instance.registerPacket(packet);
    }

}
