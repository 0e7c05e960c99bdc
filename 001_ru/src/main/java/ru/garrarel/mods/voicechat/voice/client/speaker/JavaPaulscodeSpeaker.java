/*
 * Adds nothing to PaulscodeSpeaker; all playback comes from the inherited implementation.
 */
package ru.garrarel.mods.voicechat.voice.client.speaker;

public class JavaPaulscodeSpeaker extends PaulscodeSpeaker {
}
