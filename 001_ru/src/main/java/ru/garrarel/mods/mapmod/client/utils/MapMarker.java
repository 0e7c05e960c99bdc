/*
 * Holds one map marker: its world position, type, art, description lines, texture, and the
 * position where it is drawn on the map, all fixed at construction.
 */
package ru.garrarel.mods.mapmod.client.utils;

import java.util.List;

import net.minecraft.util.ResourceLocation;

public class MapMarker {
    private final double x, z;
    private final String type;
    private final String art;
    private final List<String> description;
    private final ResourceLocation texture;
    private final double displayX, displayZ;

    public MapMarker(int x, int z, List<String> description, ResourceLocation texture, double displayX, double displayZ) {
        this(x, z, "", description, texture, displayX, displayZ);
    }

    public MapMarker(int x, int z, String type, List<String> description, ResourceLocation texture, double displayX, double displayZ) {
        this(x, z, type, "", description, texture, displayX, displayZ);
    }

    /**
     * The shorter constructors pass "" for type and art, and a null type or art also becomes "",
     * so those getters never return null. The int coordinates are kept and returned as doubles,
     * while description and texture are stored as given.
     */
    public MapMarker(int x, int z, String type, String art, List<String> description, ResourceLocation texture, double displayX, double displayZ) {
        this.art = (art == null) ? "" : art;
        this.x = x;
        this.z = z;
        this.type = (type == null) ? "" : type;
        this.description = description;
        this.texture = texture;
        this.displayX = displayX;
        this.displayZ = displayZ;
    }

    public double getX() { return x; }
    public double getZ() { return z; }
    public String getType() { return type; }
    public String getArt() { return art; }
    public List<String> getDescription() { return description; }
    public ResourceLocation getTexture() { return texture; }
    public double getDisplayX() { return displayX; }
    public double getDisplayZ() { return displayZ; }
}
