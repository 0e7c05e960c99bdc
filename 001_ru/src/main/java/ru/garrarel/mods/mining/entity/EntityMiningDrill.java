/*
 * An immobile entity standing at a mining point, identified only by pointId, which is all it
 * writes to and reads from NBT. Its inventory methods and its three DataWatcher values reach the
 * shared MiningState through MiningManager by pointId; on the side where field_72995_K is set
 * there is no state, so those methods return null or do nothing. Every 10 ticks it copies the
 * state code, an info text and a progress percent into the DataWatcher. Slot changes flag the
 * manager, and func_70305_f calls its save.
 */
package ru.garrarel.mods.mining.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import ru.garrarel.boost.BoostType;
import ru.garrarel.boost.ItemBoost;
import ru.garrarel.mods.mining.config.MiningConfig;
import ru.garrarel.mods.mining.server.MiningManager;
import ru.garrarel.mods.mining.server.MiningState;

/**
 * Неподвижная сущность бура на точке добычи.
 * Инвентарь делегируется в MiningState из MiningManager; сама сущность хранит только pointId.
 */
public class EntityMiningDrill extends Entity implements IInventory {

    /**
     * DataWatcher ids for the state byte, the info string and the progress byte; func_70088_a
     * registers them before any read.
     */
    private static final int DW_STATE = 20;
    private static final int DW_INFO = 21;
    private static final int DW_PROGRESS = 22;

    /**
     * Stays -1 until the second constructor or NBT sets it; it is the key into MiningManager.
     */
    private int pointId = -1;

    public EntityMiningDrill(World world) {
        super(world);
        func_70105_a(5.0F, 3.4F);
        this.field_70178_ae = true;
        this.field_70145_X = true; // проходит сквозь блоки
        this.field_70156_m = false;
    }

    public EntityMiningDrill(World world, int pointId, double x, double y, double z) {
        this(world);
        this.pointId = pointId;
        func_70107_b(x, y, z);
    }

    public int getPointId() { return pointId; }

    // ---------- DataWatcher (синхр. состояние/инфо на клиент) ----------
    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_75682_a(DW_STATE, (byte) 0);
        this.field_70180_af.func_75682_a(DW_INFO, "");
        this.field_70180_af.func_75682_a(DW_PROGRESS, (byte) 0);
    }

    public int getStateClient() { return this.field_70180_af.func_75683_a(DW_STATE); }
    public String getInfoClient() {
        String s = this.field_70180_af.func_75681_e(DW_INFO);
        return s == null ? "" : s;
    }

    /** Прогресс рабочего цикла, % (0..100). */
    public int getProgressClient() {
        // The & 0xFF reads the byte as 0..255; progressOf only writes 0..100.
        return (this.field_70180_af.func_75683_a(DW_PROGRESS) & 0xFF);
    }

    private MiningState state() {
        // Null on the side where field_72995_K is true, so only the other side ever touches
        // MiningState.
        if (this.field_70170_p.field_72995_K) return null;
        return MiningManager.getInstance().getState(this.pointId);
    }

    // ---------- тик ----------
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // жёстко стоим на месте
        this.field_70159_w = 0.0;
        this.field_70181_x = 0.0;
        this.field_70179_y = 0.0;

        if (!this.field_70170_p.field_72995_K) {
            MiningState st = state();
            // Refreshes only when field_70173_aa is a multiple of 10, once per 10 ticks.
            if (st != null && this.field_70173_aa % 10 == 0) {
                this.field_70180_af.func_75692_b(DW_STATE, (byte) st.state);
                this.field_70180_af.func_75692_b(DW_INFO, buildInfo(st));
                this.field_70180_af.func_75692_b(DW_PROGRESS, (byte) progressOf(st));
            }
        }
    }

    /**
     * Gives the elapsed share of the work period from endsAtMs. Example: workMinutes 30 gives a
     * total of 1,800,000 ms, and 450,000 ms left gives (1,800,000 - 450,000) * 100 / 1,800,000 =
     * 75. Any state other than 1 gives 0, and a time past the end gives 100.
     */
    private static int progressOf(MiningState st) {
        if (st.state != 1) return 0;
        // Long math matters: at 1440 minutes, 86,400,000 * 100 would pass the int limit.
        long total = (long) ru.garrarel.mods.mining.config.MiningConfig.workMinutes * 60L * 1000L;
        if (total <= 0L) return 0;
        long left = st.endsAtMs - System.currentTimeMillis();
        if (left <= 0L) return 100;
        // A time left above the full period is clamped to 0.
        if (left > total) return 0;
        return (int) ((total - left) * 100L / total);
    }

    private static String buildInfo(MiningState st) {
        long now = System.currentTimeMillis();
        switch (st.state) {
            case 1:
                int luck = st.luckMultiplier();
                long everySec = st.intervalMs() / 1000L;
                String extra = "";
                if (luck > 1) extra += "\n\u00a76Удача: \u00a7fx" + luck + " \u00a78(только железо)";
                // The speed line appears only when the interval differs from the 60-second base.
                if (everySec != ru.garrarel.mods.mining.config.MiningConfig.BASE_INTERVAL_SECONDS) {
                    extra += "\n\u00a7bСкорость: \u00a7fкаждые " + everySec + " сек";
                }
                return "\u00a76Буровая установка\n\u00a77Осталось: \u00a7a"
                        + MiningManager.formatLeft(st.endsAtMs - now) + "\n\u00a77Добыча: \u00a7f"
                        + (MiningConfig.ironPerMinute * luck) + " \u00a77железа за цикл" + extra;
            default:
                return "\u00a76Точка добычи\n\u00a77Ожидает запуска\n\u00a78Включается автоматически";
        }
    }

    // ---------- взаимодействие ----------
    @Override
    public boolean func_130002_c(EntityPlayer player) {
        if (this.field_70170_p.field_72995_K) return true;
        // With no state for this pointId there is nothing to open, so the call returns false.
        if (state() == null) return false;
        // Passes this entity's id and MiningState.TOTAL_SLOTS as the two integer arguments after
        // the world.
        player.openGui(ru.garrarel.mods.mining.MiningMod.instance, ru.garrarel.mods.mining.MiningMod.GUI_DRILL,
                this.field_70170_p, func_145782_y(), MiningState.TOTAL_SLOTS, 0);
        return true;
    }

    @Override
    public boolean func_70067_L() { return true; } // доступна для наведения курсора

    /** Не толкается. */
    @Override
    public boolean func_70104_M() { return false; }

    // ---------- сохранение самой сущности ----------
    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        // Only pointId is kept in NBT; the slot contents live in MiningState.
        this.pointId = tag.func_74762_e("pointId");
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        tag.func_74768_a("pointId", this.pointId);
    }

    // ---------- IInventory (делегируем в MiningState) ----------
    // слоты 0..26 — руда бура; 27..28 — бустеры
    @Override public int func_70302_i_() { return 29; }

    /**
     * Slots 27 and 28 map to boosters[0] and boosters[1]; lower slots map to the inventory at the
     * same index.
     */
    private static ItemStack[] arrayFor(MiningState st, int slot) {
        return slot >= 27 ? st.boosters : st.inventory;
    }

    private static int indexFor(int slot) {
        return slot >= 27 ? slot - 27 : slot;
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        MiningState st = state();
        if (st == null || slot < 0 || slot >= 29) return null;
        return arrayFor(st, slot)[indexFor(slot)];
    }

    @Override
    public ItemStack func_70298_a(int slot, int amount) {
        MiningState st = state();
        if (st == null || slot < 0 || slot >= 29) return null;
        ItemStack[] arr = arrayFor(st, slot);
        int i = indexFor(slot);
        if (arr[i] == null) return null;
        ItemStack result;
        // When amount covers the stack, the whole stack is taken; otherwise func_77979_a takes
        // part of it, and the slot is emptied if its count reaches zero.
        if (arr[i].field_77994_a <= amount) {
            result = arr[i];
            arr[i] = null;
        } else {
            result = arr[i].func_77979_a(amount);
            if (arr[i].field_77994_a <= 0) arr[i] = null;
        }
        // Flags MiningManager after each change, as func_70299_a and func_70296_d also do.
        MiningManager.getInstance().markDirty();
        return result;
    }

    @Override
    public ItemStack func_70304_b(int slot) { return null; }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        MiningState st = state();
        if (st == null || slot < 0 || slot >= 29) return;
        arrayFor(st, slot)[indexFor(slot)] = stack;
        MiningManager.getInstance().markDirty();
    }

    @Override
    public String func_145825_b() { return "Буровая установка"; }

    @Override
    public boolean func_145818_k_() { return true; }

    @Override
    public int func_70297_j_() { return 64; }

    @Override
    public void func_70296_d() {
        MiningManager.getInstance().markDirty();
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return !this.field_70128_L && player.func_70068_e(this) <= 64.0D;
    }

    @Override
    public void func_70295_k_() { }

    @Override
    public void func_70305_f() {
        MiningManager.getInstance().save();
    }

    /**
     * Бустеры только в слоты 27-28 и только те, что действуют на бурение
     * (drillOnly); один и тот же тип дважды не ставится.
     */
    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        if (slot < 27) return false;
        if (stack == null || !(stack.func_77973_b() instanceof ItemBoost)) return false;
        BoostType type = ((ItemBoost) stack.func_77973_b()).getBoostType(stack);
        if (type == null || !type.isDrillOnly()) return false;
        MiningState st = state();
        // Without a state the duplicate check cannot run, so the stack is accepted.
        if (st == null) return true;
        // Checks the type against the booster index of this slot, 0 or 1.
        return !st.hasBoosterOfType(type, indexFor(slot));
    }
}
