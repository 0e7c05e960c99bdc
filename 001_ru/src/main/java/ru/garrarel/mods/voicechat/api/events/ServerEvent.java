package ru.garrarel.mods.voicechat.api.events;

/**
 * An event posted on the server side of the voice chat.
 */
public interface ServerEvent {
}
