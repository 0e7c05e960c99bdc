package ru.garrarel.mods.voicechat.api.events;

import ru.garrarel.mods.voicechat.api.ClientVoicechatSocket;

/**
 * Posted when the client's voice chat starts; a listener may supply its own socket.
 */
public interface ClientVoicechatInitializationEvent extends ClientEvent {
    /**
     * Replaces the socket the client would otherwise use.
     */
    void setSocketImplementation(ClientVoicechatSocket socket);
}
