package ru.garrarel.mods.voicechat.api;

/**
 * Service for registering voice chat plugins.
 */
public interface BukkitVoicechatService {
    /**
     * Registers a plugin with the voice chat service.
     */
    void registerPlugin(VoicechatPlugin plugin);
}
