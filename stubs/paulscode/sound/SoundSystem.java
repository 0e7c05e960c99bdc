// Stand-in for paulscode SoundSystem (the sound library Minecraft 1.7.10 plays through), only the members this project calls.
package paulscode.sound;

import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

/** Keeps its sources and their settings; no sound is played. */
public class SoundSystem {

    private static final class Source {
        float pitch = 1.0f;
        float volume = 1.0f;
        int queued;
    }

    private final Map<String, Source> sources = new HashMap<String, Source>();

    public synchronized void rawDataStream(AudioFormat audioFormat, boolean priority, String sourcename, float x, float y, float z,
            int attModel, float distOrRoll) {
        // The format, position, attenuation and priority arguments are ignored, unlike paulscode,
        // which builds the streaming source from them; any source under the same name is replaced.
        sources.put(sourcename, new Source());
    }

    public synchronized void setPitch(String sourcename, float pitch) {
        Source s = sources.get(sourcename);
        if (s != null) s.pitch = pitch;
    }

    public synchronized void setVolume(String sourcename, float value) {
        Source s = sources.get(sourcename);
        if (s != null) s.volume = value;
    }

    public synchronized void flush(String sourcename) {
        Source s = sources.get(sourcename);
        if (s != null) s.queued = 0;
    }

    public synchronized void feedRawAudioData(String sourcename, byte[] buffer) {
        Source s = sources.get(sourcename);
        // Only the byte count is kept, while paulscode queues the data on the stream for playback.
        if (s != null) s.queued += buffer.length;
    }

    public synchronized void removeSource(String sourcename) {
        sources.remove(sourcename);
    }
}
