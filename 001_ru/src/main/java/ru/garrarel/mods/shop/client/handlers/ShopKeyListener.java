/*
 * Opens the shop preview screen on its key press at the end of a client tick, but only when no
 * other screen is showing.
 */
package ru.garrarel.mods.shop.client.handlers;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;

import ru.garrarel.client.ClientProxy;
import ru.garrarel.mods.shop.client.gui.GuiShopPreview;

/**
 * Opens the shop with its key (ClientProxy.shopf5) when no other screen is open.
 */
@SideOnly(Side.CLIENT)
public class ShopKeyListener {

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        // The press is consumed by the check, so holding the key while a screen is open does not
        // queue an opening.
        if (event.phase == TickEvent.Phase.END && ClientProxy.shopf5.func_151468_f() && Minecraft.func_71410_x().field_71462_r == null) {
            FMLCommonHandler.instance().showGuiScreen(new GuiShopPreview());
        }
    }
}
