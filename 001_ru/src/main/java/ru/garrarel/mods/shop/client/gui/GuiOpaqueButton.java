/*
 * Button that draws a solid filled box with a one-pixel border and centred text instead of the
 * stock textured button. Its fill, border and text colours come from one of three fixed palettes,
 * chosen by field_146124_l and by whether the mouse is over it.
 */
package ru.garrarel.mods.shop.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class GuiOpaqueButton extends GuiButton {

   private static final int BG_NORMAL = -15263460;
   private static final int BG_HOVER = -13618378;
   private static final int BG_DISABLED = -15066081;
   private static final int BORDER_NORMAL = -13618378;
   private static final int BORDER_HOVER = -13618378;
   private static final int BORDER_DISABLED = -13618378;
   private static final int TEXT_NORMAL = -1;
   private static final int TEXT_HOVER = -171;
   private static final int TEXT_DISABLED = -9408400;


   public GuiOpaqueButton(int id, int x, int y, int w, int h, String text) {
      super(id, x, y, w, h, text);
   }

   public GuiOpaqueButton(int id, int x, int y, String text) {
      super(id, x, y, text);
   }

   /**
    * Draws only when field_146125_m is true. The hover test is half-open: with field_146128_h = 10
    * and field_146120_f = 100, mouseX 10 through 109 counts as over the button and 110 does not.
    */
   public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
      if(this.field_146125_m) {
         FontRenderer fr = mc.field_71466_p;
         boolean hovered = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i && mouseX < this.field_146128_h + this.field_146120_f && mouseY < this.field_146129_i + this.field_146121_g;
         int bg;
         int border;
         int text;
         // A false field_146124_l takes priority over hovering, so a disabled button never shows
         // the hover palette.
         if(!this.field_146124_l) {
            bg = -15066081;
            border = -13618378;
            text = -9408400;
         } else if(hovered) {
            bg = -13618378;
            border = -13618378;
            text = -171;
         } else {
            bg = -15263460;
            border = -13618378;
            text = -1;
         }

         // This GL capability is switched off only around the rectangle fills and switched back on
         // before the text is drawn.
         GL11.glDisable(3042);
         int x1 = this.field_146128_h;
         int y1 = this.field_146129_i;
         int x2 = this.field_146128_h + this.field_146120_f;
         int y2 = this.field_146129_i + this.field_146121_g;
         // Fills the whole box first, then paints four one-pixel strips along the top, bottom,
         // left and right edges over it as the border.
         this.func_73734_a(x1, y1, x2, y2, bg);
         this.func_73734_a(x1, y1, x2, y1 + 1, border);
         this.func_73734_a(x1, y2 - 1, x2, y2, border);
         this.func_73734_a(x1, y1, x1 + 1, y2, border);
         this.func_73734_a(x2 - 1, y1, x2, y2, border);
         GL11.glEnable(3042);
         this.func_146119_b(mc, mouseX, mouseY);
         // Text is skipped when null or empty. It is centred horizontally with half the width
         // minus half its measured width, and vertically with (height - 8) / 2, so a height of 20
         // puts it 6 pixels below y1.
         if(this.field_146126_j != null && !this.field_146126_j.isEmpty()) {
            int tx = x1 + this.field_146120_f / 2 - fr.func_78256_a(this.field_146126_j) / 2;
            int ty = y1 + (this.field_146121_g - 8) / 2;
            fr.func_78261_a(this.field_146126_j, tx, ty, text);
         }

      }
   }
}
