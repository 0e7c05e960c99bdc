/*
 * Adapts opus4j's OpusDecoder to the mod API's OpusDecoder interface by subclassing it. The
 * constructor passes sampleRate and channels through and propagates IOException and
 * UnknownPlatformException.
 */
package ru.garrarel.mods.voicechat.plugins.impl.opus;

import de.maxhenkel.opus4j.OpusDecoder;
import de.maxhenkel.opus4j.UnknownPlatformException;

import java.io.IOException;

public class NativeOpusDecoderImpl extends OpusDecoder implements ru.garrarel.mods.voicechat.api.opus.OpusDecoder {
    public NativeOpusDecoderImpl(int sampleRate, int channels) throws IOException, UnknownPlatformException {
        super(sampleRate, channels);
    }
}
