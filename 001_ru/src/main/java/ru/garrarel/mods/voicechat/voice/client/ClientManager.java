package ru.garrarel.mods.voicechat.voice.client;

/**
 * Holds the running voice chat client of this game client; null while voice chat is not
 * connected.
 */
public class ClientManager {

    private static ClientVoicechat client;

    public static ClientVoicechat getClient() {
        return client;
    }
}
