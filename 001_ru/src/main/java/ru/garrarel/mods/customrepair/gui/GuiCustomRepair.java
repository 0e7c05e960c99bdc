/*
 * Client repair screen over ContainerCustomRepair, which lists the player's main inventory and
 * hotbar. A mouse click on an occupied slot stores that slot's container index in selectedSlotId.
 * The Repair button sends only that index to the server in a PacketRepairRequest, and the Back
 * button closes the screen. The background pass tints items with no repair recipe red and frames
 * the chosen slot in green. The foreground pass reads the same selection to show its condition and
 * the recipe materials, backed green or red depending on whether the inventory holds enough of
 * each.
 */
package ru.garrarel.mods.customrepair.gui;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.customrepair.CustomRepair;
import ru.garrarel.mods.customrepair.condition.ItemCondition;
import ru.garrarel.mods.customrepair.item.RepairRegistry;
import ru.garrarel.mods.customrepair.network.PacketRepairRequest;

public class GuiCustomRepair extends GuiContainer {

    private static final ResourceLocation GUI_TEXTURE = new ResourceLocation("garrarel:textures/gui/repair_gui.png");
    private final RenderItem renderItem = new RenderItem();
    /**
     * Index into the container's slot list, not into the player's inventory; -1 means nothing has
     * been picked yet, and both the button handler and the drawing code check for it.
     */
    private int selectedSlotId = -1;

    public GuiCustomRepair(InventoryPlayer playerInv, World world, int x, int y, int z) {
        super(new ContainerCustomRepair(playerInv, world, x, y, z));
        // Width and height set here drive the centring in the init method and the size of the
        // texture region drawn as the background.
        this.field_146999_f = 175;
        this.field_147000_g = 256;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.field_147003_i = (this.field_146294_l - this.field_146999_f) / 2;
        // окно смещено на 30 px вниз от центра
        this.field_147009_r = (this.field_146295_m - this.field_147000_g) / 2 + 30;
        // Clearing first keeps a repeated init, for example after a window resize, from adding a
        // second pair of buttons.
        this.field_146292_n.clear();

        // кнопки Ремонт и Назад одна под другой справа
        final int x = this.field_147003_i;
        final int y = this.field_147009_r;
        // Button ids 0 and 1 are the values the button handler tests for repair and back.
        this.field_146292_n.add(new GuiButton(0, x + 134, y + 148, 40, 20, "Ремонт"));
        this.field_146292_n.add(new GuiButton(1, x + 134, y + 170, 40, 20, "Назад"));
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // The container's slot-click override returns null, so the super call moves no items and
        // the selection below is all a click does.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        // Slot positions are relative to the window's top-left corner, so the mouse position is
        // shifted into the same space before the hit test.
        int relX = mouseX - this.field_147003_i;
        int relY = mouseY - this.field_147009_r;

        for (int i = 0; i < this.field_147002_h.field_75151_b.size(); i++) {
            Slot slot = (Slot) this.field_147002_h.field_75151_b.get(i);
            // Only occupied slots can be picked; a click on an empty slot or outside the grid
            // keeps the previous selection.
            if (slot.func_75216_d()) {
                int sx = slot.field_75223_e;
                int sy = slot.field_75221_f;
                // Hit box is 16x16 from the slot's corner: the slot at (8,18) answers to relX
                // 8..23 and relY 18..33.
                if (relX >= sx && relX < sx + 16 && relY >= sy && relY < sy + 16) {
                    selectedSlotId = i;
                    break;
                }
            }
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 0) {
            // пакет шлём только если выбрана вещь
            if (selectedSlotId != -1) {
                // Only the slot index goes to the server, which has to resolve the stack and
                // recipe itself.
                CustomRepair.network.sendToServer(new PacketRepairRequest(selectedSlotId));
            }
        }
        if (button.field_146127_k == 1) {
            // Passing null to the screen setter closes this GUI.
            this.field_146297_k.func_147108_a(null);
        }
    }

    /** Первый слот с повреждённой вещью, для которой есть рецепт ремонта. */
    private int findFirstRepairableSlot() {
        for (int i = 0; i < this.field_147002_h.field_75151_b.size(); i++) {
            Slot slot = (Slot) this.field_147002_h.field_75151_b.get(i);
            ItemStack stack = slot.func_75211_c();
            if (stack != null && stack.func_77951_h()
                    && RepairRegistry.getRecipe(stack.func_77973_b()) != null) {
                return i;
            }
        }
        return -1;
    }

    private int countMaterial(Item material) {
        int count = 0;
        for (ItemStack stack : this.field_146297_k.field_71439_g.field_71071_by.field_70462_a) {
            if (stack != null && stack.func_77973_b() == material) {
                count += stack.field_77994_a;
            }
        }
        return count;
    }

    private void removeMaterial(Item material, int amount) {
        for (int i = 0; i < this.field_146297_k.field_71439_g.field_71071_by.field_70462_a.length && amount > 0; i++) {
            ItemStack stack = this.field_146297_k.field_71439_g.field_71071_by.field_70462_a[i];
            if (stack != null && stack.func_77973_b() == material) {
                int remove = Math.min(stack.field_77994_a, amount);
                stack.field_77994_a -= remove;
                amount -= remove;
                if (stack.field_77994_a <= 0) {
                    this.field_146297_k.field_71439_g.field_71071_by.field_70462_a[i] = null;
                }
            }
        }
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        this.field_146297_k.func_110434_K().func_110577_a(GUI_TEXTURE);
        GL11.glEnable(3042);
        GL11.glBlendFunc(770, 771);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        // Draws the texture from its top-left corner at the full window size, 175x256.
        func_73729_b(this.field_147003_i, this.field_147009_r, 0, 0, this.field_146999_f, this.field_147000_g);
        GL11.glDisable(3042);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

        for (Object obj : this.field_147002_h.field_75151_b) {
            Slot slot = (Slot) obj;
            ItemStack stack = slot.func_75211_c();
            // Every item without a recipe is tinted red, damaged or not; items that have a recipe
            // get no tint.
            if (stack != null && RepairRegistry.getRecipe(stack.func_77973_b()) == null) {
                drawRedOverlay(this.field_147003_i + slot.field_75223_e, this.field_147009_r + slot.field_75221_f);
            }
        }

        // Drawn after the red tints, so the selection frame stays visible on top of them.
        if (selectedSlotId != -1) {
            Slot selectedSlot = (Slot) this.field_147002_h.field_75151_b.get(selectedSlotId);
            int x = this.field_147003_i + selectedSlot.field_75223_e;
            int y = this.field_147009_r + selectedSlot.field_75221_f;
            drawGreenBorder(x, y);
        }
    }

    /** Полупрозрачный цветной квадрат 16x16. */
    private void drawOverlay(int x, int y, float r, float g, float b, float alpha) {
        // GL states are switched off so the quad is a flat colour, then switched back on and the
        // colour reset to white so later drawing is not tinted.
        GL11.glDisable(2896);
        GL11.glDisable(3008);
        GL11.glEnable(3042);
        GL11.glDisable(3553);
        GL11.glBlendFunc(770, 771);
        GL11.glColor4f(r, g, b, alpha);
        Tessellator tess = Tessellator.field_78398_a;
        tess.func_78382_b();
        // Four vertices at the slot's corners form one 16x16 quad at (x,y).
        tess.func_78377_a(x, y + 16, 0.0);
        tess.func_78377_a(x + 16, y + 16, 0.0);
        tess.func_78377_a(x + 16, y, 0.0);
        tess.func_78377_a(x, y, 0.0);
        tess.func_78381_a();
        GL11.glEnable(3553);
        GL11.glEnable(3008);
        GL11.glDisable(3042);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** Зелёная рамка вокруг выбранного слота. */
    private void drawGreenBorder(int x, int y) {
        int color = -16751104;
        // Four 1-pixel strips (top, bottom, left, right) make a hollow 16x16 frame in the given
        // colour.
        func_73734_a(x, y, x + 16, y + 1, color);
        func_73734_a(x, y + 15, x + 16, y + 16, color);
        func_73734_a(x, y, x + 1, y + 16, color);
        func_73734_a(x + 15, y, x + 16, y + 16, color);
    }

    /** Красная подсветка слота с вещью, которую нельзя чинить. */
    private void drawRedOverlay(int x, int y) {
        // Same quad as drawOverlay with a fixed red at 0.25 alpha, but it toggles only blending
        // and texturing.
        GL11.glEnable(3042);
        GL11.glDisable(3553);
        GL11.glBlendFunc(770, 771);
        GL11.glColor4f(1.0F, 0.0F, 0.0F, 0.25F);
        Tessellator tess = Tessellator.field_78398_a;
        tess.func_78382_b();
        tess.func_78377_a(x, y + 16, 0.0);
        tess.func_78377_a(x + 16, y + 16, 0.0);
        tess.func_78377_a(x + 16, y, 0.0);
        tess.func_78377_a(x, y, 0.0);
        tess.func_78381_a();
        GL11.glEnable(3553);
        GL11.glDisable(3042);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private void drawConditionLine(ItemStack stack) {
        // Items without max damage or without wear in the registry get no condition line.
        if (stack.func_77958_k() <= 0) return;
        if (!RepairRegistry.hasWear(stack.func_77973_b())) return;
        int percent = ItemCondition.getPercent(stack);
        // Same thresholds as the tooltip: 90% is green, 60% yellow, 40% red.
        String color = percent >= 85 ? "§a" : (percent >= 50 ? "§e" : "§c");
        String line = "§7Состояние: " + color + percent + "%";
        if (percent < 100) {
            // Below 100% the hint says repair cannot bring the item above its current condition.
            line = line + " §8(выше не чинится)";
        }
        this.field_146289_q.func_78276_b(line, field_146999_f / 2 - 80, 98, 16777215);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        // Foreground text is placed in window-relative coordinates; x is 175/2-80 = 7.
        this.field_146289_q.func_78276_b("Выбери предмет из списка", field_146999_f / 2 - 80, 6, 16777215);
        this.field_146289_q.func_78276_b("Требуется:", field_146999_f / 2 - 80, 110, 16777215);

        if (selectedSlotId != -1) {
            Slot slot = (Slot) this.field_147002_h.field_75151_b.get(selectedSlotId);
            ItemStack stack = slot.func_75211_c();
            if (stack != null) {
                // строка состояния — только для вещей с износом
                drawConditionLine(stack);
                // Without a recipe only the condition line is shown under the label.
                RepairRegistry.RepairRecipe recipe = RepairRegistry.getRecipe(stack.func_77973_b());
                if (recipe != null) {
                    // иконки материалов в ряд с шагом 18 px
                    final int baseX = field_146999_f / 2 - 79;
                    int currentX = baseX;
                    // 256-136 = 120, which puts the icon row just below the "Требуется:" label at
                    // y 110.
                    final int iconY = field_147000_g - 136;
                    for (int idx = 0; idx < recipe.materials.size(); idx++) {
                        RepairRegistry.MaterialEntry me = recipe.materials.get(idx);
                        ItemStack iconStack = new ItemStack(me.item, me.count);
                        // currentX stays at baseX (175/2-79 = 8), so icons sit at x 8, 26, 44 and
                        // so on, 18 px apart.
                        final int iconX = currentX + idx * 18;

                        // сколько этого материала есть во всём инвентаре игрока
                        int materialCount = 0;
                        // Totals the material over every slot the inventory reports, so stacks
                        // split across several slots add up.
                        for (int i = 0; i < this.field_146297_k.field_71439_g.field_71071_by.func_70302_i_(); i++) {
                            ItemStack invStack = this.field_146297_k.field_71439_g.field_71071_by.func_70301_a(i);
                            if (invStack != null && invStack.func_77973_b() == me.item) {
                                materialCount += invStack.field_77994_a;
                            }
                        }

                        // фон иконки: зелёный, если материала хватает, иначе красный
                        if (materialCount >= me.count) {
                            // Green backing when the total covers the recipe count, red otherwise;
                            // the test is only shown here and does not block sending the request.
                            drawOverlay(iconX, iconY, 0.0F, 1.0F, 0.0F, 0.3F);
                        } else {
                            drawOverlay(iconX, iconY, 1.0F, 0.0F, 0.0F, 0.3F);
                        }

                        // иконка материала и требуемое количество
                        renderItem.func_82406_b(this.field_146289_q, this.field_146297_k.func_110434_K(), iconStack, iconX, iconY);
                        // Draws the required count over the icon, not the amount the player holds.
                        renderItem.func_94148_a(this.field_146289_q, this.field_146297_k.func_110434_K(), iconStack, iconX, iconY,
                                String.valueOf(me.count));
                    }
                }
            }
        }
    }
}
