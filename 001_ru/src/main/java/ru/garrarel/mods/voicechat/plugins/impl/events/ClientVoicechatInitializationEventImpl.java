/*
 * Client initialization event that carries a socket implementation, which handlers may set. The
 * field stays null until setSocketImplementation is called. A later call overwrites an earlier
 * one. The event cannot be cancelled, because isCancellable returns false.
 */
package ru.garrarel.mods.voicechat.plugins.impl.events;

import javax.annotation.Nullable;

import ru.garrarel.mods.voicechat.api.ClientVoicechatSocket;
import ru.garrarel.mods.voicechat.api.events.ClientVoicechatInitializationEvent;

public class ClientVoicechatInitializationEventImpl extends ClientEventImpl implements ClientVoicechatInitializationEvent {
    @Nullable
    private ClientVoicechatSocket socketImplementation;

    public ClientVoicechatInitializationEventImpl() {
    }

    @Override
    public void setSocketImplementation(ClientVoicechatSocket socketImplementation) {
        this.socketImplementation = socketImplementation;
    }

    @Nullable
    public ClientVoicechatSocket getSocketImplementation() {
        return this.socketImplementation;
    }

    @Override
    public boolean isCancellable() {
        return false;
    }
}
