package ru.garrarel.mods.voicechat.voice.client;

/**
 * The voice chat client of one connection.
 */
public class ClientVoicechat {

    /**
     * Each client keeps one cache; getTalkCache always returns this same instance.
     */
    private final TalkCache talkCache = new TalkCache();

    public TalkCache getTalkCache() {
        return talkCache;
    }
}
