/*
 * Client-side shop screen built on GuiScrollable. The constructor sizes the window from the
 * container's scrollable slot count. The background pass draws the chest texture, then
 * backpack-dependent slot strips over the player block with a lock banner across locked rows, then
 * the category title and shopMoney balance, and finally hands off to the superclass. Hovering a
 * stocked shop slot adds its configured price to the tooltip, Escape shows the screen given to
 * setParent, and the scroll bar geometry follows the chest rows.
 */
package ru.garrarel.mods.shop.client.gui;

import cpw.mods.fml.relauncher.ReflectionHelper;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.items.Backpack;
import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.config.ShopConfig;
import ru.garrarel.mods.shop.common.containers.ContainerShop;

@SideOnly(Side.CLIENT)
public class GuiShop extends GuiScrollable {
    public static final ResourceLocation TEXTURE = new ResourceLocation("garrarel:textures/gui/chest.png");
    private static final ResourceLocation SLOTS_TEXTURE = new ResourceLocation("backpackmod:textures/slots.png");
    private static final ResourceLocation LOCK_TEXTURE = new ResourceLocation("backpackmod:textures/lock.png");
    private final ContainerShop container;
    private final int inventoryRows;
    /**
     * Screen shown on Escape; it stays null until setParent is called.
     */
    private GuiScreen parent;

    public GuiShop(ContainerShop container) {
        super(container);
        this.container = container;
        this.field_146999_f = 176;
        // Integer division: 54 scrollable slots give 6 rows, and a count not divisible by 9 drops
        // the partial row.
        this.inventoryRows = container.getScrollableSlotsCount() / 9;
        // Height is 114 plus 18 per row, so 6 rows give 222.
        this.field_147000_g = 114 + this.inventoryRows * 18;
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_146297_k.func_110434_K().func_110577_a(TEXTURE);
        // Centers the window; startX and startY are the origin for every other coordinate drawn
        // here.
        int startX = (this.field_146294_l - this.field_146999_f) / 2;
        int startY = (this.field_146295_m - this.field_147000_g) / 2;
        // The top part covers the title band plus the chest rows (17 + 18 per row), and the lower
        // 96 pixels come from v=126 of the same texture, so the bottom starts right under the last
        // row.
        this.func_73729_b(startX, startY, 0, 0, this.field_146999_f, this.inventoryRows * 18 + 17);
        this.func_73729_b(startX, startY + this.inventoryRows * 18 + 17, 0, 126, this.field_146999_f, 96);

        // === Рендер слотов рюкзака поверх инвентаря игрока ===
        int backpackLevel = computeBackpackLevel();
        int invX = startX + 7;                      // отступ по X для блока игрока
        // 14 pixels below the chest area, where the player's slot block starts.
        int invY = startY + this.inventoryRows * 18 + 17 + 14; // как у игрока
        int slotSize = 18;

        // Ряду для отрисовки — тонкая полоска 162x18 из верхней части текстуры
        final int sliceW = 162;
        final int sliceH = 18;

        // Если нет рюкзака — рисуем только замок на весь блок
        if (backpackLevel > 0) {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            this.field_146297_k.func_110434_K().func_110577_a(SLOTS_TEXTURE);

            // Рисуем нужное число полосок: level строк, но не более 3
            int rows = Math.min(backpackLevel, 3);
            for (int r = 0; r < rows; ++r) {
                int y = invY + r * slotSize;
                // исходник rect: (u,v) = (0,0); ширина 162px — как сам блок слотов игрока
                this.func_73729_b(invX, y, 0, 0, sliceW, sliceH);
            }
        }

        // Замок рисуем для всех заблокированных рядов, включая 0 (если рюкзака нет)
        if (backpackLevel < 3) {
            // The lock covers the rows after the unlocked ones: level 0 gives lockY = invY and
            // lockH = 54, and level 2 gives lockY = invY + 36 and lockH = 18.
            int lockY = invY + backpackLevel * slotSize;
            int lockH = (3 - backpackLevel) * slotSize;

            // Непрозрачная тёмная подложка поверх недоступной зоны
            Gui.func_73734_a(invX + 1, lockY, invX + sliceW - 1, lockY + lockH - 1, 0xFF303436);

            // Текст + замок по центру зоны
            String text = "Для расширения нужен рюкзак";
            int iconSize = 10;
            int gap = 3;
            // The text width is measured so the icon, a 3-pixel gap and the text can be centered
            // as one group inside the 162-pixel block.
            int textW = this.field_146297_k.field_71466_p.func_78256_a(text);
            int groupW = iconSize + gap + textW;

            int blockCenterX = invX + sliceW / 2;
            int groupX = blockCenterX - groupW / 2;
            // The text starts 4 pixels above the zone's vertical middle, and the icon sits one
            // pixel higher than the text.
            int groupY = lockY + lockH / 2 - 4;
            int iconY = groupY - 1;

            // Иконка замка
            this.field_146297_k.func_110434_K().func_110577_a(LOCK_TEXTURE);
            // Tints the lock grey and enables blending with 770 and 771 (GL_SRC_ALPHA and
            // GL_ONE_MINUS_SRC_ALPHA), so the icon's transparent parts show the dark backdrop.
            GL11.glColor4f(0.545F, 0.553F, 0.557F, 1.0F);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(770, 771);
            Tessellator tessellator = Tessellator.field_78398_a;
            tessellator.func_78382_b();
            // Four corners of the iconSize square at groupX, iconY, each paired with a 0/1
            // coordinate pair so the whole lock image fills the square.
            tessellator.func_78374_a((double) groupX, (double) (iconY + iconSize), 0.0D, 0.0D, 1.0D);
            tessellator.func_78374_a((double) (groupX + iconSize), (double) (iconY + iconSize), 0.0D, 1.0D, 1.0D);
            tessellator.func_78374_a((double) (groupX + iconSize), (double) iconY, 0.0D, 1.0D, 0.0D);
            tessellator.func_78374_a((double) groupX, (double) iconY, 0.0D, 0.0D, 0.0D);
            tessellator.func_78381_a();

            // Resets the tint so the grey does not carry into the text and later drawing.
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            // Текст
            this.field_146297_k.field_71466_p.func_78276_b(text, groupX + iconSize + gap, groupY, 0xFF8B8D8E);
        }
        // === конец рендера ===

        String category = I18n.func_135052_a("gui.category.display", new Object[]{this.container.getCategory()});
        this.field_146297_k.field_71466_p.func_78276_b(category, startX + 7, startY + 6, 4210752);

        String money = I18n.func_135052_a("gui.money.display",
                new Object[]{this.field_146297_k.field_71439_g.getEntityData().func_74762_e("shopMoney")});
        // The balance is read from the player's entity data under shopMoney, and a negative value
        // shows a pending-transaction notice instead of the number.
        if (this.field_146297_k.field_71439_g.getEntityData().func_74762_e("shopMoney") < 0)
            money = "Происходит транзакция. Подождите!";
        // Placed at getScrollBarEndY, just below the chest rows.
        this.field_146297_k.field_71466_p.func_78276_b(money, startX + 7, startY + getScrollBarEndY(), 4210752);
        super.func_146976_a(partialTicks, mouseX, mouseY);
    }

    @Override
    protected void func_146285_a(ItemStack itemStack, int x, int y) {
        List<String> itemTooltip = itemStack.func_82840_a(this.field_146297_k.field_71439_g, this.field_146297_k.field_71474_y.field_82882_x);

        // Reads the hovered slot from GuiContainer's field at index 6. The price is added only
        // when that slot belongs to the shop's scrollable inventory, holds a stack, and the stack
        // has a shop config entry.
        Slot slot = (Slot) ReflectionHelper.getPrivateValue(GuiContainer.class, this, 6);
        if ((slot != null) && (slot.field_75224_c == this.container.getScrollableInventory()) && (slot.func_75216_d())) {
            ShopConfig.Item item = ShopMod.getShopItem(slot.func_75211_c());
            if (item != null) {
                // Inserted at index 1 so the price sits right under the first line.
                itemTooltip.add(1, I18n.func_135052_a("gui.itemPrice", new Object[]{Integer.valueOf(item.getPrice())}));
            }
        }

        // The first line gets a prefix taken from the stack's func_77953_t, and every later line,
        // the price included, is grayed.
        for (int k = 0; k < itemTooltip.size(); k++) {
            if (k == 0) {
                itemTooltip.set(k, itemStack.func_77953_t().field_77937_e + (String) itemTooltip.get(k));
            } else {
                itemTooltip.set(k, EnumChatFormatting.GRAY + (String) itemTooltip.get(k));
            }
        }

        // Falls back to the screen's own font when the item supplies none.
        FontRenderer fontRenderer = itemStack.func_77973_b().getFontRenderer(itemStack);
        drawHoveringText(itemTooltip, x, y, fontRenderer == null ? this.field_146297_k.field_71466_p : fontRenderer);
    }

    @Override
    protected void func_73869_a(char character, int keyCode) {
        super.func_73869_a(character, keyCode);

        // Key code 1 is Escape in LWJGL. After the superclass handles the key, the parent screen
        // is shown, which is null if setParent was never called.
        if (keyCode == 1) {
            this.field_146297_k.func_147108_a(this.parent);
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public GuiShop setParent(GuiScreen gui) {
        this.parent = gui;
        return this;
    }

    /**
     * Derives the unlocked row count from index 1 of backpackInventory: a Backpack of level n
     * yields n + 1. A missing property, an empty or non-Backpack stack, or any Throwable yields 0.
     */
    private int computeBackpackLevel() {
        try {
            EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
            PlayerInventoryProperty property = PlayerInventoryProperty.get(player);
            if (property == null) return 0;
            ItemStack backpackStack = property.inventory.backpackInventory[1];
            if ((backpackStack != null) && (backpackStack.func_77973_b() instanceof Backpack)) {
                Backpack bp = (Backpack) backpackStack.func_77973_b();
                return bp.getLevel() + 1;
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    @Override
    public boolean drawScroll() {
        // A scroll bar is needed only when the inventory holds more than four rows of slots, for
        // example more than 36 slots at width 9.
        return this.container.getScrollableInventory().func_70302_i_() > (this.container.getScrollableSlotsWidth() * 4);
    }

    @Override
    public int getScrollBarStartX() {
        // Starts at the window's right edge, 176.
        return this.field_146999_f;
    }

    @Override
    public int getScrollBarStartY() {
        return 17;
    }

    @Override
    public int getScrollBarEndY() {
        // Two pixels past the last chest row, so 6 rows end at 127; the balance line reuses this
        // offset.
        return this.inventoryRows * 18 + 19;
    }
}
