package ru.garrarel.mods.voicechat.gui.volume;

import net.minecraft.util.ResourceLocation;

/**
 * A row of the volume screen.
 */
public class VolumeEntry {

    /**
     * Lives under textures/icons in the voicechat asset namespace.
     */
    public static final ResourceLocation OTHER_VOLUME_ICON =
            new ResourceLocation("voicechat", "textures/icons/other_volume.png");
}
