/*
 * Reads the lag-compensation settings from a Forge config file into statics and copies the
 * interpolation and search-window values onto LC.instance. init must run first, since load and
 * reload return early while config is null. snapshotCount is not applied here; LC reads it when
 * building the compensator.
 */
package com.dalmeren.lc;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

public class LCConfig
{
	private static Configuration config;
	private static final String CATEGORY_GENERAL = "General";

	// Default values
	public static int interpolationLagTicks = 2;
	public static int searchOffset = 0;
	// Number of stored snapshots; 40 = 2 s at 20 TPS.
	public static int snapshotCount = 40;

	public static void init(File configFile)
	{
		// The Configuration is created only once, so a second init keeps the first file.
		if (config == null) config = new Configuration(configFile);
		load();
	}

	public static void load()
	{
		if (config == null) return;

		try
		{
			config.load();

			interpolationLagTicks = config.getInt("interpolationLagTicks", CATEGORY_GENERAL, 2, 0, 20,
					"Compensation for client-side entity interpolation lag in server ticks (1 tick = 50ms). " +
					"2 is recommended for vanilla MC.");

			searchOffset = config.getInt("searchOffset", CATEGORY_GENERAL, 0, 0, 20,
					"Lag-comp snapshot search window radius. " +
					"0 = dynamic based on per-player jitter (recommended). " +
					">0 = forced fixed window of that many ticks.");

			snapshotCount = config.getInt("snapshotCount", CATEGORY_GENERAL, 40, 10, 200,
					"Number of historical snapshots stored. 40 = 2s at 20 TPS. " +
					"Changes via this config require server restart; use /LCDebug setSnapshot at runtime.");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs even when reading throws, saving whenever the configuration reports changes.
			if (config.hasChanged()) config.save();
		}
	}

	/** Apply current config values to the live LC instance (if available). */
	public static void apply()
	{
		if (LC.instance == null) return;
		LC.instance.interpolationLagTicks = interpolationLagTicks;
		LC.instance.offset                = searchOffset;
	}

	/** Reload config from disk and apply. */
	public static void reload()
	{
		if (config == null) return;
		load();
		apply();
	}
}
