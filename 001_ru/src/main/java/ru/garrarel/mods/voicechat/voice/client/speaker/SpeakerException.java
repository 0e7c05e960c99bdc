package ru.garrarel.mods.voicechat.voice.client.speaker;

import java.io.IOException;

/**
 * Выбрасывается из {@link Speaker#open()}, когда sound-backend недоступен.
 */
public class SpeakerException extends IOException {
    /**
     * Being an IOException, it is also caught by callers that handle IOException.
     */
    public SpeakerException(String message) {
        super(message);
    }
}
