/*
 * Kinds of attachment slot; get matches a name ignoring case and returns generic for unknown or
 * null names.
 */
package com.dalmeren.common.guns;

public enum EnumAttachmentType
{
	barrel, sights, stock, grip, generic;

	public static EnumAttachmentType get(String s)
	{
		for (EnumAttachmentType type : values())
			if (type.name().equalsIgnoreCase(s)) return type;
		return generic;
	}
}
