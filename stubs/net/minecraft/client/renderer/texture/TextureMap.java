// Stand-in for Minecraft 1.7.10: TextureMap, only the members this project calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;

// Registers icons by name as blank sprites; no atlas is stitched.
public class TextureMap extends AbstractTexture implements IIconRegister {
    public static final ResourceLocation field_110575_b = new ResourceLocation("textures/atlas/blocks.png");
    public static final ResourceLocation field_110576_c = new ResourceLocation("textures/atlas/items.png");

    private final int field_94255_a;
    private final Map<String, TextureAtlasSprite> field_110574_e = new HashMap<String, TextureAtlasSprite>();

    /**
     * The base path is ignored; nothing is loaded from it.
     */
    public TextureMap(int textureType, String basePath) {
        this.field_94255_a = textureType;
    }

    public IIcon func_94245_a(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null!");
        }
        TextureAtlasSprite sprite = this.field_110574_e.get(name);
        if (sprite == null) {
            sprite = new TextureAtlasSprite(name);
            this.field_110574_e.put(name, sprite);
        }
        return sprite;
    }

    public int func_130086_a() {
        return this.field_94255_a;
    }
}
