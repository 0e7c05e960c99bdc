/*
 * Registers the ammunition item for a BulletType and links it back through type.item. Its maximum
 * damage is roundsPerItem, so each fired round adds one damage point, and ItemGun.serverShoot
 * unloads the item once damage reaches that maximum.
 */
package com.dalmeren.common.guns;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;

import com.dalmeren.common.DalmeRen;
import com.dalmeren.common.types.IFlanItem;
import com.dalmeren.common.types.InfoType;

/** An ammunition item; its damage counts the rounds already fired from it. */
public class ItemBullet extends Item implements IFlanItem
{
	public BulletType type;

	public ItemBullet(BulletType type1)
	{
		type = type1;
		type.item = this;
		func_77625_d(type.maxStackSize);
		// For example, roundsPerItem 30 allows 30 shots per item.
		func_77656_e(type.roundsPerItem);
		func_77637_a(DalmeRen.tabFlanGuns);
		func_77655_b(type.shortName);
		GameRegistry.registerItem(this, type.shortName, "dalmeren");
	}

	@Override
	public InfoType getInfoType()
	{
		return type;
	}
}
