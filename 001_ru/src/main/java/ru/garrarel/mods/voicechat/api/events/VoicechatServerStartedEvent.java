package ru.garrarel.mods.voicechat.api.events;

/**
 * Posted once the voice server runs.
 */
public interface VoicechatServerStartedEvent extends ServerEvent {
}
