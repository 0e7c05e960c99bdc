package ru.garrarel.mods.voicechat.api;

/**
 * The client side of the voice chat, as client events hand it to plugins.
 */
public interface VoicechatClientApi extends VoicechatApi {
}
