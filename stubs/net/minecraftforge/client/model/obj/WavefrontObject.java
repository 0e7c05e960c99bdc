// Stand-in for Minecraft Forge 1.7.10: WavefrontObject, only the members this project calls.
package net.minecraftforge.client.model.obj;

import java.util.ArrayList;

import net.minecraft.util.ResourceLocation;

// No .obj file is read: every model is empty and the render methods are no-ops.
public class WavefrontObject {
    public ArrayList<GroupObject> groupObjects = new ArrayList<GroupObject>();
    public ArrayList vertices = new ArrayList();
    public ArrayList vertexNormals = new ArrayList();
    public ArrayList textureCoordinates = new ArrayList();
    private final String fileName;

    /**
     * Forge parses the file here and throws ModelFormatException on errors.
     */
    public WavefrontObject(ResourceLocation resource) {
        this.fileName = resource.toString();
    }

    public WavefrontObject(String filename, java.io.InputStream inputStream) {
        this.fileName = filename;
    }

    public void renderAll() {}

    public void renderOnly(String... groupNames) {}

    public void renderPart(String partName) {}

    public void renderAllExcept(String... excludedGroupNames) {}

    public String getType() {
        return "obj";
    }
}
