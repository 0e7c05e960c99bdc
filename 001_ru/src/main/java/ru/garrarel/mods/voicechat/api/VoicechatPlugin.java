/*
 * Only getPluginId must be implemented; initialize and registerEvents do nothing by default.
 */
package ru.garrarel.mods.voicechat.api;

import ru.garrarel.mods.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
    String getPluginId();
    default void initialize(VoicechatApi api) {}
    default void registerEvents(EventRegistration registration) {}
}
