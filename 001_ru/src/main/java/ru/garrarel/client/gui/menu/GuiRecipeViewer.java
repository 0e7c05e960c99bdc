/*
 * Shows the recipes that CraftRegistry returns for one tab id and NPC type as a 9-column item
 * grid, plus the materials of the clicked recipe in a second grid lower in the panel. The recipe
 * list is fetched again on every draw, click and hover lookup, while selectedRecipe and
 * selectedIndex keep the last clicked entry between frames. Drawing, clicking and hovering all
 * compute slot positions with the same column and row arithmetic, so the three must change
 * together. The back button and key code 1 both return to the parent screen.
 */
package ru.garrarel.client.gui.menu;

import com.briralin.data.CraftRegistry;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class GuiRecipeViewer extends GuiScreen {

    private static final ResourceLocation TEXTURE = new ResourceLocation("garrarel", "textures/gui/craft_menu.png");
    /**
     * One renderer shared by all instances, used to draw item stacks into the grid slots.
     */
    private static final RenderItem itemRender = new RenderItem();

    /**
     * Size of the panel texture region; initialisation centres the panel on the screen using
     * these.
     */
    private static final int XSIZE = 176;
    private static final int YSIZE = 222;

    private final String tabId;
    private final int npcType;
    private final String title;
    private final GuiScreen parent;

    private int guiLeft;
    private int guiTop;
    /**
     * Slots are spaced 18 pixels apart, but only the 16x16 item area is clickable or hoverable,
     * leaving 2-pixel gaps.
     */
    private final int slotSize = 18;
    private final int recipeStartX = 8;
    private final int recipeStartY = 18;
    /**
     * Y offset of the materials grid inside the panel; its label is drawn 10 pixels above, at 110.
     */
    private final int materialStartY = 120;

    /**
     * The last clicked recipe and its grid index, with null and -1 meaning nothing is chosen; both
     * stay set until another recipe slot is clicked.
     */
    private CraftRegistry.CraftRecipe selectedRecipe = null;
    private int selectedIndex = -1;

    public GuiRecipeViewer(GuiScreen parent, String tabId, int npcType, String title) {
        this.parent = parent;
        this.tabId = tabId;
        this.npcType = npcType;
        this.title = title;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // The list is cleared before adding, so running this method again does not stack duplicate
        // back buttons.
        this.field_146292_n.clear();
        this.guiLeft = (this.field_146294_l - XSIZE) / 2;
        this.guiTop = (this.field_146295_m - YSIZE) / 2;

        // Id 0 is the only id that func_146284_a reacts to.
        this.field_146292_n.add(new GuiButton(0, guiLeft + 134, guiTop + 170, 40, 20, "\u041d\u0430\u0437\u0430\u0434"));
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Key code 1 switches to the parent and returns before the superclass sees the key.
        if (keyCode == 1) { // ESC
            field_146297_k.func_147108_a(parent);
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 0) {
            field_146297_k.func_147108_a(parent);
        }
    }

    @Override
    public boolean func_73868_f() { return false; }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();

        GL11.glColor4f(1f, 1f, 1f, 1f);

        field_146297_k.func_110434_K().func_110577_a(TEXTURE);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(770, 771);
        // The panel is drawn at 0.9 alpha with blending on, and the colour is reset to opaque
        // white right afterwards so later draws are not tinted by it.
        GL11.glColor4f(1F, 1F, 1F, 0.9F);
        this.func_73729_b(guiLeft, guiTop, 0, 0, XSIZE, YSIZE);
        GL11.glColor4f(1f, 1f, 1f, 1f);

        List<CraftRegistry.CraftRecipe> recipes = CraftRegistry.getRecipesForTab(tabId, npcType);

        for (int i = 0; i < recipes.size(); i++) {
            // Index to slot: i = 10 gives col 1 and row 1, so the stack sits at guiLeft + 26,
            // guiTop + 36.
            int col = i % 9;
            int row = i / 9;
            int x = guiLeft + recipeStartX + col * slotSize;
            int y = guiTop + recipeStartY + row * slotSize;

            ItemStack stack = recipes.get(i).getResultStack();
            // Recipes with no result stack or item are skipped but keep their slot, so indices
            // still line up with the click and hover grids.
            if (stack == null || stack.func_77973_b() == null) continue;

            RenderHelper.func_74520_c();
            itemRender.func_77015_a(field_146289_q, field_146297_k.func_110434_K(), stack, x, y);
            RenderHelper.func_74518_a();

            // The highlight follows the stored index, not the recipe object.
            if (i == selectedIndex) {
                GL11.glDisable(GL11.GL_LIGHTING);
                GL11.glDisable(GL11.GL_DEPTH_TEST);
                drawGreenBorder(x, y);
                GL11.glEnable(GL11.GL_DEPTH_TEST);
            }
        }

        if (selectedRecipe != null) {
            List<CraftRegistry.MaterialEntry> mats = selectedRecipe.materials;
            for (int i = 0; i < mats.size(); i++) {
                int col = i % 9;
                int row = i / 9;
                int x = guiLeft + recipeStartX + col * slotSize;
                int y = guiTop + materialStartY + row * slotSize;

                ItemStack matStack = mats.get(i).getStack();
                if (matStack == null || matStack.func_77973_b() == null) continue;

                int required = mats.get(i).count;

                GL11.glDisable(GL11.GL_LIGHTING);
                GL11.glDisable(GL11.GL_DEPTH_TEST);
                // A translucent grey backing is drawn behind each material slot before the item
                // itself.
                drawSolidRect(x, y, x + 16, y + 16, 0.3F, 0.3F, 0.3F, 0.3F);
                GL11.glEnable(GL11.GL_LIGHTING);

                RenderHelper.func_74520_c();
                itemRender.func_77015_a(field_146289_q, field_146297_k.func_110434_K(), matStack, x, y);
                RenderHelper.func_74518_a();

                // The count is right-aligned so it ends at x + 17, just past the 16-pixel slot, on
                // the lower half at y + 9.
                String countText = String.valueOf(required);
                GL11.glDisable(GL11.GL_LIGHTING);
                GL11.glDisable(GL11.GL_DEPTH_TEST);
                field_146289_q.func_78261_a(countText, x + 17 - field_146289_q.func_78256_a(countText), y + 9, 0xFFFFFF);
                GL11.glEnable(GL11.GL_DEPTH_TEST);
                GL11.glEnable(GL11.GL_LIGHTING);
            }
        }

        // Falls back to a fixed heading when title is null or empty.
        String header = (title == null || title.isEmpty()) ? "\u0420\u0435\u0446\u0435\u043f\u0442\u044b" : title;
        field_146289_q.func_78276_b(header, guiLeft + recipeStartX, guiTop + 6, 0xFFFFFF);
        field_146289_q.func_78276_b("\u0422\u0440\u0435\u0431\u0443\u0435\u0442\u0441\u044f:", guiLeft + recipeStartX, guiTop + materialStartY - 10, 0xFFFFFF);

        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glColor4f(1f, 1f, 1f, 1f);

        // Lighting and depth test are off while the superclass draws the buttons; depth test is
        // turned back on before the tooltip.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        GL11.glEnable(GL11.GL_DEPTH_TEST);

        // The tooltip is resolved last so it is drawn over everything else.
        ItemStack hovered = getHoveredStack(mouseX, mouseY);
        if (hovered != null && hovered.func_77973_b() != null) {
            renderHoveredItem(hovered, mouseX, mouseY);
        }
    }

    private void renderHoveredItem(ItemStack stack, int mouseX, int mouseY) {
        // Tooltip lines are built from the stack for the current player and the game setting
        // field_82882_x.
        List list = stack.func_82840_a(field_146297_k.field_71439_g, field_146297_k.field_71474_y.field_82882_x);
        this.drawHoveringText(list, mouseX, mouseY, field_146289_q);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        // The superclass handles button clicks first, and slot hit testing then runs for any mouse
        // button.
        super.func_73864_a(mouseX, mouseY, button);

        // Hit testing works relative to the panel, so these slot positions leave out guiLeft and
        // guiTop.
        int relX = mouseX - guiLeft;
        int relY = mouseY - guiTop;

        List<CraftRegistry.CraftRecipe> recipes = CraftRegistry.getRecipesForTab(tabId, npcType);

        for (int i = 0; i < recipes.size(); i++) {
            int col = i % 9;
            int row = i / 9;
            int x = recipeStartX + col * slotSize;
            int y = recipeStartY + row * slotSize;

            // The first matching slot wins: it stores the recipe and plays a click sound if a
            // player exists. A click outside every slot keeps the previous selection.
            if (relX >= x && relX < x + 16 && relY >= y && relY < y + 16) {
                selectedRecipe = recipes.get(i);
                selectedIndex = i;
                if (field_146297_k.field_71439_g != null) {
                    field_146297_k.field_71439_g.func_85030_a("random.click", 0.5f, 1.0f);
                }
                return;
            }
        }
    }

    /**
     * Returns the stack under the mouse, checking recipe slots before material slots so a recipe
     * wins if both match, or null over neither. A stack with no item is returned as it is and
     * filtered by the caller.
     */
    private ItemStack getHoveredStack(int mouseX, int mouseY) {
        int relX = mouseX - guiLeft;
        int relY = mouseY - guiTop;

        List<CraftRegistry.CraftRecipe> recipes = CraftRegistry.getRecipesForTab(tabId, npcType);

        for (int i = 0; i < recipes.size(); i++) {
            int col = i % 9;
            int row = i / 9;
            int x = recipeStartX + col * slotSize;
            int y = recipeStartY + row * slotSize;

            if (relX >= x && relX < x + 16 && relY >= y && relY < y + 16) {
                return recipes.get(i).getResultStack();
            }
        }

        if (selectedRecipe != null) {
            List<CraftRegistry.MaterialEntry> mats = selectedRecipe.materials;
            for (int i = 0; i < mats.size(); i++) {
                int col = i % 9;
                int row = i / 9;
                int x = recipeStartX + col * slotSize;
                int y = materialStartY + row * slotSize;

                if (relX >= x && relX < x + 16 && relY >= y && relY < y + 16) {
                    return mats.get(i).getStack();
                }
            }
        }

        return null;
    }

    /**
     * Four 1-pixel strips from x - 1 to x + 17 around the 16x16 slot form an 18x18 outline.
     */
    private void drawGreenBorder(int x, int y) {
        float r = 0.2f, g = 1.0f, b = 0.2f, alpha = 1.0f;

        drawSolidRect(x - 1, y - 1, x + 17,  y,      r, g, b, alpha);
        drawSolidRect(x - 1, y + 16, x + 17, y + 17, r, g, b, alpha);
        drawSolidRect(x - 1, y - 1,   x,     y + 17, r, g, b, alpha);
        drawSolidRect(x + 16, y - 1,  x + 17, y + 17, r, g, b, alpha);
    }

    private static void drawSolidRect(int x1, int y1, int x2, int y2,
                                      float r, float g, float b, float alpha) {
        GL11.glEnable(GL11.GL_BLEND);
        // Texturing is off so the quad takes the flat colour. Afterwards texturing is switched
        // back on and the colour reset to white, but blending is left disabled.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(770, 771);
        GL11.glColor4f(r, g, b, alpha);

        GL11.glBegin(GL11.GL_QUADS);
        // Vertices run bottom-left, bottom-right, top-right, top-left in screen coordinates.
        GL11.glVertex2f(x1, y2);
        GL11.glVertex2f(x2, y2);
        GL11.glVertex2f(x2, y1);
        GL11.glVertex2f(x1, y1);
        GL11.glEnd();

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }
}
