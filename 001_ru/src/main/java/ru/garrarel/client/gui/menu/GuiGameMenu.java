/*
 * Shows an in-game menu panel laid out in a fixed 295 by 270 design space, scaled to fit the
 * window and centered on it. The panel holds a title, wrapped welcome text, a two-column grid of
 * main buttons and a second grid of recipe buttons built from the craft registry's tabs.
 * func_73866_w_ rebuilds every layout list and the scale, and func_73863_a draws them through one
 * GL transform. The mouse handlers map screen coordinates back into design space with the inverse
 * of that transform, so hit tests match what is drawn. While the menu is current the game keeps
 * running and movement and jump keys still reach it; a pressed button opens another screen or
 * sends a packet to the server.
 */
package ru.garrarel.client.gui.menu;

import com.briralin.data.CraftRegistry;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.util.EnumChatFormatting;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import ru.garrarel.DayZ;
import ru.garrarel.client.ClientProxy;
import ru.garrarel.mods.faqpanel.GuiFaqPanel;
import ru.garrarel.mods.mapmod.client.gui.GuiMap;
import ru.garrarel.mods.shop.client.gui.GuiShopPreview;
import ru.garrarel.squads.client.gui.GuiSquadsMain;

@SideOnly(Side.CLIENT)
public class GuiGameMenu extends GuiScreen {

    /**
     * Design-space panel size; every x and y stored on buttons and text lines is relative to the
     * panel's top-left corner, not to the screen.
     */
    private static final int PANEL_W = 295;
    private static final int PANEL_H = 270;

    private static final int PAD = 4;
    private static final int H_GAP = 6;
    private static final int V_GAP = 2;
    private static final int RIGHT_PAD = 5;
    private static final int BTN_H = 22;

    /**
     * ARGB fill colors for func_73734_a; the top byte is alpha, so the dim and panel colors are
     * partly see-through while the button colors are opaque.
     */
    private static final int COLOR_DIM        = 0x640A0D0F;
    private static final int COLOR_PANEL      = 0xCC0F0F0F;
    private static final int COLOR_BTN_BG     = 0xFF15171B;
    private static final int COLOR_BTN_HOVER  = 0xFF22262C;
    private static final int COLOR_BTN_BORDER = 0xFF2D3138;

    /**
     * Ids double as the switch keys in func_146284_a; recipe buttons start at RECIPE_ID_BASE so
     * they stay above every main id.
     */
    private static final int ID_MAP  = 0;
    private static final int ID_TOPUP = 1;
    private static final int ID_WEAPON_ATTACH = 2;
    private static final int ID_STASH = 3;
    private static final int ID_LEVELS = 4;

    private static final int ID_SQUADS = 5;

    private static final int ID_ACTIVITY_REWARD = 6;

    private static final int ID_POLLS = 9;
    private static final int ID_ARENAS = 10;
    private static final int ID_FAQ = 11;

    private static final int RECIPE_ID_BASE = 100;


    /**
     * Public and mutable, so other code may replace it; it is wrapped to PANEL_W minus both pads
     * when the layout is rebuilt, so a change shows on the next open or resize.
     */
    public static String welcomeText = "\n§7Быстрый доступ ко всем важным функциям сервера\n§7в одном удобном меню.\n";

    /**
     * All three lists are cleared and refilled by func_73866_w_, so they describe only the current
     * layout.
     */
    private final List<MenuButton> mainButtons = new ArrayList<>();
    /**
     * A linked set keeps tabs in insertion order, which fixes both their grid order and their ids.
     */
    private final LinkedHashSet<RecipeButton> recipeButtons = new LinkedHashSet<>();
    private final List<TextLine> textLines = new ArrayList<>();

    /**
     * Factor from design units to screen units, shared by drawing and by designMouseX and
     * designMouseY; it is set only in func_73866_w_, so drawing and click mapping always use the
     * same value.
     */
    private double scalaJohnson = 1.0;
    private boolean justOpened;

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_146292_n.clear();
        mainButtons.clear();
        recipeButtons.clear();
        textLines.clear();
        justOpened = true;

        ScaledResolution resolution = new ScaledResolution(
                field_146297_k,
                field_146297_k.field_71443_c,
                field_146297_k.field_71440_d
        );

        // Aims at three real pixels per design unit whatever the GUI scale, then clamps to 96% of
        // the screen. With GUI scale 2, width 480 and height 270: base 1.5, width fit 460.8/295 ≈
        // 1.56, height fit 259.2/270 = 0.96, so the height wins and the scale is 0.96.
        double base = 3.0 / resolution.func_78325_e();
        double maxFitW = (field_146294_l * 0.96) / PANEL_W;
        double maxFitH = (field_146295_m * 0.96) / PANEL_H;
        scalaJohnson = Math.min(base, Math.min(maxFitW, maxFitH));

        final int btnW = 138;

        String title = "§aИгровое меню";
        // The title is drawn at 1.5 times size, so its measured width is scaled the same way
        // before centering; a title 100 units wide gives titleX 147 - 75 = 72.
        int scaledTitleW = (int) (field_146289_q.func_78256_a(title) * 1.5F);
        final int panelCenter = PANEL_W / 2;
        final int titleX = panelCenter - (scaledTitleW / 2);
        int y = PAD;
        
        textLines.add(new TextLine(title, titleX, y));
        y += field_146289_q.field_78288_b - 2;
        y = appendWrappedText(welcomeText, y, PAD);
        y += 4;

        addMain(ID_MAP, "Карта", hint(ClientProxy.openMenuKey), null);
        addMain(ID_WEAPON_ATTACH, "Обвес оружия", hint(ClientProxy.openGuiKey), null);
        addMain(3,"Схрон ", hint(ClientProxy.chest), null);
        addMain(ID_SQUADS, "Кланы", hint(ClientProxy.KEY_SQUADS), null);
        addMain(ID_TOPUP, "Пополнение счета и магазин", hint(ClientProxy.shopf5), null);
        addMain(ID_FAQ, "§6ГАЙДЫ", "§7помощь по игре и системам", null);


        // Two-column grid: columns sit at x 4 and 148 (4 + 138 + 6), and y advances by 24 only
        // after the second button of a row, so six buttons make three rows.
        int col = 0;
        for (MenuButton b : mainButtons) {
            b.field_146128_h = PAD + col * (btnW + H_GAP);
            b.field_146129_i = y + 4;
            b.field_146120_f = btnW;
            b.field_146121_g = BTN_H;
            field_146292_n.add(b);
            if (++col >= 2) {
                y += BTN_H + V_GAP;
                col = 0;
            }
        }
        // An odd last button leaves col at 1, so one more row height is added to keep the recipe
        // header below it.
        if (col > 0)
            y += BTN_H + V_GAP;

        buildRecipeButtons();

        // The recipe header and grid appear only when at least one usable tab was found.
        if (!recipeButtons.isEmpty()) {
            y += 6;
            textLines.add(new TextLine("§fРецепты", PAD, y));
            y += field_146289_q.field_78288_b;
            y -= 4;
            col = 0;
            for (RecipeButton b : recipeButtons) {
                b.field_146128_h = PAD + col * (btnW + H_GAP);
                b.field_146129_i = y + 4;
                b.field_146120_f = btnW;
                b.field_146121_g = BTN_H;
                field_146292_n.add(b);
                if (++col >= 2) {
                    y += BTN_H + V_GAP;
                    col = 0;
                }
            }
        }
    }

    /**
     * Splits the text with the font renderer to the panel width minus both pads, one TextLine per
     * line, and returns the top y of the last line rather than the position below it; with no
     * lines it returns y minus one line height.
     */
    private int appendWrappedText(String text, int y, int pad) {
        List<String> lines = field_146289_q
                .func_78271_c(text, PANEL_W - pad * 2);
        for (String line : lines) {
            textLines.add(new TextLine(line, pad, y));
            y += field_146289_q.field_78288_b;
        }
        return y - field_146289_q.field_78288_b;
    }

    /**
     * A non-null hint becomes a second line after a newline, which MenuButton's draw splits back
     * out to render title and hint as two centered rows.
     */
    private void addMain(int id, String title, String hint, String[] tooltip) {
        String display = (hint == null) ? title : title + "\n" + hint;
        mainButtons.add(new MenuButton(id, display, tooltip));
    }

    /**
     * Master tabs come first with npcType 0, then car tabs with npcType 1; a null list is treated
     * as empty and null tabs or tabs with a null id are skipped. Ids follow the set's size across
     * both lists, so the first accepted tab gets 100 and the next 101.
     */
    private void buildRecipeButtons() {
        List<CraftRegistry.CraftTab> masterTabs = CraftRegistry.getTabs();
        if (masterTabs != null) {
            for (CraftRegistry.CraftTab tab : masterTabs) {
                if (tab != null && tab.id != null) {
                    int id = RECIPE_ID_BASE + recipeButtons.size();
                    recipeButtons.add(new RecipeButton(id, tab.title, tab.id, 0));
                }
            }
        }
        List<CraftRegistry.CraftTab> carTabs = CraftRegistry.getCarTabs();
        if (carTabs != null) {
            for (CraftRegistry.CraftTab tab : carTabs) {
                if (tab != null && tab.id != null) {
                    int id = RECIPE_ID_BASE + recipeButtons.size();
                    recipeButtons.add(new RecipeButton(id, tab.title, tab.id, 1));
                }
            }
        }
    }

    /**
     * Reads the key's current binding, so a rebound key shows its new name the next time the
     * layout is built.
     */
    private static String hint(KeyBinding kb) {
        return "§7открывается кнопкой [" + GameSettings.func_74298_c(kb.func_151463_i()) + "]";
    }

    /**
     * Returning false keeps the game running while the menu is open.
     */
    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        forwardKey(field_146297_k.field_71474_y.field_74351_w.func_151463_i());
        forwardKey(field_146297_k.field_71474_y.field_74368_y.func_151463_i());
        forwardKey(field_146297_k.field_71474_y.field_74370_x.func_151463_i());
        forwardKey(field_146297_k.field_71474_y.field_74366_z.func_151463_i());
        forwardKey(field_146297_k.field_71474_y.field_74314_A.func_151463_i());
        if (justOpened) justOpened = false;
    }

    /**
     * Negative codes stand for mouse buttons offset by 100, so -100 reads mouse button 0. The
     * binding is forced to released once another screen is current.
     */
    private void forwardKey(int keyCode) {
        boolean down = (keyCode < 0)
                ? Mouse.isButtonDown(keyCode + 100)
                : Keyboard.isKeyDown(keyCode);
        KeyBinding.func_74510_a(keyCode, field_146297_k.field_71462_r == this && down);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Only key codes 1 and 18 (LWJGL's Escape and E) close the menu, and func_71381_h then
        // returns mouse focus to the game; every other key is ignored.
        if (keyCode == 1 || keyCode == 18) {
            field_146297_k.func_147108_a(null);
            field_146297_k.func_71381_h();
        }
    }

    // Converts screen coordinates into the unscaled panel coordinate space.
    private int designMouseX(int mouseX) {
        // Undoes the draw transform: subtract the screen center, divide by the scale, add half the
        // panel. With width 480 and scale 0.96, mouseX 240 gives 147 and mouseX 100 gives about
        // 1.67, cast to 1.
        return (int) (((mouseX - field_146294_l / 2.0) / scalaJohnson) + PANEL_W / 2.0);
    }

    /**
     * Same inverse mapping on the vertical axis, using PANEL_H.
     */
    private int designMouseY(int mouseY) {
        return (int) (((mouseY - field_146295_m / 2.0) / scalaJohnson) + PANEL_H / 2.0);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Drawn before the transform, so the dim covers the whole screen around the panel.
        func_73734_a(0, 0, field_146294_l, field_146295_m, COLOR_DIM);

        int dmx = designMouseX(mouseX);
        int dmy = designMouseY(mouseY);

        // Order matters: move the origin to the screen center, scale, then shift back by half the
        // panel so the panel's center lands on the screen's center.
        GL11.glPushMatrix();
        GL11.glTranslated(field_146294_l / 2.0, field_146295_m / 2.0, 0.0);
        GL11.glScaled(scalaJohnson, scalaJohnson, scalaJohnson);
        GL11.glTranslated(-PANEL_W / 2.0, -PANEL_H / 2.0, 0.0);

        func_73734_a(0, 0, PANEL_W, PANEL_H, COLOR_PANEL);

        for (TextLine t : textLines) {
            // The first entry is always the title, found by identity, and gets its own 1.5 times
            // scale around its position.
            if (t == textLines.get(0)) {
                GL11.glPushMatrix();
                GL11.glTranslatef(t.x, t.y, 0.0F);
                GL11.glScalef(1.5F, 1.5F, 1.5F);
                field_146289_q.func_78261_a(t.text, 0, 0, -1);
                GL11.glPopMatrix();
            } else {
                field_146289_q.func_78261_a(t.text, t.x, t.y, -1);
            }
        }

        // Passing design coordinates lets the buttons' own hover tests work in panel space inside
        // the same transform.
        super.func_73863_a(dmx, dmy, partialTicks);

        // Only the first hovered MenuButton with a tooltip shows it; it is drawn before the matrix
        // is popped, so it is scaled and placed in panel space like the buttons.
        for (Object o : field_146292_n) {
            if (!(o instanceof MenuButton)) continue;
            MenuButton mb = (MenuButton) o;
            if (mb.tooltip == null) continue;
            if (dmx >= mb.field_146128_h
                    && dmy >= mb.field_146129_i
                    && dmx < mb.field_146128_h + mb.field_146120_f
                    && dmy < mb.field_146129_i + mb.field_146121_g) {
                List<String> list = new ArrayList<String>();
                for (String s : mb.tooltip) list.add(s);
                drawHoveringText(list, dmx, dmy, field_146289_q);
                break;
            }
        }

        GL11.glPopMatrix();
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Clicks, releases and drags are all remapped, so the buttons' hit tests compare against
        // design coordinates.
        super.func_73864_a(designMouseX(mouseX), designMouseY(mouseY), mouseButton);
    }
    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        super.func_146286_b(designMouseX(mouseX), designMouseY(mouseY), state);
    }
    @Override
    protected void func_146273_a(int mouseX, int mouseY, int button, long timeSinceLastClick) {
        super.func_146273_a(designMouseX(mouseX), designMouseY(mouseY), button, timeSinceLastClick);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Recipe buttons are handled by type before the id switch; the viewer gets this menu as
        // its parent, plus the tab id, npc type and the button's label.
        if (button instanceof RecipeButton) {
            RecipeButton rb = (RecipeButton) button;
            field_146297_k.func_147108_a(new GuiRecipeViewer(this, rb.tabId, rb.npcType, rb.field_146126_j));
            return;
        }

        // Ids with no case here do nothing when pressed.
        switch (button.field_146127_k) {
            case ID_MAP:
                Minecraft.func_71410_x().func_147108_a(new GuiMap());
                break;
            case ID_TOPUP:
                FMLCommonHandler.instance().showGuiScreen(new GuiShopPreview());
                break;
            case ID_WEAPON_ATTACH:
                // Sends packet 11 with a single argument 0 to the server; the menu itself opens no
                // screen here.
                DayZ.network.sendToServer(
                        DayZ.network.createPacket(11, new Integer[]{0}));
                break;
            // Stash button, added with the literal id 3; sends packet 59 with argument 0.
            case 3:
                DayZ.network.sendToServer(
                        DayZ.network.createPacket(59, new Integer[]{0}));
                break;
            case ID_SQUADS:
                field_146297_k.func_147108_a(new GuiSquadsMain());
                break;
            case ID_FAQ:
                field_146297_k.func_147108_a(new GuiFaqPanel(this));
                break;
        }
    }

    /**
     * Immutable text with its design-space position.
     */
    private static class TextLine {
        final String text;
        final int x;
        final int y;

        TextLine(String t, int x, int y) {
            this.text = t; this.x = x; this.y = y;
        }
    }

    private static class MenuButton extends GuiButton {

        /**
         * Lines shown as a hover tooltip in panel space; null means no tooltip.
         */
        final String[] tooltip;

        MenuButton(int id, String text, String[] tooltip) {
            // Position and size given here are overwritten by the grid layout in func_73866_w_.
            super(id, 0, 0, 100, 22, text);
            this.tooltip = tooltip;
        }

        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            if (!this.field_146125_m) return;
            FontRenderer fr = mc.field_71466_p;

            // Hover is computed from the coordinates passed in, which the screen has already
            // mapped to design space.
            this.field_146123_n = mouseX >= this.field_146128_h
                    && mouseY >= this.field_146129_i
                    && mouseX < this.field_146128_h + this.field_146120_f
                    && mouseY < this.field_146129_i + this.field_146121_g;

            int bg = this.field_146123_n ? COLOR_BTN_HOVER : COLOR_BTN_BG;
            func_73734_a(this.field_146128_h, this.field_146129_i,
                    this.field_146128_h + this.field_146120_f,
                    this.field_146129_i + this.field_146121_g,
                    bg);
            // Four one-unit strips along the top, bottom, left and right edges form the border
            // over the background.
            func_73734_a(this.field_146128_h, this.field_146129_i,
                    this.field_146128_h + this.field_146120_f,
                    this.field_146129_i + 1, COLOR_BTN_BORDER);
            func_73734_a(this.field_146128_h, this.field_146129_i + this.field_146121_g - 1,
                    this.field_146128_h + this.field_146120_f,
                    this.field_146129_i + this.field_146121_g, COLOR_BTN_BORDER);
            func_73734_a(this.field_146128_h, this.field_146129_i,
                    this.field_146128_h + 1,
                    this.field_146129_i + this.field_146121_g, COLOR_BTN_BORDER);
            func_73734_a(this.field_146128_h + this.field_146120_f - 1, this.field_146129_i,
                    this.field_146128_h + this.field_146120_f,
                    this.field_146129_i + this.field_146121_g, COLOR_BTN_BORDER);

            // A limit of 2 splits only at the first newline: the title row is drawn with shadow at
            // y+3 and the hint row without shadow at y+12, each centered horizontally.
            String[] parts = this.field_146126_j.split("\n", 2);
            if (parts.length == 2) {
                int tw = fr.func_78256_a(parts[0]);
                fr.func_78261_a(parts[0],
                        this.field_146128_h + (this.field_146120_f - tw) / 2,
                        this.field_146129_i + 3, -1);
                String sub = parts[1];
                int sw = fr.func_78256_a(stripFormatting(sub));
                fr.func_78276_b(sub,
                        this.field_146128_h + (this.field_146120_f - sw) / 2,
                        this.field_146129_i + 12, -1);
            } else {
                // Single-line labels are centered vertically: with height 22 the text top sits (22
                // - 8) / 2 = 7 units down.
                int tw = fr.func_78256_a(stripFormatting(parts[0]));
                fr.func_78261_a(parts[0],
                        this.field_146128_h + (this.field_146120_f - tw) / 2,
                        this.field_146129_i + (this.field_146121_g - 8) / 2,
                        -1);
            }
        }

        private static String stripFormatting(String s) {
            return EnumChatFormatting.func_110646_a(s);
        }
    }

    /**
     * Carries the craft tab id and npc type that GuiRecipeViewer needs; its tooltip is always
     * null, so it never shows one.
     */
    private static class RecipeButton extends MenuButton {
        final String tabId;
        final int npcType;

        RecipeButton(int id, String title, String tabId, int npcType) {
            super(id, title, null);
            this.tabId = tabId;
            this.npcType = npcType;
        }
    }

}
