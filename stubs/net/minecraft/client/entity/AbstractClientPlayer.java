// Stand-in for Minecraft 1.7.10: AbstractClientPlayer, only the members this project calls.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends net.minecraft.entity.player.EntityPlayer {
    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("textures/entity/steve.png");

    public AbstractClientPlayer(World world, GameProfile profile) {
        super(world, profile);
    }

    /** getLocationSkin: no skins are downloaded, so every player wears the default skin. */
    public ResourceLocation func_110306_p() {
        return DEFAULT_SKIN;
    }

    /**
     * getDownloadImageSkin: nothing is downloaded; returns the texture already kept at that
     * location, if any (the game returns a ThreadDownloadImageData it starts loading).
     */
    public static ITextureObject func_110304_a(ResourceLocation location, String username) {
        return Minecraft.func_71410_x().func_110434_K().func_110581_b(location);
    }

    /** getLocationSkin */
    public static ResourceLocation func_110311_f(String username) {
        // The name is used as given; Minecraft first strips formatting codes.
        return new ResourceLocation("skins/" + username);
    }
}
