/*
 * Base server-side event whose getVoicechat returns the object from
 * VoicechatServerApiImpl.instance(). It is looked up on each call and not stored.
 */
package ru.garrarel.mods.voicechat.plugins.impl.events;

import ru.garrarel.mods.voicechat.api.VoicechatServerApi;
import ru.garrarel.mods.voicechat.api.events.ServerEvent;
import ru.garrarel.mods.voicechat.plugins.impl.VoicechatServerApiImpl;

public class ServerEventImpl extends EventImpl implements ServerEvent {
    public ServerEventImpl() {
    }

    public VoicechatServerApi getVoicechat() {
        return VoicechatServerApiImpl.instance();
    }
}
