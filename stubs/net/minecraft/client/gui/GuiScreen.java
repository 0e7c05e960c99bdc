// Stand-in for Minecraft 1.7.10: GuiScreen, only the members this project calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;

/** A screen: keeps its buttons and answers clicks and keys; draws nothing. */
public class GuiScreen extends Gui {
    /** itemRender */
    protected static RenderItem field_146296_j = new RenderItem();
    /** mc */
    public Minecraft field_146297_k;
    /** width */
    public int field_146294_l;
    /** height */
    public int field_146295_m;
    /** buttonList */
    protected List field_146292_n = new ArrayList();
    /** allowUserInput */
    public boolean field_146291_p;
    /** fontRendererObj */
    protected FontRenderer field_146289_q;
    /** selectedButton */
    private GuiButton field_146290_a;
    // The stand-in keeps its own clipboard (no system clipboard without a display).
    private static String clipboard = "";

    /** drawScreen */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (int i = 0; i < this.field_146292_n.size(); ++i) {
            ((GuiButton) this.field_146292_n.get(i)).func_146112_a(this.field_146297_k, mouseX, mouseY);
        }
    }

    /** keyTyped: Escape (key 1) closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == 1) {
            this.field_146297_k.func_147108_a((GuiScreen) null);
            this.field_146297_k.func_71381_h();
        }
    }

    /** getClipboardString */
    public static String func_146277_j() {
        return clipboard;
    }

    /** setClipboardString */
    public static void func_146275_d(String text) {
        clipboard = text == null ? "" : text;
    }

    /** renderToolTip: the stack's tooltip lines (getTooltip) drawn at the mouse */
    protected void func_146285_a(ItemStack stack, int x, int y) {
        // The game colours the first line by rarity and the rest grey; here the lines pass
        // unchanged.
        this.drawHoveringText(stack.func_82840_a(this.field_146297_k.field_71439_g, this.field_146297_k.field_71474_y.field_82882_x), x, y, this.field_146289_q);
    }

    /** drawHoveringText (added by Forge): each line with the font, as the game's (no frame behind) */
    protected void drawHoveringText(List textLines, int x, int y, FontRenderer font) {
        for (int i = 0; i < textLines.size(); ++i) {
            font.func_78261_a((String) textLines.get(i), x + 12, y - 12 + i * 10, -1);
        }
    }

    /** mouseClicked: a left click on a button presses it (actionPerformed). */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        if (mouseButton == 0) {
            for (int i = 0; i < this.field_146292_n.size(); ++i) {
                GuiButton button = (GuiButton) this.field_146292_n.get(i);
                if (button.func_146116_c(this.field_146297_k, mouseX, mouseY)) {
                    this.field_146290_a = button;
                    button.func_146113_a(this.field_146297_k.func_147118_V());
                    this.func_146284_a(button);
                }
            }
        }
    }

    /** mouseMovedOrUp */
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (this.field_146290_a != null && state == 0) {
            this.field_146290_a.func_146118_a(mouseX, mouseY);
            this.field_146290_a = null;
        }
    }

    /** mouseClickMove */
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
    }

    /** actionPerformed */
    protected void func_146284_a(GuiButton button) {
    }

    /** setWorldAndResolution: binds the screen to the client, clears its buttons and runs initGui. */
    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        this.field_146292_n.clear();
        this.func_73866_w_();
    }

    /** initGui */
    public void func_73866_w_() {
    }

    /** handleMouseInput: no mouse device in the stand-in. */
    public void func_146274_d() {
    }

    /** updateScreen */
    public void func_73876_c() {
    }

    /** onGuiClosed */
    public void func_146281_b() {
    }

    /** drawDefaultBackground */
    public void func_146276_q_() {
    }

    /** doesGuiPauseGame */
    public boolean func_73868_f() {
        return true;
    }

    /** isCtrlKeyDown: either Control key held (the launcher's keyboard). */
    public static boolean func_146271_m() {
        // On macOS the game checks the Command keys instead; this stub always checks Control.
        return Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
    }

    /** isShiftKeyDown: either Shift key held. */
    public static boolean func_146272_n() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }
}
