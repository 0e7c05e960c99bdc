/*
 * Draws the base storage container screen over chest.png and shows how many of three extra slot
 * rows are usable. computeBackpackLevel reads the item in slot 1 of backpackInventory from the
 * local player's PlayerInventoryProperty and turns a Backpack's getLevel into a row count.
 * func_146976_a draws that many rows from slots.png at fixed offsets and covers the rest with a
 * dark rectangle, a lock icon and a centred hint. func_146979_b draws the storage's title and a
 * fixed inventory label.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.items.Backpack;
import ru.garrarel.squads.server.ContainerBaseStorage;

/**
 * Экран хранилища базы.
 *
 * <p>Заголовок берётся из {@code container.getStorage().func_145825_b()}.
 * Уровень рюкзака (0–3) читается из backpack-слота инвентаря игрока;
 * под доступными уровнями рисуются ряды слотов из {@code slots.png},
 * недоступные ряды закрываются серой плашкой с замком.
 */
@SideOnly(Side.CLIENT)
public class GuiBaseStorage extends GuiContainer {

    private static final ResourceLocation BG =
            new ResourceLocation("garrarel:textures/gui/chest.png");
    private static final ResourceLocation SLOTS_TEXTURE =
            new ResourceLocation("backpackmod:textures/slots.png");
    /** {@code lock.png} — иконка замка при низком уровне рюкзака. */
    private static final ResourceLocation LOCK_TEXTURE =
            new ResourceLocation("backpackmod:textures/lock.png");

    /**
     * Kept so the title can be read from the storage on every foreground draw.
     */
    private final ContainerBaseStorage container;

    public GuiBaseStorage(InventoryPlayer playerInv, ContainerBaseStorage container) {
        super(container);
        this.container = container;
        this.field_146291_p = false;
        // Set to 222; the inventory label at 222 - 96 + 2 = 128 and the fixed row offset of 139
        // below are placed against this value.
        this.field_147000_g = 222;
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        String title = container.getStorage().func_145825_b();
        this.field_146289_q.func_78276_b(title, 8, 6, 0x404040);
        this.field_146289_q.func_78276_b("Инвентарь", 8, this.field_147000_g - 96 + 2, 0x404040);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GL11.glColor4f(1f, 1f, 1f, 1f);
        TextureManager tm = this.field_146297_k.func_110434_K();
        tm.func_110577_a(BG);
        // Centres the background: x and y are half of what remains of the screen after the
        // texture's width and height.
        int x = (this.field_146294_l - this.field_146999_f) / 2;
        int y = (this.field_146295_m - this.field_147000_g) / 2;
        this.func_73729_b(x, y, 0, 0, this.field_146999_f, this.field_147000_g);

        // Рисуем «слот-полоски» под активными уровнями рюкзака.
        int level = computeBackpackLevel();
        int slotsX = x + 7;
        int slotsTopY = y + 139; // первая ячейка рюкзака в chest.png — на фиксированной высоте
        int slotsRowH = 18;
        int slotsRowW = 162;

        if (level > 0) {
            GL11.glColor4f(1f, 1f, 1f, 1f);
            field_146297_k.func_110434_K().func_110577_a(SLOTS_TEXTURE);
            // на 1 уровне виден ряд 1, на 2 — ряды 1-2, на 3 — все 3
            for (int row = 0; row < level && row < 3; row++) {
                func_73729_b(slotsX, slotsTopY + row * slotsRowH, 0, 0, slotsRowW, slotsRowH);
            }
        }

        // Для недоступных уровней — серый лок поверх
        if (level < 3) {
            // The covered area runs from the first unavailable row to the end of row three; at
            // level 1 that is from slotsTopY + 18 to slotsTopY + 54, two rows.
            int lockedTop = slotsTopY + level * slotsRowH;
            int lockedBot = slotsTopY + 3 * slotsRowH;
            // The cover is inset one unit on the left, right and bottom so the frame of chest.png
            // stays visible.
            Gui.func_73734_a(slotsX + 1, lockedTop, slotsX + slotsRowW - 1, lockedBot - 1, -13618122);
            // центральный текст «для расширения нужен рюкзак»
            String lockMsg = "Для расширения нужен рюкзак";
            int lockSize = 10;
            int gap = 3;
            int textW = field_146297_k.field_71466_p.func_78256_a(lockMsg);
            int totalW = lockSize + gap + textW;
            // Centres the icon, gap and text as one group: the middle of the 162-wide strip minus
            // half of lockSize + gap + textW.
            int startX = (slotsX + slotsX + slotsRowW) / 2 - totalW / 2;
            // The text sits 4 units above the vertical middle of the covered area, and the icon
            // one unit higher.
            int msgY = (lockedTop + lockedBot) / 2 - 4;
            int iconY = msgY - 1;
            field_146297_k.func_110434_K().func_110577_a(LOCK_TEXTURE);
            // The tint applies to the lock quad only; colour is reset to white afterwards so the
            // hint text and later draws are not tinted.
            GL11.glColor4f(0.545f, 0.553f, 0.557f, 1.0f);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            Tessellator lt = Tessellator.field_78398_a;
            lt.func_78382_b();
            // Four vertices form a 10-by-10 square with UVs from 0 to 1, stretching the whole lock
            // texture over it.
            lt.func_78374_a(startX, iconY + lockSize, 0, 0, 1);
            lt.func_78374_a(startX + lockSize, iconY + lockSize, 0, 1, 1);
            lt.func_78374_a(startX + lockSize, iconY, 0, 1, 0);
            lt.func_78374_a(startX, iconY, 0, 0, 0);
            lt.func_78381_a();
            GL11.glColor4f(1f, 1f, 1f, 1f);
            field_146297_k.field_71466_p.func_78276_b(
                    "Для расширения нужен рюкзак", startX + lockSize + gap, msgY, -7631474);
        }
    }

    private int computeBackpackLevel() {
        try {
            EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
            PlayerInventoryProperty prop = PlayerInventoryProperty.get(player);
            if (prop == null) return 0;
            // Any empty slot or non-Backpack item means level 0, so all three rows are covered.
            ItemStack bp = prop.inventory.backpackInventory[1];
            if (bp == null || !(bp.func_77973_b() instanceof Backpack)) return 0;
            // getLevel is offset by one, so a backpack reporting 0 unlocks one row and one
            // reporting 2 unlocks all three.
            return ((Backpack) bp.func_77973_b()).getLevel() + 1;
        } catch (Throwable t) {
            return 0;
        }
    }
}
