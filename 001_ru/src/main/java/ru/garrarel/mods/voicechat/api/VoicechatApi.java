package ru.garrarel.mods.voicechat.api;

/**
 * The voice chat as plugins see it; handed to {@link VoicechatPlugin#initialize}.
 */
public interface VoicechatApi {
}
