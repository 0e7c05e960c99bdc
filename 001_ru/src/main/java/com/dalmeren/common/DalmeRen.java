/*
 * Entry point of the gun mod. In pre-init it reads the ballistics settings, loads every content
 * pack into the type registries and items, and registers the three projectile entities and three
 * gun packets. In init it registers the proxy as GUI handler, subscribes this instance to ticks
 * and runs the proxy's init. Packs must load before that init, because the client proxy builds gun
 * models from the loaded gun types. At the end of each server tick ServerBulletSim advances the
 * bullets in flight, and they are cleared when the server stops.
 */
package com.dalmeren.common;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.EntityRegistry;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.dalmeren.common.guns.AttachmentType;
import com.dalmeren.common.guns.BulletType;
import com.dalmeren.common.guns.EntityBullet;
import com.dalmeren.common.guns.EntityBulletGrenade;
import com.dalmeren.common.guns.EntityGrenade;
import com.dalmeren.common.guns.GrenadeType;
import com.dalmeren.common.guns.GunType;
import com.dalmeren.common.guns.ItemAttachment;
import com.dalmeren.common.guns.ItemBullet;
import com.dalmeren.common.guns.ItemGrenade;
import com.dalmeren.common.guns.ItemGun;
import com.dalmeren.common.guns.ServerBulletSim;
import com.dalmeren.common.network.PacketGunFire;
import com.dalmeren.common.network.PacketHandler;
import com.dalmeren.common.network.PacketPlaySound;
import com.dalmeren.common.network.PacketSpawnHole;
import com.dalmeren.scs.Ballistics;

/**
 * The gun mod. Content packs are folders in "DalmeRen" beside the config folder (or "DalmeRen"
 * folders on the class path), each with attachments/, bullets/, grenades/ and guns/ holding one
 * type file per item.
 */
@Mod(modid = DalmeRen.MODID, name = "DalmeRen")
public class DalmeRen
{
	public static final String MODID = "dalmeren";
	public static final int GUI_GUN_MOD_TABLE = 2;
	/**
	 * The outer loop of loadContentPacks follows this array, so the folder kind, not the pack,
	 * decides the load order.
	 */
	private static final String[] TYPE_FOLDERS = { "attachments", "bullets", "grenades", "guns" };

	@Mod.Instance(MODID)
	public static DalmeRen INSTANCE;

	@SidedProxy(clientSide = "com.dalmeren.client.ClientProxy", serverSide = "com.dalmeren.common.CommonProxy")
	public static CommonProxy proxy;

	public static PacketHandler packetHandler;
	public static final Random rand = new Random();
	public static final Logger logger = LogManager.getLogger("DalmeRen");
	/**
	 * Set in preInit before the packs are read; null until then.
	 */
	public static File flanDir;

	public static CreativeTabs tabFlanGuns = new CreativeTabs("tabFlanGuns")
	{
		@Override
		public Item func_78016_d()
		{
			// The tab icon is the first gun the map yields; with no guns loaded there is no icon
			// item.
			return GunType.guns.isEmpty() ? null : GunType.guns.values().iterator().next().item;
		}
	};

	public static void log(String s)
	{
		logger.info(s);
	}

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event)
	{
		Ballistics.init(new File(event.getModConfigurationDirectory(), "dalmeren_ballistics.cfg"));
		flanDir = new File(event.getModConfigurationDirectory().getParentFile(), "DalmeRen");
		loadContentPacks();

		// Entity ids 0 to 2 are local to this mod. Each uses tracking range 64, an update every
		// tick and no velocity updates.
		EntityRegistry.registerModEntity(EntityBulletGrenade.class, "BulletGrenade", 0, this, 64, 1, false);
		EntityRegistry.registerModEntity(EntityGrenade.class, "Grenade", 1, this, 64, 1, false);
		EntityRegistry.registerModEntity(EntityBullet.class, "Bullet", 2, this, 64, 1, false);

		packetHandler = new PacketHandler();
		packetHandler.registerPacket(PacketGunFire.class);
		packetHandler.registerPacket(PacketSpawnHole.class);
		packetHandler.registerPacket(PacketPlaySound.class);
	}

	@Mod.EventHandler
	public void init(FMLInitializationEvent event)
	{
		// The same proxy object serves server containers and, on the client, screens.
		NetworkRegistry.INSTANCE.registerGuiHandler(this, proxy);
		// Registering on the FML bus is what delivers ServerTickEvent to onServerTick.
		FMLCommonHandler.instance().bus().register(this);
		proxy.init();
	}

	@Mod.EventHandler
	public void serverStopping(FMLServerStoppingEvent event)
	{
		// Drops the bullets still in flight, so none carry over to a later server started in the
		// same process.
		ServerBulletSim.clear();
	}

	@SubscribeEvent
	public void onServerTick(TickEvent.ServerTickEvent event)
	{
		// Only the END phase, so bullets advance once per tick, after the world has updated.
		if (event.phase == TickEvent.Phase.END) ServerBulletSim.tickInFlight();
	}

	/** Reads every content pack: each folder's type files, attachments and ammo before the guns that name them. */
	private void loadContentPacks()
	{
		List<File> packs = new ArrayList<File>();
		// Creates the folder on first run. listFiles returns null if the path still is not a
		// directory.
		flanDir.mkdirs();
		File[] inDir = flanDir.listFiles();
		if (inDir != null) packs.addAll(Arrays.asList(inDir));
		try
		{
			// Also scans every DalmeRen directory on the class path. Entries inside a jar have a
			// non-file URL and are skipped.
			Enumeration<URL> onClassPath = DalmeRen.class.getClassLoader().getResources("DalmeRen");
			while (onClassPath.hasMoreElements())
			{
				URL url = onClassPath.nextElement();
				if (!"file".equals(url.getProtocol())) continue;
				File[] inRes = new File(url.toURI()).listFiles();
				if (inRes != null) packs.addAll(Arrays.asList(inRes));
			}
		}
		catch (Exception e)
		{
			// A failure here still leaves the folder packs to load.
			log("Could not list class path content packs: " + e);
		}
		for (String folder : TYPE_FOLDERS)
		{
			for (File pack : packs)
			{
				// Plain files in the pack list, and packs without this folder, make listFiles
				// return null and are skipped.
				File[] files = new File(pack, folder).listFiles();
				if (files == null) continue;
				// Sorting by path gives a fixed load order within a folder, for example a.txt
				// before b.txt.
				Arrays.sort(files);
				for (File f : files)
				{
					// Only .txt files are read as types.
					if (!f.getName().endsWith(".txt")) continue;
					try
					{
						List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
						// Each type is built with its pack folder's name and parsed from the
						// lines, then wrapped in its item. The last branch is reached only for the
						// guns folder.
						if (folder.equals("attachments")) new ItemAttachment((AttachmentType) new AttachmentType(pack.getName()).load(lines));
						else if (folder.equals("bullets")) new ItemBullet((BulletType) new BulletType(pack.getName()).load(lines));
						else if (folder.equals("grenades")) new ItemGrenade((GrenadeType) new GrenadeType(pack.getName()).load(lines));
						else new ItemGun((GunType) new GunType(pack.getName()).load(lines));
					}
					catch (IOException e)
					{
						// Only IOException is caught here: the unreadable file is skipped and
						// loading goes on.
						log("Failed to read " + f + ": " + e);
					}
				}
			}
		}
		// Bullets and attachments are counted from maps keyed by short name, so types that share a
		// short name count once.
		log("Loaded " + GunType.guns.size() + " guns, " + BulletType.bullets.size() + " bullets, " + AttachmentType.attachments.size() + " attachments");
	}
}
