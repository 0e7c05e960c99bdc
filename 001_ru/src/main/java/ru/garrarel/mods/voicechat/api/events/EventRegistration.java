package ru.garrarel.mods.voicechat.api.events;

/**
 * Where a plugin registers its event listeners; handed to VoicechatPlugin.registerEvents.
 */
public interface EventRegistration {
}
