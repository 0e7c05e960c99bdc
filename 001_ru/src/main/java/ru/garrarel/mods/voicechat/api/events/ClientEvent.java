package ru.garrarel.mods.voicechat.api.events;

/**
 * An event posted on the client side of the voice chat.
 */
public interface ClientEvent {
}
