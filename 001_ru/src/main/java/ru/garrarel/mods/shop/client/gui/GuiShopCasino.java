/*
 * Shows a scaled shop window that lists chests in a two-column scrolling grid, with a search box,
 * currency and multiplier selectors and a back button. Chests are filtered by the search text and
 * sorted by descending cost. The init override computes every position in a fixed 420x290 design
 * space; drawing and input both map the mouse into that space through designMouseX and
 * designMouseY, and share getCellAt for hit tests. Pressing a cell records holdingCaseIndex and
 * holdStartTime, the tick override sends a PacketOpenCase once the press has lasted 1500 ms, and
 * releasing the button first cancels it. After sending, openSent shows an overlay and blocks
 * further scroll and cell presses until six seconds pass or the screen is initialised again.
 */
package ru.garrarel.mods.shop.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.MathHelper;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.client.gui.models.Chest;
import ru.garrarel.mods.shop.common.packets.PacketOpenCase;
import ru.garrarel.squads.client.gui.SquadStyle;

@SideOnly(Side.CLIENT)
public class GuiShopCasino extends GuiScreen {

	/**
	 * One shared item renderer draws every chest icon; drawHoveringText raises its z level and
	 * resets it afterwards.
	 */
	private static final RenderItem RENDER_ITEM = new RenderItem();

	// ---- layout ----
	private static final int WINDOW_WIDTH  = 420;
	private static final int WINDOW_HEIGHT = 290;
	private static final int GRID_COLS    = 2;
	private static final int CELL_SPACING   = 3;
	private static final int TOP_BAR_HEIGHT = 24;   // search + back bar
	private static final int CELL_HEIGHT    = 50;
	
	private static final int SCROLLBAR_WIDTH = 6;
	
	private static final int CHEST_ICON_SIZE  = 32;
	private static final int CHEST_ICON_PAD   = 2;      
	/**
	 * Item stack drawn as the icon of every cell, whatever chest the cell represents.
	 */
	private static final ItemStack CHEST_ICON_STACK = new ItemStack(Blocks.field_150486_ae);
	
	private static final int BOTTOM_BAR_HEIGHT = 48;    // two button rows + warning line
	private static final int MULT_MAX = 5;              // max multiplier
	private static final int MULT_BTN_W = 22;
	private static final int MULT_BTN_H = 13;
	private static final int MULT_BTN_GAP = 3;
	private static final String GROUND_WARNING =
			"\u00a77Не хватит места в инвентаре — предметы \u00a7eвыпадут на землю\u00a77 под ноги.";
	/**
	 * A cell must stay pressed this long before the tick override sends the open request;
	 * drawCaseCells also uses it to turn elapsed time into the width of the progress fill.
	 */
	private static final long HOLD_DURATION_MS = 1500;
	private int  holdingCaseIndex = -1;    // which filtered-chest cell is being held (-1 = none)
	private long holdStartTime    = 0L;    // System.currentTimeMillis() when hold started
	private boolean openSent      = false; // true after the open packet is sent, until timeout or reinit
	private long    openSentTime  = 0L;    // time openSent was set, for timeout safety
	
	/**
	 * When this many milliseconds pass with no reinit, the tick override clears openSent so cell
	 * presses work again.
	 */
	private static final long OPEN_TIMEOUT_MS = 6000;
	private static final String MULT_LABEL = "ОТКРЫТЬ СРАЗУ";
	
	private static final String CURRENCY_LABEL = "ЗА ЧТО ОТКРЫВАТЬ";
	/**
	 * The index into this array is the currency code sent with PacketOpenCase and checked in
	 * priceLine; index 1 is the mode that crystalsAllowed gates.
	 */
	private static final String[] CURRENCY_NAMES = {
			"МОНЕТЫ (МЛК)",
			"КРИСТАЛЛЫ"
	};
	private static final int CUR_BTN_H = 13;
	private static final int CUR_BTN_GAP = 3;
	private static final String NO_CRYSTALS_MSG =
			"\u00a7cДанный кейс нельзя приобрести за кристаллы.";
	
	/**
	 * Static, so the chosen value (1 to MULT_MAX) survives closing and reopening the screen; it
	 * scales the shown prices and goes into PacketOpenCase.
	 */
	private static int multiplier = 1;
	
	/**
	 * Also static, and set only from the index of a clicked currency button, so it is 0 or 1.
	 */
	private static int currency = 0;      // current open mode

	private int curRowX;                  // left x of the Money button
	private int curRowY;                  // y of the currency row
	private int curLabelX;

	// Per-button widths (may differ because label lengths differ)
	private final int[] curBtnW = new int[CURRENCY_NAMES.length];

	/**
	 * The width helpers multiply by the same factors as the draw helpers, so layout computed from
	 * smallWidth and cellWidthOf stays consistent if these change.
	 */
	private static final float TEXT_SCALE      = 1.0f;
	private static final float CELL_TEXT_SCALE = 1.0f;
	
	private int multRowX;                 // left x of the first button
	private int multRowY;                 // y of the row
	private int multLabelX;               // x of the small label left of buttons
	
	/**
	 * Colours are ARGB ints with alpha in the top byte, so 0xCC gives a partly see-through wash
	 * while the 0xFF entries are opaque.
	 */
	private static final int COLOR_BACKDROP    = 0xCC_050303; // semi-transparent dark wash
	private static final int COLOR_PANEL        = 0xF0_14100F; // main panel bg
	private static final int COLOR_PANEL_EDGE = 0xFF_1F1B19; // panel border
	private static final int COLOR_DIVIDER   = 0xFF_1F1B19; // section dividers
	private static final int COLOR_CELL_BG   = 0xFF_24201E; // case cell bg
	private static final int COLOR_CELL_HOVER  = 0xFF_2E2826; // case cell hover
	private static final int COLOR_CELL_ACTIVE   = 0xFF_C85220; // accent for actives
	private static final int COLOR_CELL_BORDER = 0xFF_36302D; // case cell border
	private static final int COLOR_PROGRESS    = 0xFF_C85220; // accent fill
	private static final int COLOR_PROGRESS_HI   = 0xFF_E86A28; // accent edge
	private static final int COLOR_TITLE  = 0xFF_F5F0EB;           // bright text
	private static final int COLOR_DESC     = 0xFF_9A8F87;           // dim grey
	private static final int COLOR_PRICE   = 0xFF_F5F0EB;           // bright
	private static final int COLOR_BTN_BG    = 0xFF_14100F;           // button bg
	private static final int COLOR_BTN_BG_HOV  = 0xFF_C85220;           // button bg hover
	private static final int COLOR_BTN_BORDER         = 0xFF_2A2421;           // button border
	private static final int COLOR_SCROLL_BG  = 0x20_FFFFFF;           
	private static final int COLOR_SCROLL_THUMB     = 0xFF_FF6E28;           

	// ---- scroll state ----
	private float  scrollOffset  = 0.0f;   // 0..1 over the max scroll
	/**
	 * True from a press on the scrollbar track until the next release of button 0; while it is
	 * set, drags move the thumb and the thumb is drawn highlighted.
	 */
	private boolean scrollDragging = false;

	// ---- chest list ----
	private final List<Chest> allChests       = new ArrayList<Chest>();
	/**
	 * applyFilter and addChest replace this list with a new one rather than editing it; getCellAt,
	 * holdingCaseIndex and the drawing code all use its indices.
	 */
	private List<Chest>       filteredChests  = new ArrayList<Chest>();

	// ---- ui controls ----
	private GuiTextField searchField;
	/**
	 * Search field position in design units; its label is drawn 28 units to the left.
	 */
	private int searchFieldX, searchFieldY;

	// window geometry
	private int guiWidth, guiHeight;

	// grid geometry (in the unscaled window space)
	private int cellWidth, cellHeight;
	private int gridStartX, gridStartY; // top-left of the grid (after top-bar)
	private int gridEndY;               // bottom of the grid viewport
	/**
	 * Number of whole rows that fit the viewport, at least 1; canScroll compares the total row
	 * count against it.
	 */
	private int visibleRows;

	// top-bar buttons
	private int btnBackX, btnBackY;
	/**
	 * Back button size; init sets its position relative to the window's right edge.
	 */
	private int btnBackW = 44, btnBackH = 18;

	// ------------------------------------------------------------------ //
	//  Coordinate helpers
	// ------------------------------------------------------------------ //
	private double scalaJohnson = 1.0;
	
	/**
	 * These offsets are read and written only through the static accessors below.
	 */
	private int chestX = -27;
	private int chestY = 7;
	
	private int itemX = -30;
	private int itemY = 15;
	
	public static int getItemX(GuiShopCasino s) { return s.itemX; }
	/**
	 * Each setter stores the value and returns it, because a Java assignment expression yields the
	 * value assigned.
	 */
	public static int setItemX(GuiShopCasino s, int v){
		return s.itemX = v;
	}

	public static int getItemY(GuiShopCasino s) { return s.itemY; }
	public static int setItemY(GuiShopCasino s, int v){
		return s.itemY = v;
	}
	
	public static int getChestX(GuiShopCasino s){ return s.chestX; }
	public static int setChestX(GuiShopCasino s, int v){
		return s.chestX = v;
	}

	public static int getChestY(GuiShopCasino s){ return s.chestY; }
	public static int setChestY(GuiShopCasino s, int v){
		return s.chestY = v;
	}

	private void drawSmallString(String s, int x, int y, int color) {
		drawScaledString(s, x, y, color, TEXT_SCALE);
	}
	/**
	 * Rounds up so a width used for centring or right-alignment is never smaller than the drawn
	 * text.
	 */
	private int smallWidth(String s) {
		return (int) Math.ceil(field_146297_k.field_71466_p.func_78256_a(s) * TEXT_SCALE);
	}
	
	private void drawCellString(String s, int x, int y, int color) {
		drawScaledString(s, x, y, color, CELL_TEXT_SCALE);
	}
	private int cellWidthOf(String s) {
		return (int) Math.ceil(field_146297_k.field_71466_p.func_78256_a(s) * CELL_TEXT_SCALE);
	}
	
	/**
	 * Translates before scaling, so (x, y) stays an unscaled position and only the glyphs change
	 * size; push and pop keep the change out of later draws.
	 */
	private void drawScaledString(String s, int x, int y, int color, float scale) {
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0.0f);
		GL11.glScalef(scale, scale, 1.0f);
		field_146297_k.field_71466_p.func_78261_a(s, 0, 0, color);
		GL11.glPopMatrix();
	}
	
	/**
	 * Inverts the draw transform (centre on the screen, scale, shift back by half the window):
	 * subtract the screen centre, divide by the scale, add half the window size. With scale 0.9
	 * and a screen 480 wide, mouse x 240 maps to 210, the window centre, and mouse x 285 maps to
	 * 260.
	 */
	private double designMouseX(int mx) { return (mx - field_146294_l / 2.0) / scalaJohnson + guiWidth / 2.0; }
	private double designMouseY(int my) { return (my - field_146295_m / 2.0) / scalaJohnson + guiHeight / 2.0; }

	// ------------------------------------------------------------------ //
	//  Lifecycle
	// ------------------------------------------------------------------ //
	@Override
	public void func_73866_w_() {
		// Recomputes the scale and every layout position, and runs again each time the screen is
		// re-initialised, so all geometry fields are rebuilt here rather than kept.
		super.func_73866_w_();
		
		ScaledResolution res = new ScaledResolution(field_146297_k, field_146297_k.field_71443_c, field_146297_k.field_71440_d);
		// Before the fit limit, the target is 3 divided by the GUI scale factor, so one design
		// unit covers 3 real pixels at any factor; at factor 2 this is 1.5.
		double base = 3.0 / res.func_78325_e();
		
		guiWidth  = WINDOW_WIDTH;
		guiHeight = WINDOW_HEIGHT;
		
		// The window may take at most 96% of either screen dimension. On a 480x270 scaled screen
		// the width allows 1.097 and the height 0.894, so the scale becomes min(1.5, 0.894) =
		// 0.894.
		double maxFitW = field_146294_l * 0.96 / guiWidth;
		double maxFitH = field_146295_m * 0.96 / guiHeight;
		double maxFit = Math.min(maxFitW, maxFitH);
		
		scalaJohnson = Math.min(base, maxFit);
		
		// The two columns share the width left after the scrollbar and 9 units of margin: (420 - 6
		// - 9) / 2 = 202 by integer division.
		cellWidth  = (guiWidth - SCROLLBAR_WIDTH - 9) / GRID_COLS;
		cellHeight = CELL_HEIGHT;

		// grid viewport sits below the top bar
		gridStartX = 3;                                    // stays at the window's left
		gridStartY = 24 + 2;
		gridEndY = guiHeight - BOTTOM_BAR_HEIGHT - 3;
		final int areaH = gridEndY - gridStartY;
		// Adding one spacing accounts for the last row, which needs no gap after it: (213 + 3) /
		// 53 = 4 rows for gridStartY 26 and gridEndY 239.
		visibleRows = Math.max(1, (areaH + CELL_SPACING) / (cellHeight + CELL_SPACING));
		
		field_146292_n.clear();

		// Keeps the typed search text across re-init, since the text field is created anew below.
		final String prevSearch = searchField != null ? searchField.func_146179_b() : "";

		searchFieldX = 40;
		searchFieldY = 5;
		searchField = new GuiTextField(field_146297_k.field_71466_p,
				searchFieldX, searchFieldY, 110, 14);
		searchField.func_146203_f(50);
		searchField.func_146180_a(prevSearch);

		btnBackX = guiWidth - 48;
		btnBackY = 3;
		final int barY = guiHeight - BOTTOM_BAR_HEIGHT;

		// Currency selector row (top of the bottom bar).
		final int curLabelW = smallWidth(CURRENCY_LABEL);
		int curBtnsW = 0;
		for (int i = 0; i < CURRENCY_NAMES.length; i++) {
			// Each currency button is its label width plus 10 units of padding; gaps are added
			// only between buttons.
			curBtnW[i] = smallWidth(CURRENCY_NAMES[i]) + 10;
			curBtnsW  += curBtnW[i];
			if (i > 0) curBtnsW += CUR_BTN_GAP;
		}
		// The label, an 8-unit gap and the buttons form one group centred in the window; the
		// buttons start just after the label and the gap.
		final int curGroupW = curLabelW + 8 + curBtnsW;
		curLabelX = (guiWidth - curGroupW) / 2;
		curRowX   = curLabelX + curLabelW + 8;
		curRowY   = barY + 4;

		// Multiplier row (below the currency row).
		final int labelW = smallWidth(MULT_LABEL);
		// Five 22-unit buttons with 3-unit gaps take 5 * 25 - 3 = 122 units, plus the label and an
		// 8-unit gap; the group is centred the same way as the currency row.
		final int groupW = labelW + 8 + (MULT_MAX * (MULT_BTN_W + MULT_BTN_GAP)) - MULT_BTN_GAP;
		multLabelX = (guiWidth - groupW) / 2;
		multRowX   = multLabelX + labelW + 8;
		multRowY   = barY + 4 + CUR_BTN_H + 4;  // gap between the two rows

		// Clearing these on re-init also removes the opening overlay and any hold in progress.
		openSent         = false;
		holdingCaseIndex = -1;
		holdStartTime    = 0L;
		
		// Refilters using the restored search text and clamps the scroll offset to the new list.
		applyFilter();
	}

	// ------------------------------------------------------------------ //
	//  Filter + sort
	// ------------------------------------------------------------------ //
	private int getTotalRows() {
		// Rounds up: 5 chests fill 3 rows, and the last row holds one cell.
		return (filteredChests.size() + GRID_COLS - 1) / GRID_COLS;
	}
	private boolean canScroll() { return getTotalRows() > visibleRows; }

	private int getMaxScrollPx() {
		// Each row takes a cell plus one spacing. With 9 chests, 5 rows give 265 units against a
		// 213-unit viewport, so there are up to 52 units of scroll; the result is never negative.
		final int totalH = getTotalRows() * (cellHeight + CELL_SPACING);
		final int areaH = gridEndY - gridStartY;
		return Math.max(0, totalH - areaH);
	}

	/**
	 * Converts the 0..1 offset to units, truncating: offset 0.5 with a 52-unit maximum gives 26.
	 */
	private int getScrollPx() { return (int)(scrollOffset * getMaxScrollPx()); }

	private void applyFilter() {
		// Builds a fresh list from allChests, keeps the chests whose matchesSearch accepts the
		// current text, and sorts them by descending getCost.
		final String q = searchField != null ? searchField.func_146179_b() : "";
		filteredChests = new ArrayList<Chest>();
		for (Chest c : allChests) if (c.matchesSearch(q)) filteredChests.add(c);
		Collections.sort(filteredChests, new Comparator<Chest>() {
			public int compare(Chest a, Chest b) { return b.getCost() - a.getCost(); } });
		// Goes back to the top when the list fits without scrolling, then clamps the offset into
		// 0..1.
		if (!canScroll()) scrollOffset = 0.0f;
		scrollOffset = MathHelper.func_76131_a(scrollOffset, 0.0f, 1.0f);
	}

	private int getCellAt(final double mx, final double my) {
		// Rejects points above or below the viewport, or past the right edge of the two columns,
		// before doing any arithmetic.
		if (mx < gridStartX || my < gridStartY || my > gridEndY) return -1;
		if (mx > gridStartX + GRID_COLS * (cellWidth + CELL_SPACING)) return -1;
		final int spx = getScrollPx();
		// Adds the scroll amount so the row is found in content space. At scroll 0, point (250,
		// 100) gives relY 74, row 1, column 247 / 205 = 1, localY 21 and localX 42, so the index
		// is 1 * 2 + 1 = 3.
		final int relY = (int)(my - gridStartY) + spx;
		final int row = relY / (cellHeight + CELL_SPACING);
		final int col = (int)(mx - gridStartX) / (cellWidth + CELL_SPACING);
		if (col < 0 || col >= GRID_COLS) return -1;
		final int localY  = relY - row * (cellHeight + CELL_SPACING);
		final int localX = (int)(mx - gridStartX) - col * (cellWidth + CELL_SPACING);
		// Points in the spacing gap to the right of or below a cell hit no cell.
		if (localY > cellHeight || localX > cellWidth) return -1;
		final int idx = row * GRID_COLS + col;
		// Indices past the last chest, such as the empty right cell in the last row of an
		// odd-length list, return -1.
		return (idx >= 0 && idx < filteredChests.size()) ? idx : -1;
	}

	// ------------------------------------------------------------------ //
	//  Drawing
	// ------------------------------------------------------------------ //
	@Override
	public void func_73863_a(final int mouseX, final int mouseY, final float partialTicks) {
		
		// Dim the whole screen so the underlying game/HUD doesn't ghost through.
		func_73734_a(0, 0, field_146294_l, field_146295_m, COLOR_BACKDROP);
		
		// The mouse is converted to design space once per frame and used for every hover test
		// below.
		final double dmx = designMouseX(mouseX);
		final double dmy = designMouseY(mouseY);

		// Everything inside this push and pop is drawn in design units: centre on the screen,
		// scale uniformly, then shift by half the window so (0,0) is the window's top-left corner.
		GL11.glPushMatrix();
		GL11.glTranslated(field_146294_l / 2.0, field_146295_m / 2.0, 0.0);
		GL11.glScaled(scalaJohnson, scalaJohnson, scalaJohnson);
		GL11.glTranslated(-guiWidth / 2.0, -guiHeight / 2.0, 0.0);

		// Panel: 1px border + dark fill.
		func_73734_a(-1, -1, guiWidth + 1, guiHeight + 1, COLOR_PANEL_EDGE);
		func_73734_a(0, 0, guiWidth, guiHeight,COLOR_PANEL);

		// Top divider under the search bar.
		func_73734_a(0, TOP_BAR_HEIGHT, guiWidth, TOP_BAR_HEIGHT + 1, COLOR_DIVIDER);

		drawSmallString("Поиск:", searchFieldX - 28, searchFieldY + 4,  0xAAAAAA);
		searchField.func_146194_f();

		// Balance label.
		String bal = I18n.func_135052_a("gui.money.display",
				field_146297_k.field_71439_g.getEntityData().func_74762_e("shopMoney"));
		// A negative stored balance replaces the formatted amount with a fixed status text.
		if(field_146297_k.field_71439_g.getEntityData().func_74762_e("shopMoney") < 0) bal = "Транзакция...";
		final String balLine = bal + " монет";
		final int bw = smallWidth(balLine);
		// The balance is right-aligned to end 6 units left of the back button.
		drawSmallString(balLine, btnBackX - bw - 6, 9, 0xFFFFFF);

		drawBackButton(dmx, dmy);
		
		drawCaseCells(dmx, dmy);
		if (canScroll()) drawScrollbar(dmx, dmy);
		
		drawBottomBar(dmx, dmy);
		// Drawn last inside the transform so it covers the whole panel while a request is pending.
		if (openSent) drawOpeningOverlay();
		
		GL11.glPopMatrix();
		// Called after the matrix is popped, the same call drawCaseCells makes after each icon.
		RenderHelper.func_74518_a();
	}

	private void drawBottomBar(double dmx, double dmy) {
		final int barY = guiHeight - BOTTOM_BAR_HEIGHT;

		// Divider line above the bar.
		func_73734_a(0, barY, guiWidth, barY + 1, COLOR_DIVIDER);

		// ---- Currency selector row ----
		drawSmallString("§8" + CURRENCY_LABEL, curLabelX, curRowY + 2, COLOR_DESC);
		// Buttons are placed from curRowX using the same widths and gap as the click handler, so
		// drawing and hit testing line up.
		int cbx = curRowX;
		for (int i = 0; i < CURRENCY_NAMES.length; i++) {
			final int w = curBtnW[i];
			final boolean active = (i == currency);
			final boolean hov    = isInside(dmx, dmy, cbx, curRowY, w, CUR_BTN_H);
			// The active state wins over hover, so the selected button keeps its accent colour
			// under the mouse.
			final int bg     = active ? COLOR_CELL_ACTIVE : hov ? COLOR_CELL_HOVER : COLOR_BTN_BG;
			final int border = active ? 0xFF8C3C16       : COLOR_BTN_BORDER;
			func_73734_a(cbx, curRowY, cbx + w, curRowY + CUR_BTN_H, bg);
			SquadStyle.drawBorder(cbx, curRowY, cbx + w, curRowY + CUR_BTN_H, border);
			final int lw = smallWidth(CURRENCY_NAMES[i]);
			drawSmallString(CURRENCY_NAMES[i], cbx + (w - lw) / 2, curRowY + 2,
					active ? COLOR_TITLE : COLOR_DESC);
			cbx += w + CUR_BTN_GAP;
		}

		// ---- Multiplier row ----
		drawSmallString("§8" + MULT_LABEL, multLabelX, multRowY + 2, COLOR_DESC);
		for (int i = 1; i <= MULT_MAX; i++) {
			// Button i (counted from 1) starts (i - 1) * 25 units right of multRowX, the same
			// formula the click handler uses.
			int bx = multRowX + (i - 1) * (MULT_BTN_W + MULT_BTN_GAP);
			final boolean active = (i == multiplier);
			final boolean hov    = isInside(dmx, dmy, bx, multRowY, MULT_BTN_W, MULT_BTN_H);
			final int bg     = active ? COLOR_CELL_ACTIVE : hov ? COLOR_CELL_HOVER : COLOR_BTN_BG;
			final int border = active ? 0xFF8C3C16       : COLOR_BTN_BORDER;
			func_73734_a(bx, multRowY, bx + MULT_BTN_W, multRowY + MULT_BTN_H, bg);
			SquadStyle.drawBorder(bx, multRowY, bx + MULT_BTN_W, multRowY + MULT_BTN_H, border);
			final String label = "x" + i;
			final int lw = smallWidth(label);
			drawSmallString(label, bx + (MULT_BTN_W - lw) / 2, multRowY + 2,
					active ? COLOR_TITLE : COLOR_DESC);
		}

		final int ww = smallWidth(GROUND_WARNING);
		// The warning is centred on the last line of the bottom bar, 37 units below its divider.
		drawSmallString(GROUND_WARNING, (guiWidth - ww) / 2, barY + 37, COLOR_DESC);
	}

	private void drawOpeningOverlay() {
		// Translucent black (alpha 0xB0) over the whole window.
		func_73734_a(0, 0, guiWidth, guiHeight, 0xB0_000000);
		final String msg = "Открываем кейс...";
		final int w = smallWidth(msg);
		drawSmallString(msg, (guiWidth - w) / 2, guiHeight / 2 - 4, COLOR_TITLE);
	}
	
	private void drawBackButton(double dmx, double dmy) {
		// Hover lightens the fill; the border is four 1-unit rectangles along the edges.
		final boolean hov = isInside(dmx, dmy, btnBackX, btnBackY, btnBackW, btnBackH);
		final int bg     = hov ? COLOR_PROGRESS_HI : COLOR_PROGRESS;
		final int border = 0xFF8C3C16;
		func_73734_a(btnBackX, btnBackY,
				btnBackX + btnBackW, btnBackY + btnBackH, bg);
		// 1px border
		func_73734_a(btnBackX, btnBackY,
				btnBackX + btnBackW, btnBackY + 1, border);
		func_73734_a(btnBackX, btnBackY + btnBackH - 1,
				btnBackX + btnBackW, btnBackY + btnBackH, border);
		func_73734_a(btnBackX, btnBackY,
				btnBackX + 1, btnBackY + btnBackH, border);
		func_73734_a(btnBackX + btnBackW - 1, btnBackY,
				btnBackX + btnBackW, btnBackY + btnBackH, border);
		final String label = "Назад";
		final int tw = smallWidth(label);
		// The offset (18 - 8) / 2 = 5 centres an 8-unit text line vertically.
		drawSmallString(label,
				btnBackX + (btnBackW - tw) / 2,
				btnBackY + (btnBackH - 8) / 2,
				COLOR_TITLE);
	}

	private boolean isInside(final double mx, final double my, final int x, final int y, final int w, final int h) {
		// Half-open test: the left and top edges count as inside, the right and bottom edges do
		// not.
		return mx >= x && mx < x + w && my >= y && my < y + h;
	}

	private void drawCaseCells(final double dmx, final double dmy) {
		// Cells are clipped to the grid viewport with a scissor rectangle, so rows partly scrolled
		// out are cut at the edges.
		final int spx = getScrollPx();

		// glScissor takes framebuffer pixels measured from the bottom-left corner. sf converts
		// scaled screen units to pixels, and effective converts design units to pixels.
		final double sf = (double) field_146297_k.field_71443_c / field_146294_l;
		final double effective = sf * scalaJohnson;
		final double winLeft = field_146294_l / 2.0 - guiWidth * scalaJohnson / 2.0;
		final double winTop  = field_146295_m / 2.0 - guiHeight * scalaJohnson / 2.0;
		final int scX = (int) Math.floor((winLeft + gridStartX * scalaJohnson) * sf);
		// The y origin is flipped: this is the distance from the grid's bottom edge to the bottom
		// of the screen, in pixels.
		final int scY = (int) Math.floor((field_146295_m - (winTop + gridEndY * scalaJohnson)) * sf);
		final int scW = (int) Math.ceil((guiWidth - SCROLLBAR_WIDTH - CELL_SPACING) * effective);
		final int scH = (int) Math.ceil((gridEndY - gridStartY) * effective);

		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		GL11.glScissor(scX, scY, scW, scH);

		// Hover is computed once from the design-space mouse and compared with each index below.
		final int hover = getCellAt(dmx, dmy);
		for (int i = 0; i < filteredChests.size(); i++) {
			final int col = i % GRID_COLS;
			final int row = i / GRID_COLS;
			final int cx  = gridStartX + col * (cellWidth + CELL_SPACING);
			// Cells move up by the scroll amount; with spx 26, row 1 starts at 26 + 53 - 26 = 53.
			final int cy  = gridStartY + row * (cellHeight + CELL_SPACING) - spx;

			// Skip rows entirely outside the visible viewport (belt & suspenders).
			if (cy + cellHeight < gridStartY || cy > gridEndY) continue;

			final Chest chest = filteredChests.get(i);
			final boolean hov  = (i == hover);

			final boolean holding = (i == holdingCaseIndex);
			// A held cell keeps the hover colour even after the mouse leaves it.
			final int bg = (hov || holding) ? COLOR_CELL_HOVER : COLOR_CELL_BG;
			func_73734_a(cx, cy, cx + cellWidth, cy + cellHeight, bg);

			if (holding && holdStartTime > 0) {
				// Progress is elapsed hold time over 1500 ms, capped at 1; after 750 ms the fill
				// is (int)(202 * 0.5) = 101 units wide.
				final float p = Math.min(1.0f,
						(System.currentTimeMillis() - holdStartTime) / (float) HOLD_DURATION_MS);
				final int pw = (int)(cellWidth * p);
				func_73734_a(cx, cy, cx + pw, cy + cellHeight, COLOR_PROGRESS);
				// 1px bright right edge so the leading edge is visible.
				func_73734_a(cx + pw - 1, cy, cx + pw, cy + cellHeight, COLOR_PROGRESS_HI);
			}

			// The border is drawn after the progress fill so it stays visible on top of it.
			func_73734_a(cx, cy, cx + cellWidth, cy + 1, COLOR_CELL_BORDER);
			func_73734_a(cx, cy + cellHeight - 1, cx + cellWidth, cy + cellHeight, COLOR_CELL_BORDER);
			func_73734_a(cx, cy, cx + 1, cy + cellHeight, COLOR_CELL_BORDER);
			func_73734_a(cx + cellWidth - 1, cy, cx + cellWidth, cy + cellHeight, COLOR_CELL_BORDER);

			final int iconX = cx + CHEST_ICON_PAD;
			// The icon is centred vertically: (50 - 32) / 2 = 9 units below the cell top.
			final int iconY = cy + (cellHeight - CHEST_ICON_SIZE) / 2;
			// The RenderHelper calls before and after bracket the item draw; glColor4f first
			// resets the tint to opaque white.
			RenderHelper.func_74520_c();
			GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			GL11.glPushMatrix();
			// A z of 100 lifts the icon above the flat cell fills, and scaling by 2 turns the
			// 16-unit item icon into the 32-unit CHEST_ICON_SIZE box.
			GL11.glTranslatef(iconX, iconY, 100.0f);
			final float iconScale = 2.0f;
			GL11.glScalef(iconScale, iconScale, iconScale);
			RENDER_ITEM.func_77015_a(field_146297_k.field_71466_p,
			field_146297_k.field_71446_o, CHEST_ICON_STACK, 0, 0);
			GL11.glPopMatrix();
			RenderHelper.func_74518_a();

			// ===== TWO-COLUMN CELL LAYOUT =====
			int textLeft = cx + CHEST_ICON_PAD + CHEST_ICON_SIZE + 4;
			// The text area is the cell width left after the icon and 4-unit margins: textLeft is
			// cx + 38, so 202 - 38 - 4 = 160 units, centred at cx + 118.
			int textAreaW = (cellWidth - (textLeft - cx)) - 4;
			int centerX = textLeft + textAreaW / 2;
			final int lineH = 8;

			String title = chest.getName();
			final String[] desc  = chest.getDescription();
			final String price  = priceLine(chest);

			int descLines = 0;
			if (desc != null) for (String ln : desc) if (ln != null && !ln.isEmpty()) descLines++;
			// Only non-empty description lines are counted, matching the lines drawn below.
			final int totalLines = 1 + descLines + 1;          // title + desc + price
			final int totalTextH = totalLines * lineH;
			// The block of 8-unit lines is centred vertically: a title, two description lines and
			// the price make 32 units, so the text starts 9 units down. A block taller than the
			// cell starts 2 units down instead.
			int textY= cy + (cellHeight - totalTextH) / 2;
			if (textY < cy + 2) textY = cy + 2;

			int tw = cellWidthOf(title);
			drawCellString(title, centerX - tw / 2, textY, COLOR_TITLE);
			textY += lineH;

			if (desc != null) {
				for (String ln : desc) {
					if (ln == null || ln.isEmpty()) continue;
					// Stops adding description lines once the next one would reach into the last 8
					// units, which keeps room for the price line.
					if (textY + lineH > cy + cellHeight - lineH) break;
					int lw = cellWidthOf(ln);
					drawCellString(ln, centerX - lw / 2, textY, COLOR_DESC);
					textY += lineH;
				}
			}

			// The price is drawn only if a full line still fits inside the cell.
			if (textY + lineH <= cy + cellHeight) {
				float scale = CELL_TEXT_SCALE;
				int raw = cellWidthOf(price);
				// A price that is too wide is shrunk to fit: a 200-unit line in a 160-unit area is
				// scaled by 0.8.
				if (raw > textAreaW) scale = CELL_TEXT_SCALE * textAreaW / raw;
				int pw = (int) Math.ceil(field_146297_k.field_71466_p.func_78256_a(price) * scale);
				drawScaledString(price, centerX - pw / 2, textY, COLOR_PRICE, scale);
			}
		}

		// Turns the scissor test off so later drawing is not clipped.
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}
	
	private String priceLine(Chest chest) {
		// Crystal mode uses getBuyPrice and coin mode uses getCost, each multiplied by the
		// multiplier. With multiplier 3 and cost 100, the line shows 300 followed by the x3
		// suffix. In crystal mode, a chest whose crystalsAllowed is false shows a red notice
		// instead.
		if (currency == 1) {
			if (!chest.crystalsAllowed())
				return "§cНедоступен для покупки за кристаллы";
			return (multiplier > 1)
					? "§b" + (chest.getBuyPrice() * multiplier) + " §bКристаллов §7за x" + multiplier
					: "§b" + chest.getBuyPrice() + " §bКристаллов";
		}
		return (multiplier > 1)
				? "§c" + (chest.getCost() * multiplier) + " §cмонет §7за x" + multiplier
				: "§c" + chest.getCost() + " §cмонет";
	}

	/**
	 * The scrollbar column sits 2 units in from the window's right edge.
	 */
	private int scrollbarX() { return guiWidth - SCROLLBAR_WIDTH - 2; }

	private void drawScrollbar(final double dmx, final double dmy) {
		final int sx = scrollbarX();
		final int st  = gridStartY, sb = gridEndY, sh = sb - st;
		func_73734_a(sx, st, sx + SCROLLBAR_WIDTH, sb, COLOR_SCROLL_BG);

		// Thumb height is the visible share of rows, at least 15 units. With 4 of 5 rows visible
		// it is (int)(0.8 * 213) = 170, and it travels the remaining 43 units as scrollOffset goes
		// from 0 to 1.
		final float ratio = Math.min(1.0f, (float) visibleRows / getTotalRows());
		final int thumbH = Math.max(15, (int)(sh * ratio));
		final int thumbY  = st + (int)((sh - thumbH) * scrollOffset);
		final boolean thov = dmx >= sx && dmx <= sx + SCROLLBAR_WIDTH && dmy >= thumbY && dmy <= thumbY + thumbH;
		func_73734_a(sx, thumbY, sx + SCROLLBAR_WIDTH, thumbY + thumbH,
				(thov || scrollDragging) ? 0xFF_FFFFFF : COLOR_SCROLL_THUMB);
	}

	// ------------------------------------------------------------------ //
	//  Input
	// ------------------------------------------------------------------ //
	@Override
	public void func_146274_d() {
		// Base handling runs first; the wheel delta is then read from the same LWJGL mouse event.
		super.func_146274_d();
		final int dw = Mouse.getEventDWheel();
		if (dw != 0 && canScroll()) {
			final int maxPx = getMaxScrollPx();
			if (maxPx > 0) {
				// Each notch moves one row in either direction, as a fraction of the maximum
				// scroll. With 52 units of scroll, one 53-unit step is clamped straight to an end.
				final float step = (float)(cellHeight + CELL_SPACING) / maxPx;
				scrollOffset += dw > 0 ? -step : step;
				scrollOffset = MathHelper.func_76131_a(scrollOffset, 0.0f, 1.0f);
			}
		}
	}

	@Override
	protected void func_73864_a(final int mx, final int my, final int btn) {
		final double dmx = designMouseX(mx);
		final double dmy = designMouseY(my);
		// The search field receives every click first, converted to design coordinates.
		searchField.func_146192_a((int) dmx, (int) dmy, btn);

		// Only button 0 drives the controls. The back, currency and multiplier buttons are checked
		// before the openSent guard, so they still respond while a request is pending.
		if (btn == 0) {
			if (isInside(dmx, dmy, btnBackX, btnBackY, btnBackW, btnBackH)) {
				// Back replaces this screen with a new GuiShopPreview.
				field_146297_k.func_147108_a(new GuiShopPreview());
				return;
			}
			
			// Currency selector clicks (bottom bar).
			int cbx = curRowX;
			for (int i = 0; i < CURRENCY_NAMES.length; i++) {
				if (isInside(dmx, dmy, cbx, curRowY, curBtnW[i], CUR_BTN_H)) {
					currency = i;
					// Plays a click sound on the player; the new choice applies to later price
					// lines and requests.
					field_146297_k.field_71439_g.func_85030_a("random.click", 0.4F, 1.6F);
					return;
				}
				cbx += curBtnW[i] + CUR_BTN_GAP;
			}

			// Multiplier button clicks (bottom bar).
			for (int i = 1; i <= MULT_MAX; i++) {
				int bx = multRowX + (i - 1) * (MULT_BTN_W + MULT_BTN_GAP);
				if (isInside(dmx, dmy, bx, multRowY, MULT_BTN_W, MULT_BTN_H)) {
					multiplier = i;
					field_146297_k.field_71439_g.func_85030_a("random.click", 0.4F, 1.6F);
					return;
				}
			}
			
			// While an open request is pending, presses on the scrollbar and on cells are ignored.
			if (openSent) return;
			
			if (canScroll()) {
				final int sx = scrollbarX();
				// A press anywhere on the track starts dragging and jumps the thumb to that
				// height.
				if (dmx >= sx && dmx <= sx + SCROLLBAR_WIDTH && dmy >= gridStartY && dmy <= gridEndY) {
					scrollDragging = true;
					adjustScroll((int) dmy);
					return;
				}
			}
			final int idx = getCellAt(dmx, dmy);
			if (idx >= 0) {
				final Chest chest = filteredChests.get(idx);
				// In crystal mode, a chest that doesn't allow crystals is refused at once with a
				// chat message and a break sound, and no hold starts.
				if (currency == 1 && !chest.crystalsAllowed()) {
					field_146297_k.field_71439_g.func_145747_a(
							new ChatComponentText("§cДанный кейс нельзя приобрести за кристаллы."));
					field_146297_k.field_71439_g.func_85030_a("random.break", 0.4F, 1.6F);
					return;
				}
				// Starts the hold; the tick override completes it, and a button release cancels
				// it.
				holdingCaseIndex = idx;
				holdStartTime    = System.currentTimeMillis();
			}
		}
	}

	@Override
	protected void func_146273_a(final int mx, final int my, final int btn, long time) {
		// Only vertical movement matters when dragging the scrollbar.
		final double dmy = designMouseY(my);
		if (scrollDragging) { adjustScroll((int) dmy); return; }
	}

	@Override
	protected void func_146286_b(final int mx, final int my, final int state) {
		// Releasing button 0 ends dragging and cancels any unfinished hold; this is how letting go
		// early stops the open.
		if (state == 0) {
			scrollDragging = false;
			holdingCaseIndex = -1;
			holdStartTime    = 0L;
		}
	}

	private void adjustScroll(final int my) {
		// Maps the mouse height linearly over the track: with the track at 26..239, y 132 gives
		// (132 - 26) / 213 ≈ 0.50. The thumb is not centred on the pointer.
		scrollOffset = (float)(my - gridStartY) / (gridEndY - gridStartY);
		scrollOffset = MathHelper.func_76131_a(scrollOffset, 0.0f, 1.0f);
	}

	@Override
	public void func_73876_c() {
		// Holds and timeouts use wall-clock milliseconds but are checked only once per tick.
		super.func_73876_c();
		if (searchField != null) searchField.func_146178_a();
		
		// Safety timeout so the overlay never gets stuck.
		if (openSent && System.currentTimeMillis() - openSentTime > OPEN_TIMEOUT_MS) {
			// Clearing the flag hides the overlay and allows cell presses again when nothing has
			// closed or re-initialised the screen first.
			openSent = false;
		}
		
		// A hold completes on the first tick at or after 1500 ms, and is skipped while openSent is
		// set.
		if (holdingCaseIndex >= 0 && holdStartTime > 0 && !openSent) {
			final long elapsed = System.currentTimeMillis() - holdStartTime;
			if (elapsed >= HOLD_DURATION_MS) {
				// The index is checked again because typing during a hold can refilter the list,
				// and crystal permission is checked against the current static currency.
				if (holdingCaseIndex < filteredChests.size())
				{
					final Chest c = filteredChests.get(holdingCaseIndex);
					if (currency == 1 && !c.crystalsAllowed()) {
						field_146297_k.field_71439_g.func_145747_a(
								new ChatComponentText("§cДанный кейс нельзя приобрести за кристаллы."));
					} else {
						// The request carries the chest's internal name, the multiplier and the
						// currency index; openSent then shows the overlay and starts the timeout
						// clock.
						ShopMod.packetSender.sendToServer(
								new PacketOpenCase(c.getInternalName(), multiplier, currency));
						
						openSent = true;
						openSentTime = System.currentTimeMillis();
					}
				}
				// Hold state is cleared whether or not a request went out, so one press never
				// sends twice.
				holdingCaseIndex = -1;
				holdStartTime    = 0L;
			}
		}
	}

	@Override
	protected void func_73869_a(final char typedChar, final int keyCode) {
		// Key code 1 is LWJGL's Escape key; it closes the screen without passing the key to the
		// search field.
		if (keyCode == 1) { field_146297_k.func_147108_a(null); return; }
		final String prev = searchField.func_146179_b();
		searchField.func_146201_a(typedChar, keyCode);
		// Refilters and returns to the top only when the key actually changed the search text.
		if (!searchField.func_146179_b().equals(prev)) { scrollOffset = 0.0f; applyFilter(); }
	}

	// ------------------------------------------------------------------ //
	//  Public API
	// ------------------------------------------------------------------ //
	public void addChest(final String name, final int cost) { addChest(name, cost, -1, 0); }
	/**
	 * Appends to the master list and replaces the filtered list with all chests sorted by
	 * descending cost, without applying the current search text.
	 */
	public void addChest(final String name, final int cost, final int buyItem, final int buyPrice) {
		allChests.add(new Chest(name, cost, buyItem, buyPrice));
		filteredChests = new ArrayList<Chest>(allChests);
		Collections.sort(filteredChests, new Comparator<Chest>() {
			public int compare(Chest a, Chest b) { return b.getCost() - a.getCost(); } });
	}

	public void showItems(final List<ItemStack> items) {
		// Plays a success sound if a player exists, then closes the screen.
		if (field_146297_k.field_71439_g != null)
			field_146297_k.field_71439_g.func_85030_a("random.successful_hit", 1.0f, 1.0f);
		field_146297_k.func_147108_a(null);
	}

	@Override public boolean func_73868_f() { return false; }
	@Override
	protected void drawHoveringText(List lines, int x, int y, FontRenderer fontRenderer) {
		// Draws a tooltip box near (x, y) with a dark fill and a two-tone gradient border, then
		// draws each line on top.
		if (lines == null || lines.isEmpty()) return;

		// Lighting, depth test and normal rescaling are turned off for flat drawing and turned
		// back on at the end.
		GL11.glDisable(GL12.GL_RESCALE_NORMAL);
		RenderHelper.func_74518_a();
		GL11.glDisable(GL11.GL_LIGHTING);
		GL11.glDisable(GL11.GL_DEPTH_TEST);

		int mw = 0;
		final Iterator it = lines.iterator();
		while (it.hasNext()) {
			final String line = (String) it.next();
			final int w = fontRenderer.func_78256_a(line);
			if (w > mw) mw = w;
		}

		// The tooltip sits 12 units right of the point and 12 units above it. Its height is 8 for
		// one line and 8 + 2 + (n - 1) * 10 for n lines, so 3 lines make 30.
		int tx = x + 12;
		int ty = y - 12;
		int bh = 8;
		if (lines.size() > 1) bh += 2 + (lines.size() - 1) * 10;
		// Moves to the left of the point if the box would pass the right screen edge, and moves up
		// if it would pass the bottom.
		if (tx + mw > field_146294_l) tx -= 28 + mw;
		if (ty + bh + 6 > field_146295_m) ty = field_146295_m - bh - 6;
		// Raising both z levels to 300 draws the tooltip above items; both are reset to 0
		// afterwards.
		field_73735_i = 300.0f;
		RENDER_ITEM.field_77023_b = 300.0f;
		final int bg = 0xF0_100010;
		func_73733_a(tx - 3, ty - 4, tx + mw + 3, ty - 3, bg, bg);
		func_73733_a(tx - 3, ty + bh + 3, tx + mw + 3, ty + bh + 4, bg, bg);
		func_73733_a(tx - 3, ty - 3, tx + mw + 3, ty + bh + 3, bg, bg);
		func_73733_a(tx - 4, ty - 3, tx - 3, ty + bh + 3, bg, bg);
		func_73733_a(tx + mw + 3, ty - 3, tx + mw + 4, ty + bh + 3, bg, bg);
		final int bt = 0x50_5000FF;
		final int bb = 0x50_28007F;
		func_73733_a(tx - 3, ty - 2, tx - 2, ty + bh + 2, bt, bb);
		func_73733_a(tx + mw + 2, ty - 2, tx + mw + 3, ty + bh + 2, bt, bb);
		func_73733_a(tx - 3, ty - 3, tx + mw + 3, ty - 2, bt, bt);
		func_73733_a(tx - 3, ty + bh + 2, tx + mw + 3, ty + bh + 3, bb, bb);

		// The first line gets 2 extra units below it, matching the extra 2 in the height.
		for (int i = 0; i < lines.size(); ++i) {
			fontRenderer.func_78261_a((String) lines.get(i), tx, ty, -1);
			if (i == 0) ty += 2;
			ty += 10;
		}

		field_73735_i = 0.0f;
		RENDER_ITEM.field_77023_b = 0.0f;
		GL11.glEnable(GL11.GL_LIGHTING);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		RenderHelper.func_74520_c();
		GL11.glEnable(GL12.GL_RESCALE_NORMAL);
	}
}
