package ru.garrarel.mods.voicechat.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to mark a class as a Forge voice chat plugin.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ForgeVoicechatPlugin {
}
