/*
 * Server-starting event through which a handler can supply a VoicechatSocket. The field is null
 * until setSocketImplementation is called, and the last value set is returned. The event cannot be
 * cancelled.
 */
package ru.garrarel.mods.voicechat.plugins.impl.events;

import javax.annotation.Nullable;

import ru.garrarel.mods.voicechat.api.VoicechatSocket;
import ru.garrarel.mods.voicechat.api.events.VoicechatServerStartingEvent;

public class VoicechatServerStartingEventImpl extends ServerEventImpl implements VoicechatServerStartingEvent {
    @Nullable
    private VoicechatSocket socketImplementation;

    public VoicechatServerStartingEventImpl() {
    }

    @Override
    public void setSocketImplementation(VoicechatSocket socketImplementation) {
        this.socketImplementation = socketImplementation;
    }

    @Nullable
    public VoicechatSocket getSocketImplementation() {
        return this.socketImplementation;
    }

    @Override
    public boolean isCancellable() {
        return false;
    }
}
