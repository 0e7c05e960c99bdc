package ru.garrarel.mods.voicechat.api.opus;

/**
 * An Opus decoder as the voice chat uses it; the native one is NativeOpusDecoderImpl.
 */
public interface OpusDecoder {
}
