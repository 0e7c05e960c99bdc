package ru.garrarel.client.models;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.util.ResourceLocation;

/**
 * An armor item drawn with an OBJ model instead of the vanilla armor layer.
 */
public interface IArmorModel {

	/**
	 * Methods marked SideOnly CLIENT are absent on a dedicated server, so only client code may
	 * call them.
	 */
	@SideOnly(Side.CLIENT)
	ArmorRenderer getRenderer();

	@SideOnly(Side.CLIENT)
	ResourceLocation getTexture();

	/**
	 * ClientProxy's armor pass calls this with the player renderer's biped model.
	 */
	@SideOnly(Side.CLIENT)
	void render(ModelBiped renderModel);
}
