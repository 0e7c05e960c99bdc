package ru.garrarel.client.models;

import java.io.InputStream;

import net.minecraftforge.client.model.obj.GroupObject;
import net.minecraftforge.client.model.obj.WavefrontObject;

/**
 * The OBJ model every model class loads: Forge's WavefrontObject read from a stream, with a part
 * lookup that draws the named group directly and a way to drop the parse data once built.
 */
public class SCSObject extends WavefrontObject {

	public SCSObject(String name, InputStream stream) {
		super(name, stream);
	}

	/** Draws the group with this exact name, without the tessellator set-up of renderPart. */
	public void renderPartFast(String partName) {
		for (int i = 0, n = groupObjects.size(); i < n; i++) {
			GroupObject group = groupObjects.get(i);
			// The match is case-insensitive, and every group with that name draws, not just the
			// first one.
			if (partName.equalsIgnoreCase(group.name)) {
				group.render();
			}
		}
	}

	/** Drops the vertex lists kept from parsing; the groups hold their faces and still draw. */
	public void freeRawData() {
		// Call this only after parsing. The lists stay empty afterwards, so no code may read them
		// again.
		vertices.clear();
		vertexNormals.clear();
		textureCoordinates.clear();
	}
}
