package ru.garrarel.mods.voicechat.voice.client.speaker;

import java.util.UUID;

import javax.annotation.Nullable;

import ru.garrarel.mods.voicechat.Voicechat;
import ru.garrarel.mods.voicechat.voice.client.SoundManager;

/**
 * Sound backend для рендера голоса игроков.
 *
 * <p>Порядок попыток создать {@link Speaker}:</p>
 * <ol>
 *     <li>{@link JavaSpeaker}.</li>
 *     <li>{@link JavaPaulscodeSpeaker} — fallback через SoundSystem Minecraft-а.</li>
 *     <li>throws {@link SpeakerException} исходной ошибки {@link JavaSpeaker}.</li>
 * </ol>
 */
public class SpeakerManager {
    public static Speaker createSpeaker(SoundManager soundManager, @Nullable UUID audioChannel) throws SpeakerException {
        try {
            Speaker speaker = new JavaSpeaker();
            speaker.open();
            return speaker;
        } catch (SpeakerException javaSpeakerError) {
            Voicechat.LOGGER.warn("JavaSpeaker open failed ({}), falling back to Minecraft OpenAL via paulscode",
                    javaSpeakerError.getMessage());
            try {
                Speaker speaker = new JavaPaulscodeSpeaker();
                speaker.open();
                return speaker;
            } catch (SpeakerException paulscodeError) {
                // The fallback's failure is only logged here and is not attached to the exception
                // that is thrown.
                Voicechat.LOGGER.error("Paulscode fallback also failed: {}", paulscodeError.getMessage());
                // Пробрасываем исходную ошибку JavaSpeaker.
                throw javaSpeakerError;
            }
        }
    }
}
