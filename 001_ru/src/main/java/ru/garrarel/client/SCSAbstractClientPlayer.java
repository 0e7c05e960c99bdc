package ru.garrarel.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.util.ResourceLocation;

/**
 * Player skins by name, as AbstractClientPlayer keeps them: the location a name's skin is kept at,
 * and the texture at that location.
 */
public class SCSAbstractClientPlayer {

    public static ResourceLocation getLocationSkin(String username) {
        // For example, the name Steve maps to skins/Steve.
        return new ResourceLocation("skins/" + username);
    }

    public static ITextureObject getDownloadImageSkin(ResourceLocation location, String username) {
        // The username is unused here. The texture is looked up by location alone.
        return Minecraft.func_71410_x().func_110434_K().func_110581_b(location);
    }
}
