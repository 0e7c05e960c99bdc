/*
 * Client-side editing screen for a trader NPC: a paged 4×4 grid of up to 160 trade slots on the
 * left, six currency slots and per-slot price, currency and stock editors on the right, and the
 * player's inventory plates below. Edits go into the TraderData object. Text fields are parsed
 * into the selected TradeSlot by saveCurrentSlotData whenever the selection, page or screen
 * changes, while toggles and currency buttons write into it directly, each followed by
 * TraderDataManager.markDirty. The screen requests fresh data on every func_73866_w_ and keeps
 * Save disabled until onDataSynced reports the first reply. Pages are shown by moving container
 * slots on or off screen rather than by changing the container.
 */
package ru.garrarel.mods.npcmod.trader.client.gui.setup;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.npcmod.trader.client.handler.TradeClientHandler;
import ru.garrarel.mods.npcmod.trader.common.container.setup.ContainerTraderSetup;
import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;
import ru.garrarel.mods.npcmod.trader.server.manager.TraderDataManager;

public class GuiTraderSetup extends GuiContainer {

	private final EntityTrader trader;
	/**
	 * Taken once from trader.getTraderData(). Every edit in this screen is written into this
	 * object, and onDataSynced reads it again after a sync.
	 */
	private final TraderData data;
	/**
	 * The same container passed to super, cast back so traderInventory and applyArmorToEntity can
	 * be reached.
	 */
	private final ContainerTraderSetup container;

	private GuiTextField nameField;
	private GuiTextField pageCountField;

	private GuiTextField buyPriceField;
	private GuiTextField sellPriceField;
	private GuiTextField itemCountField;

	/**
	 * Absolute trade slot index from 0 to 159, or -1 when nothing is selected. While it is -1 the
	 * price, currency and count editors are hidden and saveCurrentSlotData does nothing.
	 */
	private int selectedSlot = -1;
	/**
	 * Zero-based page index, clamped to getMaxPage() whenever the page count may have changed.
	 */
	private int currentPage = 0;

	private static final int SLOTS_PER_PAGE = 16;
	private static final int COLS = 4;

	/**
	 * Cell i on a page sits at column i % 4 and row i / 4, at (18 + 46*col, 8 + 22*row) from the
	 * panel corner. For example, cell 6 is column 2, row 1, at (110, 30). The 46-pixel step leaves
	 * room for the prices drawn right of each 16-pixel cell.
	 */
	private static final int SLOT_X0 = 18;
	private static final int SLOT_Y0 = 8;
	private static final int SLOT_DX = 46;
	private static final int SLOT_DY = 22;

	/**
	 * Left edge of the right-hand editing column, measured from the panel corner; SEP_X draws the
	 * dividing line just left of it.
	 */
	private static final int RIGHT_X = 220;

	private static final int SEP_X = 210;

	/**
	 * Currency slot i sits at x = RIGHT_X + 2 + 22*i, y = 18, and its number label is drawn 18
	 * pixels lower.
	 */
	private static final int CURRENCY_DX = 22;
	private static final int CURRENCY_Y = 18;
	private static final int CURRENCY_LABEL_Y = CURRENCY_Y + 18;

	private static final int VISIBLE_CURRENCY_SLOTS = 6;

	private GuiButton btnIgnoreDamage;
	private GuiButton btnIgnoreNBT;
	private GuiButton btnBuyCurrency;
	private GuiButton btnSellCurrency;
	private GuiButton btnSave;
	private GuiButton btnApplyPages;
	private GuiButton btnPrevPage;
	private GuiButton btnNextPage;

	/**
	 * True until the first onDataSynced call; while it is true the Save button stays disabled and
	 * a loading message is drawn.
	 */
	private boolean waitingForData = true;

	public GuiTraderSetup(EntityPlayer player, EntityTrader trader) {
		super(new ContainerTraderSetup(player, trader));
		this.trader = trader;
		this.data = trader.getTraderData();
		// field_147002_h holds the container built in the super call.
		this.container = (ContainerTraderSetup) this.field_147002_h;

		// Panel width and height, used as the extents of the background and border drawn in
		// func_146976_a.
		this.field_146999_f = 360;
		this.field_147000_g = 280;
	}

	/**
	 * Rebuilds every widget: the button list is cleared, the text fields are recreated and
	 * refilled from data, the page is clamped, slot positions are recomputed and the selected
	 * slot's values are reloaded. A data request is sent on each call, so onDataSynced follows
	 * later.
	 */
	@Override
	public void func_73866_w_() {
		super.func_73866_w_();
		// Clearing first keeps repeated calls from adding a second copy of each button.
		this.field_146292_n.clear();

		int left = this.field_147003_i;
		int top = this.field_147009_r;

		nameField = new GuiTextField(this.field_146289_q, left + RIGHT_X + 35, top + 64, 95, 14);
		// Length limits are 32 characters for the name, 2 digits for pages, 6 for prices and 7 for
		// the item count, which keeps every parsed number well inside int range.
		nameField.func_146203_f(32);

		pageCountField = new GuiTextField(this.field_146289_q, left + RIGHT_X + 60, top + 90, 25, 14);
		pageCountField.func_146203_f(2);

		buyPriceField = new GuiTextField(this.field_146289_q, left + RIGHT_X + 60, top + 130, 50, 14);
		// Price and count fields start at the same defaults that loadSlotData uses for an empty
		// slot.
		buyPriceField.func_146180_a("0");
		buyPriceField.func_146203_f(6);

		sellPriceField = new GuiTextField(this.field_146289_q, left + RIGHT_X + 60, top + 158, 50, 14);
		sellPriceField.func_146180_a("0");
		sellPriceField.func_146203_f(6);

		itemCountField = new GuiTextField(this.field_146289_q, left + RIGHT_X + 60, top + 186, 50, 14);
		itemCountField.func_146180_a("10000");
		itemCountField.func_146203_f(7);

		// The page buttons sit on either side of the grid and are handled as ids 10 and 11 in
		// func_146284_a.
		btnPrevPage = new GuiButton(10, left + 10, top + 110, 20, 20, "<");
		btnNextPage = new GuiButton(11, left + 180, top + 110, 20, 20, ">");
		this.field_146292_n.add(btnPrevPage);
		this.field_146292_n.add(btnNextPage);

		btnApplyPages = new GuiButton(5, left + RIGHT_X + 90, top + 88, 40, 18, "OK");

		btnIgnoreDamage = new GuiButton(1, left + RIGHT_X + 105, top + 208, 25, 16,
				data.ignoreDamage ? "§aДА" : "§cНЕТ");
		btnIgnoreNBT = new GuiButton(2, left + RIGHT_X + 105, top + 226, 25, 16,
				data.ignoreNBT ? "§aДА" : "§cНЕТ");

		btnBuyCurrency = new GuiButton(3, left + RIGHT_X, top + 128, 35, 18, "Вал.1");
		btnSellCurrency = new GuiButton(4, left + RIGHT_X, top + 156, 35, 18, "Вал.1");

		btnSave = new GuiButton(100, left + RIGHT_X + 10, top + 254, 120, 20, "§aСохранить");
		// After the first sync, a later rebuild creates this button enabled.
		btnSave.field_146124_l = !waitingForData;

		this.field_146292_n.add(btnApplyPages);
		this.field_146292_n.add(btnIgnoreDamage);
		this.field_146292_n.add(btnIgnoreNBT);
		this.field_146292_n.add(btnBuyCurrency);
		this.field_146292_n.add(btnSellCurrency);
		this.field_146292_n.add(btnSave);

		// Fills the name and page fields, which were just created empty.
		applyDataToFields();

		// A page count lowered elsewhere could leave currentPage past the last page. For example,
		// with pageCount 2 the highest page is 1.
		int maxPage = getMaxPage();
		if (currentPage > maxPage) currentPage = maxPage;

		updateSlotVisibility();
		updateNavigationButtons();
		updateSlotEditControls();

		// The price fields were recreated with defaults, so a selection kept across rebuilds must
		// be reloaded.
		if (selectedSlot >= 0) {
			loadSlotData(selectedSlot);
		}

		TradeClientHandler.requestTraderData(trader.getTraderUUID());
	}

	/**
	 * Only the two currency buttons are hidden here; the text fields are hidden because
	 * func_73863_a skips drawing them. The null checks let this run before func_73866_w_ has
	 * created the buttons.
	 */
	private void updateSlotEditControls() {
		boolean show = selectedSlot >= 0;
		if (btnBuyCurrency != null) btnBuyCurrency.field_146125_m = show;
		if (btnSellCurrency != null) btnSellCurrency.field_146125_m = show;
	}

	/**
	 * Copies the name, page count and both toggle labels from data into the widgets; widgets not
	 * yet created are skipped.
	 */
	private void applyDataToFields() {
		if (nameField != null) nameField.func_146180_a(data.getName());
		if (pageCountField != null) pageCountField.func_146180_a(String.valueOf(data.pageCount));
		if (btnIgnoreDamage != null) btnIgnoreDamage.field_146126_j = data.ignoreDamage ? "§aДА" : "§cНЕТ";
		if (btnIgnoreNBT != null) btnIgnoreNBT.field_146126_j = data.ignoreNBT ? "§aДА" : "§cНЕТ";
	}

	/**
	 * Called after trader data has arrived. The first call also overwrites the name and page-count
	 * fields, while later calls refresh only the toggle labels, so text typed into those two
	 * fields is kept. The container inventory is then reloaded, and the grid, paging and the
	 * selected slot's editors are recomputed, which resets the price and count fields from data.
	 */
	public void onDataSynced() {
		boolean firstSync = waitingForData;
		waitingForData = false;
		if (btnSave != null) btnSave.field_146124_l = true;
		container.traderInventory.loadFromData();
		if (firstSync) {
			applyDataToFields();
		} else {
			if (btnIgnoreDamage != null) btnIgnoreDamage.field_146126_j = data.ignoreDamage ? "§aДА" : "§cНЕТ";
			if (btnIgnoreNBT != null) btnIgnoreNBT.field_146126_j = data.ignoreNBT ? "§aДА" : "§cНЕТ";
		}
		int maxPage = getMaxPage();
		if (currentPage > maxPage) currentPage = maxPage;
		updateSlotVisibility();
		updateNavigationButtons();
		updateSlotEditControls();
		if (selectedSlot >= 0) loadSlotData(selectedSlot);
	}

	/**
	 * Indices 0–159 are trade slots: those on the current page get grid coordinates and all others
	 * are parked. Indices 160–165 are the six currency slots at fixed positions, and 166–170 are
	 * always parked. Example: on page 1 with pageCount 3, slots 16–31 are laid out, and slot 20
	 * lands in cell 4 (column 0, row 1) at (18, 30).
	 */
	private void updateSlotVisibility() {
		int firstSlot = getFirstSlotOnPage();
		int slotsOnPage = getSlotsOnCurrentPage();
		for (int i = 0; i < 160; i++) {
			Slot slot = (Slot) container.field_75151_b.get(i);
			int pageSlotIndex = i - firstSlot;
			if (pageSlotIndex >= 0 && pageSlotIndex < slotsOnPage && i < data.pageCount * SLOTS_PER_PAGE) {
				int col = pageSlotIndex % COLS;
				int row = pageSlotIndex / COLS;
				slot.field_75223_e = SLOT_X0 + col * SLOT_DX;
				slot.field_75221_f = SLOT_Y0 + row * SLOT_DY;
			} else {
				// Slots outside the current page are moved off-screen
				slot.field_75223_e = -9999;
				slot.field_75221_f = -9999;
			}
		}
		for (int i = 0; i < 6; i++) {
			Slot slot = (Slot) container.field_75151_b.get(160 + i);
			slot.field_75223_e = RIGHT_X + 2 + i * CURRENCY_DX;
			slot.field_75221_f = CURRENCY_Y;
		}
		for (int i = 0; i < 5; i++) {
			Slot slot = (Slot) container.field_75151_b.get(166 + i);
			slot.field_75223_e = -9999; slot.field_75221_f = -9999;
		}
	}

	/**
	 * Highest zero-based page. pageCount 3 gives 48 slots and (48-1)/16 = 2. With pageCount 0,
	 * (0-1)/16 truncates to 0 in Java, so the result is still 0.
	 */
	private int getMaxPage() {
		int totalSlots = data.pageCount * SLOTS_PER_PAGE;
		return Math.max(0, (totalSlots - 1) / SLOTS_PER_PAGE);
	}

	private void updateNavigationButtons() {
		if (btnPrevPage != null) btnPrevPage.field_146124_l = currentPage > 0;
		if (btnNextPage != null) btnNextPage.field_146124_l = currentPage < getMaxPage();
	}

	private int getFirstSlotOnPage() {
		return currentPage * SLOTS_PER_PAGE;
	}

	/**
	 * Because the total is a whole number of pages, this is 16 on any page below pageCount and 0
	 * when pageCount is 0.
	 */
	private int getSlotsOnCurrentPage() {
		int totalSlots = data.pageCount * SLOTS_PER_PAGE;
		int firstSlot = getFirstSlotOnPage();
		return Math.min(SLOTS_PER_PAGE, totalSlots - firstSlot);
	}

	/**
	 * Right clicks are hit-tested against the 16×16 cells of the current page in screen
	 * coordinates. A hit selects the cell and returns before super sees the click. Any other click
	 * goes to super and then to all five text fields.
	 */
	@Override
	protected void func_73864_a(int mouseX, int mouseY, int button) {
		// Right click on a trade slot selects it for editing
		if (button == 1) {
			int slotsOnPage = getSlotsOnCurrentPage();
			int firstSlot = getFirstSlotOnPage();
			for (int i = 0; i < slotsOnPage; i++) {
				int col = i % COLS;
				int row = i / COLS;
				int slotX = this.field_147003_i + SLOT_X0 + col * SLOT_DX;
				int slotY = this.field_147009_r + SLOT_Y0 + row * SLOT_DY;
				if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16) {
					// This must run before selectedSlot changes, or the typed values would be
					// stored on the newly chosen slot.
					saveCurrentSlotData();
					selectedSlot = firstSlot + i;
					loadSlotData(selectedSlot);
					updateSlotEditControls();
					return;
				}
			}
		}

		super.func_73864_a(mouseX, mouseY, button);
		nameField.func_146192_a(mouseX, mouseY, button);
		pageCountField.func_146192_a(mouseX, mouseY, button);
		buyPriceField.func_146192_a(mouseX, mouseY, button);
		sellPriceField.func_146192_a(mouseX, mouseY, button);
		itemCountField.func_146192_a(mouseX, mouseY, button);
	}

	/**
	 * Right-button clicks on a slot whose inventory index is below 160 are dropped; all other
	 * clicks pass to super.
	 */
	@Override
	protected void func_146984_a(Slot slot, int slotId, int clickedButton, int clickType) {
		if (slot != null && slot.getSlotIndex() < 160) {
			if (clickedButton == 1) {
				return;
			}
		}
		super.func_146984_a(slot, slotId, clickedButton, clickType);
	}

	/**
	 * Fills the editors from data.slots. An index with no entry shows the defaults 0, 0, 10000 and
	 * currency 1. Currency indices are stored zero-based and shown one-based.
	 */
	private void loadSlotData(int slotIndex) {
		TraderData.TradeSlot slot = data.slots.get(slotIndex);
		if (slot != null) {
			buyPriceField.func_146180_a(String.valueOf(slot.buyPrice));
			sellPriceField.func_146180_a(String.valueOf(slot.sellPrice));
			itemCountField.func_146180_a(String.valueOf(slot.currentItems));
			btnBuyCurrency.field_146126_j = "Вал." + (slot.buyCurrencySlot + 1);
			btnSellCurrency.field_146126_j = "Вал." + (slot.sellCurrencySlot + 1);
		} else {
			buyPriceField.func_146180_a("0");
			sellPriceField.func_146180_a("0");
			itemCountField.func_146180_a("10000");
			btnBuyCurrency.field_146126_j = "Вал.1";
			btnSellCurrency.field_146126_j = "Вал.1";
		}
	}

	/**
	 * Parses the three fields into the selected slot, creating the slot if needed. Unparseable
	 * text becomes 0, and the count is floored at 0, so "-5" would store 0. When the container
	 * holds a product, func_77946_l of it becomes slot.product; an empty container slot leaves the
	 * old product unchanged.
	 */
	private void saveCurrentSlotData() {
		if (selectedSlot < 0) return;
		TraderData.TradeSlot slot = data.getOrCreateSlot(selectedSlot);
		try { slot.buyPrice = Integer.parseInt(buyPriceField.func_146179_b()); } catch (NumberFormatException e) { slot.buyPrice = 0; }
		try { slot.sellPrice = Integer.parseInt(sellPriceField.func_146179_b()); } catch (NumberFormatException e) { slot.sellPrice = 0; }
		try { slot.currentItems = Math.max(0, Integer.parseInt(itemCountField.func_146179_b())); } catch (NumberFormatException e) { slot.currentItems = 0; }
		ItemStack product = container.traderInventory.getProduct(selectedSlot);
		if (product != null) slot.product = product.func_77946_l();
		TraderDataManager.markDirty();
	}

	/**
	 * A focused field takes the key and the method returns, so the key never reaches
	 * super.func_73869_a. The numeric fields accept only digit characters or key code 14, and
	 * other keys are swallowed.
	 */
	@Override
	protected void func_73869_a(char c, int key) {
		if (nameField.func_146206_l()) { nameField.func_146201_a(c, key); return; }
		if (pageCountField.func_146206_l()) { if (Character.isDigit(c) || key == 14) pageCountField.func_146201_a(c, key); return; }
		if (buyPriceField.func_146206_l()) { if (Character.isDigit(c) || key == 14) buyPriceField.func_146201_a(c, key); return; }
		if (sellPriceField.func_146206_l()) { if (Character.isDigit(c) || key == 14) sellPriceField.func_146201_a(c, key); return; }
		if (itemCountField.func_146206_l()) { if (Character.isDigit(c) || key == 14) itemCountField.func_146201_a(c, key); return; }
		super.func_73869_a(c, key);
	}

	/**
	 * Buttons are dispatched by id. Toggles and currency buttons write to data and mark it dirty
	 * at once. The page buttons first store the selected slot's fields and then move one page.
	 */
	@Override
	protected void func_146284_a(GuiButton button) {
		switch (button.field_146127_k) {
			case 1:
				data.ignoreDamage = !data.ignoreDamage;
				button.field_146126_j = data.ignoreDamage ? "§aДА" : "§cНЕТ";
				TraderDataManager.markDirty();
				break;
			case 2:
				data.ignoreNBT = !data.ignoreNBT;
				button.field_146126_j = data.ignoreNBT ? "§aДА" : "§cНЕТ";
				TraderDataManager.markDirty();
				break;
			case 3:
				if (selectedSlot >= 0) {
					TraderData.TradeSlot slot = data.getOrCreateSlot(selectedSlot);
					// The currency choice cycles through at least six entries. With six
					// currencies, index 5 wraps to 0 and the label shows 1.
					int total = Math.max(6, data.getCurrencyCount());
					slot.buyCurrencySlot = (slot.buyCurrencySlot + 1) % total;
					button.field_146126_j = "Вал." + (slot.buyCurrencySlot + 1);
					TraderDataManager.markDirty();
				}
				break;
			case 4:
				if (selectedSlot >= 0) {
					TraderData.TradeSlot slot = data.getOrCreateSlot(selectedSlot);
					int total = Math.max(6, data.getCurrencyCount());
					slot.sellCurrencySlot = (slot.sellCurrencySlot + 1) % total;
					button.field_146126_j = "Вал." + (slot.sellCurrencySlot + 1);
					TraderDataManager.markDirty();
				}
				break;
			case 5: applyPageCount(); break;
			case 10:
				if (currentPage > 0) {
					// The selection is kept across pages, so its editors stay visible even while
					// its cell is on another page.
					saveCurrentSlotData();
					currentPage--;
					updateSlotVisibility();
					updateNavigationButtons();
				}
				break;
			case 11:
				if (currentPage < getMaxPage()) {
					saveCurrentSlotData();
					currentPage++;
					updateSlotVisibility();
					updateNavigationButtons();
				}
				break;
			case 100: saveAll(); break;
		}
	}

	/**
	 * Reads the page field, clamps it to 1..10 (10 pages fill the 160 trade slots), writes the
	 * result back and marks data dirty. For example, "25" becomes 10 and "0" becomes 1, while
	 * empty or unparseable text restores the current pageCount. A selected slot beyond the new
	 * range is deselected, such as slot 40 when pages drop to 2 (32 slots).
	 */
	private void applyPageCount() {
		try {
			int pages = Integer.parseInt(pageCountField.func_146179_b());
			pages = Math.max(1, Math.min(10, pages));
			data.pageCount = pages;
			pageCountField.func_146180_a(String.valueOf(pages));
			TraderDataManager.markDirty();
			int maxPage = getMaxPage();
			if (currentPage > maxPage) currentPage = maxPage;
			if (selectedSlot >= pages * SLOTS_PER_PAGE) {
				selectedSlot = -1;
				updateSlotEditControls();
			}
			updateSlotVisibility();
			updateNavigationButtons();
		} catch (NumberFormatException e) {
			pageCountField.func_146180_a(String.valueOf(data.pageCount));
		}
	}

	/**
	 * Field values go into data first, then the name and page count, then the container's contents
	 * and armour are written out. The data is saved next, and finally the whole TraderData is sent
	 * with the trader's UUID and func_145782_y().
	 */
	private void saveAll() {
		saveCurrentSlotData();
		String newName = nameField.func_146179_b().trim();
		// A blank or whitespace-only name is ignored, keeping the old one.
		if (!newName.isEmpty()) {
			data.setName(newName);
			trader.setTraderName(newName);
		}
		applyPageCount();
		container.traderInventory.saveToData();
		container.applyArmorToEntity();
		TraderDataManager.saveNow();
		TradeClientHandler.sendSaveRequest(trader.getTraderUUID(), data, trader.func_145782_y());
	}

	/**
	 * Draws in screen coordinates: the dark panel, a one-pixel border outside each edge, the trade
	 * grid, the vertical divider at SEP_X and two horizontal lines at y 158 and 236 in the left
	 * column that frame the player inventory plates.
	 */
	@Override
	protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
		func_73734_a(this.field_147003_i, this.field_147009_r,
				this.field_147003_i + this.field_146999_f, this.field_147009_r + this.field_147000_g, 0xE0101010);
		int borderColor = 0xFF404040;
		func_73734_a(this.field_147003_i - 1, this.field_147009_r - 1,
				this.field_147003_i + this.field_146999_f + 1, this.field_147009_r, borderColor);
		func_73734_a(this.field_147003_i - 1, this.field_147009_r + this.field_147000_g,
				this.field_147003_i + this.field_146999_f + 1, this.field_147009_r + this.field_147000_g + 1, borderColor);
		func_73734_a(this.field_147003_i - 1, this.field_147009_r,
				this.field_147003_i, this.field_147009_r + this.field_147000_g, borderColor);
		func_73734_a(this.field_147003_i + this.field_146999_f, this.field_147009_r,
				this.field_147003_i + this.field_146999_f + 1, this.field_147009_r + this.field_147000_g, borderColor);
		GL11.glColor4f(1f, 1f, 1f, 1f);
		drawTradeBackground(mouseX, mouseY);
		func_73734_a(this.field_147003_i + SEP_X, this.field_147009_r,
				this.field_147003_i + SEP_X + 1, this.field_147009_r + this.field_147000_g, 0xFF505050);
		int separatorY1 = this.field_147009_r + 158;
		func_73734_a(this.field_147003_i, separatorY1,
				this.field_147003_i + SEP_X, separatorY1 + 1, 0xFF505050);
		int separatorY2 = this.field_147009_r + 236;
		func_73734_a(this.field_147003_i, separatorY2,
				this.field_147003_i + SEP_X, separatorY2 + 1, 0xFF505050);
		drawPlayerInventoryPlates();
	}

	/**
	 * Plates for 27 inventory cells in three rows from y 160 and nine hotbar cells at y 218. Each
	 * is a 16-pixel face inside an 18-pixel frame, on an 18-pixel pitch starting at x 8.
	 */
	private void drawPlayerInventoryPlates() {
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				int x = field_147003_i + 8 + col * 18;
				int y = field_147009_r + 160 + row * 18;
				func_73734_a(x - 1, y - 1, x + 17, y + 17, 0xFF3A3A3A);
				func_73734_a(x, y, x + 16, y + 16, 0xFF8B8B8B);
			}
		}
		for (int col = 0; col < 9; col++) {
			int x = field_147003_i + 8 + col * 18;
			int y = field_147009_r + 218;
			func_73734_a(x - 1, y - 1, x + 17, y + 17, 0xFF3A3A3A);
			func_73734_a(x, y, x + 16, y + 16, 0xFF8B8B8B);
		}
	}

	/**
	 * Frames each cell of the current page, green for the selected slot. The buy price goes on the
	 * upper line and the sell price on the lower line right of the cell, each only when above 0.
	 * The six currency slots also get plates.
	 */
	private void drawTradeBackground(int mouseX, int mouseY) {
		int slotsOnPage = getSlotsOnCurrentPage();
		int firstSlot = getFirstSlotOnPage();
		for (int i = 0; i < slotsOnPage; i++) {
			int col = i % COLS;
			int row = i / COLS;
			int x = field_147003_i + SLOT_X0 + col * SLOT_DX;
			int y = field_147009_r + SLOT_Y0 + row * SLOT_DY;
			int realSlotIndex = firstSlot + i;
			int slotColor = (realSlotIndex == selectedSlot) ? 0xFF00AA00 : 0xFF3A3A3A;
			func_73734_a(x - 1, y - 1, x + 17, y + 17, slotColor);
			func_73734_a(x, y, x + 16, y + 16, 0xFF8B8B8B);
			TraderData.TradeSlot slot = data.slots.get(realSlotIndex);
			if (slot != null) {
				if (slot.buyPrice > 0) renderPriceWithIcon(slot.buyPrice, slot.buyCurrencySlot, x + 16, y + 1);
				if (slot.sellPrice > 0) renderPriceWithIcon(slot.sellPrice, slot.sellCurrencySlot, x + 16, y + 10);
			}
		}
		for (int i = 0; i < VISIBLE_CURRENCY_SLOTS; i++) {
			int x = field_147003_i + RIGHT_X + 2 + i * CURRENCY_DX;
			int y = field_147009_r + CURRENCY_Y;
			func_73734_a(x - 1, y - 1, x + 17, y + 17, 0xFF3A3A3A);
			func_73734_a(x, y, x + 16, y + 16, 0xFF8B8B8B);
		}
	}

	/**
	 * The price text starts 9 pixels right of x, and the currency item is drawn at half scale in
	 * the gap before it, so a 16-pixel icon takes 8 pixels. When data has no currency at that
	 * index, only the text is drawn.
	 */
	private void renderPriceWithIcon(int price, int currencyIndex, int x, int y) {
		String priceStr = String.valueOf(price);
		int color = getCurrencyColor(currencyIndex);
		field_146289_q.func_78276_b(priceStr, x + 9, y, color);
		ItemStack currencyStack = data.getCurrency(currencyIndex);
		if (currencyStack != null) {
			GL11.glPushMatrix();
			GL11.glTranslatef(x, y - 1, 0);
			GL11.glScalef(0.5F, 0.5F, 0.5F);
			RenderHelper.func_74520_c();
			this.field_146296_j.func_82406_b(this.field_146289_q,
					this.field_146297_k.func_110434_K(), currencyStack, 0, 0);
			RenderHelper.func_74518_a();
			GL11.glPopMatrix();
		}
	}

	/**
	 * Coordinates here are relative to the panel corner, unlike the background pass, which adds
	 * field_147003_i and field_147009_r. Currency numbers are centred under their slots: for slot
	 * 0 the centre is 220 + 2 + 8 = 230, and the label starts half its width left of that.
	 */
	@Override
	protected void func_146979_b(int mouseX, int mouseY) {
		field_146289_q.func_78276_b("§6Настройка торговца", 50, 149, 0xFFFFFF);
		field_146289_q.func_78276_b("§eВалюта:", RIGHT_X, 8, 0xFFFFFF);
		for (int i = 0; i < 6; i++) {
			String label = String.valueOf(i + 1);
			int x = (RIGHT_X + 2 + i * CURRENCY_DX + 8);
			int w = field_146289_q.func_78256_a(label);
			field_146289_q.func_78276_b(label, x - w / 2, CURRENCY_LABEL_Y, getCurrencyColor(i));
		}
		field_146289_q.func_78276_b("§fИмя:", RIGHT_X, 66, 0xFFFFFF);
		field_146289_q.func_78276_b("§fСтраниц:", RIGHT_X, 92, 0xFFFFFF);
		String pageInfo = "§7Стр. " + (currentPage + 1) + "/" + (getMaxPage() + 1);
		func_73732_a(field_146289_q, pageInfo, 105, 115, 0xAAAAAA);
		if (selectedSlot >= 0) {
			field_146289_q.func_78276_b("§eСлот #" + selectedSlot, RIGHT_X, 109, 0xFFFFFF);
			field_146289_q.func_78276_b("§fПокупка:", RIGHT_X, 119, 0xFFFFFF);
			field_146289_q.func_78276_b("§fСкупка:", RIGHT_X, 148, 0xFFFFFF);
			field_146289_q.func_78276_b("§fКол-во:", RIGHT_X, 188, 0xFFFFFF);
		} else {
			field_146289_q.func_78276_b("§7Выберите слот", 240, 140, 0x888888);
			field_146289_q.func_78276_b("§7для настройки", 240, 152, 0x888888);
			field_146289_q.func_78276_b("§7цены/кол-ва", 244, 164, 0x888888);
		}
		field_146289_q.func_78276_b("§fИгнор. урон:", RIGHT_X, 212, 0xFFFFFF);
		field_146289_q.func_78276_b("§fИгнор. NBT:", RIGHT_X, 230, 0xFFFFFF);
		if (waitingForData) {
			field_146289_q.func_78276_b("§eЗагрузка данных...", 8, 168, 0xFFFF55);
		}
		RenderHelper.func_74520_c();
		renderProductAndCurrencyItems();
		RenderHelper.func_74518_a();
	}

	/**
	 * Draws each product on the current page and each of the six currency items at the relative
	 * positions of their cells, reading from the container's inventory rather than from data.
	 */
	private void renderProductAndCurrencyItems() {
		int slotsOnPage = getSlotsOnCurrentPage();
		int firstSlot = getFirstSlotOnPage();
		for (int i = 0; i < slotsOnPage; i++) {
			int col = i % COLS;
			int row = i / COLS;
			int x = SLOT_X0 + col * SLOT_DX;
			int y = SLOT_Y0 + row * SLOT_DY;
			int realSlotIndex = firstSlot + i;
			ItemStack product = container.traderInventory.getProduct(realSlotIndex);
			if (product != null) {
				this.field_146296_j.func_82406_b(this.field_146289_q, this.field_146297_k.func_110434_K(), product, x, y);
				this.field_146296_j.func_77021_b(this.field_146289_q, this.field_146297_k.func_110434_K(), product, x, y);
			}
		}
		for (int i = 0; i < VISIBLE_CURRENCY_SLOTS; i++) {
			ItemStack currency = container.traderInventory.getCurrency(i);
			if (currency != null) {
				int x = RIGHT_X + 2 + i * CURRENCY_DX;
				int y = CURRENCY_Y;
				this.field_146296_j.func_82406_b(this.field_146289_q, this.field_146297_k.func_110434_K(), currency, x, y);
				this.field_146296_j.func_77021_b(this.field_146289_q, this.field_146297_k.func_110434_K(), currency, x, y);
			}
		}
	}

	/**
	 * After the standard draw, the name and page fields are always drawn, but the three slot
	 * fields only while a slot is selected. A product under the mouse in the current page's grid
	 * gets a tooltip through func_146285_a.
	 */
	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		func_146276_q_();
		super.func_73863_a(mouseX, mouseY, partialTicks);
		nameField.func_146194_f();
		pageCountField.func_146194_f();
		if (selectedSlot >= 0) {
			buyPriceField.func_146194_f();
			sellPriceField.func_146194_f();
			itemCountField.func_146194_f();
		}
		int slotsOnPage = getSlotsOnCurrentPage();
		int firstSlot = getFirstSlotOnPage();
		for (int i = 0; i < slotsOnPage; i++) {
			int col = i % COLS;
			int row = i / COLS;
			int x = field_147003_i + SLOT_X0 + col * SLOT_DX;
			int y = field_147009_r + SLOT_Y0 + row * SLOT_DY;
			if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
				int realSlotIndex = firstSlot + i;
				ItemStack product = container.traderInventory.getProduct(realSlotIndex);
				if (product != null) {
					this.func_146285_a(product, mouseX, mouseY);
				}
			}
		}
	}

	/**
	 * Colours for currencies 0–5; any other index, such as a currency beyond six, falls back to
	 * white.
	 */
	private int getCurrencyColor(int index) {
		switch (index) {
			case 0: return 0xFFFF55;
			case 1: return 0x55FF55;
			case 2: return 0x55FFFF;
			case 3: return 0xFF55FF;
			case 4: return 0xFFAA00;
			case 5: return 0xAAAAFF;
			default: return 0xFFFFFF;
		}
	}

	/**
	 * Flushes the selected slot's fields into data when the screen closes; the only persistence
	 * step here is markDirty.
	 */
	@Override
	public void func_146281_b() {
		super.func_146281_b();
		saveCurrentSlotData();
	}
}
