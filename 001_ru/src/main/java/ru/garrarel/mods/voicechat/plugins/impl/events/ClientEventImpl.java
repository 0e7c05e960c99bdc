/*
 * Base client-side event whose getVoicechat returns the object from
 * VoicechatClientApiImpl.instance(). It is looked up on each call and not stored.
 */
package ru.garrarel.mods.voicechat.plugins.impl.events;

import ru.garrarel.mods.voicechat.api.VoicechatClientApi;
import ru.garrarel.mods.voicechat.api.events.ClientEvent;
import ru.garrarel.mods.voicechat.plugins.impl.VoicechatClientApiImpl;

public class ClientEventImpl extends EventImpl implements ClientEvent {
    public ClientEventImpl() {
    }

    public VoicechatClientApi getVoicechat() {
        return VoicechatClientApiImpl.instance();
    }
}
