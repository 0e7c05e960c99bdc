package ru.garrarel.mods.voicechat.api;

/**
 * The server side of the voice chat, as server events hand it to plugins.
 */
public interface VoicechatServerApi extends VoicechatApi {
}
