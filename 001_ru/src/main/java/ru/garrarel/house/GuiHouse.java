/*
 * Draws the house storage screen on the client. The container is built from the player and the
 * house, and the background texture fills a window 222 pixels tall, centred on screen. The
 * foreground writes the house inventory's name, the remaining time right-aligned, and the player
 * inventory label.
 */
package ru.garrarel.house;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/** The house's storage window (DayZ packet 7): the house's 54 slots over the player's, and the time the house has left. */
@SideOnly(Side.CLIENT)
public class GuiHouse extends GuiContainer {

    private static final ResourceLocation BG = new ResourceLocation("garrarel:textures/gui/chest.png");

    private final EntityHouse house;
    private final String houseTime;

    public GuiHouse(EntityPlayer player, EntityHouse house, String houseTime) {
        super(new ContainerHouse(player, house, new NBTTagCompound()));
        this.house = house;
        this.houseTime = houseTime;
        this.field_146291_p = false;
        // The player's rows start at y 140 and the hotbar at 198, as ContainerHouse lays them out.
        this.field_147000_g = 222;
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        this.field_146289_q.func_78276_b(house.inventoryHouse.func_145825_b(), 8, 6, 0x404040);
        // The time is right-aligned: x is the window width minus an 8-pixel margin minus the text
        // width. With the default width of 176 and a 40-pixel string, it starts at 128.
        this.field_146289_q.func_78276_b(houseTime, this.field_146999_f - 8 - this.field_146289_q.func_78256_a(houseTime), 6, 0x404040);
        // The label sits 96 pixels above the bottom edge plus 2, which is y 128 for the 222
        // height.
        this.field_146289_q.func_78276_b("Инвентарь", 8, this.field_147000_g - 96 + 2, 0x404040);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GL11.glColor4f(1f, 1f, 1f, 1f);
        this.field_146297_k.func_110434_K().func_110577_a(BG);
        int x = (this.field_146294_l - this.field_146999_f) / 2;
        int y = (this.field_146295_m - this.field_147000_g) / 2;
        this.func_73729_b(x, y, 0, 0, this.field_146999_f, this.field_147000_g);
    }
}
