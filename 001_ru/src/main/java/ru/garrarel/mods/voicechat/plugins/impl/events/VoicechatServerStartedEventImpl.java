/*
 * Server-started event with no extra data; isCancellable returns false, so it cannot be cancelled.
 */
package ru.garrarel.mods.voicechat.plugins.impl.events;

import ru.garrarel.mods.voicechat.api.events.VoicechatServerStartedEvent;

public class VoicechatServerStartedEventImpl extends ServerEventImpl implements VoicechatServerStartedEvent {
    public VoicechatServerStartedEventImpl() {
    }

    @Override
    public boolean isCancellable() {
        return false;
    }
}
