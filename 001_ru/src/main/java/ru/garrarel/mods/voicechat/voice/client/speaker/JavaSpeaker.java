package ru.garrarel.mods.voicechat.voice.client.speaker;

import javax.annotation.Nullable;

import net.minecraft.util.Vec3;

import ru.garrarel.mods.voicechat.voice.client.PositionalAudioUtils;

/**
 * Основной speaker. Позиционность применяется через {@link PositionalAudioUtils#convertToStereo}.
 *
 * <p>Если открыть его не удалось, {@link SpeakerManager} переключается
 * на {@link JavaPaulscodeSpeaker}.</p>
 */
public class JavaSpeaker extends JavaSpeakerBase {
    /**
     * Stereo conversion is handed to PositionalAudioUtils, and the nullable position is passed
     * along unchanged, so its null handling applies.
     */
    @Override
    protected short[] convertToStereo(short[] data, @Nullable Vec3 position) {
        return PositionalAudioUtils.convertToStereo(data, position);
    }
}
