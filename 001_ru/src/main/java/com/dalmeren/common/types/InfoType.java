package com.dalmeren.common.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every content type read from a content pack file: one "Key value..." line per property,
 * "//" starts a comment.
 */
public class InfoType
{
	public static List<InfoType> infoTypes = new ArrayList<InfoType>();

	public String contentPack;
	public String shortName = "";
	public String name = "";
	public String iconPath = "";
	public String description = "";
	public String modelString;
	public int colour = 0xffffff;

	/** Every key as read, lower case, for the types' own lookups. */
	protected Map<String, String[]> lines = new HashMap<String, String[]>();

	public InfoType(String contentPack)
	{
		this.contentPack = contentPack;
	}

	/** Reads the type file's lines (after construction, so subclass defaults are in place), then registers the type. */
	public InfoType load(List<String> fileLines)
	{
		// Lines are trimmed; blank lines and "//" lines are skipped; the rest split on runs of
		// whitespace.
		for (String line : fileLines)
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("//")) continue;
			String[] split = line.split("\\s+");
			// A repeated key replaces the earlier entry here, and read runs again, so the last
			// line wins.
			lines.put(split[0].toLowerCase(), split);
			read(split);
		}
		// The type is registered before postRead runs.
		infoTypes.add(this);
		postRead();
		return this;
	}

	/** Called once the whole file is read. */
	protected void postRead()
	{
	}

	protected void read(String[] split)
	{
		// Keys match regardless of case.
		String key = split[0].toLowerCase();
		if (key.equals("shortname")) shortName = split[1];
		else if (key.equals("name")) name = join(split);
		else if (key.equals("icon")) iconPath = split[1];
		else if (key.equals("description")) description = join(split);
		else if (key.equals("model")) modelString = split[1];
		else if (key.equals("colour") && split.length >= 4)
			colour = (Integer.parseInt(split[1]) << 16) + (Integer.parseInt(split[2]) << 8) + Integer.parseInt(split[3]);
	}

	protected static String join(String[] split)
	{
		StringBuilder sb = new StringBuilder();
		// Joins every token after the key with single spaces, so runs of whitespace in the file
		// collapse to one space.
		for (int i = 1; i < split.length; i++) sb.append(i > 1 ? " " : "").append(split[i]);
		return sb.toString();
	}

	protected static float f(String[] split, float def)
	{
		// f, i and b return the default (false for b) when the line has no value; b is true only
		// for "true" in any case.
		return split.length > 1 ? Float.parseFloat(split[1]) : def;
	}

	protected static int i(String[] split, int def)
	{
		return split.length > 1 ? Integer.parseInt(split[1]) : def;
	}

	protected static boolean b(String[] split)
	{
		return split.length > 1 && Boolean.parseBoolean(split[1]);
	}
}
