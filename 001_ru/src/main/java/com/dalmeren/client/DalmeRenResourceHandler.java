/*
 * Builds ResourceLocations in the dalmeren domain for a content type's skin and item icon, and
 * caches them per type object so that repeated lookups return the same location.
 */
package com.dalmeren.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

import com.dalmeren.common.types.InfoType;

/** Texture and icon locations of content types, under the dalmeren domain. */
public class DalmeRenResourceHandler
{
	/**
	 * Keyed by the type object itself, not by its name.
	 */
	private static Map<InfoType, ResourceLocation> textures = new HashMap<InfoType, ResourceLocation>();
	private static Map<InfoType, ResourceLocation> icons = new HashMap<InfoType, ResourceLocation>();

	public static ResourceLocation getTexture(InfoType type)
	{
		// A type without a model name gets no skin. The path uses the short name: shortName ak
		// gives skins/ak.png.
		if (type == null || type.modelString == null) return null;
		ResourceLocation r = textures.get(type);
		if (r == null) textures.put(type, r = new ResourceLocation("dalmeren", "skins/" + type.shortName + ".png"));
		return r;
	}

	public static ResourceLocation getIcon(InfoType type)
	{
		if (type == null) return null;
		ResourceLocation r = icons.get(type);
		if (r == null) icons.put(type, r = new ResourceLocation("dalmeren", "textures/items/" + type.iconPath + ".png"));
		return r;
	}
}
