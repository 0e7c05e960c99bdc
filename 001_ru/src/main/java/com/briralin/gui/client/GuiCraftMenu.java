/*
 * Draws and runs a client-side crafting screen laid out in a fixed 456×256 logical space that is
 * scaled to fit the window. The screen has a tab sidebar, a search box above an 8-column recipe
 * grid, and a detail pane with ingredients, an amount spinner and a craft button. Tabs and recipes
 * come from CraftRegistry, keyed by npcType. The visible recipe list and its grid layout are
 * cached by tab id and search text, and recipes() rebuilds them lazily when either changes or
 * invalidateList() has cleared the key. Every frame, click and wheel event first maps screen
 * coordinates into logical ones, and hit-testing repeats the geometry used for drawing. Crafting
 * is only requested from the server through PacketCraftRequest; the ingredient checks here only
 * colour rows and enable the button.
 */
package com.briralin.gui.client;

import com.briralin.core.CustomCraftMod;
import com.briralin.data.CraftRegistry;
import com.briralin.gui.server.ContainerCraftMenu;
import com.briralin.network.PacketCraftRequest;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

import ru.garrarel.mods.customrepair.CustomRepair;
import ru.garrarel.mods.customrepair.network.PacketOpenRepairGui;

/**
 * Окно крафта.
 *
 * Слева — вкладки в сайдбаре, по центру — строка поиска и сетка иконок рецептов,
 * справа — детали выбранного рецепта: мини-слот результата, список требуемых
 * ингредиентов в одну колонку, ниже спиннер количества и кнопка крафта.
 * Сам крафт запрашивается у сервера пакетом PacketCraftRequest.
 */
@SideOnly(Side.CLIENT)
public class GuiCraftMenu extends GuiContainer {

    // Логическая (базовая) геометрия; реальный размер — с учётом автомасштаба.
    private static final int PANEL_W = 456;
    private static final int PANEL_H = 256;

    private static final int PAD = 8;              // боковой отступ контента
    private static final int HEADER_H = 22;        // высота шапки
    /**
     * With PAD 8 and HEADER_H 22, the body starts at 8 + 22 + 6 = 36 and ends 8 pixels above the
     * panel bottom, at 248; the sidebar, grid and detail pane all span this band.
     */
    private static final int BODY_Y = PAD + HEADER_H + 6;     // 36
    private static final int BODY_Y2 = PANEL_H - PAD;         // 248

    // Сайдбар вкладок
    private static final int SIDEBAR_X = PAD;      // 8
    private static final int SIDEBAR_W = 112;
    private static final int TAB_H = 18;
    private static final int TAB_GAP = 2;

    // Сетка иконок
    private static final int GRID_X = SIDEBAR_X + SIDEBAR_W + 6;   // 126
    private static final int GRID_W = 168;
    private static final int GRID_X2 = GRID_X + GRID_W;            // 294
    private static final int SEARCH_H = 14;
    /**
     * GRID_Y = 36 + 18 = 54, which leaves the 14-pixel search strip (36..50) above the grid.
     */
    private static final int GRID_Y = BODY_Y + 18;                 // под строкой поиска
    private static final int GRID_COLS = 8;
    private static final int SLOT = 18;
    /**
     * SLOT is the drawn and clickable square and CELL is the step between cells, so neighbouring
     * slots have a 2-pixel gap that no click hits.
     */
    private static final int CELL = 20;

    // Деталь рецепта
    private static final int DETAIL_X = GRID_X2 + 6;   // 300
    private static final int DETAIL_X2 = PANEL_W - PAD; // 448
    private static final int DETAIL_Y = BODY_Y + 8;
    private static final int MAT_LABEL_Y = DETAIL_Y + 34;
    /**
     * Ingredient rows start at 44 + 48 = 92 and step by 17 pixels, of which 16 are painted and
     * hit-tested.
     */
    private static final int MAT_ROW_Y = DETAIL_Y + 48;
    private static final int MAT_ROW_H = 17;
    private static final int CRAFT_BTN_Y = BODY_Y2 - 28;  // 220
    /**
     * The spinner sits 20 pixels above the craft button, at 200. MAT_MAX_ROWS fits rows between
     * the first ingredient row and 4 pixels above the spinner: (200 - 4 - 92) / 17 = 6, never
     * fewer than 1.
     */
    private static final int AMOUNT_Y = CRAFT_BTN_Y - 20; // 200

    // Сколько строк ингредиентов влезает до кнопки крафта/спиннера.
    private static final int MAT_MAX_ROWS = Math.max(1,
            (AMOUNT_Y - 4 - MAT_ROW_Y) / MAT_ROW_H);

    /**
     * Button ids, checked in func_146284_a to decide what a press does.
     */
    private static final int BTN_CRAFT = 0;
    private static final int BTN_BACK = 1;
    private static final int BTN_CLOSE = 2;

    private final InventoryPlayer playerInventory;
    /**
     * Selects which registry tabs and recipes are used and picks the header title. Only the value
     * 0 adds the back button and the repair plate.
     */
    private final int npcType;

    /**
     * Factor from logical to screen pixels. It is computed in func_73866_w_ and passed to every
     * coordinate conversion and to pushPanel; it stays 1.0 until that method first runs.
     */
    private double scale = 1.0;

    // состояние
    private String selectedTabId = null;
    /**
     * Compared by reference in drawGrid to highlight the chosen cell. It is cleared when a tab is
     * clicked in the sidebar.
     */
    private CraftRegistry.CraftRecipe selectedRecipe = null;
    private GuiTextField searchField;
    private GuiTextField amountField;
    private CraftStyle.AccentButton craftButton;

    /**
     * Scroll offsets are counted in rows, not pixels, and are clamped to 0..max by the draw and
     * wheel code.
     */
    private int gridScroll;       // первая видимая строка сетки
    private int sidebarScroll;    // первая видимая строка списка вкладок
    private int matScroll;        // первая видимая строка списка ингредиентов

    // кеш списка/раскладки (перестраивается при смене вкладки/фильтра)
    private java.util.List<CraftRegistry.CraftRecipe> cachedList = new java.util.ArrayList<CraftRegistry.CraftRecipe>();
    /**
     * Each entry is {index into cachedList, column, row}. Only real recipes get an entry; spacers
     * and row breaks only move the cursor.
     */
    private java.util.List<int[]> cachedLayout = new java.util.ArrayList<int[]>();
    /**
     * Total grid rows, counting a partly filled last row.
     */
    private int cachedRows = 0;
    /**
     * Cache key; a null value makes the next recipes() call rebuild.
     */
    private String cachedTab = null;
    private String cachedQuery = null;

    public GuiCraftMenu(InventoryPlayer inventory) {
        // Uses the first tab and npcType 0.
        this(inventory, 0, 0);
    }

    public GuiCraftMenu(InventoryPlayer invPlayer, int tabIndex, int npcType) {
        super(new ContainerCraftMenu(invPlayer, tabIndex, npcType));
        this.playerInventory = invPlayer;
        this.npcType = npcType;
        // Sets the container's width and height to the logical panel size.
        this.field_146999_f = PANEL_W;
        this.field_147000_g = PANEL_H;

        java.util.List<CraftRegistry.CraftTab> tabs = CraftRegistry.getTabsList(npcType);
        if (tabs == null || tabs.isEmpty()) {
            selectedTabId = "default";
        } else {
            // An out-of-range tabIndex falls back to the first tab; for example, 5 with three tabs
            // selects index 0. With no tabs at all, the id "default" is used.
            int idx = tabIndex;
            if (idx < 0 || idx >= tabs.size()) idx = 0;
            selectedTabId = tabs.get(idx).id;
        }
    }

    /**
     * Only the id changes. The cache notices the new key on the next recipes() call, but
     * selectedRecipe and the scroll offsets are kept.
     */
    public void setSelectedTab(String tabId) {
        selectedTabId = tabId;
    }

    // ---------------- жизненный цикл ----------------

    @Override
    public void func_73866_w_() {
        // Runs on open and again on resize, so scale is recomputed for the current window size
        // each time.
        super.func_73866_w_();
        // Мы рисуем и лейаутим экран в виртуальных 456×256, а сам масштабируем матрицей.
        scale = CraftStyle.computeScale(field_146294_l, field_146295_m, PANEL_W, PANEL_H);

        // Clearing first keeps repeated initialisation from stacking duplicate buttons.
        field_146292_n.clear();

        final int BTN_H = 16;
        // Centres the 16-pixel buttons in the 22-pixel header: 8 + (22 - 16) / 2 = 11.
        final int btnY = PAD + (HEADER_H - BTN_H) / 2;
        int btnW = 62;
        // закрыть
        field_146292_n.add(new CraftStyle.FlatButton(BTN_CLOSE,
                DETAIL_X2 - 6 - btnW, btnY, btnW, BTN_H, "Закрыть"));
        // назад — только при npcType == 0
        if (npcType == 0) {
            int backW = 52;
            // Placed 4 pixels left of the close button: 448 - 6 - 62 - 4 - 52 = 324, with close at
            // 380.
            int backX = DETAIL_X2 - 6 - btnW - 4 - backW;
            field_146292_n.add(new CraftStyle.FlatButton(BTN_BACK, backX, btnY, backW, BTN_H, "Назад"));
        }

        // кнопка крафта внизу деталей
        int btnW2 = DETAIL_X2 - DETAIL_X - 16;
        // Spans the detail pane with 8-pixel margins: 448 - 300 - 16 = 132 wide, at x 308.
        // drawDetails rewrites its enabled flag and label every frame.
        craftButton = new CraftStyle.AccentButton(BTN_CRAFT, DETAIL_X + 8, CRAFT_BTN_Y, btnW2, 20, "СКРАФТИТЬ");
        field_146292_n.add(craftButton);

        // строка поиска — над сеткой иконок
        FontRenderer fr = this.field_146289_q;
        // Text fields are also placed in logical coordinates, which is why clicks are converted
        // before they reach the fields.
        searchField = new GuiTextField(fr, GRID_X + 6, BODY_Y + 3, GRID_W - 12, 10);
        searchField.func_146185_a(false); // убираем ванильный фон — рисуем свой
        // Search text is limited to 32 characters.
        searchField.func_146203_f(32);
        searchField.func_146193_g(0xFFF5F0EB);

        // поле количества
        int fieldY = AMOUNT_Y + 3;
        // Sits between the minus and plus boxes: x 308 + 20 = 328, width 132 - 40 = 92.
        amountField = new GuiTextField(fr, DETAIL_X + 28, fieldY, btnW2 - 40, 10);
        amountField.func_146185_a(false);
        // A 3-character limit caps typed amounts at 999, the same bound craftAmount and setAmount
        // clamp to.
        amountField.func_146203_f(3);
        amountField.func_146193_g(0xFFF5F0EB);
        amountField.func_146180_a("1");
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Advances each text field once per tick so its cursor blinks.
        if (searchField != null) searchField.func_146178_a();
        if (amountField != null) amountField.func_146178_a();
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    // ---------------- данные ----------------

    private java.util.List<CraftRegistry.CraftTab> tabs() {
        // Never returns null, so callers can size and index the list without checks.
        java.util.List<CraftRegistry.CraftTab> list = CraftRegistry.getTabsList(npcType);
        return list == null ? new java.util.ArrayList<CraftRegistry.CraftTab>() : list;
    }

    private String query() {
        // Trimmed and lower-cased, so the cache key and name matching ignore case and surrounding
        // spaces. Before initialisation the query is empty.
        String q = searchField == null ? "" : searchField.func_146179_b();
        return q == null ? "" : q.trim().toLowerCase();
    }

    /** Список результирующих рецептов текущей вкладки с учётом поиска. */
    private java.util.List<CraftRegistry.CraftRecipe> recipes() {
        String tab = selectedTabId;
        String query = query();
        // A cache hit needs both the tab id and the query to equal the stored key. After
        // invalidateList the stored key is null, so the next call always rebuilds.
        if (cachedTab != null && cachedTab.equals(tab)
                && cachedQuery != null && cachedQuery.equals(query)) {
            return cachedList;
        }
        java.util.List<CraftRegistry.CraftRecipe> byTab = CraftRegistry.getRecipesForTab(tab, npcType);
        java.util.List<CraftRegistry.CraftRecipe> list;
        // Without a query the tab's list is used as is, spacers and row breaks included, so the
        // grid keeps its authored shape.
        if (query.isEmpty()) {
            list = byTab;
        } else {
            // With a query, spacers are dropped, as are entries with no result item or whose
            // display name throws. The rest match when their colour-stripped, lower-cased name
            // contains the query.
            list = new java.util.ArrayList<CraftRegistry.CraftRecipe>();
            for (CraftRegistry.CraftRecipe r : byTab) {
                if (r.isSpacer()) continue;
                ItemStack out = r.getResultStack();
                if (out == null || out.func_77973_b() == null) continue;
                String name;
                try {
                    name = CraftStyle.stripFmt(out.func_82833_r());
                } catch (Exception ex) {
                    continue;
                }
                if (name.toLowerCase().contains(query)) list.add(r);
            }
        }
        cachedTab = tab;
        cachedQuery = query;
        cachedList = list;
        // The layout is rebuilt together with the list, so the indices in cachedLayout always
        // refer to cachedList.
        rebuildLayout(list);
        return list;
    }

    /** Строит раскладку списка по строкам/колонкам, учитывая строки-разделители. */
    private void rebuildLayout(java.util.List<CraftRegistry.CraftRecipe> list) {
        java.util.List<int[]> layout = new java.util.ArrayList<int[]>();
        int col = 0, row = 0;
        int idx = 0;
        for (CraftRegistry.CraftRecipe r : list) {
            // A row break only ends a row that already has cells, so a break at the start of a
            // row, or two breaks in a row, add no empty line.
            if (r.isRowBreak()) {
                if (col > 0) { col = 0; row++; }
            } else if (r.isSpacer()) {
                col++;
                if (col >= GRID_COLS) { col = 0; row++; }
            } else {
                layout.add(new int[]{idx, col, row});
                col++;
                if (col >= GRID_COLS) { col = 0; row++; }
            }
            // idx counts every entry, including spacers and breaks, so cell[0] indexes the full
            // list.
            idx++;
        }
        cachedLayout = layout;
        // Example: [A, B, break, spacer, C] puts A at (0,0) and B at (1,0). The break moves to row
        // 1, the spacer skips column 0, and C lands at (1,1). The final col is 2, so cachedRows =
        // 1 + 1 = 2.
        cachedRows = row + (col > 0 ? 1 : 0);
    }

    private java.util.List<int[]> layout() {
        // recipes() is called only so that it refreshes the cache.
        recipes(); // гарантирует пересборку
        return cachedLayout;
    }

    /**
     * Called after a tab click and after every key typed into search. Nulling both keys forces a
     * rebuild even if the text ends up unchanged.
     */
    private void invalidateList() {
        cachedTab = null;
        cachedQuery = null;
    }

    private int visibleRows() {
        // (248 - 4 - 54) / 20 = 9 full rows fit.
        int avail = BODY_Y2 - 4 - GRID_Y;
        return Math.max(1, avail / CELL);
    }

    private int totalRows() {
        // Refreshes the cache so the row count matches the current tab and query.
        recipes();
        return cachedRows;
    }

    private int maxGridScroll() {
        // For example, 12 rows with 9 visible allows offsets 0..3.
        return Math.max(0, totalRows() - visibleRows());
    }

    private int visibleTabs() {
        // Reserves 30 pixels at the bottom for the repair plate: (190 - 30) / 20 = 8 tabs. This
        // holds for every npcType, even those without the plate.
        int avail = BODY_Y2 - 4 - GRID_Y - 30;
        return Math.max(1, avail / CELL);
    }

    private int maxSidebarScroll() {
        return Math.max(0, tabs().size() - visibleTabs());
    }

    private int craftAmount() {
        // Empty or non-numeric text gives 1, and numbers are clamped to 1..999; for example, "0"
        // becomes 1.
        try {
            int n = Integer.parseInt(amountField.func_146179_b());
            return Math.max(1, Math.min(999, n));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private boolean hasEnough(CraftRegistry.MaterialEntry entry, int count) {
        // The local player's name is passed to every match, so each entry can apply its own owner
        // rules.
        EntityPlayer player = this.field_146297_k.field_71439_g;
        String owner = player.func_70005_c_();
        int found = 0;
        // Adds up the sizes of all matching slots, so a material spread over several stacks counts
        // as one total.
        for (int i = 0; i < playerInventory.func_70302_i_(); i++) {
            ItemStack stack = playerInventory.func_70301_a(i);
            if (entry.matches(stack, owner)) found += stack.field_77994_a;
        }
        return found >= count;
    }

    private boolean affordable(CraftRegistry.CraftRecipe recipe, int amount) {
        if (recipe == null) return false;
        for (CraftRegistry.MaterialEntry me : recipe.materials) {
            // Each material must cover its per-craft count times the amount; for example, 3 per
            // craft at amount 4 needs 12. A null recipe counts as unaffordable.
            if (!hasEnough(me, me.count * amount)) return false;
        }
        return true;
    }

    // ---------------- рендер ----------------

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        // фон рисуется целиком в func_73863_a
    }

    /**
     * Does not call the inherited draw, so everything visible comes from the steps below; the
     * inherited background hook is left empty for the same reason.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // 1) тёмный оверлей во весь экран + перевод курсора в логические координаты
        CraftStyle.drawDim(this.field_146294_l, this.field_146295_m);
        // The mouse is converted once and reused for hover tests, button highlighting and
        // tooltips.
        int dmx = CraftStyle.designMouseX(mouseX, this.field_146294_l, scale, PANEL_W);
        int dmy = CraftStyle.designMouseY(mouseY, this.field_146295_m, scale, PANEL_H);

        // 2) дальше — в логических 456×256 с автомасштабом
        CraftStyle.pushPanel(this.field_146294_l, this.field_146295_m, scale, PANEL_W, PANEL_H);
        CraftStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer fr = this.field_146289_q;
        drawHeader(fr);
        drawSidebar(fr, dmx, dmy);
        net.minecraft.item.ItemStack hoveredResult = drawGrid(fr, dmx, dmy);
        // drawDetails runs before the buttons are drawn, so the craft button's state and label
        // reflect this frame's inventory and amount.
        CraftRegistry.MaterialEntry hoveredMaterial = drawDetails(fr, dmx, dmy);

        // 3) кнопки в логических координатах
        GL11.glDisable(GL11.GL_LIGHTING);
        for (int i = 0; i < this.field_146292_n.size(); i++) {
            GuiButton b = (GuiButton) this.field_146292_n.get(i);
            // Buttons get logical mouse coordinates because they are drawn inside the scaled
            // matrix.
            b.func_146112_a(this.field_146297_k, dmx, dmy);
        }

        // 4) тултипы — ДО pop'a. На время отрисовки размеры экрана подменяются
        //    логическими, чтобы тултип укладывался в границы панели; матрица
        //    масштаба ещё активна, поэтому dmx/dmy остаются логическими.
        if (hoveredMaterial != null || hoveredResult != null) {
            int saveW = this.field_146294_l, saveH = this.field_146295_m;
            this.field_146294_l = PANEL_W;
            this.field_146295_m = PANEL_H;
            // An ingredient tooltip takes priority over a result tooltip.
            if (hoveredMaterial != null) drawMaterialTooltip(hoveredMaterial, dmx, dmy);
            else this.func_146285_a(hoveredResult, dmx, dmy);
            // The real size must come back because the click and wheel handlers pass
            // field_146294_l and field_146295_m into the coordinate conversion.
            this.field_146294_l = saveW;
            this.field_146295_m = saveH;
        }

        // Pairs with pushPanel above; every path through the method reaches this call.
        CraftStyle.popPanel();
    }

    /** Шапка: заголовок мастера и активная вкладка. */
    private void drawHeader(FontRenderer fr) {
        // The header box spans x 8..448 and y 8..30.
        int hx = PAD, hy = PAD, hw = PANEL_W - PAD * 2, hh = HEADER_H;
        Gui.func_73734_a(hx, hy, hx + hw, hy + hh, 0xFF0A0808);
        CraftStyle.drawBorder(hx, hy, hx + hw, hy + hh, 0xFF1F1B19);
        Gui.func_73734_a(hx, hy, hx + 3, hy + hh, 0xFFFF6E28); // янтарный акцент слева

        // npcType 1 gets one title; every other value gets the other.
        String title = (npcType == 1) ? "§6Автомеханик" : "§6Мастер §fна все руки";
        fr.func_78261_a(title, hx + 10, hy + 7, 0xFFF5F0EB);

        CraftRegistry.CraftTab tab = CraftRegistry.getTabById(selectedTabId, npcType);
        if (tab != null) {
            String crumb = "§8/ §7" + CraftStyle.stripFmt(tab.title);
            // The tab crumb starts 16 pixels after the title's width, measured without formatting
            // codes so they add no width. The crumb is trimmed to 150 pixels.
            int tw = fr.func_78256_a(CraftStyle.stripFmt(title));
            fr.func_78276_b(CraftStyle.trim(fr, crumb, 150), hx + 16 + tw, hy + 7, 0xFF9A8F87);
        }
    }

    /**
     * Сайдбар: заголовок «Вкладки», список плашек-вкладок,
     * внизу (только при npcType == 0) кнопка «Починка снаряжения».
     */
    private void drawSidebar(FontRenderer fr, int dmx, int dmy) {
        int sx = SIDEBAR_X, top = BODY_Y;
        int bottom = BODY_Y2;
        int sw = SIDEBAR_W;

        CraftStyle.drawSectionLabel(fr, "§7Вкладки", sx + 2, top, sx + sw);

        // список вкладок — крупные плашки
        int rowH = CELL;
        java.util.List<CraftRegistry.CraftTab> tabs = tabs();
        int visible = visibleTabs();
        // Clamped every frame so the offset is valid for the current tab count; handleSidebarClick
        // uses whatever value is left here.
        if (sidebarScroll > maxSidebarScroll()) sidebarScroll = maxSidebarScroll();
        // Tab plates start at y 50, step by 20 and are 18 high. handleSidebarClick repeats exactly
        // this geometry.
        int y = GRID_Y - 4;
        for (int i = 0; i < visible; i++) {
            int ti = i + sidebarScroll;
            if (ti >= tabs.size()) break;
            CraftRegistry.CraftTab tab = tabs.get(ti);
            boolean active = tab.id != null && tab.id.equals(selectedTabId);
            boolean hov = inRect(dmx, dmy, sx, y, sw, TAB_H);
            CraftStyle.drawTabEntry(fr, sx, y, sw, TAB_H, tab.title, active, hov);
            y += rowH;
        }
        if (tabs.size() > visible) {
            CraftStyle.drawScrollbar(sx + sw - 3, GRID_Y - 4, visible * rowH, tabs.size() * rowH, sidebarScroll * rowH);
        }

        // нижняя плашка «Починка снаряжения» (только при npcType == 0)
        if (npcType == 0) {
            int rh = 18;
            // The repair plate covers y 230..248, the same rectangle handleSidebarClick tests.
            int rx = sx, ry2 = bottom - rh;
            boolean hov = inRect(dmx, dmy, rx, ry2, sw, rh);
            Gui.func_73734_a(rx, ry2, rx + sw, ry2 + rh, hov ? 0xFF1F1916 : 0xFF14100F);
            CraftStyle.drawBorder(rx, ry2, rx + sw, ry2 + rh, 0xFF2A2421);
            CraftStyle.drawCentered(fr, "§eПочинка снаряжения", rx + sw / 2, ry2 + 5, 0xFFF5F0EB);
        }
    }

    /**
     * Строка поиска и сетка иконок рецептов 8×N.
     * Возвращает результат под курсором (для тултипа), если он в сетке.
     */
    private net.minecraft.item.ItemStack drawGrid(FontRenderer fr, int dmx, int dmy) {
        // gy equals BODY_Y, so this inset frames searchField, which is drawn 3 pixels lower.
        int gx = GRID_X, gy = BODY_Y;      // совпадает с фреймом searchField
        int gw = GRID_W;

        // строка поиска
        CraftStyle.drawInset(gx, gy, GRID_X2, gy + SEARCH_H);
        // The placeholder shows only while the field is empty and unfocused.
        if (searchField.func_146179_b().isEmpty() && !searchField.func_146206_l()) {
            fr.func_78276_b("§8Поиск по названию", gx + 6, gy + 3, 0xFF5A4F47);
        }
        searchField.func_146194_f();

        CraftStyle.drawInset(gx, GRID_Y, GRID_X2, BODY_Y2);

        java.util.List<CraftRegistry.CraftRecipe> list = recipes();
        java.util.List<int[]> layout = cachedLayout;
        // Clamped in case filtering or a tab change made the grid shorter.
        if (gridScroll > maxGridScroll()) gridScroll = maxGridScroll();

        // An empty layout, for example nothing matched or only spacers, shows a message instead of
        // cells.
        if (layout.isEmpty()) {
            String empty = query().isEmpty() ? "§8В этой вкладке пусто" : "§8Ничего не найдено";
            CraftStyle.drawCentered(fr, empty, (gx + gw / 2), GRID_Y + 20, 0xFF5A4F47);
            return null;
        }

        int rows = visibleRows();
        // Cells start 5 pixels inside the inset: column c is at x 131 + 20c and visible row r at y
        // 59 + 20r.
        int col0 = gx + 5;
        int row0 = GRID_Y + 5;
        int amount = craftAmount();
        net.minecraft.item.ItemStack hovered = null;

        for (int i = 0; i < layout.size(); i++) {
            int[] cell = layout.get(i);
            int r = cell[2] - gridScroll;
            // Cells scrolled above or below the visible rows are skipped.
            if (r < 0 || r >= rows) continue;
            CraftRegistry.CraftRecipe recipe = list.get(cell[0]);
            net.minecraft.item.ItemStack out = recipe.getResultStack();
            if (out == null || out.func_77973_b() == null) continue;

            int cx0 = col0 + cell[1] * CELL;
            int cy0 = row0 + r * CELL;
            boolean hov = inRect(dmx, dmy, cx0, cy0, SLOT, SLOT);
            boolean sel = (recipe == selectedRecipe);

            CraftStyle.drawSlot(cx0, cy0, SLOT, hov, sel);
            renderItem(out, cx0 + 1, cy0 + 1);
            GL11.glDisable(GL11.GL_LIGHTING);

            // индикатор доступности ресурсов на слоте
            CraftStyle.drawAvailabilityDot(cx0, cy0, SLOT, affordable(recipe, amount));

            if (hov) hovered = out;
        }

        int totalRows = totalRows();
        // The scrollbar sits at x 131 + 160 - 1 = 290, inside the grid inset's right edge at 294.
        CraftStyle.drawScrollbar((col0 + GRID_COLS * CELL - 1), row0, rows * CELL, totalRows * CELL, gridScroll * CELL);

        return hovered;
    }

    /** Возвращает ингредиент под курсором (для тултипа) или null. */
    private CraftRegistry.MaterialEntry drawDetails(FontRenderer fr, int dmx, int dmy) {
        // Detail content spans x 308..440, 132 pixels wide.
        int dx = DETAIL_X + 8, dx2 = DETAIL_X2 - 8;
        int dy = DETAIL_Y;
        int dw = dx2 - dx;

        // подложка панели деталей
        CraftStyle.drawInset(DETAIL_X, BODY_Y, DETAIL_X2, BODY_Y2);

        if (selectedRecipe == null) {
            // With nothing selected, the craft button is disabled and shows its default label.
            craftButton.field_146124_l = false;
            craftButton.field_146126_j = "СКРАФТИТЬ";
            CraftStyle.drawCentered(fr, "§8Выбери предмет", dx + dw / 2, dy + 22, 0xFF5A4F47);
            CraftStyle.drawCentered(fr, "§8из списка слева", dx + dw / 2, dy + 34, 0xFF5A4F47);
            drawAmountRow(fr, dx, AMOUNT_Y, dw, dmx, dmy);
            return null;
        }

        int amount = craftAmount();
        net.minecraft.item.ItemStack out = selectedRecipe.getResultStack();

        // --- результат (мини-слот + имя) ---
        CraftStyle.drawSlot(dx, dy, SLOT, false, true);
        if (out != null && out.func_77973_b() != null) {
            renderItem(out, dx + 1, dy + 1);
            GL11.glDisable(GL11.GL_LIGHTING);
            String name = CraftStyle.trim(fr, out.func_82833_r(), dw - 26);
            fr.func_78261_a(name, dx + 26, dy + 1, 0xFFF5F0EB);
            // Shows the total output; for example, resultCount 2 at amount 5 prints x10.
            fr.func_78276_b("§7x" + (selectedRecipe.resultCount * amount) + " §8за раз", dx + 26, dy + 11, 0xFF9A8F87);
        }
        if (selectedRecipe.setOwner) {
            fr.func_78276_b("§6Именной §8— на твоё имя", dx, dy + 22, 0xFF9A8F87);
        }

        // --- список ингредиентов ---
        java.util.List<CraftRegistry.MaterialEntry> mats = selectedRecipe.materials;
        int maxMs = maxMatScroll();
        matScroll = clamp(matScroll, 0, maxMs);
        boolean scrollable = maxMs > 0;
        int rightEdge = dx + dw;
        CraftStyle.drawSectionLabel(fr, "§7Требуется", dx, MAT_LABEL_Y, dx2);
        // пейджер «1-6 из N» рядом с заголовком секции
        String pager = scrollable
                ? (("§8" + (matScroll + 1) + "-" + Math.min(mats.size(), matScroll + MAT_MAX_ROWS) + " из " + mats.size()))
                : ("§8" + mats.size() + " поз.");
        // Right-aligned by measuring the width without formatting codes.
        fr.func_78276_b(pager, dx2 - fr.func_78256_a(CraftStyle.stripFmt(pager)), MAT_LABEL_Y, 0xFF5A4F47);

        // правый отступ списка — место под скроллбар
        int rowRight = scrollable ? rightEdge - 5 : rightEdge;

        CraftRegistry.MaterialEntry hovered = null;
        boolean allOk = true;
        for (int i = 0; i < mats.size(); i++) {
            CraftRegistry.MaterialEntry me = mats.get(i);
            int required = me.count * amount;
            // Sufficiency is checked for every material before the visibility skip, so allOk also
            // covers rows scrolled out of view.
            boolean ok = hasEnough(me, required);
            if (!ok) allOk = false;
            int vi = i - matScroll;
            if (vi < 0 || vi >= MAT_MAX_ROWS) continue; // прокручено за границы окна
            // Visible row vi is drawn at 92 + 17vi.
            int my = MAT_ROW_Y + vi * MAT_ROW_H;
            boolean hov = inRect(dmx, dmy, dx, my, rowRight - dx, MAT_ROW_H - 1);
            // строка с левой цветной гранью
            Gui.func_73734_a(dx, my, rowRight, my + MAT_ROW_H - 1, hov ? 0xFF1B1614 : 0xFF14100F);
            // A 2-pixel left edge, green when the player has enough of this material and red
            // otherwise.
            Gui.func_73734_a(dx, my, dx + 2, my + MAT_ROW_H - 1, ok ? 0xFF4ADE80 : 0xFFE63946);

            net.minecraft.item.ItemStack st = me.getStack();
            if (st != null && st.func_77973_b() != null) {
                renderItem(st, dx + 5, my + 0);
                GL11.glDisable(GL11.GL_LIGHTING);
                String cnt = (ok ? "§a" : "§c") + required + "§7x ";
                fr.func_78276_b(cnt, dx + 24, my + 4, 0xFF9A8F87);
                // The name starts after the measured count text and is trimmed to end 2 pixels
                // before rowRight.
                int nx = dx + 24 + fr.func_78256_a(CraftStyle.stripFmt(cnt));
                String nm = CraftStyle.trim(fr, "§f" + st.func_82833_r(), rowRight - nx - 2);
                fr.func_78276_b(nm, nx, my + 4, 0xFFF5F0EB);
            }
            if (hov) hovered = me;
        }
        // скроллбар списка ингредиентов
        if (scrollable) {
            CraftStyle.drawScrollbar(dx2 - 3, MAT_ROW_Y, MAT_MAX_ROWS * MAT_ROW_H, mats.size() * MAT_ROW_H, matScroll * MAT_ROW_H);
        }

        // --- спиннер количества ---
        drawAmountRow(fr, dx, AMOUNT_Y, dw, dmx, dmy);

        // --- кнопка крафта ---
        craftButton.field_146124_l = allOk;
        // Set every frame, so the button turns off as soon as any material falls short, and the
        // label says so.
        craftButton.field_146126_j = allOk ? "СКРАФТИТЬ" : "НЕ ХВАТАЕТ";
        return hovered;
    }

    /** Спиннер количества: кнопка «-», поле ввода, кнопка «+». */
    private void drawAmountRow(FontRenderer fr, int dx, int y, int dw, int dmx, int dmy) {
        // The minus and plus boxes are 16×14 at each end, from x 308 and up to x 440.
        // handleAmountClick tests the same rectangles.
        int dx2 = dx + dw;
        int btn = 16;
        boolean b0 = inRect(dmx, dmy, dx, y, btn, 14);
        boolean b1 = inRect(dmx, dmy, dx2 - btn, y, btn, 14);
        Gui.func_73734_a(dx, y, dx + btn, y + 14, b0 ? 0xFF1F1916 : 0xFF14100F);
        CraftStyle.drawBorder(dx, y, dx + btn, y + 14, 0xFF2A2421);
        CraftStyle.drawCentered(fr, "-", dx + btn / 2, y + 3, 0xFFF5F0EB);

        Gui.func_73734_a(dx2 - btn, y, dx2, y + 14, b1 ? 0xFF1F1916 : 0xFF14100F);
        CraftStyle.drawBorder(dx2 - btn, y, dx2, y + 14, 0xFF2A2421);
        CraftStyle.drawCentered(fr, "+", (dx2 - btn / 2), y + 3, 0xFFF5F0EB);

        CraftStyle.drawInset(dx + btn + 2, y, dx2 - btn - 2, y + 14);
        amountField.func_146194_f();

        String lab = "§8шт.";
        // The unit label is right-aligned 6 pixels left of the plus box.
        fr.func_78276_b(lab, dx2 - btn - 6 - fr.func_78256_a(CraftStyle.stripFmt(lab)), y + 3, 0xFF5A4F47);
    }

    // ---------------- иконка/тултип ----------------

    private void renderItem(net.minecraft.item.ItemStack stack, int x, int y) {
        // The matrix push/pop and the rescale-normal and item-lighting settings are restored
        // before returning. Callers still switch lighting off afterwards before drawing flat
        // quads.
        GL11.glPushMatrix();
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
        RenderHelper.func_74520_c();
        GL11.glTranslatef((float) x, (float) y, 0.0F);
        // After the translate, both calls draw at the local origin: the icon first, then its
        // overlay.
        this.field_146296_j.func_82406_b(this.field_146289_q, this.field_146297_k.func_110434_K(), stack, 0, 0);
        this.field_146296_j.func_77021_b(this.field_146289_q, this.field_146297_k.func_110434_K(), stack, 0, 0);
        RenderHelper.func_74518_a();
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        GL11.glPopMatrix();
    }

    /** Тултип ингредиента: ванильный тултип + метки владельца/прочности. */
    private void drawMaterialTooltip(CraftRegistry.MaterialEntry entry, int dmx, int dmy) {
        net.minecraft.item.ItemStack st = entry.getStack();
        // Materials without an item get no tooltip.
        if (st == null || st.func_77973_b() == null) return;
        java.util.List<String> lines = st.func_82840_a(this.field_146297_k.field_71439_g,
                this.field_146297_k.field_71474_y.field_82882_x);
        for (int i = 0; i < lines.size(); i++) {
            // The first line is prefixed with the colour code taken from func_77953_t(); the other
            // lines are grey.
            lines.set(i, (i == 0 ? st.func_77953_t().field_77937_e.toString() : "§7") + lines.get(i));
        }
        // A blank separator is added only when at least one rule line follows.
        if (entry.requireOwner || entry.ignoreDur || entry.forbidOwner) lines.add("");
        if (entry.requireOwner) {
            lines.add("§eДолжен быть Ваш персональный, либо неименной");
        }
        if (entry.forbidOwner) {
            lines.add("§eВаш персональный не подойдет");
        }
        if (entry.ignoreDur) {
            lines.add("§eПодойдет любое состояние (прочность)");
        }
        GL11.glDisable(GL11.GL_LIGHTING);
        this.drawHoveringText(lines, dmx, dmy, this.field_146289_q);
    }

    // ---------------- ввод ----------------

    private boolean inRect(int mx, int my, int rx, int ry, int rw, int rh) {
        // Bounds are half-open, so the right and bottom edges are excluded; a width of 16 at x 308
        // accepts 308..323.
        return mx >= rx && mx < rx + rw && my >= ry && my < ry + rh;
    }

    /**
     * Converts clicks to logical coordinates first and passes those values to super as well, so
     * inherited button hit-tests match buttons placed in logical space.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        int dmx = CraftStyle.designMouseX(mouseX, this.field_146294_l, scale, PANEL_W);
        int dmy = CraftStyle.designMouseY(mouseY, this.field_146295_m, scale, PANEL_H);
        // Both text fields get every click so their focus follows where the player clicked.
        searchField.func_146192_a(dmx, dmy, mouseButton);
        amountField.func_146192_a(dmx, dmy, mouseButton);

        // Only the left button reaches the custom handlers, tried in order: sidebar, grid,
        // spinner. The first hit stops further handling, including the inherited one.
        if (mouseButton == 0) {
            if (handleSidebarClick(dmx, dmy)) return;

            // сетка иконок рецептов
            if (handleGridClick(dmx, dmy)) return;

            // кнопки +/- спиннера количества
            if (handleAmountClick(dmx, dmy)) return;
        }
        super.func_73864_a(dmx, dmy, mouseButton);
    }

    /** Клик по списку вкладок / нижней плашке починки. True если обработан. */
    private boolean handleSidebarClick(int dmx, int dmy) {
        // This geometry duplicates drawSidebar, so changing one means changing the other.
        int rowH = CELL;
        java.util.List<CraftRegistry.CraftTab> tabs = tabs();
        int visible = visibleTabs();
        int y = GRID_Y - 4;
        for (int i = 0; i < visible; i++) {
            int ti = i + sidebarScroll;
            if (ti >= tabs.size()) break;
            if (inRect(dmx, dmy, SIDEBAR_X, y, SIDEBAR_W, TAB_H)) {
                // Switching tabs drops the selection, resets both scroll offsets and forces the
                // recipe cache to rebuild.
                selectedTabId = tabs.get(ti).id;
                selectedRecipe = null;
                gridScroll = 0;
                matScroll = 0;
                invalidateList();
                click();
                return true;
            }
            y += rowH;
        }
        // нижняя плашка «Починка снаряжения» (только при npcType == 0)
        if (npcType == 0) {
            int rh = 18;
            int ry = BODY_Y2 - rh, rx = SIDEBAR_X;
            if (inRect(dmx, dmy, rx, ry, SIDEBAR_W, rh)) {
                click();
                // The repair plate only sends a request over the CustomRepair network channel; no
                // screen is opened here.
                CustomRepair.network.sendToServer(new PacketOpenRepairGui());
                return true;
            }
        }
        return false;
    }

    /** Клик по ячейке сетки рецептов — выбор результата. True если попали. */
    private boolean handleGridClick(int dmx, int dmy) {
        // layout() calls recipes() again, which now hits the cache, so cell indices match
        // allRecipes.
        java.util.List<CraftRegistry.CraftRecipe> allRecipes = recipes();
        java.util.List<int[]> cells = layout();
        int rows = visibleRows();
        int col0 = GRID_X + 5, row0 = GRID_Y + 5;
        for (int i = 0; i < cells.size(); i++) {
            int[] cell = cells.get(i);
            int r = cell[2] - gridScroll;
            if (r < 0 || r >= rows) continue;
            int cx0 = col0 + cell[1] * CELL;
            int cy0 = row0 + r * CELL;
            if (inRect(dmx, dmy, cx0, cy0, SLOT, SLOT)) {
                // cell[0] indexes the same cached list that drawGrid draws from, whether filtered
                // or not.
                selectedRecipe = allRecipes.get(cell[0]);
                // A new selection starts its ingredient list from the top.
                matScroll = 0;
                click();
                return true;
            }
        }
        return false;
    }

    /** Кнопки -/+ спиннера количества. True если попали. */
    private boolean handleAmountClick(int dmx, int dmy) {
        int dx = DETAIL_X + 8, dx2 = DETAIL_X2 - 8, y = AMOUNT_Y, btn = 16;
        if (inRect(dmx, dmy, dx, y, btn, 14)) {
            // When func_146272_n() is true the step is 10 instead of 1; setAmount applies the
            // bounds.
            setAmount(craftAmount() - (func_146272_n() ? 10 : 1));
            return true;
        }
        if (inRect(dmx, dmy, dx2 - btn, y, btn, 14)) {
            setAmount(craftAmount() + (func_146272_n() ? 10 : 1));
            return true;
        }
        return false;
    }

    /**
     * Clamps to 1..999 and writes the value back as text; for example, 995 + 10 becomes 999. It
     * also plays the click sound.
     */
    private void setAmount(int value) {
        if (value < 1) value = 1;
        if (value > 999) value = 999;
        amountField.func_146180_a(String.valueOf(value));
        click();
    }

    private void click() {
        this.field_146297_k.field_71439_g.func_85030_a("random.click", 0.4F, 1.0F);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        // Converts the raw LWJGL position to scaled screen coordinates. Y is flipped because LWJGL
        // counts from the bottom of the window.
        int mx = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
        int my = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
        int dmx = CraftStyle.designMouseX(mx, this.field_146294_l, scale, PANEL_W);
        int dmy = CraftStyle.designMouseY(my, this.field_146295_m, scale, PANEL_H);
        // Wheel up gives -1, which scrolls toward the first row.
        int dir = wheel > 0 ? -1 : 1;
        // The sidebar column and the detail pane each scroll their own list. Anywhere else,
        // including outside the panel, scrolls the grid.
        if (inRect(dmx, dmy, SIDEBAR_X, BODY_Y, SIDEBAR_W, BODY_Y2 - BODY_Y)) {
            sidebarScroll = clamp(sidebarScroll + dir, 0, maxSidebarScroll());
        } else if (inRect(dmx, dmy, DETAIL_X, BODY_Y, DETAIL_X2 - DETAIL_X, BODY_Y2 - BODY_Y)) {
            matScroll = clamp(matScroll + dir, 0, maxMatScroll());
        } else {
            gridScroll = clamp(gridScroll + dir, 0, maxGridScroll());
        }
    }

    private int maxMatScroll() {
        if (selectedRecipe == null) return 0;
        // For example, 10 materials with 6 visible rows allow offsets 0..4.
        return Math.max(0, selectedRecipe.materials.size() - MAT_MAX_ROWS);
    }

    private static int clamp(int v, int min, int max) {
        // Callers pass 0 as min and a max built with Math.max(0, ...), so the range is never
        // empty.
        return v < min ? min : (v > max ? max : v);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Key code 1 (Escape) always goes to the inherited handler, even while a text field has
        // focus.
        if (keyCode == 1) {
            super.func_73869_a(typedChar, keyCode);
            return;
        }
        // ввод в поиск
        if (searchField.func_146206_l()) {
            // Enter (28) only drops focus from the search box.
            if (keyCode == 28) { // enter
                searchField.func_146195_b(false);
                return;
            }
            searchField.func_146201_a(typedChar, keyCode);
            // Every other key in the search box resets the grid scroll and forces a refilter, even
            // if the text did not change.
            gridScroll = 0;
            invalidateList();
            return;
        }
        // ввод количества
        if (amountField.func_146206_l()) {
            if (keyCode == 28) { // enter
                amountField.func_146195_b(false);
                return;
            }
            // LWJGL codes for Backspace, Delete, Left, Right, Home and End. Every other key except
            // digits is swallowed, so typing can only add digits.
            boolean navigation = keyCode == 14 || keyCode == 211 || keyCode == 203 || keyCode == 205
                    || keyCode == 199 || keyCode == 207;
            if (navigation || Character.isDigit(typedChar)) {
                amountField.func_146201_a(typedChar, keyCode);
            }
            return;
        }
        // When neither field has focus, keys go to the inherited handling.
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == BTN_CLOSE) {
            // Passing null closes the screen.
            this.field_146297_k.func_147108_a(null);
            return;
        }
        if (button.field_146127_k == BTN_BACK) {
            // Replaces this screen with GuiCraftSelection for the local player.
            this.field_146297_k.func_147108_a(new GuiCraftSelection(this.field_146297_k.field_71439_g));
            return;
        }
        if (button.field_146127_k == BTN_CRAFT && selectedRecipe != null) {
            // The index is looked up in the full recipe list for npcType, not the tab or filtered
            // list, so the packet carries that global position. If the recipe is not found,
            // nothing is sent.
            java.util.List<CraftRegistry.CraftRecipe> all = CraftRegistry.getRecipesList(npcType);
            int gIdx = all.indexOf(selectedRecipe);
            if (gIdx < 0) return;
            CustomCraftMod.network.sendToServer(
                    new PacketCraftRequest(gIdx, craftAmount(), npcType));
            // The sound plays locally right after sending, whatever the server does with the
            // request.
            this.field_146297_k.field_71439_g.func_85030_a("random.orb", 0.4F, 1.6F);
        }
    }
}
