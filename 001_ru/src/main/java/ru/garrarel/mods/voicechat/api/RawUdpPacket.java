package ru.garrarel.mods.voicechat.api;

import java.net.SocketAddress;

/**
 * Received UDP packet with its timestamp and sender address.
 */
public interface RawUdpPacket {
    byte[] getData();
    long getTimestamp();
    /**
     * Sender address, which can be passed to send to reply.
     */
    SocketAddress getSocketAddress();
}
