/*
 * Parses one attachment type file line by line. InfoType.read handles the shared keys first, then
 * this read matches the first token against the attachment keys and stores the value. When parsing
 * ends, postRead registers the type by short name, so a later file with the same short name
 * replaces the earlier one. getFromNBT turns a saved item stack back into its attachment type.
 */
package com.dalmeren.common.guns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;

import com.dalmeren.common.types.InfoType;

/** A gun attachment read from a content pack's attachments folder. */
public class AttachmentType extends InfoType
{
	public static Map<String, AttachmentType> attachments = new HashMap<String, AttachmentType>();

	public ItemAttachment item;
	public EnumAttachmentType type = EnumAttachmentType.generic;
	public int maxStackSize = 1;

	public float recoilMultiplier = 1F;
	public float spreadMultiplier = 1F;
	public float damageMultiplier = 1F;
	public float bulletSpeedMultiplier = 1F;
	public float reloadTimeMultiplier = 1F;

	public AttachmentType(String pack)
	{
		super(pack);
	}

	@Override
	protected void postRead()
	{
		super.postRead();
		attachments.put(shortName, this);
	}

	@Override
	protected void read(String[] split)
	{
		super.read(split);
		// Keys match in any case, so RecoilMultiplier and recoilmultiplier both work; only the key
		// is lowercased.
		String key = split[0].toLowerCase();
		if (key.equals("attachmenttype")) type = EnumAttachmentType.get(split[1]);
		else if (key.equals("maxstacksize")) maxStackSize = i(split, 1);
		else if (key.equals("recoilmultiplier")) recoilMultiplier = f(split, 1F);
		else if (key.equals("spreadmultiplier")) spreadMultiplier = f(split, 1F);
		else if (key.equals("damagemultiplier")) damageMultiplier = f(split, 1F);
		else if (key.equals("bulletspeedmultiplier")) bulletSpeedMultiplier = f(split, 1F);
		else if (key.equals("reloadtimemultiplier")) reloadTimeMultiplier = f(split, 1F);
	}

	public static AttachmentType getAttachment(String s)
	{
		return attachments.get(s);
	}

	public static AttachmentType getFromNBT(net.minecraft.nbt.NBTTagCompound tag)
	{
		ItemStack stack = ItemStack.func_77949_a(tag);
		// Null when the tag holds no stack or when the stack's item is not an attachment.
		if (stack != null && stack.func_77973_b() instanceof ItemAttachment)
			return ((ItemAttachment) stack.func_77973_b()).type;
		return null;
	}
}
