/*
 * Like the client socket, but open takes a port and bind address, and getLocalPort reports the
 * local port.
 */
package ru.garrarel.mods.voicechat.api;

import java.net.SocketAddress;

/**
 * UDP socket for voice chat.
 */
public interface VoicechatSocket {
    void open(int port, String bindAddress) throws Exception;
    RawUdpPacket read() throws Exception;
    void send(byte[] data, SocketAddress address) throws Exception;
    int getLocalPort();
    void close();
    boolean isClosed();
}
