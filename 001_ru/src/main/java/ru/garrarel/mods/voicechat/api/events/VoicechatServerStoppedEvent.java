package ru.garrarel.mods.voicechat.api.events;

/**
 * Posted once the voice server has stopped.
 */
public interface VoicechatServerStoppedEvent extends ServerEvent {
}
