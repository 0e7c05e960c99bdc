/*
 * Registers the keycard door blocks, their placeable items, the coloured keycards and the hacker
 * card, then wires up networking and event handlers. preInit has to run first: it starts the room
 * manager and loads the expiry configuration from the mod configuration directory. init works in a
 * fixed order: door blocks, door items, each block's drop item, then the cards, so every object a
 * later step refers to already exists. One server handler instance is shared by both event buses
 * and the network manager, and the client handlers are registered only when the side is the
 * client.
 */
package ru.garrarel.mods.keycard;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.item.Item;
import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.mods.keycard.block.BlockKeycardDoor;
import ru.garrarel.mods.keycard.client.KeycardHoldClient;
import ru.garrarel.mods.keycard.client.RenderKeycardHolo;
import ru.garrarel.mods.keycard.item.ItemKeycard;
import ru.garrarel.mods.keycard.item.ItemKeycardDoor;
import ru.garrarel.mods.keycard.item.ItemKeycardHacker;
import ru.garrarel.mods.keycard.network.KeycardNetworkManager;
import ru.garrarel.mods.keycard.region.KeycardRoomManager;
import ru.garrarel.mods.keycard.server.KeycardEventHandler;
import ru.garrarel.tabs.Tabs;

public class KeycardInit {

	/**
	 * Static holders filled by init and null before it runs, with one door block for each of the
	 * five colours used here.
	 */
	public static BlockKeycardDoor doorGreen, doorBlue, doorRed, doorGold, doorPink;
	public static Item             doorGreenItem, doorBlueItem, doorRedItem, doorGoldItem, doorPinkItem;

	/**
	 * One card per door colour; KeycardExpiry treats gold and pink as permanent.
	 */
	public static ItemKeycard       keycardGreen, keycardBlue, keycardRed, keycardGold, keycardPink;
	/**
	 * A single card with no colour; KeycardExpiry never counts it as permanent, so it always
	 * expires.
	 */
	public static ItemKeycardHacker keycardHacker;

	public static void preInit(FMLPreInitializationEvent event) {
		KeycardRoomManager.init(event);
		// The expiry config is loaded here in preInit, so the migration moment is already fixed
		// when init later runs.
		KeycardExpiry.init(event.getModConfigurationDirectory());
	}

	public static void init() {
		doorGreen = new BlockKeycardDoor(BlockKeycardDoor.DoorColor.GREEN);
		doorBlue = new BlockKeycardDoor(BlockKeycardDoor.DoorColor.BLUE);
		doorRed = new BlockKeycardDoor(BlockKeycardDoor.DoorColor.RED);
		doorGold = new BlockKeycardDoor(BlockKeycardDoor.DoorColor.GOLD);
		doorPink = new BlockKeycardDoor(BlockKeycardDoor.DoorColor.PINK);

		// These strings are the registry names under which the blocks are known; changing one
		// registers a different block name.
		GameRegistry.registerBlock(doorGreen, "keycard_door_green");
		GameRegistry.registerBlock(doorBlue,  "keycard_door_blue");
		GameRegistry.registerBlock(doorRed,   "keycard_door_red");
		GameRegistry.registerBlock(doorGold,  "keycard_door_gold");
		GameRegistry.registerBlock(doorPink,  "keycard_door_pink");

		// Each door item is built around its block and put in the admin tab, while the cards
		// further down go in the items tab.
		doorGreenItem = new ItemKeycardDoor(doorGreen).func_77655_b("keycard_door_green_item").func_77637_a(Tabs.SCSAdmin);
		doorBlueItem  = new ItemKeycardDoor(doorBlue) .func_77655_b("keycard_door_blue_item") .func_77637_a(Tabs.SCSAdmin);
		doorRedItem   = new ItemKeycardDoor(doorRed)  .func_77655_b("keycard_door_red_item")  .func_77637_a(Tabs.SCSAdmin);
		doorGoldItem  = new ItemKeycardDoor(doorGold) .func_77655_b("keycard_door_gold_item") .func_77637_a(Tabs.SCSAdmin);
		doorPinkItem  = new ItemKeycardDoor(doorPink) .func_77655_b("keycard_door_pink_item") .func_77637_a(Tabs.SCSAdmin);

		GameRegistry.registerItem(doorGreenItem, "keycard_door_green_item");
		GameRegistry.registerItem(doorBlueItem,  "keycard_door_blue_item");
		GameRegistry.registerItem(doorRedItem,   "keycard_door_red_item");
		GameRegistry.registerItem(doorGoldItem,  "keycard_door_gold_item");
		GameRegistry.registerItem(doorPinkItem,  "keycard_door_pink_item");

		// Runs only after the door items exist, since each block is handed its matching item here.
		doorGreen.setDropItem(doorGreenItem);
		doorBlue.setDropItem(doorBlueItem);
		doorRed.setDropItem(doorRedItem);
		doorGold.setDropItem(doorGoldItem);
		doorPink.setDropItem(doorPinkItem);

		keycardGreen  = new ItemKeycard(BlockKeycardDoor.DoorColor.GREEN, Tabs.SCSItems);
		keycardBlue   = new ItemKeycard(BlockKeycardDoor.DoorColor.BLUE,  Tabs.SCSItems);
		keycardRed    = new ItemKeycard(BlockKeycardDoor.DoorColor.RED,   Tabs.SCSItems);
		keycardGold   = new ItemKeycard(BlockKeycardDoor.DoorColor.GOLD,  Tabs.SCSItems);
		keycardPink   = new ItemKeycard(BlockKeycardDoor.DoorColor.PINK,  Tabs.SCSItems);
		keycardHacker = new ItemKeycardHacker(Tabs.SCSItems);

		// Registry names for the cards; KeycardExpiry recognises cards by their item class, not by
		// these names.
		GameRegistry.registerItem(keycardGreen,  "keycard_green");
		GameRegistry.registerItem(keycardBlue,   "keycard_blue");
		GameRegistry.registerItem(keycardRed,    "keycard_red");
		GameRegistry.registerItem(keycardGold,   "keycard_gold");
		GameRegistry.registerItem(keycardPink,   "keycard_pink");
		GameRegistry.registerItem(keycardHacker, "keycard_hacker");

		// Display names are set directly in code, and the § codes on the card names colour them in
		// game.
		LanguageRegistry.addName(doorGreenItem, "Зеленая дверь");
		LanguageRegistry.addName(doorBlueItem,  "Синяя дверь");
		LanguageRegistry.addName(doorRedItem,   "Красная дверь");
		LanguageRegistry.addName(doorGoldItem,  "Золотая дверь");
		LanguageRegistry.addName(doorPinkItem,  "Розовая дверь");

		LanguageRegistry.addName(keycardGreen,  "§aЗелёная ключ-карта");
		LanguageRegistry.addName(keycardBlue,   "§9Синяя ключ-карта");
		LanguageRegistry.addName(keycardRed,    "§cКрасная ключ-карта");
		LanguageRegistry.addName(keycardGold,   "§eЗолотая ключ-карта");
		LanguageRegistry.addName(keycardPink,   "§dРозовая ключ-карта");
		LanguageRegistry.addName(keycardHacker, "§8Универсальная ключ-карта");

		// ── Регистрация сети ──
		KeycardNetworkManager.init();

		// ── Серверный обработчик: удержание, таймеры комнат, синхронизация ──
		KeycardEventHandler handler = new KeycardEventHandler();
		// The same instance goes on the Forge bus and the FML bus so that it receives events
		// posted on either one.
		MinecraftForge.EVENT_BUS.register(handler);
		FMLCommonHandler.instance().bus().register(handler);
		// The network manager gets this same handler instance rather than a separate one.
		KeycardNetworkManager.setServerHandler(handler);

		// Клиентские классы трогаем только на клиенте (иначе сервер падает на них).
		if (FMLCommonHandler.instance().getSide().isClient()) {
			registerClientHandlers();
		}
	}

	/**
	 * SideOnly removes this method on the server, and the isClient check above keeps the server
	 * from calling it.
	 */
	@SideOnly(Side.CLIENT)
	private static void registerClientHandlers() {
		// ── Клиентские обработчики ключ-карты ──
		MinecraftForge.EVENT_BUS.register(new RenderKeycardHolo());
		// The hold client is registered on both buses like the server handler, while the hologram
		// renderer goes only on the Forge bus.
		KeycardHoldClient holdClient = new KeycardHoldClient();
		MinecraftForge.EVENT_BUS.register(holdClient);
		FMLCommonHandler.instance().bus().register(holdClient);
	}
}
