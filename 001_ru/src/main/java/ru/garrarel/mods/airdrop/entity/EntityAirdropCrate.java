/*
 * A crate entity that falls, waits for capture and then opens as a 54-slot inventory. While in
 * state 0 each tick lowers it until it lands, which sets state 1 and informs AirdropManager;
 * clicks before state 3 go to CaptureManager. markCaptured fills the slots from the group's loot
 * and opens the crate, which despawns once the configured minutes pass. Its fields and items
 * survive saving, and loading reregisters it with the manager.
 */
package ru.garrarel.mods.airdrop.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

import ru.garrarel.mods.airdrop.config.AirdropConfig;
import ru.garrarel.mods.airdrop.server.AirdropManager;
import ru.garrarel.mods.airdrop.server.CaptureManager;

/**
 * Ящик аирдропа. Состояния: 0 — падает, 1 — приземлился (ждёт захвата), 2 — захватывается,
 * 3 — захвачен (можно открыть). Группа и состояние идут клиенту через DataWatcher (20, 21).
 */
public class EntityAirdropCrate extends Entity implements IInventory {

    private String groupName = "";
    private boolean noFlyZone;
    private int state;
    /**
     * Wall-clock milliseconds of capture; it is saved with the crate, so the despawn countdown
     * continues across a reload.
     */
    private long capturedAtMs;
    private final ItemStack[] inventory = new ItemStack[54];

    public EntityAirdropCrate(World world) {
        super(world);
        this.func_70105_a(1.5F, 1.5F);
        this.field_70178_ae = true;
    }

    public EntityAirdropCrate(World world, String groupName, double x, double y, double z, boolean noFlyZone) {
        this(world);
        this.groupName = groupName;
        this.noFlyZone = noFlyZone;
        this.func_70107_b(x, y, z);
        // Writes the group into watcher slot 20; the one-argument constructor leaves that slot at
        // its empty default until NBT loading sets it.
        this.field_70180_af.func_75692_b(20, groupName);
    }

    @Override
    protected void func_70088_a() {
        // Both slots are registered here with their types, a string at 20 and a byte at 21, so
        // that setState and the constructors have slots to update.
        field_70180_af.func_75682_a(20, "");
        field_70180_af.func_75682_a(21, (byte) 0);
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean hasNoFlyZone() {
        return noFlyZone;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        field_70180_af.func_75692_b(21, (byte) state);
    }

    /** Захват завершён: ящик наполняется лутом группы и открывается. */
    public void markCaptured() {
        AirdropConfig.AirdropGroup g = AirdropConfig.getGroupByName(groupName);
        // An unknown group still ends captured and openable, only with nothing added.
        if (g != null) fillLoot(g.getRandomLootSet(field_70146_Z));
        capturedAtMs = System.currentTimeMillis();
        setState(3);
    }

    private void fillLoot(AirdropConfig.LootSet set) {
        if (set == null) return;
        // Shuffling all 54 indexes and taking them in turn puts each stack in a different random
        // slot. A null stack uses up no slot, and entries past the 54th are dropped: 60 non-null
        // items fill every slot and leave 6 out.
        List<Integer> slots = new ArrayList<Integer>();
        for (int i = 0; i < inventory.length; i++) slots.add(i);
        Collections.shuffle(slots, field_70146_Z);
        int idx = 0;
        for (AirdropConfig.LootItem li : set.items) {
            if (idx >= slots.size()) break;
            ItemStack stack = li.createStack(field_70146_Z);
            if (stack == null) continue;
            inventory[slots.get(idx++)] = stack;
        }
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70170_p.field_72995_K) return;
        if (state == 0) {
            AirdropConfig.AirdropGroup g = AirdropConfig.getGroupByName(groupName);
            int ground = field_70170_p.func_72976_f((int) Math.floor(field_70165_t), (int) Math.floor(field_70161_v));
            // Spreads the height from airdropSpawnY to the ground over the group's fall time, or
            // 600 ticks for an unknown group, with at least 0.05 per tick. Example: spawn 200,
            // ground 64 and 600 ticks give 136 / 600 ≈ 0.227; ground above the spawn height gives
            // a negative value, which is raised to 0.05.
            double step = Math.max(0.05D, (AirdropConfig.airdropSpawnY - ground) / (double) Math.max(1, g != null ? g.fallTimeTicks : 600));
            // When the next step would reach or pass the ground, the crate is set exactly at
            // ground height, and since the state leaves 0 the landing runs only once.
            if (field_70163_u - step <= ground) {
                func_70107_b(field_70165_t, ground, field_70161_v);
                setState(1);
                AirdropManager.getInstance().onAirdropLanded(this);
            } else {
                func_70107_b(field_70165_t, field_70163_u - step, field_70161_v);
            }
        } else if (state == 3 && AirdropConfig.despawnAfterCaptureMinutes > 0
                && System.currentTimeMillis() - capturedAtMs >= AirdropConfig.despawnAfterCaptureMinutes * 60000L) {
            // With despawnAfterCaptureMinutes of 30 the crate goes after 1,800,000 ms; the 60000L
            // keeps the product in long arithmetic, and a setting of 0 or less keeps the crate
            // indefinitely.
            func_70106_y();
            AirdropManager.getInstance().onAirdropRemoved(this);
        }
    }

    /** ПКМ: захваченный ящик открывается, иначе — попытка захвата. */
    @Override
    public boolean func_130002_c(EntityPlayer player) {
        if (field_70170_p.field_72995_K) return true;
        if (!(player instanceof EntityPlayerMP)) return false;
        if (state == 3) {
            player.func_71007_a(this);
        } else {
            CaptureManager.getInstance().handleInteract((EntityPlayerMP) player, this);
        }
        return true;
    }

    // ─── IInventory ─────────────────────────────────────────────────────

    @Override public int func_70302_i_() { return inventory.length; }
    @Override public ItemStack func_70301_a(int slot) { return inventory[slot]; }

    @Override
    public ItemStack func_70298_a(int slot, int amount) {
        if (inventory[slot] == null) return null;
        ItemStack result;
        // Same split rule as the loot chest tile, but no change is flagged here, since
        // func_70296_d is empty below.
        if (inventory[slot].field_77994_a <= amount) {
            result = inventory[slot];
            inventory[slot] = null;
        } else {
            result = inventory[slot].func_77979_a(amount);
        }
        return result;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        ItemStack st = inventory[slot];
        inventory[slot] = null;
        return st;
    }

    @Override public void func_70299_a(int slot, ItemStack stack) { inventory[slot] = stack; }
    @Override public String func_145825_b() { return AirdropConfig.getGroupRuName(groupName); }
    @Override public boolean func_145818_k_() { return true; }
    @Override public int func_70297_j_() { return 64; }
    @Override public void func_70296_d() { }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // Only a captured crate that isn't dead can be used, and the player's distance result to
        // it must be at most 64.0.
        return state == 3 && !field_70128_L && player.func_70068_e(this) <= 64.0D;
    }

    @Override public void func_70295_k_() { }
    @Override public void func_70305_f() { }
    @Override public boolean func_94041_b(int slot, ItemStack stack) { return false; }

    // ─── NBT ──────────────────────────────────────────────────────────────

    @Override
    protected void func_70037_a(NBTTagCompound nbt) {
        groupName = nbt.func_74779_i("group");
        noFlyZone = nbt.func_74767_n("noFly");
        capturedAtMs = nbt.func_74763_f("capturedAt");
        // setState also rewrites slot 21 and slot 20 is refreshed next, so the watcher values
        // match the loaded fields.
        setState(nbt.func_74771_c("state"));
        field_70180_af.func_75692_b(20, groupName);
        NBTTagList list = nbt.func_150295_c("Items", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound t = list.func_150305_b(i);
            int slot = t.func_74771_c("Slot") & 255;
            if (slot < inventory.length) inventory[slot] = ItemStack.func_77949_a(t);
        }
        // Reregistering after the fields and items are restored hands the manager a complete
        // crate; client worlds skip it.
        if (!field_70170_p.field_72995_K) AirdropManager.getInstance().reregisterCrate(this);
    }

    @Override
    protected void func_70014_b(NBTTagCompound nbt) {
        nbt.func_74778_a("group", groupName == null ? "" : groupName);
        nbt.func_74757_a("noFly", noFlyZone);
        nbt.func_74772_a("capturedAt", capturedAtMs);
        nbt.func_74774_a("state", (byte) state);
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i] == null) continue;
            NBTTagCompound t = new NBTTagCompound();
            t.func_74774_a("Slot", (byte) i);
            inventory[i].func_77955_b(t);
            list.func_74742_a(t);
        }
        nbt.func_74782_a("Items", list);
    }

    @Override public boolean func_70067_L() { return true; }
    @Override public boolean func_70104_M() { return false; }
}
