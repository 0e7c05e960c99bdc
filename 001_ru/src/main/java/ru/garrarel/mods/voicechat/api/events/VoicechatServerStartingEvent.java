package ru.garrarel.mods.voicechat.api.events;

import ru.garrarel.mods.voicechat.api.VoicechatSocket;

/**
 * Posted before the voice server opens its socket; a listener may supply its own socket.
 */
public interface VoicechatServerStartingEvent extends ServerEvent {
    /**
     * Replaces the socket the voice server would otherwise open.
     */
    void setSocketImplementation(VoicechatSocket socket);
}
