/*
 * Keeps one eagerly created shared client API object and returns it as the interface type.
 */
package ru.garrarel.mods.voicechat.plugins.impl;

import ru.garrarel.mods.voicechat.api.VoicechatClientApi;

public class VoicechatClientApiImpl implements VoicechatClientApi {

    private static final VoicechatClientApiImpl INSTANCE = new VoicechatClientApiImpl();

    public static VoicechatClientApi instance() {
        return INSTANCE;
    }
}
