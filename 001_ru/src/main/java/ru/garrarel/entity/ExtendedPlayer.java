package ru.garrarel.entity;

import com.dalmeren.lc.PlayerLagProfile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraftforge.common.IExtendedEntityProperties;

import ru.garrarel.inventory.InventoryMod;
import ru.garrarel.utils.Pex;

/**
 * Per-player state of the main mod: bleeding, healing over time, water, kill and death counters,
 * the lag profile of the shooter and the personal stash.
 */
public class ExtendedPlayer implements IExtendedEntityProperties {

    /**
     * Key under which the properties are registered and saved. Changing it leaves existing saved
     * data unread.
     */
    public static final String NAME = "EXPlayer";

    private final EntityPlayer player;

    public boolean bleeding;
    public PlayerLagProfile lagProfile = new PlayerLagProfile();

    private int water = 100;
    private int playersKills;
    private int death;
    private int zombiesKills;
    private int invisible;

    // Health still to restore and the amount restored each tick.
    private float healLeft;
    private float healPerTick;

    private NBTTagList stash = new NBTTagList();

    public ExtendedPlayer(EntityPlayer player) {
        this.player = player;
    }

    public static void register(EntityPlayer player) {
        player.registerExtendedProperties(NAME, new ExtendedPlayer(player));
    }

    public static ExtendedPlayer get(EntityPlayer player) {
        return (ExtendedPlayer) player.getExtendedProperties(NAME);
    }

    /** Restores the amount of health over the given number of seconds. */
    public void startHeal(float amount, float seconds) {
        // A new heal replaces whatever is still pending instead of adding to it.
        healLeft = amount;
        // Example: 10 health over 5 s gives 10 / 100 = 0.1 per tick. Below 0.05 s the divisor is
        // 1, so everything heals in the first tick.
        healPerTick = amount / Math.max(1f, seconds * 20f);
    }

    /** Called every server tick of the player. */
    public void onUpdate() {
        if (healLeft > 0) {
            // The last tick restores only what is left, so the total never exceeds the amount.
            float h = Math.min(healLeft, healPerTick);
            healLeft -= h;
            player.func_70691_i(h);
        }
        // Counts down to 0 by one per tick. It is not written to NBT, so it is not kept across a
        // save.
        if (invisible > 0) invisible--;
    }

    public void setWater(int water) {
        // Kept in 0..100 here, but loadNBTData stores the saved value unclamped.
        this.water = Math.max(0, Math.min(100, water));
    }

    public int getWater() {
        return water;
    }

    /** Keeps this state on the player across death: copied into the persisted tag. */
    public void sync() {
        // If the tag is absent, this compound is a new one not yet attached to the entity data,
        // hence the put below.
        NBTTagCompound persisted = player.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        saveNBTData(persisted);
        player.getEntityData().func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, persisted);
    }

    public int getPlayersKills() {
        return playersKills;
    }

    public void addPlayerKill() {
        playersKills++;
    }

    public int getDeath() {
        return death;
    }

    public void addDeath() {
        death++;
    }

    public int getZombiesKills() {
        return zombiesKills;
    }

    public void addZombieKill() {
        zombiesKills++;
    }

    public int getInvisible() {
        return invisible;
    }

    /**
     * Opens this player's stash to the viewer, sized by the stash group of its owner; the items
     * are written back when the viewer closes it.
     */
    public void doOpenChest(EntityPlayer viewer) {
        // Only a server-side viewer opens anything. On the client this does nothing.
        if (!(viewer instanceof EntityPlayerMP)) return;
        // GUI 3 of the inventory mod: x = the owner's entity id, y = the size (slots).
        viewer.openGui(InventoryMod.instance, 3, player.field_70170_p, player.func_145782_y(),
                Pex.getInventorySize(player.func_70005_c_()), 0);
    }

    /** The stash as an inventory of the given size, written back when it is closed. */
    public InventoryBasic getStash(int size) {
        // Closing the inventory writes its slots back into the stash.
        InventoryBasic inv = new InventoryBasic("Хранилище", true, size) {
            @Override
            public void func_70305_f() {
                saveStash(this);
            }
        };
        for (int i = 0; i < stash.func_74745_c(); i++) {
            NBTTagCompound tag = stash.func_150305_b(i);
            // The & 255 reads the byte as unsigned, so slots 0..255 work. Entries at or above size
            // are not shown but are kept by saveStash.
            int slot = tag.func_74771_c("Slot") & 255;
            if (slot < size) inv.func_70299_a(slot, ItemStack.func_77949_a(tag));
        }
        return inv;
    }

    private void saveStash(InventoryBasic inv) {
        NBTTagList list = new NBTTagList();
        // Entries beyond this inventory (slots of a larger group the owner had) are kept as stored.
        for (int i = 0; i < stash.func_74745_c(); i++) {
            // Out-of-range entries go first and are copied as stored, then the current slots
            // follow.
            if ((stash.func_150305_b(i).func_74771_c("Slot") & 255) >= inv.func_70302_i_()) list.func_74742_a(stash.func_150305_b(i));
        }
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            if (stack == null) continue;
            NBTTagCompound tag = new NBTTagCompound();
            // Slots above 127 become negative bytes, which the & 255 on read turns back into the
            // slot number.
            tag.func_74774_a("Slot", (byte) i);
            stack.func_77955_b(tag);
            list.func_74742_a(tag);
        }
        stash = list;
    }

    @Override
    public void saveNBTData(NBTTagCompound compound) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74757_a("bleeding", bleeding);
        tag.func_74768_a("water", water);
        tag.func_74768_a("playerskills", playersKills);
        tag.func_74768_a("death", death);
        tag.func_74768_a("zombieskills", zombiesKills);
        tag.func_74782_a("stash", stash);
        compound.func_74782_a(NAME, tag);
    }

    @Override
    public void loadNBTData(NBTTagCompound compound) {
        // Without a saved tag the field defaults stay, so water stays 100.
        if (!compound.func_74764_b(NAME)) return;
        NBTTagCompound tag = compound.func_74775_l(NAME);
        bleeding = tag.func_74767_n("bleeding");
        // A tag lacking "water" loads as 0, not 100.
        water = tag.func_74762_e("water");
        playersKills = tag.func_74762_e("playerskills");
        death = tag.func_74762_e("death");
        zombiesKills = tag.func_74762_e("zombieskills");
        // 10 is the compound tag type. A missing or differently typed list gives an empty stash.
        stash = tag.func_150295_c("stash", 10);
    }

    @Override
    public void init(Entity entity, World world) {
    }
}
