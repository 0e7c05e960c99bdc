// Stand-in for Minecraft 1.7.10: GuiContainer, only the members this project calls.
package net.minecraft.client.gui.inventory;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/** A screen over a container: buttons as in GuiScreen, and a left or right click on a slot clicks it. */
public abstract class GuiContainer extends GuiScreen {
    // The fields keep the game's order: the project reads theSlot by declared-field index (6).
    /** inventoryBackground */
    protected static final ResourceLocation field_147001_a = new ResourceLocation("textures/gui/container/inventory.png");
    /** xSize */
    protected int field_146999_f = 176;
    /** ySize */
    protected int field_147000_g = 166;
    /** inventorySlots */
    public Container field_147002_h;
    /** guiLeft */
    protected int field_147003_i;
    /** guiTop */
    protected int field_147009_r;
    /** theSlot: the slot under the mouse at the last drawScreen */
    private Slot field_147006_u;

    public GuiContainer(Container container) {
        this.field_147002_h = container;
    }

    public void func_73866_w_() {
        super.func_73866_w_();
        if (this.field_146297_k.field_71439_g != null) {
            this.field_146297_k.field_71439_g.field_71070_bA = this.field_147002_h;
        }
        this.field_147003_i = (this.field_146294_l - this.field_146999_f) / 2;
        this.field_147009_r = (this.field_146295_m - this.field_147000_g) / 2;
    }

    /**
     * drawScreen, in the game's order: the default background, the background layer, the buttons,
     * the slot under the mouse noted, then the foreground layer at the window's corner, then (with
     * nothing carried) the tooltip of the stack under the mouse.
     */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        this.func_146976_a(partialTicks, mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        GL11.glPushMatrix();
        GL11.glTranslatef((float) this.field_147003_i, (float) this.field_147009_r, 0.0F);
        this.field_147006_u = this.slotAt(mouseX, mouseY);
        this.func_146979_b(mouseX, mouseY);
        GL11.glPopMatrix();
        if (this.field_146297_k.field_71439_g.field_71071_by.func_70445_o() == null && this.field_147006_u != null && this.field_147006_u.func_75216_d()) {
            this.func_146285_a(this.field_147006_u.func_75211_c(), mouseX, mouseY);
        }
    }

    /** drawGuiContainerForegroundLayer */
    protected void func_146979_b(int mouseX, int mouseY) {
    }

    /** drawGuiContainerBackgroundLayer */
    protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        // The game also handles middle clicks and dragging across slots; here only a plain left or
        // right click counts.
        if (mouseButton != 0 && mouseButton != 1) {
            return;
        }
        Slot slot = this.slotAt(mouseX, mouseY);
        boolean outside = mouseX < this.field_147003_i || mouseY < this.field_147009_r
                || mouseX >= this.field_147003_i + this.field_146999_f || mouseY >= this.field_147009_r + this.field_147000_g;
        int slotId = slot != null ? this.field_147002_h.field_75151_b.indexOf(slot) : (outside ? -999 : -1);
        if (slotId != -1) {
            // a held Shift makes it a shift-click (quick move), as in the game
            boolean shift = slotId != -999 && Keyboard.isCreated() && (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT));
            this.func_146984_a(slot, slotId, mouseButton, shift ? 1 : 0);
        }
    }

    private Slot slotAt(int mouseX, int mouseY) {
        for (int i = 0; i < this.field_147002_h.field_75151_b.size(); ++i) {
            Slot slot = (Slot) this.field_147002_h.field_75151_b.get(i);
            int x = mouseX - this.field_147003_i;
            int y = mouseY - this.field_147009_r;
            if (x >= slot.field_75223_e - 1 && x < slot.field_75223_e + 17 && y >= slot.field_75221_f - 1 && y < slot.field_75221_f + 17) {
                return slot;
            }
        }
        return null;
    }

    /**
     * handleMouseClick: clicks the slot in the client's container; the player controller's click
     * (C0EPacketClickWindow) reaches the server's open window if it has the same id (the inventory's
     * is 0), which clicks too and sends back its changes.
     */
    protected void func_146984_a(Slot slot, int slotId, int clickedButton, int clickType) {
        if (slot != null) {
            slotId = this.field_147002_h.field_75151_b.indexOf(slot);
        }
        this.field_147002_h.func_75144_a(slotId, clickedButton, clickType, this.field_146297_k.field_71439_g);
        NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        final EntityPlayerMP player = client == null ? null : client.serverPlayer();
        final int window = this.field_147002_h.field_75152_c, id = slotId, button = clickedButton, type = clickType;
        if (player == null || player.field_71070_bA.field_75152_c != window) return;
        FMLCommonHandler.instance().runOnSide(Side.SERVER, new Runnable() {
            @Override
            public void run() {
                player.field_71070_bA.func_75144_a(id, button, type, player);
                player.field_71070_bA.func_75142_b();
            }
        });
    }

    /** keyTyped: Escape or the inventory key closes the container. */
    protected void func_73869_a(char typedChar, int keyCode) {
        // Number keys do not swap with the hotbar here, unlike the game.
        if (keyCode == 1 || keyCode == this.field_146297_k.field_71474_y.field_151445_Q.func_151463_i()) {
            this.field_146297_k.field_71439_g.func_71053_j();
        }
    }

    public void func_146281_b() {
        if (this.field_146297_k.field_71439_g != null) {
            this.field_147002_h.func_75134_a(this.field_146297_k.field_71439_g);
        }
    }

    public boolean func_73868_f() {
        return false;
    }
}
