/*
 * Plays voice audio: open first, play for each chunk of samples, then close when done; open
 * reports failure through SpeakerException.
 */
package ru.garrarel.mods.voicechat.voice.client.speaker;

import javax.annotation.Nullable;

import net.minecraft.util.Vec3;

/**
 * Plays decoded voice audio (48 kHz mono samples).
 */
public interface Speaker {
    void open() throws SpeakerException;

    void play(short[] data, float volume, @Nullable Vec3 position, @Nullable String category, float maxDistance);

    void close();
}
