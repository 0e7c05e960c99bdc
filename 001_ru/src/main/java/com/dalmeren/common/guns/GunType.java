/*
 * Holds one gun's stats, parsed key by key in read, and registers the type in guns under shortName
 * once reading ends. The per-stack getters multiply a base stat by the matching multiplier of
 * every attachment in the stack's "attachments" tag, the tag ContainerGunModTable writes. The
 * allow flags and numGenericAttachmentSlots are what ContainerGunModTable.accepts checks.
 */
package com.dalmeren.common.guns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import com.dalmeren.client.model.ModelGun;
import com.dalmeren.common.types.InfoType;

/** A gun read from a content pack's guns folder. Attachment multipliers come from the stack's "attachments" tag. */
public class GunType extends InfoType
{
	/**
	 * Keyed by shortName; a later type with the same short name replaces the earlier one.
	 */
	public static Map<String, GunType> guns = new HashMap<String, GunType>();

	public ItemGun item;
	public ModelGun model;

	public float damage = 1F;
	public float bulletSpread = 0F;
	public float recoil = 0F;
	public float bulletSpeed = 1F;
	public int reloadTime = 40;
	public int shootDelay = 2;
	public int numBullets = 1;
	public int durability = 0;
	public List<BulletType> ammo = new ArrayList<BulletType>();

	public boolean allowAllAttachments = false;
	public List<AttachmentType> allowedAttachments = new ArrayList<AttachmentType>();
	public boolean allowBarrelAttachments = false;
	public boolean allowScopeAttachments = false;
	public boolean allowStockAttachments = false;
	public boolean allowGripAttachments = false;
	public int numGenericAttachmentSlots = 0;

	public GunType(String pack)
	{
		super(pack);
	}

	@Override
	protected void postRead()
	{
		super.postRead();
		guns.put(shortName, this);
	}

	@Override
	protected void read(String[] split)
	{
		super.read(split);
		// Keys are matched case-insensitively; keys not listed here change nothing in this method.
		String key = split[0].toLowerCase();
		// Both "accuracy" and "spread" set bulletSpread, so whichever comes later in the file
		// wins.
		if (key.equals("damage")) damage = f(split, 1F);
		else if (key.equals("accuracy") || key.equals("spread")) bulletSpread = f(split, 0F);
		else if (key.equals("recoil")) recoil = f(split, 0F);
		else if (key.equals("bulletspeed")) bulletSpeed = f(split, 1F);
		else if (key.equals("reloadtime")) reloadTime = i(split, 40);
		else if (key.equals("shootdelay")) shootDelay = i(split, 2);
		else if (key.equals("numbullets")) numBullets = i(split, 1);
		else if (key.equals("durability")) durability = i(split, 0);
		else if (key.equals("ammo")) { BulletType b = BulletType.getBullet(split[1]); if (b != null) ammo.add(b); }
		else if (key.equals("allowallattachments")) allowAllAttachments = b(split);
		else if (key.equals("allowattachments"))
		{
			// Every name after the key is looked up; unknown names are skipped, and repeated lines
			// append to the list.
			for (int k = 1; k < split.length; k++)
			{
				AttachmentType a = AttachmentType.getAttachment(split[k]);
				if (a != null) allowedAttachments.add(a);
			}
		}
		else if (key.equals("allowbarrelattachments")) allowBarrelAttachments = b(split);
		else if (key.equals("allowscopeattachments")) allowScopeAttachments = b(split);
		else if (key.equals("allowstockattachments")) allowStockAttachments = b(split);
		else if (key.equals("allowgripattachments")) allowGripAttachments = b(split);
		else if (key.equals("numgenericattachmentslots")) numGenericAttachmentSlots = i(split, 0);
	}

	public static GunType getGun(String s)
	{
		return guns.get(s);
	}

	/**
	 * Reads barrel, scope, stock and grip, then generic_0 up to
	 * generic_(numGenericAttachmentSlots-1); generic entries above the current slot count are
	 * ignored.
	 */
	public List<AttachmentType> getCurrentAttachments(ItemStack gun)
	{
		List<AttachmentType> list = new ArrayList<AttachmentType>();
		// A stack with no tag has no attachments, so the getters return the base stats.
		if (gun == null || gun.field_77990_d == null) return list;
		NBTTagCompound tags = gun.field_77990_d.func_74775_l("attachments");
		for (String slot : new String[] { "barrel", "scope", "stock", "grip" })
		{
			AttachmentType a = AttachmentType.getFromNBT(tags.func_74775_l(slot));
			if (a != null) list.add(a);
		}
		for (int k = 0; k < numGenericAttachmentSlots; k++)
		{
			AttachmentType a = AttachmentType.getFromNBT(tags.func_74775_l("generic_" + k));
			if (a != null) list.add(a);
		}
		return list;
	}

	public float getDamage(ItemStack stack)
	{
		float f = damage;
		// Multipliers compound: damage 10 with attachments of 1.2 and 0.5 gives 10*1.2*0.5 = 6.
		for (AttachmentType a : getCurrentAttachments(stack)) f *= a.damageMultiplier;
		return f;
	}

	public float getSpread(ItemStack stack)
	{
		float f = bulletSpread;
		for (AttachmentType a : getCurrentAttachments(stack)) f *= a.spreadMultiplier;
		return f;
	}

	public float getRecoilPitch(ItemStack stack)
	{
		float f = recoil;
		for (AttachmentType a : getCurrentAttachments(stack)) f *= a.recoilMultiplier;
		return f;
	}

	public float getBulletSpeed(ItemStack stack)
	{
		float f = bulletSpeed;
		for (AttachmentType a : getCurrentAttachments(stack)) f *= a.bulletSpeedMultiplier;
		return f;
	}

	/**
	 * The integer tick count becomes a float: 40 with one 0.75 multiplier gives 30.0.
	 */
	public float getReloadTime(ItemStack stack)
	{
		float f = reloadTime;
		for (AttachmentType a : getCurrentAttachments(stack)) f *= a.reloadTimeMultiplier;
		return f;
	}
}
