// Stand-in for opus4j (de.maxhenkel.opus4j), the native Opus codec binding: OpusDecoder, only the members this project calls.
package de.maxhenkel.opus4j;

import java.io.IOException;

/** Holds its sample rate and channel count; no native library is loaded and nothing is decoded. */
public class OpusDecoder {

    protected final int sampleRate;
    protected final int channels;

    public OpusDecoder(int sampleRate, int channels) throws IOException, UnknownPlatformException {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
