/*
 * Renders ItemFoods items as OBJ models, loading each item's model once by name and binding its
 * cached texture before drawing.
 */
package ru.garrarel.client.models;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.IItemRenderer;

import org.lwjgl.opengl.GL11;

import ru.garrarel.items.ItemFoods;

/**
 * Draws food and drinks in the world and in hand as OBJ models named after the item
 * (obj/<name>.obj), textured with the texture ItemFoods cached for that name. The inventory keeps
 * the item icon.
 */
public class RenderFoodObj implements IItemRenderer {

	public static final RenderFoodObj INSTANCE = new RenderFoodObj();

	/**
	 * Models by item name; filled on first render and never cleared.
	 */
	private final Map<String, SCSObject> models = new HashMap<String, SCSObject>();

	@Override
	public boolean handleRenderType(ItemStack item, ItemRenderType type) {
		return type == ItemRenderType.ENTITY || type == ItemRenderType.EQUIPPED || type == ItemRenderType.EQUIPPED_FIRST_PERSON;
	}

	@Override
	public boolean shouldUseRenderHelper(ItemRenderType type, ItemStack item, ItemRendererHelper helper) {
		// Only dropped items get Forge's entity helper transforms; held ones are placed by the
		// translate below.
		return type == ItemRenderType.ENTITY;
	}

	@Override
	public void renderItem(ItemRenderType type, ItemStack item, Object... data) {
		if (!(item.func_77973_b() instanceof ItemFoods)) return;
		String name = ((ItemFoods) item.func_77973_b()).name;
		SCSObject model = models.get(name);
		if (model == null) {
			// Reads /assets/garrarel/obj/<name>.obj from the classpath.
			model = new SCSObject(name + ".obj", RenderFoodObj.class.getResourceAsStream("/assets/garrarel/obj/" + name + ".obj"));
			model.freeRawData();
			models.put(name, model);
		}
		ResourceLocation texture = ItemFoods.textures.get(name);
		// With no cached texture, whatever texture is already bound stays bound.
		if (texture != null) {
			Minecraft.func_71410_x().field_71446_o.func_110577_a(texture);
		}
		GL11.glPushMatrix();
		if (type != ItemRenderType.ENTITY) {
			// Shifts the model half a block on X and Z, for the held views only.
			GL11.glTranslatef(0.5F, 0.0F, 0.5F);
		}
		model.renderAll();
		GL11.glPopMatrix();
	}
}
