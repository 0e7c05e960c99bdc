/*
 * Lets callers read RawUdpPacket values and send byte arrays to addresses; all but close and
 * isClosed may throw.
 */
package ru.garrarel.mods.voicechat.api;

import java.net.SocketAddress;

/**
 * Client-side UDP socket for voice chat.
 */
public interface ClientVoicechatSocket {
    void open() throws Exception;
    RawUdpPacket read() throws Exception;
    void send(byte[] data, SocketAddress address) throws Exception;
    void close();
    boolean isClosed();
}
