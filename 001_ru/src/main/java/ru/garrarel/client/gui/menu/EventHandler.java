package ru.garrarel.client.gui.menu;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.GuiOpenEvent;

/**
 * Puts the mod's menus in place of vanilla's: GuiSCSMenu for the title screen and
 * GuiIngameMenuNew for the pause menu. Also keeps the player model the menus preview.
 */
@SideOnly(Side.CLIENT)
public class EventHandler {

    private static MenuPlayer menuPlayer;

    /** The shared preview player, made on first use. */
    public static EntityLivingBase menuPlayer() {
        // The preview player is made lazily on the first call, then shared by every menu.
        if (menuPlayer == null) {
            menuPlayer = new MenuPlayer();
        }
        return menuPlayer;
    }

    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        // The class has to match exactly, so subclasses of either vanilla menu are left as they
        // were opened.
        if (event.gui != null && event.gui.getClass() == GuiMainMenu.class) {
            // The replacement happens in the event itself, so the vanilla screen is never shown.
            event.gui = new GuiSCSMenu();
        } else if (event.gui != null && event.gui.getClass() == GuiIngameMenu.class) {
            event.gui = new GuiIngameMenuNew();
        }
    }
}
