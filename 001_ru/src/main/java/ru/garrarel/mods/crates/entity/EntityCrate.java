/*
 * Implements a crate entity whose inventory and status live in a crate state held by the
 * server-side manager, looked up by the stored crate id. Each server tick copies that state's
 * level and state number into data-watcher slots 20 and 21, so clients can animate without holding
 * slots. Player interaction and inventory closing are passed to the manager, and every dirty mark
 * goes to it. The entity cancels its motion each tick and removes itself on load when the registry
 * exists but no state matches its id.
 */
package ru.garrarel.mods.crates.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

import ru.garrarel.mods.crates.server.CrateState;
import ru.garrarel.mods.crates.server.CratesManager;
import ru.garrarel.mods.crates.server.CratesRegistry;

/**
 * Сам ящик. Клиент не владеет слотами — всё читается через CratesManager на сервере.
 * Уровень и состояние клиент читает из DataWatcher.
 */
public class EntityCrate extends Entity implements IInventory {

    /**
     * Key into the manager's crate states; 0 until set by the constructor or read from NBT.
     */
    private int crateId      = 0;
    /** Локальная копия уровня — клиент читает её, когда в DataWatcher уровня нет. */
    private String levelId   = "green";

    public EntityCrate(World world) {
        super(world);
        // Sets a 2.1-block square size; the three flags let it pass through blocks, make it immune
        // to fire and keep it from blocking block placement.
        this.func_70105_a(2.1F, 2.1F);
        this.field_70145_X     = true;
        this.field_70178_ae    = true;
        this.field_70156_m     = false;
    }

    /**
     * crateId must match a state held by the manager, or every inventory method sees nothing.
     */
    public EntityCrate(World world, int crateId, String levelId, double x, double y, double z) {
        this(world);
        this.crateId  = crateId;
        this.levelId  = levelId;
        this.func_70107_b(x, y, z);
    }

    public int getCrateId() { return crateId; }

    @Override
    protected void func_70088_a() {
        // Registers slot 20 for the level string, empty until the server fills it, and slot 21 for
        // the state byte.
        field_70180_af.func_75682_a(20, "");
        field_70180_af.func_75682_a(21, (byte) 0);
    }

    /** Уровень (строка) — с клиента для анимации. */
    public String getLevelClient() {
        String l = field_70180_af.func_75681_e(20);
        // An empty slot 20 means the server has not synced yet, so the level read from NBT is
        // used.
        return (l == null || l.isEmpty()) ? levelId : l;
    }

    /** Состояние ящика — с клиента для анимации. */
    public int getStateClient() {
        return field_70180_af.func_75683_a(21);
    }

    /**
     * Null on the client and for ids without a state, so every inventory method has to tolerate
     * null.
     */
    private CrateState state() {
        if (field_70170_p.field_72995_K) return null;
        return CratesManager.getInstance().getState(crateId);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Полная неподвижность: каждый тик обнуляем любую скорость.
        this.field_70159_w = 0.0;
        this.field_70181_x = 0.0;
        this.field_70179_y = 0.0;
        // Only the server writes the watcher; the values then reach clients through it.
        if (!field_70170_p.field_72995_K) {
            CrateState s = state();
            if (s != null) {
                field_70180_af.func_75692_b(20, s.levelId);
                // The state is cast to byte to match the type registered for slot 21.
                field_70180_af.func_75692_b(21, (byte) s.state);
            }
        }
    }

    /** На сервере взаимодействие передаётся CratesManager. */
    @Override
    public boolean func_130002_c(EntityPlayer player) {
        // On the client it reports success without acting; the server does the real handling.
        if (field_70170_p.field_72995_K) return true;
        if (player instanceof EntityPlayerMP) CratesManager.getInstance().handleInteract((EntityPlayerMP) player, this);
        return true;
    }

    // ─── IInventory: слоты берутся из CrateState ───────────────────────────

    @Override public int func_70302_i_() { return 54; }

    @Override
    public ItemStack func_70301_a(int slot) {
        CrateState s = state();
        return s == null ? null : s.inventory[slot];
    }

    @Override
    public ItemStack func_70298_a(int slot, int amount) {
        CrateState s = state();
        if (s == null || s.inventory[slot] == null) return null;
        ItemStack result;
        // A stack no bigger than amount is taken whole and the slot cleared. Otherwise part is
        // split off: 10 items with amount 4 returns 4 and leaves 6.
        if (s.inventory[slot].field_77994_a <= amount) {
            result = s.inventory[slot]; s.inventory[slot] = null;
        } else {
            result = s.inventory[slot].func_77979_a(amount);
            // Clears the slot if the split left the remaining stack empty.
            if (s.inventory[slot].field_77994_a == 0) s.inventory[slot] = null;
        }
        func_70296_d(); return result;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        CrateState s = state();
        if (s == null) return null;
        // Hands back the whole stack and empties the slot.
        ItemStack st = s.inventory[slot]; s.inventory[slot] = null; return st;
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        CrateState s = state();
        if (s == null) return;
        s.inventory[slot] = stack;
        // The stored stack is cut to the limit in place, so a stack of 100 becomes 64.
        if (stack != null && stack.field_77994_a > func_70297_j_()) stack.field_77994_a = func_70297_j_();
        func_70296_d();
    }

    @Override public String func_145825_b() { return "Закрытый контейнер"; }
    @Override public boolean func_145818_k_() { return true; }
    @Override public int func_70297_j_() { return 64; }
    /**
     * Dirty marks go to the manager instead of the entity.
     */
    @Override public void func_70296_d() { CratesManager.getInstance().markDirty(); }

    /** Доступ только к открытому ящику (состояние 2). */
    @Override
    public boolean func_70300_a(EntityPlayer player) {
        CrateState s = state();
        // Also false once the entity is dead, and always false on the client, where state() is
        // null.
        return s != null && s.state == 2 && !field_70128_L;
    }

    @Override public void func_70295_k_() { }
    @Override public void func_70305_f() {
        if (!field_70170_p.field_72995_K) {
            CrateState s = state();
            // Closing the inventory of an open crate that is now empty reports it to the manager
            // as looted.
            if (s != null && s.state == 2 && s.isInventoryEmpty()) CratesManager.getInstance().onCrateLooted(s);
        }
    }
    /**
     * Rejects every item for every slot.
     */
    @Override public boolean func_94041_b(int slot, ItemStack stack) { return false; }

    // ─── NBT ──────────────────────────────────────────────────────────────

    @Override
    protected void func_70037_a(NBTTagCompound nbt) {
        crateId = nbt.func_74762_e("crateId");
        levelId = nbt.func_74779_i("crateLevel");
        if (!field_70170_p.field_72995_K) {
            // Ящик из сохранения, чьей записи в реестре больше нет (очищен или залутан, пока чанк
            // был выгружен), убирается; живые крейты ensureEntities не дублирует.
            if (CratesRegistry.get() != null && state() == null) func_70106_y();
        }
    }

    @Override
    protected void func_70014_b(NBTTagCompound nbt) {
        nbt.func_74768_a("crateId", crateId);
        // Falls back to green when levelId is null, so the saved level key is always written.
        nbt.func_74778_a("crateLevel", levelId != null ? levelId : "green");
    }

    // ─── Коллизии ─────────────────────────────────────────────────────────

    @Override protected boolean func_70041_e_() { return false; }

    /** С ящиком можно столкнуться. */
    @Override public boolean func_70067_L() { return true; }

    /** Ящик не толкается. */
    @Override public boolean func_70104_M() { return false; }

    /**
     * Returning the entity's own box makes it collide as a solid object.
     */
    @Override
    public AxisAlignedBB func_70046_E() {
        // Твёрдая коллизия по собственной рамке ящика.
        return field_70121_D;
    }

    /** Ящик ни на что не садится. */
    @Override public void func_70078_a(Entity ent) { }
}
