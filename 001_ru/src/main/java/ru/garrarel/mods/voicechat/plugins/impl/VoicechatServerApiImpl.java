/*
 * Keeps one eagerly created shared server API object and returns it as the interface type.
 */
package ru.garrarel.mods.voicechat.plugins.impl;

import ru.garrarel.mods.voicechat.api.VoicechatServerApi;

public class VoicechatServerApiImpl implements VoicechatServerApi {

    private static final VoicechatServerApiImpl INSTANCE = new VoicechatServerApiImpl();

    public static VoicechatServerApi instance() {
        return INSTANCE;
    }
}
