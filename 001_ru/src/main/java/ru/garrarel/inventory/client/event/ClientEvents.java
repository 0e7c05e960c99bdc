/*
 * Client-side event handlers that swap the vanilla inventory screens for custom ones, draw worn
 * items on rendered players and register icons. Each handler reads the player's
 * PlayerInventoryProperty. Slot 0 of its backpackInventory drives NVD rendering and the renderNVD
 * flag, and slot 1 holds the Backpack that is drawn on the player.
 */
package ru.garrarel.inventory.client.event;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.TextureStitchEvent;

import ru.garrarel.inventory.client.gui.CreativeCustomGui;
import ru.garrarel.inventory.client.gui.CustomPlayerGui;
import ru.garrarel.inventory.common.network.NetworkWrapper;
import ru.garrarel.inventory.common.network.packet.PackageOpenGui;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.items.Backpack;
import ru.garrarel.items.NVD;

public class ClientEvents
{
	public static IIcon NVDIcon;
	public static IIcon FlashlightIcon;
	public static IIcon CarIcon;
	public static IIcon BackpackIcon;
	public static IIcon BoostIcon;
	public static IIcon HeadIcon;
	public static IIcon KaburIcon;

	/**
	 * Refreshed by tickClient on world ticks divisible by 10. True while slot 0 of the local
	 * player's custom inventory holds any stack.
	 */
	public static boolean renderNVD = false;

	@SubscribeEvent
	public void onOpenGui(GuiOpenEvent event)
	{
		EntityClientPlayerMP p = FMLClientHandler.instance().getClient().field_71439_g;
		// Without a client player the event is left untouched, so vanilla opens its own screen.
		if (p != null)
		{
			if (event.gui instanceof GuiContainerCreative)
			{
				event.gui = new CreativeCustomGui(p);
			}
			else if (event.gui instanceof GuiInventory && !p.field_71075_bZ.field_75098_d)
			{
				// The server gets PackageOpenGui(0) before the client screen is swapped. This
				// branch runs only while that capability flag is false; creative screens are
				// replaced in the branch above.
				NetworkWrapper.instance.sendToServer(new PackageOpenGui(0));
				event.gui = new CustomPlayerGui(p, p.field_71071_by, PlayerInventoryProperty.get(p).inventory);
			}
		}
	}

	@SubscribeEvent
	public void onPlayerRenderTick(RenderPlayerEvent.Specials.Post event)
	{
		if (event.entityPlayer != null)
		{
			PlayerInventoryProperty pr = PlayerInventoryProperty.get(event.entityLiving);
			// Any non-null stack in slot 0 triggers NVD.render whatever its item type.
			if (pr.inventory.backpackInventory[0] != null)
				NVD.render(event.renderer);

			ItemStack s = pr.inventory.backpackInventory[1];
			if (s != null)
				((Backpack) s.func_77973_b()).render(event.renderer);
		}
	}

	@SubscribeEvent
	public void tickClient(TickEvent.ClientTickEvent event)
	{
		if (Minecraft.func_71410_x().field_71441_e != null)
		{
			// World time 120 updates the flag and 121 to 129 skip it, so a change in slot 0 shows
			// within ten ticks.
			if (Minecraft.func_71410_x().field_71441_e.func_82737_E() % 10 == 0)
			{
				renderNVD = PlayerInventoryProperty.get(Minecraft.func_71410_x().field_71439_g).inventory.backpackInventory[0] != null;
				return;
			}
		}
	}

	@SubscribeEvent
	public void onPlayerSpecials(RenderPlayerEvent.Specials.Post event)
	{
		if (event.entityPlayer != null)
		{
			PlayerInventoryProperty pr = PlayerInventoryProperty.get(event.entityPlayer);
			ItemStack s = pr.inventory.backpackInventory[1];
			// Also subscribes to the same render event as onPlayerRenderTick. Here the item is
			// type-checked, so a non-Backpack stack in slot 1 is not drawn.
			if (s != null && s.func_77973_b() instanceof Backpack) ((Backpack) s.func_77973_b()).render(event.renderer);
		}
	}

	@SubscribeEvent
	public void onTextureStitchEvent(TextureStitchEvent.Pre event)
	{
		// Icons are registered only for the map whose type value is 1; other stitches leave the
		// fields unchanged.
		if (event.map.func_130086_a() == 1)
		{
			NVDIcon = event.map.func_94245_a("garrarel:icons/iconPnv");
			BackpackIcon = event.map.func_94245_a("garrarel:icons/iconBackpack");
			FlashlightIcon = event.map.func_94245_a("garrarel:icons/iconFlash");

			BoostIcon = event.map.func_94245_a("garrarel:icons/iconBoost");
			HeadIcon = event.map.func_94245_a("garrarel:icons/iconHead");

			KaburIcon = event.map.func_94245_a("garrarel:icons/iconKabur");
		}
	}
}
