// Stand-in for Minecraft 1.7.10: ModelZombie, only the members this project calls.
package net.minecraft.client.model;

/**
 * Lacks the game's raised-arm pose.
 */
public class ModelZombie extends ModelBiped {
    public ModelZombie() {
        this(0.0F, false);
    }

    protected ModelZombie(float scale, float yOffset, int textureWidth, int textureHeight) {
        super(scale, yOffset, textureWidth, textureHeight);
    }

    public ModelZombie(float scale, boolean small) {
        super(scale, 0.0F, 64, small ? 32 : 64);
    }
}
