package ru.garrarel.inventory.common.container;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryCraftResult;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.inventory.Slot;
import net.minecraft.inventory.SlotCrafting;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.util.IIcon;

import ru.garrarel.boost.ItemBoostContainer;
import ru.garrarel.inventory.client.event.ClientEvents;
import ru.garrarel.inventory.client.gui.CustomPlayerGui;
import ru.garrarel.inventory.client.gui.CustomPlayerInventory;
import ru.garrarel.inventory.common.network.NetworkWrapper;
import ru.garrarel.inventory.common.network.packet.PackageSendChanges;
import ru.garrarel.inventory.common.network.packet.TakePacket;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.items.Backpack;
import ru.garrarel.items.NVD;

/**
 * Slot order fixes every index used below: 0 is the craft result, 1-4 the 2x2 grid, 5-8 the armor,
 * 9-35 the main inventory, 36-44 the hotbar, 45 NVD, 46 backpack, 47 flashlight and 48 boost.
 */
public class CustomPlayerContainer extends Container {

	public InventoryCrafting craftMatrix = new InventoryCrafting(this, 2, 2);
	public IInventory craftResult = new InventoryCraftResult();
	
	private final EntityPlayer thePlayer;
	private int level;
	
	public boolean flag;
	
	public CustomPlayerContainer(EntityPlayer player, InventoryPlayer inventoryPlayer, CustomPlayerInventory inventoryCustom) {
		thePlayer = player;
		this.func_75146_a(new SlotCrafting(inventoryPlayer.field_70458_d, this.craftMatrix, this.craftResult, 0, 265, 26));
		
		int i, j;
		
		for (i = 0; i < 2; ++i) {
			for (j = 0; j < 2; ++j) {
				this.func_75146_a(new Slot(this.craftMatrix, j + i * 2, 228 + j * 18, 8 + i * 18));
			}
		}
		
		for (i = 0; i < 4; ++i) {
			final int armorIndex = i;
			// Armor slots read the top of the player inventory in reverse, so i = 0 maps to the
			// last index and armorIndex 0 fills slot 5.
			this.func_75146_a(new Slot(inventoryPlayer, inventoryPlayer.func_70302_i_() - 1 - i, 120, 8 + i * 18) {
				
				public int func_75219_a() {
					return 1;
				}
				
				public boolean func_75214_a(ItemStack par1ItemStack) {
					return par1ItemStack != null && par1ItemStack.func_77973_b().isValidArmor(par1ItemStack, armorIndex, CustomPlayerContainer.this.thePlayer);
				}
				
				@SideOnly(Side.CLIENT)
				public IIcon func_75212_b() {
					return ItemArmor.func_94602_b(armorIndex);
				}
			});
		}
		
		for (i = 0; i < 3; ++i) {
			for (j = 0; j < 9; ++j) {
				this.func_75146_a(new Slot(inventoryPlayer, j + (i + 1) * 9, 120 + j * 18, 83 + i * 18));
			}
		}
		
		for (i = 0; i < 9; ++i) {
			this.func_75146_a(new Slot(inventoryPlayer, i, 120 + i * 18, 142));
		}
		
		//Special slot for a NVD :}
		this.func_75146_a(new Slot(inventoryCustom, 0, 138, 8) {
			
			public int func_75219_a() {
				return 1;
			}
			
			public boolean func_75214_a(ItemStack par1ItemStack) {
				return par1ItemStack != null && par1ItemStack.func_77973_b() instanceof NVD;
			}
			
			@SideOnly(Side.CLIENT)
			public IIcon func_75212_b() {
				return ClientEvents.NVDIcon;
			}
			
			// Only the server broadcasts the changed NVD slot to all clients, so others see the
			// equipment change.
			public void func_75218_e() {
				if (!CustomPlayerContainer.this.thePlayer.field_70170_p.field_72995_K) {
					NetworkWrapper.instance.sendToAll(new PackageSendChanges(CustomPlayerContainer.this.thePlayer));
				}
			}
		});
		
		//Special slot for a backpack :}
		//Allows a bigger storage
		this.func_75146_a(new Slot(inventoryCustom, 1, 138, 26) {
			
			public int func_75219_a() {
				return 1;
			}
			
			public boolean func_75214_a(ItemStack par1ItemStack) {
				return par1ItemStack != null && par1ItemStack.func_77973_b() instanceof Backpack;
			}
			
			@SideOnly(Side.CLIENT)
			public IIcon func_75212_b() {
				return ClientEvents.BackpackIcon;
			}
			
			@Override
			public void func_75218_e() {
				// Any change in the backpack slot re-derives the unlocked rows: an empty slot
				// gives 0 rows, and a backpack of level L gives L + 1 rows.
				CustomPlayerContainer.this.changeSlots(inventoryCustom.backpackInventory[1] == null ? 0 : ((Backpack) inventoryCustom.backpackInventory[1].func_77973_b()).getLevel() + 1);
				if (!CustomPlayerContainer.this.thePlayer.field_70170_p.field_72995_K) {
					NetworkWrapper.instance.sendToAll(new PackageSendChanges(CustomPlayerContainer.this.thePlayer));
				}
				super.func_75218_e();
			}
		});
		this.func_75146_a(new Slot(inventoryCustom, 2, 138, 44) {
			
			public int func_75219_a() {
				return 1;
			}
			
			public boolean func_75214_a(ItemStack par1ItemStack) {
				// This slot never accepts items placed by the player.
				return false;
			}

			@SideOnly(Side.CLIENT)
			public IIcon func_75212_b() {
				return ClientEvents.FlashlightIcon;
			}

		});

		//BOOST CONTAINER SLOT
		this.func_75146_a(new Slot(inventoryCustom, 6, 138, 62) {
			@Override
			public int func_75219_a() {
				return 1;
			}

			@Override
			public boolean func_75214_a(ItemStack par1ItemStack) {
				return par1ItemStack != null && par1ItemStack.func_77973_b() instanceof ItemBoostContainer;
			}

			@SideOnly(Side.CLIENT)
			@Override
			public IIcon func_75212_b() {
				return ClientEvents.BoostIcon;
			}

			@Override
			public void func_75218_e() {
				if (!CustomPlayerContainer.this.thePlayer.field_70170_p.field_72995_K) {
					NetworkWrapper.instance.sendToAll(new PackageSendChanges(CustomPlayerContainer.this.thePlayer));
				}
			}
		});

		this.func_75130_a(this.craftMatrix);
		// Rows must be hidden before the whole-layout shift below, because changeSlots writes
		// absolute y positions and would otherwise undo that shift for rows 9-35.
		changeSlots(inventoryCustom.backpackInventory[1] == null ? 0 : ((Backpack) inventoryCustom.backpackInventory[1].func_77973_b()).getLevel() + 1);
		// Every slot moves 60 pixels left to match the GUI layout.
		for (Slot s : (List<Slot>)field_75151_b)
			s.field_75223_e -= 60;
	}
	
	/**
	 * Rows of slots 9-35 with row index below level stay visible; the rest move to y = 999, off
	 * screen. For example, level 1 shows only slots 9-17.
	 */
	public void changeSlots(int level) {
		this.level = level;
		List<Slot> sl = this.field_75151_b;
		int i = 9;
		for (; i < 36; i++) {
			int idx = (i - 9) / 9;
			((Slot)sl.get(i)).field_75221_f = (idx < level ? 83 + idx * 18 : 999);
		}
	}

	@Override
	public void func_75130_a(IInventory par1iInventory) {
		craftResult.func_70299_a(0, CraftingManager.func_77594_a().func_82787_a(craftMatrix, thePlayer.field_70170_p));
	}
	
	@Override
	public void func_75134_a(EntityPlayer par1EntityPlayer) {
		// On close, items left in the 2x2 grid drop into the world instead of being lost.
		super.func_75134_a(par1EntityPlayer);
		for (int i = 0; i < 4; ++i) {
			ItemStack itemstack = craftMatrix.func_70304_b(i);
			if (itemstack != null) {
				par1EntityPlayer.func_71019_a(itemstack, false);
			}
		}
		craftResult.func_70299_a(0, null);
	}
	
	@Override
	public boolean func_75145_c(EntityPlayer par1EntityPlayer) {
		return true;
	}
	
	/**
	 * Shift-click only fills inventory rows that the current backpack level unlocks, so items
	 * never land in hidden slots.
	 */
	public ItemStack func_82846_b(EntityPlayer player, int slotAmount) {
		ItemStack itemstack = null;
		Slot slot = (Slot) this.field_75151_b.get(slotAmount);
		CustomPlayerInventory ci = PlayerInventoryProperty.get(player).inventory;
		
		if (slot != null && slot.func_75216_d()) {
			ItemStack stackInSlot = slot.func_75211_c();
			itemstack = stackInSlot.func_77946_l();
			
			int[] clickSlots = {0, 1, 2, 3, 4};
			boolean isClickedSlot = false;
			for (int c : clickSlots) {
				if (slotAmount == c) {
					isClickedSlot = true;
					break;
				}
			}
			// Clicked in the crafting result or crafting grid
			if (isClickedSlot) {
				// Move the stack to the inventory and hotbar
				int lv = ci.backpackInventory[1] == null ? 0 : ((Backpack) ci.backpackInventory[1].func_77973_b()).getLevel() + 1;
				if (!this.func_75135_a(stackInSlot, 9, 9 + lv * 9, false) && !this.func_75135_a(stackInSlot, 36, 45, false)) { // func_75135_a(ItemStack stack, int startIndex, int endIndex, boolean reverse)
					return null;
				}
				// Inventory and hotbar stacks try the special slots first
			} else if (slotAmount < 9 || slotAmount >= 45 || !this.func_75135_a(stackInSlot, 45, this.field_75151_b.size(), false)) {
				// Clicked in a special slot
				if (slotAmount >= 45) {
					if (!this.func_75135_a(stackInSlot, 36, 45, false)) {
						// Items from special slots go to the hotbar first, then to unlocked rows:
						// lv rows cover slots 9 up to 9 + lv * 9.
						int lv = slotAmount == 46 || ci.backpackInventory[1] == null ? 0 : ((Backpack) ci.backpackInventory[1].func_77973_b()).getLevel() + 1;
						if (!this.func_75135_a(stackInSlot, 9, 9 + lv * 9, false)) {
							return null;
						}
					}
					// Clicked somewhere in the inventory
				} else {
					//Player inventory
					boolean isArmor = stackInSlot.func_77973_b() instanceof ItemArmor;
					
					// Clicked in player armor slots
					if (slotAmount >= 5 && slotAmount < 9) {
						if (!this.func_75135_a(stackInSlot, 36, 45, false)) { // Transfer to the hotbar, then to the unlocked inventory rows
							int lv = ci.backpackInventory[1] == null ? 0 : ((Backpack) ci.backpackInventory[1].func_77973_b()).getLevel() + 1;
							if (!this.func_75135_a(stackInSlot, 9, 9 + lv * 9, false)) {
								return null;
							}
						}
						// If the item is some armor, try to equip if following vanilla shift-click behaviour
					} else if (isArmor) {
						int armorType = ((ItemArmor) stackInSlot.func_77973_b()).field_77881_a;
						// Armor type t goes only to slot 5 + t, which matches the reversed armor
						// indexing in the constructor.
						if (!this.func_75135_a(stackInSlot, 5 + armorType, 5 + armorType + 1, false)) { // Armor slots start at slot 5 (slotIndex = 5 = armorType 0)
							// If equipping didn't work, move between inventory and hotbar
							if (slotAmount >= 9 && slotAmount < 36) { // From inventory to hotbar
								if (!this.func_75135_a(stackInSlot, 36, 45, false)) {
									return null;
								}
							} else if (slotAmount >= 36 && slotAmount < 45) { // From hotbar to the unlocked inventory rows
								int lv = ci.backpackInventory[1] == null ? 0 : ((Backpack) ci.backpackInventory[1].func_77973_b()).getLevel() + 1;
								if (!this.func_75135_a(stackInSlot, 9, 9 + lv * 9, false)) {
									return null;
								}
							}
						}
					} else if (slotAmount >= 9 && slotAmount < 36) { // From inventory to hotbar
						if (!this.func_75135_a(stackInSlot, 36, 45, false)) {
							return null;
						}
					} else if (slotAmount >= 36 && slotAmount < 45) { // From hotbar to the unlocked inventory rows
						int lv = ci.backpackInventory[1] == null ? 0 : ((Backpack) ci.backpackInventory[1].func_77973_b()).getLevel() + 1;
						if (!this.func_75135_a(stackInSlot, 9, 9 + lv * 9, false)) {
							return null;
						}
					}
				}
			}
			
			if (stackInSlot.field_77994_a == 0) {
				slot.func_75215_d(null);
			} else {
				slot.func_75218_e();
			}
			
			// If nothing moved, return null so vanilla stops repeating the shift-click.
			if (stackInSlot.field_77994_a == itemstack.field_77994_a) {
				return null;
			}
			slot.func_82870_a(player, stackInSlot);
		}
		
		return itemstack;
	}
	
	@Override
	public boolean func_94530_a(ItemStack itemStack, Slot slot) {
		// Drag-splitting never places items into the crafting result.
		return slot.field_75224_c != this.craftResult && super.func_94530_a(itemStack, slot);
	}

	/**
	 * Unlike the vanilla merge, this checks each slot's isItemValid, so special slots only take
	 * matching items and a partial merge fills up to the max stack size.
	 */
	@Override
	protected boolean func_75135_a(ItemStack stack, int from, int to, boolean reverse) {
		boolean ok = false;
		int index = reverse ? to - 1 : from;
		Slot slot;
		if (stack.func_77985_e()) {
			while (stack.field_77994_a > 0 && (!reverse && index < to || reverse && index >= from)) {
				slot = (Slot) this.field_75151_b.get(index);
				ItemStack current = slot.func_75211_c();
				if (current != null && current.func_77973_b() == stack.func_77973_b() && slot.func_75214_a(stack) && (!stack.func_77981_g() || stack.func_77960_j() == current.func_77960_j()) && ItemStack.func_77970_a(stack, current)) {
					int total = current.field_77994_a + stack.field_77994_a;
					if (total <= stack.func_77976_d()) {
						stack.field_77994_a = 0;
						current.field_77994_a = total;
						slot.func_75218_e();
						ok = true;
					} else if (current.field_77994_a < stack.func_77976_d()) {
						// For example, with a max of 64 and 50 present, 14 move and the rest stay
						// in stack.
						stack.field_77994_a -= stack.func_77976_d() - current.field_77994_a;
						current.field_77994_a = stack.func_77976_d();
						slot.func_75218_e();
						ok = true;
					}
				}
				
				if (reverse) {
					--index;
				} else {
					++index;
				}
			}
		}
		
		if (stack.field_77994_a > 0) {
			index = reverse ? to - 1 : from;
			
			while (!reverse && index < to || reverse && index >= from) {
				slot = (Slot) this.field_75151_b.get(index);
				ItemStack current = slot.func_75211_c();
				// Only place into empty slots that accept the item
				if (current == null && slot.func_75214_a(stack)) {
					// A copy is placed in the slot and the source count is zeroed, so the caller
					// sees the move as complete.
					slot.func_75215_d(stack.func_77946_l());
					slot.func_75218_e();
					stack.field_77994_a = 0;
					ok = true;
					break;
				}

				if (reverse) {
					--index;
				} else {
					++index;
				}
			}
		}
		
		return ok;
	}
	
	@Override
	public ItemStack func_75144_a(int slotId, int mouseButton, int clickType, EntityPlayer player) {
		if (!player.field_70170_p.field_72995_K) {
            // One pending click is dropped on the server when flag is set, and the flag clears
            // itself.
            if (flag) {
            	flag = false;
            	return null;
            }
            // Click type 6 is handled as a normal click, type 0.
            ItemStack ret = super.func_75144_a(slotId, mouseButton, clickType == 6 ? 0 : clickType, player);
            if (slotId != -999 && slotId != -1 && func_75139_a(slotId).func_75211_c() != null
            		&& func_75139_a(slotId).func_75211_c().func_77973_b() instanceof Backpack) {
            	// Touching a backpack in any slot refreshes slot 46, which re-derives the visible
            	// rows.
            	func_75139_a(46).func_75218_e();
            }
            return ret;
		} else {
			// On the client, a carried world item is sent through TakePacket and the normal click
			// is skipped.
			if (slotId != -999 && slotClick(slotId))
				return null;
			ItemStack ret = super.func_75144_a(slotId, mouseButton, clickType == 6 ? 0 : clickType, player);
			if (slotId != -1 && slotId != -999
					&& func_75139_a(slotId).func_75211_c() != null
					&& func_75139_a(slotId).func_75211_c().func_77973_b() instanceof Backpack) {
				func_75139_a(46).func_75218_e();
			}
			return ret;
		}
	}
	
	@SideOnly(Side.CLIENT)
	private boolean slotClick(int slot) {
		// This assumes the current screen is a CustomPlayerGui; any other screen throws on the
		// cast.
		CustomPlayerGui gui = (CustomPlayerGui) Minecraft.func_71410_x().field_71462_r;
		if (gui.stackInHand != null) {
			if (gui.cooldown <= 0) {
				NetworkWrapper.instance.sendToServer(new TakePacket(
						gui.stackInHand.func_145782_y(), slot, false));
			}
			// The cooldown limits TakePacket sends to one per three ticks of countdown, but the
			// held item is dropped on every click.
			gui.cooldown = 3;
			// Dropping into slots 9 to 44 hides the item for 50 units in ignoreItems.
			if (slot > 8 && slot < 45) {
				gui.ignoreItems.put(gui.stackInHand, 50);
			}
			gui.stackInHand = null;
			return true;
		}
		return false;
	}
}
