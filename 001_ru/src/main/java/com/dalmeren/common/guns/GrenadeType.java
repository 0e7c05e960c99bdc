package com.dalmeren.common.guns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A hand grenade read from a content pack's grenades folder: bullet properties plus how it is thrown. */
public class GrenadeType extends BulletType
{
	/**
	 * Keyed by shortName. A later grenade with the same shortName replaces the earlier one.
	 */
	public static Map<String, GrenadeType> grenades = new HashMap<String, GrenadeType>();

	public ItemGrenade grenadeItem;
	public float throwSpeed = 1.0F;

	public GrenadeType(String pack)
	{
		super(pack);
	}

	@Override
	protected void postRead()
	{
		super.postRead();
		grenades.put(shortName, this);
	}

	@Override
	protected void read(String[] split)
	{
		super.read(split);
		// Read after the bullet keys, so a grenade file can use both kinds of line.
		if (split[0].equalsIgnoreCase("throwspeed")) throwSpeed = f(split, 1F);
	}
}
