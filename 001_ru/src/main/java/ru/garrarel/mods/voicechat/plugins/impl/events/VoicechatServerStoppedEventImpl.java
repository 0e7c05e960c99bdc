/*
 * Server-stopped event with no extra data; isCancellable returns false, so it cannot be cancelled.
 */
package ru.garrarel.mods.voicechat.plugins.impl.events;

import ru.garrarel.mods.voicechat.api.events.VoicechatServerStoppedEvent;

public class VoicechatServerStoppedEventImpl extends ServerEventImpl implements VoicechatServerStoppedEvent {
    public VoicechatServerStoppedEventImpl() {
    }

    @Override
    public boolean isCancellable() {
        return false;
    }
}
