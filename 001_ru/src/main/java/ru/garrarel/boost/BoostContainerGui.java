/*
 * Draws the client screen for an opened booster box over a BoostContainerContainer built for the
 * same held slot. The constructor reads the slot count and display name from the held stack. The
 * foreground pass prints the title and inventory label. The background pass draws the panel, slot
 * frames, unlocked backpack strips and hotbar frames, plus a lock notice over rows the backpack
 * does not open. The backpack level is recomputed every background frame with the same rule the
 * container used to add its rows.
 */
package ru.garrarel.boost;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.items.Backpack;

/**
 * GUI for the Buster Box.
 *
 * Layout (176 × 133 px):
 *
 *   y  6  — title (the box's display name)
 *   y 19  — Buster slot row, centred
 *   y 39  — label "Инвентарь"
 *   y 50  — backpack rows (up to 3×9 — only what the level allows; the rest is locked)
 *   y 108 — player hotbar slot row
 */
@SideOnly(Side.CLIENT)
public class BoostContainerGui extends GuiContainer {

    // Backpack slot row texture and lock icon
    private static final ResourceLocation SLOTS_TEXTURE =
            new ResourceLocation("backpackmod:textures/slots.png");
    private static final ResourceLocation LOCK_TEXTURE =
            new ResourceLocation("backpackmod:textures/lock.png");

    // Backpack GUI palette
    private static final int BG_COLOR          = -16316665;
    private static final int BG_BORDER         = -14737633;
    private static final int SLOT_BORDER       = -16316665;
    private static final int SLOT_INNER        = -13750222;
    private static final int LOCKED_FILL       = -13618122;
    private static final int TEXT_COLOR        = -1710618;
    private static final int LOCK_TINT_R = 139;
    private final int slotCount;
    private final String title;

    public BoostContainerGui(InventoryPlayer playerInv, int heldSlotIndex) {
        // The container adds the real slots, so it must get the same playerInv and heldSlotIndex;
        // the frames drawn below assume its slot positions.
        super(new BoostContainerContainer(playerInv, heldSlotIndex));
        ItemStack heldStack = playerInv.func_70301_a(heldSlotIndex);
        // Same count the container uses, so one frame is drawn per booster slot it added.
        this.slotCount   = ItemBoostContainer.getSlotCount(heldStack);
        // heldStack is dereferenced here, so the held slot must contain an item when the screen
        // opens.
        this.title       = heldStack.func_82833_r();
        this.field_146999_f = 176;
        this.field_147000_g = 133;
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        // Centred title
        int titleW = field_146289_q.func_78256_a(title);
        // Coordinates are relative to the panel's top-left; a 60 px title starts at (176 - 60) / 2
        // = 58.
        field_146289_q.func_78276_b(title, (this.field_146999_f - titleW) / 2, 6, TEXT_COLOR);
        // Player inventory label
        field_146289_q.func_78276_b("Инвентарь", 8, 39, TEXT_COLOR);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        // Centres the panel on screen; every background coordinate below is offset from x and y.
        int x = (this.field_146294_l  - this.field_146999_f) / 2;
        int y = (this.field_146295_m - this.field_147000_g) / 2;
        int xSize = this.field_146999_f;
        int ySize = this.field_147000_g;

        // ── Backdrop panel ──────────────────────────────────────────────────
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        // A solid fill, then four 1 px edges (top, bottom, left, right) drawn over it form the
        // border.
        Gui.func_73734_a(x,                  y,                   x + xSize,     y + ySize,   BG_COLOR);
        Gui.func_73734_a(x,                  y,                   x + xSize,     y + 1,       BG_BORDER);
        Gui.func_73734_a(x,                  y + ySize - 1,       x + xSize,     y + ySize,   BG_BORDER);
        Gui.func_73734_a(x,                  y,                   x + 1,         y + ySize,   BG_BORDER);
        Gui.func_73734_a(x + xSize - 1,      y,                   x + xSize,     y + ySize,   BG_BORDER);

        // ── Buster Box slot row (y=19, centred) ─────────────────────────────
        int centerX  = xSize / 2;
        // This matches the container's 88 - n*18/2; with 3 slots that is 88 - 27 = 61. Each frame
        // is drawn one pixel left and up (60, 19), so its 18 px box surrounds the item at 61, 20.
        int boostStartX = centerX - (slotCount * 18) / 2;
        for (int i = 0; i < slotCount; i++) {
            drawSlot(x + boostStartX + i * 18 - 1, y + 19);
        }

        // ── Backpack rows (y=50) ────────────────────────────────────────────
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        // Level 0 (no backpack or any failure) unlocks no rows. Higher levels unlock that many
        // rows, clamped to 3 as in the container.
        int backpackLevel = computeBackpackLevel();
        int backpackVisibleRows = Math.min(3, backpackLevel);
        // One pixel left of the container's slot x 8, so each 18 px cell frames its item.
        int bpX = x + 7;
        int bpY = y + 50;
        int rowH = 18;
        int bpRowW = 9 * 18;

        if (backpackVisibleRows > 0) {
            // One textured strip per unlocked row
            GL11.glColor4f(1F, 1F, 1F, 1F);
            // Each unlocked row is a 162 × 18 cut from the texture's top-left.
            this.field_146297_k.func_110434_K().func_110577_a(SLOTS_TEXTURE);
            for (int row = 0; row < backpackVisibleRows; row++) {
                this.func_73729_b(bpX, bpY + row * rowH, 0, 0, bpRowW, rowH);
            }
        } else {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            for (int row = 0; row < 0; row++) {
                drawSlot(bpX, bpY + row * rowH);
            }
            GL11.glEnable(GL11.GL_TEXTURE_2D);
        }

        // ── Player hotbar slot row (slots at y=109, frames from y=108) ──
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        for (int col = 0; col < 9; col++) {
            // Frames at y 108 surround the container's hotbar slots at y 109.
            drawSlot(x + 7 + col * 18, y + 108);
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        // ── Locked rows with lock icon ─────────────────────────────────────
        if (backpackLevel < 3) {
            // Covers rows the level leaves locked, down to the third row's bottom; level 1 gives
            // 36 px (rows 2 and 3), level 0 gives all 54 px.
            int lockedTop    = bpY + backpackLevel * rowH;
            int lockedBottom = bpY + 3 * rowH;

            GL11.glDisable(GL11.GL_TEXTURE_2D);
            Gui.func_73734_a(bpX + 1, lockedTop, bpX + bpRowW - 1, lockedBottom - 1, LOCKED_FILL);
            GL11.glEnable(GL11.GL_TEXTURE_2D);

            // Center lock + "Для расширения нужен рюкзак" message in the free area
            String lockMsg = "Для расширения нужен рюкзак";
            final int lockSize      = 10;
            final int lockTextGap   = 3;
            final int lockTextWidth = this.field_146297_k.field_71466_p.func_78256_a(lockMsg);
            final int totalW        = lockSize + lockTextGap + lockTextWidth;
            // Icon and message are centred together as one block on the row midpoint, bpX + 81.
            final int lockStartX    = (bpX + bpX + bpRowW) / 2 - totalW / 2;
            final int lockTextY     = (lockedTop + lockedBottom) / 2 - 4;
            final int lockIconY     = lockTextY - 1;

            this.field_146297_k.func_110434_K().func_110577_a(LOCK_TEXTURE);
            // Tints the lock texture; the blend set next keeps its transparent pixels see-through.
            GL11.glColor4f(0.545F, 0.553F, 0.557F, 1F);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            Tessellator t = Tessellator.field_78398_a;
            // Four vertices with UV 0 to 1 map the whole lock texture onto a 10 × 10 quad,
            // starting at the bottom-left corner.
            t.func_78382_b();
            t.func_78374_a(lockStartX,             (double)(lockIconY + lockSize), 0.0D, 0.0D, 1.0D);
            t.func_78374_a(lockStartX + lockSize,  (double)(lockIconY + lockSize), 0.0D, 1.0D, 1.0D);
            t.func_78374_a(lockStartX + lockSize,  (double) lockIconY,             0.0D, 1.0D, 0.0D);
            t.func_78374_a(lockStartX,             (double) lockIconY,             0.0D, 0.0D, 0.0D);
            t.func_78381_a();

            // Reset colour before MC renders the string
            GL11.glColor4f(1F, 1F, 1F, 1F);

            this.field_146297_k.field_71466_p.func_78276_b(lockMsg, lockStartX + lockSize + lockTextGap, lockTextY, -7631474);
        }
    }

    /**
     * An 18 × 18 outer square with a 16 × 16 fill one pixel inside.
     */
    private void drawSlot(int sx, int sy) {
        Gui.func_73734_a(sx,     sy,     sx + 18, sy + 18, SLOT_BORDER);
        Gui.func_73734_a(sx + 1, sy + 1, sx + 17, sy + 17, SLOT_INNER);
    }

    /**
     * Takes the backpack at index 1 of the client player's backpack inventory and adds 1 to its
     * level, so any equipped backpack yields at least 1. A missing property, an empty or
     * non-backpack stack, or any thrown error yields 0.
     */
    private int computeBackpackLevel() {
        try {
            EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
            PlayerInventoryProperty prop = PlayerInventoryProperty.get(player);
            if (prop == null) return 0;
            ItemStack bp = prop.inventory.backpackInventory[1];
            if (bp == null || !(bp.func_77973_b() instanceof Backpack)) return 0;
            return ((Backpack) bp.func_77973_b()).getLevel() + 1;
        } catch (Throwable t) {
            return 0;
        }
    }
}
