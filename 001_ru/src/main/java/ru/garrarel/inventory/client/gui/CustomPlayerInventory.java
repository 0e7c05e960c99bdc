/*
 * Nine-slot item store that reuses the InventoryPlayer type but overrides the slot methods. Every
 * read and write goes to its own backpackInventory array rather than the inherited player slots.
 * Each slot holds at most one item, and func_70296_d purges stacks whose count fell to zero.
 * writeToNBT and readFromNBT keep the slots as a list under CustomInvTag, with a Slot byte in each
 * entry.
 */
package ru.garrarel.inventory.client.gui;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class CustomPlayerInventory extends InventoryPlayer
{
	private final String name = "Inventory";
	private final String tagName = "CustomInvTag";

	public ItemStack backpackInventory[];

	public CustomPlayerInventory(EntityPlayer player)
	{
		super(player);
		backpackInventory = new ItemStack[9];

	}

	/**
	 * Replaces each local slot with the func_77946_l result of the source stack, or with null.
	 * Both instances have nine slots, so the indices line up.
	 */
	public void copy(CustomPlayerInventory inv)
	{
		for (int i = 0; i < inv.func_70302_i_(); i++)
		{
			ItemStack stack = inv.func_70301_a(i);
			backpackInventory[i] = stack == null ? null : stack.func_77946_l();
		}
		func_70296_d();

	}

	@Override
	public int func_70302_i_()
	{
		return backpackInventory.length;
	}

	@Override
	public ItemStack func_70301_a(int slot)
	{
		return this.backpackInventory[slot];
	}

	@Override
	public ItemStack func_70298_a(int slot, int amount)
	{
		ItemStack buf = this.func_70301_a(slot);

		if (buf != null)
		{
			// Example: a count of 3 with amount 1 splits off one item. A count of 1 with amount 1
			// empties the slot and returns the whole stack.
			if (buf.field_77994_a > amount)
			{
				buf = buf.func_77979_a(amount);
				this.func_70296_d();
			}
			else
				this.func_70299_a(slot, null);
		}
		return buf;
	}

	@Override
	public ItemStack func_70304_b(int slot)
	{
		ItemStack itemstack = this.func_70301_a(slot);
		this.func_70299_a(slot, null);
		return itemstack;
	}

	@Override
	public void func_70299_a(int slot, ItemStack stack)
	{
		this.backpackInventory[slot] = stack;
		// The passed stack itself is clamped to the limit of 1. Placing a stack of 16 leaves count
		// 1 both in the slot and in the caller's reference.
		if (stack != null && stack.field_77994_a > this.func_70297_j_())
			stack.field_77994_a = this.func_70297_j_();

		this.func_70296_d();
	}

	@Override
	public String func_145825_b()
	{
		return this.name;
	}

	public boolean isCustomInventoryName()
	{
		return this.name != null && this.name.length() > 0;
	}

	@Override
	public int func_70297_j_()
	{
		return 1;
	}

	@Override
	public void func_70296_d()
	{
		// Drop emptied stacks from their slots
		for (int i = 0; i < this.func_70302_i_(); ++i)
		{
			if (this.func_70301_a(i) != null && this.func_70301_a(i).field_77994_a == 0)
				this.backpackInventory[i] = null;
		}
	}

	@Override
	public boolean func_70300_a(EntityPlayer player)
	{
		return true;
	}

	public void openChest()
	{
	}

	public void closeChest()
	{
	}

	@Override
	public boolean func_94041_b(int slot, ItemStack stack)
	{
		return false;
	}

	public void writeToNBT(NBTTagCompound compound)
	{
		NBTTagList nbttaglist = new NBTTagList();

		for (int i = 0; i < this.func_70302_i_(); ++i)
		{
			if (this.func_70301_a(i) != null)
			{
				NBTTagCompound nbttagcompound1 = new NBTTagCompound();
				nbttagcompound1.func_74774_a("Slot", (byte) i);
				this.func_70301_a(i).func_77955_b(nbttagcompound1);
				nbttaglist.func_74742_a(nbttagcompound1);
			}
		}

		compound.func_74782_a(tagName, nbttaglist);
	}

	public void readFromNBT(NBTTagCompound compound)
	{
		if (compound == null)
			compound = new NBTTagCompound();
		// Slots are cleared first, so entries missing from the list end up empty instead of
		// keeping old items. A null compound therefore yields an all-empty inventory.
		for (int i = 0; i < backpackInventory.length; i++)
			backpackInventory[i] = null;
		// The element type is the compound's own tag type, which matches the compounds that
		// writeToNBT appends.
		NBTTagList nbttaglist = compound.func_150295_c(tagName, compound.func_74732_a());

		for (int i = 0; i < nbttaglist.func_74745_c(); ++i)
		{
			NBTTagCompound nbttagcompound1 = nbttaglist.func_150305_b(i);
			// The mask reads the byte as 0 to 255; entries for slot 9 and above are skipped.
			int j = nbttagcompound1.func_74771_c("Slot") & 255;

			if (j >= 0 && j < this.func_70302_i_())
				this.backpackInventory[j] = ItemStack.func_77949_a(nbttagcompound1);
		}
	}
}
