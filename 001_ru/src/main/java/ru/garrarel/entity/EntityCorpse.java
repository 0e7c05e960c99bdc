/*
 * A world entity that stands in for a dead player: it holds the player's dropped items and armour
 * as a chest-like inventory, settles itself onto the ground and decays through life stages until
 * it is removed. The killed player's name, the life stage and the killer's name live in the
 * watched values registered in func_70088_a under ids 20, 21 and 22. The items, the removal
 * deadline and the open counter are plain fields. On the server each tick pulls the deadline
 * earlier, and each missed deadline advances the stage. After stage 14 the entity removes itself,
 * dropping its items only while the open counter is positive.
 */
package ru.garrarel.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

import ru.garrarel.config.SCSConfig;
import ru.garrarel.events.EventsManager;
import ru.garrarel.juggernaut.ModularArmorUtils;

public class EntityCorpse extends Entity implements IInventory {
	public double posXSync = 0;
	public double posYSync = 0;
	public double posZSync = 0;
	public ItemStack[] mainItemsStored;
	public String corpsePlayerName;
	/**
	 * Raised by openChest and lowered by closeChest. Removal drops the items only while it is
	 * above zero.
	 */
	private int opened;
	/**
	 * Wall-clock deadline, in milliseconds, for the next life stage.
	 */
	public long removeTime;
	public static Map<String, Long> RMB = new HashMap<String, Long>();
	private boolean isRendered = false;

	public EntityCorpse(World world) {
		super(world);
		// 45 slots by default. The player constructor and the NBT reader may replace this with a
		// larger array.
		mainItemsStored = new ItemStack[45];
		corpsePlayerName = "";
		opened = 0;
		this.func_70105_a(0.5F, 0.5F);
		this.field_70158_ak = true;
	}

	public EntityCorpse(EntityPlayer entityPlayer, List<ItemStack> droppedItems) {
		this(entityPlayer.field_70170_p);
		this.field_70177_z = entityPlayer.field_70177_z + 90;

		// Players listed in EventsManager keep their armour unless ModularArmorUtils marks a piece
		// as dropping.
		boolean isevent = EventsManager.contains(entityPlayer.func_110124_au());

		List<ItemStack> list = new ArrayList<>();
		list.addAll(droppedItems);

		for (ItemStack armor : entityPlayer.field_71071_by.field_70460_b)
			if (armor != null)
				if (!isevent || ModularArmorUtils.isDropEvent(armor))
					list.add(armor);

		// Removing nulls keeps the items in consecutive slots from index 0.
		list.removeIf(w -> w == null);

		setUsernameKilled(corpsePlayerName = entityPlayer.func_70005_c_());

		this.func_70107_b(entityPlayer.field_70165_t, entityPlayer.field_70163_u, entityPlayer.field_70161_v);

		// Rounds up to whole rows of 9 with a minimum of 45 slots. For example, 50 items give
		// (49/9+1)*9 = 54 slots, and an empty list gives 9, which is raised to 45.
		mainItemsStored = new ItemStack[Math.max(45, ((list.size() - 1) / 9 + 1) * 9)];

		for (int i = 0; i < list.size(); i++)
			this.func_70299_a(i, list.get(i));

		// An empty corpse reaches its first stage after 300 ms; a filled one after 180 s.
		if (!list.isEmpty())
			removeTime = System.currentTimeMillis() + (180 * 1000);
		else
			removeTime = System.currentTimeMillis() + 300;
	}

	@Override
	protected void func_70088_a() {
		// Registers the killed-player name (20), life stage (21) and killer name (22), which the
		// accessors below read and write.
		this.field_70180_af.func_75682_a(20, "");
		this.field_70180_af.func_75682_a(21, 0);
		this.field_70180_af.func_75682_a(22, "");
	}

	private boolean isInsideBlocks() {
		return !this.field_70170_p.func_72945_a(this, this.field_70121_D).isEmpty();
	}

	private boolean hasSolidBlockUnder() {
		double eps = 0.02D;
		// Probes a copy of the box moved 0.02 down, so any collision just below counts as ground.
		return !this.field_70170_p.func_72945_a(this, this.field_70121_D.func_72329_c().func_72317_d(0.0D, -eps, 0.0D)).isEmpty();
	}

	// Lifts the corpse out of blocks, or lowers it onto the ground below
	private void fixCorpsePosition() {

		// Rises in 0.1 steps, at most 64 times (6.4 blocks), until it no longer collides with
		// anything.
		if (this.isInsideBlocks()) {
			for (int i = 0; i < 64 && this.isInsideBlocks(); i++) {
				this.func_70107_b(this.field_70165_t, this.field_70163_u + 0.1D, this.field_70161_v);
			}
			this.func_70107_b(this.field_70165_t, this.field_70163_u, this.field_70161_v);
			return;
		}

		if (!this.hasSolidBlockUnder()) {
			// Sinks in 0.1 steps, at most 256 times (25.6 blocks), stopping at the ground or at y
			// = 0.
			for (int i = 0; i < 256 && !this.hasSolidBlockUnder() && this.field_70163_u > 0D; i++) {
				this.func_70107_b(this.field_70165_t, this.field_70163_u - 0.1D, this.field_70161_v);
			}
			this.func_70107_b(this.field_70165_t, this.field_70163_u, this.field_70161_v);
		}
	}

	@Override
	public void func_70071_h_() {

		this.fixCorpsePosition();

		// Decay runs only on the server. The stage reaches clients through watched value 21.
		if (!field_70170_p.field_72995_K) {
			// Subtracting SCSConfig.CORPSE_SPEED on every tick pulls the deadline earlier and
			// speeds up decay.
			removeTime -= SCSConfig.CORPSE_SPEED;
			// Each elapsed interval advances the decay stage; non-empty corpses decay slower
			while (removeTime < System.currentTimeMillis() && getLifeStage() <= 14) {
				setLifeStage(getLifeStage() + 1);
				// One tick catches up on every missed deadline. A single non-null slot adds 180 s;
				// otherwise only 1 s is added, so an emptied corpse runs through its remaining
				// stages within seconds.
				boolean empty = true;
				for (ItemStack item : mainItemsStored) {
					if (item != null) {
						removeTime += 180 * 1000;
						empty = false;
						break;
					}
				}
				if (empty)
					removeTime += 1000;
			}
			// Stage 15 is the final stage.
			if (getLifeStage() > 14) {
				this.func_70106_y();
				return;
			}
		}

		// The hit cooldown set in func_85031_j counts down here, on both client and server.
		if (this.field_70172_ad > 0) {
			--this.field_70172_ad;
		}
	}

	@Override
	public void func_70106_y() {
		for (int i = 0; i < mainItemsStored.length; ++i) {
			// Items spill into the world only while the open counter is positive; otherwise the
			// slots are just cleared.
			if (opened > 0 && mainItemsStored[i] != null)
				func_70099_a(mainItemsStored[i], 1F);
			mainItemsStored[i] = null;
		}
		super.func_70106_y();
	}

	@Override
	public boolean func_85031_j(Entity entity) {
		// A hit on the server adds 3 stages and starts an 8-tick cooldown. From stage 0, five
		// spaced hits reach stage 15, and the corpse is removed on its next server tick.
		if (!field_70170_p.field_72995_K && this.field_70172_ad == 0) {
			this.field_70172_ad = 8;
			setLifeStage(getLifeStage() + 3);
		}
		// Returns false whether or not the hit counted.
		return false;
	}

	@Override
	public boolean func_70067_L() {
		return !this.field_70128_L;
	}

	@Override
	protected void func_70037_a(NBTTagCompound nbtTagCompound) {

		// The player name is stored under the key "texture".
		setUsernameKilled(corpsePlayerName = nbtTagCompound.func_74779_i("texture"));
		setKillerName(nbtTagCompound.func_74779_i("killer"));
		removeTime = nbtTagCompound.func_74763_f("removeTime");

		// 9 and 10 are the NBT type ids for a list and a compound.
		if (nbtTagCompound.func_150297_b("Equipment", 9)) {
			NBTTagList nbttaglist = nbtTagCompound.func_150295_c("Equipment", 10);
			// The array takes the saved size, so corpses of more than 45 slots keep every item.
			mainItemsStored = new ItemStack[Math.max(mainItemsStored.length, nbttaglist.func_74745_c())];
			for (int i = 0; i < mainItemsStored.length && i < nbttaglist.func_74745_c(); ++i)
				mainItemsStored[i] = ItemStack.func_77949_a(nbttaglist.func_150305_b(i));
		}
		nbtTagCompound.func_82580_o("Equipment");

	}

	@Override
	protected void func_70014_b(NBTTagCompound nbtTagCompound) {

		nbtTagCompound.func_74778_a("texture", corpsePlayerName);
		nbtTagCompound.func_74778_a("killer", getKillerName());
		nbtTagCompound.func_74772_a("removeTime", removeTime);

		NBTTagList nbttaglist = new NBTTagList();

		for (ItemStack item : mainItemsStored) {
			NBTTagCompound itemTag = new NBTTagCompound();
			if (item != null)
				item.func_77955_b(itemTag);
			// An empty compound is written for each null slot, so list indices match slot indices
			// when the data is read back.
			nbttaglist.func_74742_a(itemTag);
		}

		nbtTagCompound.func_74782_a("Equipment", nbttaglist);
	}

	public String getUsernameKilled() {
		return this.field_70180_af.func_75681_e(20);
	}

	public void setUsernameKilled(String name) {
		this.field_70180_af.func_75692_b(20, name);
	}

	public String getKillerName() {
		return this.field_70180_af.func_75681_e(22);
	}

	public void setKillerName(String name) {
		this.field_70180_af.func_75692_b(22, name);
	}

	public int getLifeStage() {
		return this.field_70180_af.func_75679_c(21);
	}

	public void setLifeStage(int stage) {
		this.field_70180_af.func_75692_b(21, stage);
	}

	@Override
	public int func_70302_i_() {
		return mainItemsStored.length;
	}

	@Override
	public ItemStack func_70301_a(int slot) {
		return mainItemsStored[slot];
	}

	@Override
	public ItemStack func_70298_a(int index, int count) {
		if (this.mainItemsStored[index] == null) {
			return null;
		}
		// The whole stack is taken when it holds no more than count items. Otherwise count items
		// are split off, and a slot left at zero is set to null.
		if (this.mainItemsStored[index].field_77994_a <= count) {
			ItemStack itemstack = this.mainItemsStored[index];
			this.mainItemsStored[index] = null;
			this.func_70296_d();
			return itemstack;
		}
		ItemStack itemstack1 = this.mainItemsStored[index].func_77979_a(count);

		if (this.mainItemsStored[index].field_77994_a == 0) {
			this.mainItemsStored[index] = null;
		}
		this.func_70296_d();
		return itemstack1;
	}

	@Override
	public ItemStack func_70304_b(int slot) {
		// Takes the stack out of the slot without calling func_70296_d.
		if (this.mainItemsStored[slot] != null) {
			ItemStack itemstack = this.mainItemsStored[slot];
			this.mainItemsStored[slot] = null;
			return itemstack;
		}
		return null;
	}

	@Override
	public void func_70299_a(int slot, ItemStack item) {
		this.mainItemsStored[slot] = item;
		if (item != null) {
			// Stacks larger than the 64-item limit are cut down in place.
			if (item.field_77994_a > this.func_70297_j_()) {
				item.field_77994_a = this.func_70297_j_();
			}
		}
		this.func_70296_d();
	}

	@Override
	public int func_70297_j_() {
		return 64;
	}

	@Override
	public void func_70296_d() {
	}

	@Override
	public boolean func_70300_a(EntityPlayer entityPlayer) {
		return !this.field_70128_L && entityPlayer.func_70068_e(this) <= 64.0D;
	}

	public void openChest() {
		++this.opened;
	}

	public void closeChest() {
		--this.opened;
	}

	/**
	 * Reports no item as valid for any slot.
	 */
	@Override
	public boolean func_94041_b(int slot, ItemStack item) {
		return false;
	}

	@Override
	public String func_145825_b() {
		// A fixed prefix followed by the watched player name.
		return "Труп " + getUsernameKilled();
	}

	@Override
	public boolean func_145818_k_() {
		return false;
	}

	@Override
	public void func_70295_k_() {
		this.openChest();
	}

	@Override
	public void func_70305_f() {
		this.closeChest();
	}

	@Override
	public void func_70078_a(Entity entity) {
	}

	@Override
	public boolean func_130002_c(EntityPlayer player) {
		return true;
	}

}
