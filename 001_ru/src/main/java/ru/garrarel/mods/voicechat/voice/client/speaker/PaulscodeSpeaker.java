/*
 * Plays voice audio by feeding PCM into a raw stream on the game's paulscode SoundSystem, which is
 * found by reflection and cached in static state shared by all instances. open() must run before
 * play(), since play() returns at once while no source name is set. play() reopens a fresh stream
 * whenever the looked-up system differs from the one the stream was opened on. Each chunk is
 * averaged down three-to-one, scaled in software, panned to stereo and fed after a flush. close()
 * removes the source and clears the name, so later play() calls do nothing until open() runs
 * again.
 */
package ru.garrarel.mods.voicechat.voice.client.speaker;

import java.lang.reflect.Field;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.sound.sampled.AudioFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.util.Vec3;

import paulscode.sound.SoundSystem;

import ru.garrarel.mods.voicechat.Voicechat;
import ru.garrarel.mods.voicechat.voice.client.PositionalAudioUtils;
import ru.garrarel.mods.voicechat.voice.common.Utils;

/**
 * Воспроизведение голоса через SoundSystem Minecraft-а. Берёт SoundSystem через reflection,
 * открывает отдельный raw stream и пишет в него PCM.
 */
public class PaulscodeSpeaker implements Speaker {
    /**
     * 16000 Hz, 16-bit, two channels, signed, little-endian; play() must keep its output at 16 kHz
     * stereo to match this stream.
     */
    private static final AudioFormat STEREO_FORMAT_16K =
            new AudioFormat(16000f, 16, 2, true, false);

    /**
     * This field is shared by all instances. It holds the system found by the last successful
     * lookup.
     */
    private static SoundSystem cachedSoundSystem;
    /**
     * Set only when a lookup fails while nothing is cached; nothing resets it, so from then on
     * every lookup returns null.
     */
    private static volatile boolean lookupFailed;

    /**
     * Random per open, null before open() and after close(); play() treats null as "not open".
     */
    private String sourceName;
    /**
     * The system the current stream lives on; play() compares each fresh lookup against it, and
     * close() leaves it set.
     */
    private SoundSystem openedSystem;

    @Override
    public void open() throws SpeakerException {
        SoundSystem ss = getMinecraftSoundSystem();
        if (ss == null) {
            throw new SpeakerException("Minecraft SoundSystem is not available");
        }

        // A unique name per call, so the stream created by a reopen in play() never shares a name
        // with an earlier one.
        sourceName = "voicechat-" + UUID.randomUUID();

        try {
            // The source sits at the origin with zero attenuation arguments; distance fading and
            // panning are done on the samples in play().
            ss.rawDataStream(STEREO_FORMAT_16K, true, sourceName, 0, 0, 0,
                    0, 0);
            ss.setPitch(sourceName, 1.0f);
            ss.setVolume(sourceName, 1.0f);
        } catch (Throwable t) {
            throw new SpeakerException("Failed to start paulscode raw stream: " + t.getMessage());
        }
        openedSystem = ss;

        Voicechat.LOGGER.info("Opened paulscode voice source '{}'", sourceName);
    }

    @Override
    public void play(short[] data, float volume, @Nullable Vec3 position, @Nullable String category, float maxDistance) {
        SoundSystem ss = getMinecraftSoundSystem();
        if (ss == null || sourceName == null) {
            return;
        }
        // On a failed reopen the chunk is dropped and only logged at debug level.
        if (ss != openedSystem) {
            try {
                open();
            } catch (SpeakerException e) {
                Voicechat.LOGGER.debug("Paulscode reopen error: {}", e.toString());
                return;
            }
        }

        // For example, 960 input samples give 320; one or two trailing samples are dropped when
        // the length is not a multiple of three.
        short[] mono16k = downsample48kTo16kMono(data);

        float distanceVolume = position == null ? 1f : PositionalAudioUtils.getDistanceVolume(maxDistance, position);
        // Negative products clamp to 0; values above 1 are allowed and amplify.
        float gain = Math.max(0f, volume * distanceVolume);

        // Масштабируем сэмплы сами (усиление > 1 тоже работает,
        // с защитой от перегруза short).
        applySoftwareGain(mono16k, gain);

        short[] stereo16k = PositionalAudioUtils.convertToStereo(mono16k, position);

        try {
            // Держим setVolume максимальным, регулирование уровня делаем на сэмплах выше.
            ss.setVolume(sourceName, 1.0f);
            ss.flush(sourceName);
            byte[] bytes = Utils.shortsToBytes(stereo16k);
            ss.feedRawAudioData(sourceName, bytes);
        } catch (Throwable t) {
            Voicechat.LOGGER.debug("Paulscode feed error: {}", t.toString());
        }
    }

    private static void applySoftwareGain(short[] data, float gain) {
        // Within 0.001 of unity the samples are left untouched.
        if (Math.abs(gain - 1f) < 0.001f) return;
        for (int i = 0; i < data.length; i++) {
            // The int cast truncates toward zero; with gain 2, a sample of 20000 gives 40000,
            // which clamps to 32767.
            int s = (int) (data[i] * gain);
            if (s > Short.MAX_VALUE) s = Short.MAX_VALUE;
            else if (s < Short.MIN_VALUE) s = Short.MIN_VALUE;
            data[i] = (short) s;
        }
    }

    // 48 kHz → 16 kHz box-average downsampling: каждые три сэмпла усредняются в один.
    private static short[] downsample48kTo16kMono(short[] in) {
        int outLen = in.length / 3;
        short[] out = new short[outLen];
        for (int i = 0; i < outLen; i++) {
            int base = i * 3;
            // The sum stays in int, so three maximal samples cannot overflow; for example, 10, 11
            // and 13 give 34 / 3 = 11.
            out[i] = (short) ((in[base] + in[base + 1] + in[base + 2]) / 3);
        }
        return out;
    }

    @Override
    public void close() {
        // Uses the stored system, not a fresh lookup, so removal reaches the system the stream was
        // opened on.
        SoundSystem ss = openedSystem;
        if (ss == null || sourceName == null) return;

        try {
            ss.removeSource(sourceName);
        } catch (Throwable t) {
            Voicechat.LOGGER.debug("Paulscode removeSource error: {}", t.toString());
        }
        sourceName = null;
    }

    /**
     * Берёт SoundSystem через reflection из SoundHandler Minecraft-а. Обе цепочки полей
     * пробуем с MCP (source-name) и SRG (runtime/jar) именами. Результат кэшируется,
     * неудачный поиск больше не повторяется.
     */
    @Nullable
    static synchronized SoundSystem getMinecraftSoundSystem() {
        if (lookupFailed) return null;
        try {
            SoundHandler handler = Minecraft.func_71410_x().func_147118_V();
            Object sndManager = readPrivateField(handler, "sndManager", "field_147694_f");
            if (sndManager == null) {
                // A missing manager keeps returning the last good system; only with nothing cached
                // does this disable lookups for good.
                lookupFailed = cachedSoundSystem == null;
                return cachedSoundSystem;
            }
            Object sndSystem = readPrivateField(sndManager, "sndSystem", "field_148620_e");
            // instanceof also rejects null, so a missing field fails the lookup for good unless an
            // earlier lookup succeeded.
            if (!(sndSystem instanceof SoundSystem)) {
                lookupFailed = cachedSoundSystem == null;
                return cachedSoundSystem;
            }
            // Refreshed on every successful lookup, so play() sees when the system has been
            // replaced.
            cachedSoundSystem = (SoundSystem) sndSystem;
            return cachedSoundSystem;
        } catch (Throwable t) {
            // While a system is cached, later failures keep logging here instead of setting
            // lookupFailed.
            Voicechat.LOGGER.error("Failed to access Minecraft SoundSystem via reflection", t);
            lookupFailed = cachedSoundSystem == null;
            return cachedSoundSystem;
        }
    }

    @Nullable
    private static Object readPrivateField(Object owner, String... names) {
        // Walks the class and then its superclasses, trying every name in each; the first declared
        // match is returned even if its value is null.
        for (Class<?> cls = owner.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (String name : names) {
                try {
                    Field f = cls.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(owner);
                } catch (NoSuchFieldException ignored) {
                    // пробуем следующее имя / класс
                } catch (Throwable t) {
                    // Other failures are logged and the search goes on with the next name or
                    // class.
                    Voicechat.LOGGER.warn("Reflection read failed for {}#{}: {}", cls.getName(), name, t.toString());
                }
            }
        }
        return null;
    }
}
