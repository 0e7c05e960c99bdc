// Stand-in for Minecraft Forge 1.7.10: GroupObject, only the members this project calls.
package net.minecraftforge.client.model.obj;

import java.util.ArrayList;

import net.minecraft.client.renderer.Tessellator;

// A named group of faces; rendering is a no-op.
public class GroupObject {
    public String name;
    public ArrayList faces = new ArrayList();
    public int glDrawingMode;

    public GroupObject() {
        this("");
    }

    public GroupObject(String name) {
        this(name, -1);
    }

    public GroupObject(String name, int glDrawingMode) {
        this.name = name;
        this.glDrawingMode = glDrawingMode;
    }

    /**
     * Forge tessellates each face here.
     */
    public void render() {}

    public void render(Tessellator tessellator) {}
}
