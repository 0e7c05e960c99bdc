/*
 * Backs the gun modification table screen: thirteen table slots over one InventoryBasic, followed
 * by the player's 36 inventory slots. Each table slot asks accepts whether a stack may go in, and
 * accepts judges that against the gun now in slot 0. When a table slot changes, onTableChanged
 * does one of two things. If slot 0 changed, it spreads the gun's "attachments" tag out into slots
 * 1-12; otherwise it writes slots 1-12 back into that tag. When the container closes, the server
 * hands the gun back to the player.
 */
package com.dalmeren.common.guns;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * The gun modification table: slot 0 holds the gun, 1-4 its barrel, sights, stock and grip, 5-12
 * its generic attachments, 13 on the player's inventory. Attachments are kept in the gun's
 * "attachments" tag, so changing a slot changes the gun's stats.
 */
public class ContainerGunModTable extends Container
{
	/**
	 * NBT keys for slots 1-4, indexed by slot - 1; sights are stored under "scope", the same key
	 * GunType.getCurrentAttachments reads.
	 */
	private static final String[] SLOT_TAGS = { "barrel", "scope", "stock", "grip" };
	/**
	 * Attachment type each of slots 1-4 requires, in the same order as SLOT_TAGS.
	 */
	private static final EnumAttachmentType[] SLOT_TYPES = { EnumAttachmentType.barrel, EnumAttachmentType.sights, EnumAttachmentType.stock, EnumAttachmentType.grip };

	public InventoryPlayer playerInv;
	public World world;
	public InventoryBasic gunTable = new InventoryBasic("Gun Modification Table", true, 13);
	/**
	 * Set while onTableChanged rewrites slots or the tag, so a nested call returns at once.
	 */
	private boolean loading;

	public ContainerGunModTable(InventoryPlayer playerInv, World world)
	{
		this.playerInv = playerInv;
		this.world = world;
		// The gun sits at (80,48) with barrel to its left, sights above, stock to its right and
		// grip below.
		func_75146_a(new TableSlot(0, 80, 48));
		func_75146_a(new TableSlot(1, 58, 48));
		func_75146_a(new TableSlot(2, 80, 26));
		func_75146_a(new TableSlot(3, 102, 48));
		func_75146_a(new TableSlot(4, 80, 70));
		// Generic slots form a 4x2 grid; for example k=5 gives slot 10 at x 28, y 44.
		for (int k = 0; k < 8; k++)
			func_75146_a(new TableSlot(5 + k, 10 + (k % 4) * 18, 26 + (k / 4) * 18));
		// Container indices 13-39 map to player slots 9-35 and 40-48 to the hotbar 0-8;
		// func_82846_b relies on index 13 being the first player slot.
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				func_75146_a(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 98 + row * 18));
		for (int col = 0; col < 9; col++)
			func_75146_a(new Slot(playerInv, col, 8 + col * 18, 156));
	}

	/** Whether the stack may go into the table slot, given the gun now in slot 0. */
	public boolean accepts(int slot, ItemStack stack)
	{
		// Slot 0 takes any gun; the other checks do not apply to it.
		if (slot == 0) return stack.func_77973_b() instanceof ItemGun;
		ItemStack gunStack = gunTable.func_70301_a(0);
		if (gunStack == null || !(gunStack.func_77973_b() instanceof ItemGun) || !(stack.func_77973_b() instanceof ItemAttachment)) return false;
		GunType gun = ((ItemGun) gunStack.func_77973_b()).type;
		AttachmentType att = ((ItemAttachment) stack.func_77973_b()).type;
		if (!gun.allowAllAttachments && !gun.allowedAttachments.contains(att)) return false;
		// Generic slots count from 0, so numGenericAttachmentSlots 3 accepts slots 5-7 and never
		// 8-12.
		if (slot >= 5) return att.type == EnumAttachmentType.generic && slot - 5 < gun.numGenericAttachmentSlots;
		if (att.type != SLOT_TYPES[slot - 1]) return false;
		switch (slot)
		{
			case 1: return gun.allowBarrelAttachments;
			case 2: return gun.allowScopeAttachments;
			case 3: return gun.allowStockAttachments;
			// Only slot 4 can reach this branch, because slot 0 and slots 5 and up returned
			// earlier.
			default: return gun.allowGripAttachments;
		}
	}

	private void onTableChanged(int slot)
	{
		if (loading) return;
		ItemStack gunStack = gunTable.func_70301_a(0);
		loading = true;
		if (slot == 0)
		{
			// a gun put in shows its attachments; a gun taken out takes them with it
			NBTTagCompound atts = gunStack != null && gunStack.field_77990_d != null ? gunStack.field_77990_d.func_74775_l("attachments") : new NBTTagCompound();
			// Slots 1-4 use SLOT_TAGS and slots 5-12 use generic_0 to generic_7 (k=7 gives
			// "generic_2"); a missing key empties the slot, so removing the gun clears every slot.
			for (int k = 1; k < 13; k++)
			{
				String key = k <= 4 ? SLOT_TAGS[k - 1] : "generic_" + (k - 5);
				gunTable.func_70299_a(k, atts.func_74764_b(key) ? ItemStack.func_77949_a(atts.func_74775_l(key)) : null);
			}
		}
		else if (gunStack != null)
		{
			// The tag is rebuilt from scratch, so an attachment taken out of its slot drops out of
			// the gun.
			NBTTagCompound atts = new NBTTagCompound();
			for (int k = 1; k < 13; k++)
			{
				ItemStack a = gunTable.func_70301_a(k);
				if (a != null) atts.func_74782_a(k <= 4 ? SLOT_TAGS[k - 1] : "generic_" + (k - 5), a.func_77955_b(new NBTTagCompound()));
			}
			if (gunStack.field_77990_d == null) gunStack.field_77990_d = new NBTTagCompound();
			gunStack.field_77990_d.func_74782_a("attachments", atts);
		}
		loading = false;
	}

	/**
	 * Only slot 0 is returned; the attachments travel inside the gun's tag. A gun that does not
	 * fit in the inventory is dropped.
	 */
	@Override
	public void func_75134_a(EntityPlayer player)
	{
		super.func_75134_a(player);
		if (world.field_72995_K) return;
		ItemStack gun = gunTable.func_70304_b(0);
		if (gun != null && !player.field_71071_by.func_70441_a(gun)) player.func_71019_a(gun, false);
	}

	@Override
	public boolean func_75145_c(EntityPlayer player)
	{
		return true;
	}

	/**
	 * Shift-click moves a table stack into the player slots, filling from the end, or moves a
	 * player stack into the lowest empty table slot that accepts it; returning null ends the
	 * vanilla transfer loop.
	 */
	@Override
	public ItemStack func_82846_b(EntityPlayer player, int index)
	{
		Slot slot = (Slot) field_75151_b.get(index);
		if (slot == null || !slot.func_75216_d()) return null;
		ItemStack stack = slot.func_75211_c();
		ItemStack copy = stack.func_77946_l();
		if (index < 13)
		{
			if (!func_75135_a(stack, 13, field_75151_b.size(), true)) return null;
		}
		else
		{
			int target = -1;
			for (int k = 0; k < 13 && target < 0; k++)
				if (gunTable.func_70301_a(k) == null && accepts(k, stack)) target = k;
			if (target < 0 || !func_75135_a(stack, target, target + 1, false)) return null;
		}
		// Either call ends in onSlotChanged, which for a TableSlot resyncs the gun's attachment
		// tag.
		if (stack.field_77994_a == 0) slot.func_75215_d(null);
		else slot.func_75218_e();
		return copy;
	}

	private class TableSlot extends Slot
	{
		TableSlot(int index, int x, int y)
		{
			super(gunTable, index, x, y);
		}

		@Override
		public boolean func_75214_a(ItemStack stack)
		{
			return accepts(getSlotIndex(), stack);
		}

		@Override
		public int func_75219_a()
		{
			// Each table slot holds a single item.
			return 1;
		}

		@Override
		public void func_75218_e()
		{
			super.func_75218_e();
			// Syncs the tag after vanilla's own change handling.
			onTableChanged(getSlotIndex());
		}
	}
}
