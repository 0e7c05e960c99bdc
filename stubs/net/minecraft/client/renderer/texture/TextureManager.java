// Stand-in for Minecraft 1.7.10: TextureManager, only the members this project calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

// Binding is a no-op; textures are only kept by location.
public class TextureManager {
    private final Map<ResourceLocation, ITextureObject> field_110585_a = new HashMap<ResourceLocation, ITextureObject>();
    private final Map<String, Integer> field_110584_c = new HashMap<String, Integer>();

    public void func_110577_a(ResourceLocation location) {}

    public ITextureObject func_110581_b(ResourceLocation location) {
        return this.field_110585_a.get(location);
    }

    /**
     * Stores without loading and always true; the game's loads the texture first and reports
     * failure.
     */
    public boolean func_110579_a(ResourceLocation location, ITextureObject texture) {
        this.field_110585_a.put(location, texture);
        return true;
    }

    public ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        Integer n = this.field_110584_c.get(name);
        n = n == null ? 1 : n + 1;
        this.field_110584_c.put(name, n);
        ResourceLocation location = new ResourceLocation(String.format("dynamic/%s_%d", name, n));
        this.func_110579_a(location, texture);
        return location;
    }

    /**
     * Deletes no GL texture.
     */
    public void func_147645_c(ResourceLocation location) {
        this.field_110585_a.remove(location);
    }
}
