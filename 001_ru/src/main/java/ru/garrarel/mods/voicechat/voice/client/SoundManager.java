package ru.garrarel.mods.voicechat.voice.client;

/**
 * The client's sound output, handed to SpeakerManager when a speaker is made.
 */
public class SoundManager {
}
