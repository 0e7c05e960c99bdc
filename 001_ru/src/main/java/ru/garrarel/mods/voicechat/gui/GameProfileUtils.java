package ru.garrarel.mods.voicechat.gui;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.util.ResourceLocation;

public final class GameProfileUtils {

    /**
     * The skin texture location of a player by name, as the game names it.
     */
    public static ResourceLocation getSkin(String name) {
        // Returns only a texture location for the name.
        return AbstractClientPlayer.func_110311_f(name);
    }

    private GameProfileUtils() {
        // Throwing here also stops construction through reflection.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
