/*
 * Builds a title screen from the static SERVERS list: one full-width button per entry, then
 * options and quit side by side. Choosing an entry records its title as the status and connects to
 * that entry's server.
 */
package ru.garrarel.client.gui.menu;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiOptions;
import net.minecraft.client.gui.GuiScreen;

/**
 * The mod's title screen in place of vanilla's: one button per server mode, the game options and
 * quit. Its status line ("Main Menu" here, the chosen mode in game) is what Discord shows.
 */
@SideOnly(Side.CLIENT)
public class GuiSCSMenu extends GuiScreen {

    /** The modes the picker offers. */
    public static final List<SCSServerEntry> SERVERS = new ArrayList<SCSServerEntry>();

    /**
     * Kept above the server buttons, whose IDs are their list indexes.
     */
    private static final int ID_OPTIONS = 100;
    private static final int ID_QUIT = 101;

    /**
     * Title of the last chosen mode; it survives leaving a server and is reported again once a
     * world loads.
     */
    private static String status = "Main Menu";

    public static String getstatus() {
        Minecraft mc = Minecraft.func_71410_x();
        // With no world loaded, the main-menu text is returned whatever was chosen before.
        if (mc == null || mc.field_71441_e == null) return "Main Menu";
        return status;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        // Buttons start a quarter down the screen plus 48 and are 24 apart: at height 480 with 2
        // servers, they sit at 168 and 192, and options and quit at 228.
        int y = field_146295_m / 4 + 48;
        for (int i = 0; i < SERVERS.size(); i++) {
            field_146292_n.add(new GuiButton(i, field_146294_l / 2 - 100, y, SERVERS.get(i).title));
            y += 24;
        }
        field_146292_n.add(new GuiButton(ID_OPTIONS, field_146294_l / 2 - 100, y + 12, 98, 20, "Настройки"));
        field_146292_n.add(new GuiButton(ID_QUIT, field_146294_l / 2 + 2, y + 12, 98, 20, "Выход"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == ID_OPTIONS) {
            field_146297_k.func_147108_a(new GuiOptions(this, field_146297_k.field_71474_y));
        } else if (button.field_146127_k == ID_QUIT) {
            field_146297_k.func_71400_g();
        } else if (button.field_146127_k < SERVERS.size()) {
            SCSServerEntry entry = SERVERS.get(button.field_146127_k);
            // Set before connecting, so the status already names the mode while joining.
            status = entry.title;
            FMLClientHandler.instance().connectToServer(this, entry.toServerData());
        }
    }
}
