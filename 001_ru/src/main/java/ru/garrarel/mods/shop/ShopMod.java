/*
 * Wires the shop mod into Forge's lifecycle and holds its global state. preInit opens the network
 * channel, loads the JSON config and registers packet and event handlers, adding client-only ones
 * on the client. serverStarting opens the database, registers the command and reads the case data,
 * and serverStopping closes the database. The static CONFIG, DATABASE and packetSender fields are
 * shared by the whole mod, so the sync helpers and getShopItem only work after preInit.
 * reloadConfig relies on loadConfig having already recorded the file path.
 */
package ru.garrarel.mods.shop;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.garrarel.mods.shop.client.handlers.ShopKeyListener;
import ru.garrarel.mods.shop.client.registry.RegistryPacketsClient;
import ru.garrarel.mods.shop.common.config.ShopConfig;
import ru.garrarel.mods.shop.common.packets.PacketSyncConfig;
import ru.garrarel.mods.shop.common.packets.PacketSyncShopData;
import ru.garrarel.mods.shop.server.ServerThread;
import ru.garrarel.mods.shop.server.commands.ShopCommand;
import ru.garrarel.mods.shop.server.database.ShopDatabase;
import ru.garrarel.mods.shop.server.handlers.ShopPlayerTracker;
import ru.garrarel.mods.shop.server.registry.RegistryPacketsServer;
import ru.garrarel.mods.shop.server.utils.RandomGroup;
import ru.garrarel.mods.shop.server.utils.RandomUnit;

/**
 * Forge mod entry point; the annotation takes its id, name and version from the constants below.
 */
@Mod(modid = ShopMod.modId, name = ShopMod.modName, version = ShopMod.version)
public class ShopMod {

   private static final Logger log = LogManager.getLogger(ShopMod.class);
   public static final String modName = "vShopMod";
   public static final String modId = "shop";
   public static final String version = "2.2";
   @Mod.Instance("shop")
   public static ShopMod instance;
   /**
    * Channel created in preInit; every sendTo call in this class needs it to be set first.
    */
   public static SimpleNetworkWrapper packetSender;
   /**
    * Null until the server starts, which is why serverStopping checks it before disconnecting.
    */
   public static ShopDatabase DATABASE;
   /**
    * loadConfig replaces this only after a successful read, so readers see either the old config
    * or the new one, never a half-filled one.
    */
   public static ShopConfig CONFIG;
   /**
    * Last path passed to loadConfig. It is set even when the read fails, so reloadConfig retries
    * the same file.
    */
   private static File CONFIG_FILE;
   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

   public ShopMod() {}

   /**
    * Linear scan in config order: the first item whose stack matches wins, and null means no
    * configured item matches.
    */
   public static ShopConfig.Item getShopItem(ItemStack item) {
      for(ShopConfig.Item product : CONFIG.getItems()) {
         if(product.areItemStackEquals(item)) {
            return product;
         }
      }

      return null;
   }

   /**
    * Sends nothing while CONFIG is still null.
    */
   public static void syncConfigToPlayer(EntityPlayerMP player) {
      if(CONFIG != null) {
         packetSender.sendTo(new PacketSyncConfig(CONFIG), player);
      }

   }

   /**
    * Writes category and money into the player's entity data on either side. The packet goes only
    * to server-side players, since sendTo takes an EntityPlayerMP.
    */
   public static void syncShopData(EntityPlayer player, String category, int money) {
      player.getEntityData().func_74778_a("shopCategory", category);
      player.getEntityData().func_74768_a("shopMoney", money);
      if(player instanceof EntityPlayerMP) {
         packetSender.sendTo(new PacketSyncShopData(category, money), (EntityPlayerMP)player);
      }

   }

   @Mod.EventHandler
   public void preInit(FMLPreInitializationEvent event) {
      // Created first so it exists before anything registered below can send.
      packetSender = new SimpleNetworkWrapper("shop_network");
      // Loading here also records CONFIG_FILE for later reloads.
      loadConfig(event.getSuggestedConfigurationFile());
      RegistryPacketsServer.registry();
      FMLCommonHandler.instance().bus().register(new ShopPlayerTracker());
      MinecraftForge.EVENT_BUS.register(new ShopPlayerTracker());
      FMLCommonHandler.instance().bus().register(new ServerThread());
      MinecraftForge.EVENT_BUS.register(new ServerThread());
      // The key listener and client packet handlers are set up only on the client side.
      if(event.getSide() == Side.CLIENT) {
         this.initClient(event);
      }

   }

   @SideOnly(Side.CLIENT)
   public void initClient(FMLPreInitializationEvent event) {
      if(FMLCommonHandler.instance().getSide().isClient()) {
         MinecraftForge.EVENT_BUS.register(new ShopKeyListener());
         FMLCommonHandler.instance().bus().register(new ShopKeyListener());
         RegistryPacketsClient.registry();
      }

   }

   @Mod.EventHandler
   public void serverStarting(FMLServerStartingEvent event) {
      // Database settings come from the config loaded in preInit.
      DATABASE = new ShopDatabase(CONFIG.getMySqlSettings());
      DATABASE.connect();
      event.registerServerCommand(new ShopCommand());
      // A failed read of the case files is logged and the server keeps starting; the count below
      // reports whatever was loaded.
      try {
         RandomUnit.read();
         RandomGroup.read();
      } catch(IOException e) {
         log.error("Failed to read case configs", e);
      }

      log.info("Loaded {} cases, {} units", RandomGroup.groups.size(), RandomUnit.count());
   }

   @Mod.EventHandler
   public void serverStopping(FMLServerStoppingEvent event) {
      if(DATABASE != null) {
         DATABASE.disconnect();
      }

   }

   /**
    * Reads shop.cfg again and sends the new assortment to every online player; false leaves the
    * old assortment in force.
    */
   public static boolean reloadConfig() {
      // On a failed read it returns at once without syncing, so players keep the assortment they
      // already have.
      if(!loadConfig(CONFIG_FILE)) {
         return false;
      }

      // Each online player gets the new config through syncConfigToPlayer.
      for(Object player : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
         syncConfigToPlayer((EntityPlayerMP)player);
      }

      return true;
   }

   /**
    * Reads shop.cfg (JSON) into CONFIG, writing a default one first when the file is missing;
    * false (CONFIG unchanged) when it cannot be read.
    */
   public static boolean loadConfig(File file) {
      CONFIG_FILE = file;
      try {
         // On first run a default config with local MySQL connection settings is written, then
         // read back below like any existing file.
         if(!file.exists()) {
            ShopConfig def = new ShopConfig();
            ShopConfig.MySqlSettings s = new ShopConfig.MySqlSettings();
            s.setDatabaseUrl("jdbc:mysql://127.0.0.1:3306/minecraft?useUnicode=true&characterEncoding=utf8&useSSL=false");
            s.setDatabaseUser("root");
            s.setDatabasePassword("");
            s.setDatabaseTable("users");
            def.setMySqlSettings(s);
            // Creates missing parent folders so the write does not fail in a fresh config
            // directory.
            file.getParentFile().mkdirs();
            try(Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
               GSON.toJson(def, w);
            }
         }

         ShopConfig read;
         try(Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            read = GSON.fromJson(r, ShopConfig.class);
         }

         // Gson returns null for an empty file. That counts as a failure and leaves CONFIG as it
         // was.
         if(read == null) {
            return false;
         }

         CONFIG = read;
         return true;
      } catch(Exception e) {
         log.error("Failed to read " + file, e);
         return false;
      }
   }

   public static String getModName() {
      return "vShopMod";
   }

   public static String getModId() {
      return "shop";
   }

   public static String getVersion() {
      return "2.2";
   }

   public static ShopMod getInstance() {
      return instance;
   }
}
