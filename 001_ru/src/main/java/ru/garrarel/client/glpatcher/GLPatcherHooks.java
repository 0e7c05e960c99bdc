/*
 * Renders OBJ models so that each GroupObject is tessellated once into an OpenGL display list and
 * then replayed with glCallList, and tessellated directly when no list can be made.
 * WavefrontObject rendering is routed through the GroupObject hook, which keeps its per-object
 * state in GroupObjectCache. That cache's isListCompiling flag, set and cleared by
 * GLPatcherTransformer, decides whether a new list may be opened.
 */
package ru.garrarel.client.glpatcher;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gloomyfolken.hooklib.asm.Hook;
import gloomyfolken.hooklib.asm.ReturnCondition;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.renderer.Tessellator;
import net.minecraftforge.client.model.obj.GroupObject;
import net.minecraftforge.client.model.obj.WavefrontObject;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class GLPatcherHooks {

	
	// Replaces the GL error check with a no-op.
	@SideOnly(Side.CLIENT)
	@Hook(returnCondition = ReturnCondition.ALWAYS, targetMethod = "func_71361_d")
	public static void checkGLError(Minecraft self, String location) {
		
	}
	
	@SideOnly(Side.CLIENT)
	@Hook(returnCondition = ReturnCondition.ALWAYS, targetMethod = "renderAll")
	public static void renderAll(WavefrontObject self) {
		for (int i = 0, n = self.groupObjects.size(); i < n; i++) {
			((GroupObject) self.groupObjects.get(i)).render();
		}
	}

	@SideOnly(Side.CLIENT)
	@Hook(returnCondition = ReturnCondition.ALWAYS, targetMethod = "render")
	public static void render(GroupObject self) {
		int rid = GroupObjectCache.get(self);

		// This is the first render of the object. The list is compiled with
		// GL_COMPILE_AND_EXECUTE, so the geometry also appears on this frame.
		if (rid == GroupObjectCache.UNINIT) {
			if (self.faces.isEmpty()) {
				GroupObjectCache.put(self, GroupObjectCache.FAILED);
				return;
			}

			// A display list cannot be created while another one is being compiled
			int newId = GroupObjectCache.isListCompiling ? 0 : GLAllocation.func_74526_a(1);
			// Storing 0 marks the object FAILED. An object first seen while another list is
			// recording is therefore tessellated directly on every later call.
			GroupObjectCache.put(self, newId);

			if (newId > 0)
				GL11.glNewList(newId, GL11.GL_COMPILE_AND_EXECUTE);

			Tessellator t = Tessellator.field_78398_a;
			t.func_78371_b(self.glDrawingMode);
			self.render(t);
			t.func_78381_a();

			if (newId > 0)
				GL11.glEndList();

			return;
		}

		// FAILED objects are re-tessellated on each call, but only once they have faces.
		if (rid == GroupObjectCache.FAILED) {
			if (!self.faces.isEmpty()) {
				Tessellator t = Tessellator.field_78398_a;
				t.func_78371_b(self.glDrawingMode);
				self.render(t);
				t.func_78381_a();
			}
			return;
		}

		GL11.glCallList(rid);
	}
}
