/*
 * Plays mono voice samples through a javax.sound output line in the stereo format below, and a
 * subclass supplies the mono-to-stereo step. open must succeed before play has any effect, because
 * line stays null until then and again after close, and play drops the samples while it is null.
 * play scales each sample by the volume and, for a positioned source, by PositionalAudioUtils'
 * distance volume. It then clamps each sample to the 16-bit range, lets convertToStereo build the
 * two channels, and writes the result as little-endian bytes.
 */
package ru.garrarel.mods.voicechat.voice.client.speaker;

import javax.annotation.Nullable;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import net.minecraft.util.Vec3;

import ru.garrarel.mods.voicechat.voice.client.PositionalAudioUtils;
import ru.garrarel.mods.voicechat.voice.common.Utils;

/**
 * Plays through a javax.sound output line: 48 kHz, 16-bit, stereo, signed, little-endian.
 */
public abstract class JavaSpeakerBase implements Speaker {
    private static final AudioFormat STEREO_FORMAT = new AudioFormat(48000f, 16, 2, true, false);

    private SourceDataLine line;

    @Override
    public void open() throws SpeakerException {
        try {
            line = AudioSystem.getSourceDataLine(STEREO_FORMAT);
            line.open(STEREO_FORMAT);
            line.start();
        } catch (Throwable t) {
            // Clearing the field on failure keeps play and close as no-ops after a failed open.
            line = null;
            throw new SpeakerException("No audio output line: " + t.getMessage());
        }
    }

    @Override
    public void play(short[] data, float volume, @Nullable Vec3 position, @Nullable String category, float maxDistance) {
        if (line == null) return;
        // A negative product is raised to 0, and a null position skips distance falloff, so volume
        // 0.5 with no position gives gain 0.5.
        float gain = Math.max(0f, volume * (position == null ? 1f : PositionalAudioUtils.getDistanceVolume(maxDistance, position)));
        short[] scaled = new short[data.length];
        for (int i = 0; i < data.length; i++) {
            // Clamping before the cast stops wraparound: sample 30000 at gain 1.5 gives 45000,
            // which is stored as 32767 rather than a negative value.
            scaled[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int) (data[i] * gain)));
        }
        byte[] bytes = Utils.shortsToBytes(convertToStereo(scaled, position));
        line.write(bytes, 0, bytes.length);
    }

    /**
     * Must return interleaved left/right samples, because the line was opened with two channels.
     */
    protected abstract short[] convertToStereo(short[] data, @Nullable Vec3 position);

    @Override
    public void close() {
        if (line == null) return;
        line.stop();
        line.close();
        line = null;
    }
}
