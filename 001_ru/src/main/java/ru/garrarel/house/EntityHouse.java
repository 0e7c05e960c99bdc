/*
 * Runs an owned house entity that holds 54 stacks of items and up to 3 vehicles saved as NBT,
 * expires at a wall-clock timestamp, and heats a stove that burns logs taken from its own storage.
 * On each server tick the stove counts down fuel and refills it from logs, and while the stove is
 * off armor and guns in storage slowly wear. Loading from NBT replays the time since the last
 * saved update in one step, with the same rules. Owner, stove state, stored vehicle names and the
 * packed label reach clients through DataWatcher slots 28 to 31. The owner rides the house to be
 * inside it and is moved back to where he entered when he gets off.
 */
package ru.garrarel.house;

import com.dalmeren.common.driveables.EntitySeat;
import com.dalmeren.common.driveables.EntityVehicle;
import com.dalmeren.common.driveables.EntityWheel;
import com.dalmeren.common.guns.ItemGun;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

import ru.garrarel.DayZ;
import ru.garrarel.cunches.IVehicle;

public class EntityHouse extends Entity {
    /**
     * Static, so one switch covers every house; while set, onUpdateServer pushes each house's
     * expiry forward by the real time that passed, so it does not count down.
     */
    public static boolean freezeHouses;
    /**
     * 216000 ticks at 20 ticks per second is 10800 seconds, so one log keeps the stove burning for
     * 3 hours.
     */
    private static final long FUEL_TICKS_PER_LOG = 216_000L;
    /**
     * 3600 ticks is 3 minutes at 20 ticks per second; live wear and offline wear both use this
     * step.
     */
    private static final int BREAK_INTERVAL_TICKS = 3600;
    private static final int BREAK_DAMAGE_PER_INTERVAL = 1;

    private static final String NBT_TIME = "time";
    private static final String NBT_OWNER = "owner";
    private static final String NBT_STOVE = "stove";
    private static final String NBT_FUEL = "fuel";
    private static final String NBT_INVENTORY = "Inventory";
    private static final String NBT_STORED_VEHS = "saved_vehs";
    private static final String NBT_PLAYER_X = "playerX";
    private static final String NBT_PLAYER_Y = "playerY";
    private static final String NBT_PLAYER_Z = "playerZ";
    private static final String NBT_SYSTEM_TIME = "systemTimeHouse";
    private static final String NBT_LAST_UPDATE = "lastUpdateTime";
    private static final String NBT_LABEL = "houseLabel";
    private static final String NBT_LABEL_COLOR = "houseLabelColor";
    private static final String NBT_LABEL_HOLO = "houseLabelHolo";
    private static final long WEEK_MS = 7L * 24L * 60L * 60L * 1000L;

    public InventoryBasic inventoryHouse;
    /**
     * Absolute expiry time in epoch milliseconds, compared with System.currentTimeMillis; 0 or
     * less means the house never expires.
     */
    public long time;
    /**
     * Stove ticks left before the next log is needed; loadOneWoodToFuel adds to it and offline
     * catch-up can reduce it to 0.
     */
    public long fuel;
    public String owner;
    public boolean stove;
    /**
     * Marks a placement preview: it opens nothing on interaction, cannot be collided with, and
     * shows "Place House" as its owner.
     */
    public boolean client;
    /**
     * Position the rider had when he entered; he is moved back here when he gets off.
     */
    public double playerX;
    public double playerY;
    public double playerZ;
    public String label = "";
    public int labelColor = 0;
    public boolean labelHologram = false;
    /**
     * Each entry is a full vehicle save with its name under "kek"; slot 30 shows these names to
     * clients.
     */
    public NBTTagList storedVehicles = new NBTTagList();

    /** Снимает транспорт с хранения в доме; null, если индекса нет. */
    public NBTTagCompound removeStoredVehicle(int index) {
        // Bad indexes return null instead of throwing, so callers can pass any index they were
        // given.
        if (index < 0 || index >= storedVehicles.func_74745_c()) return null;
        return (NBTTagCompound) storedVehicles.func_74744_a(index);
    }

    /** Возвращает снятый транспорт обратно на хранение в дом. */
    public void restoreStoredVehicle(NBTTagCompound tag) {
        // The tag is appended at the end of the list, so it does not return to the index it was
        // removed from.
        storedVehicles.func_74742_a(tag);
    }
    public int vehTicks = 0;

    private boolean systemTimeHouse;
    /**
     * Last known rider, kept so the tick after he gets off can still reach him and move him back.
     */
    private Entity wasRiddenBy;
    /**
     * Wall-clock milliseconds of the last server tick or catch-up; it is saved so downtime can be
     * measured on load.
     */
    private long lastUpdateTime;

    // Catch-up debug fields
    private int lastCatchUpBreaks;
    private long lastCatchUpLogsConsumed;
    private long lastCatchUpTicks;

    public EntityHouse(World world) {
        super(world);
        // Box of 3 wide by 2.4 tall; canPlaceHere checks placement against this box.
        func_70105_a(3f, 2.4f);
        systemTimeHouse = true;
        inventoryHouse = new InventoryBasic("House", true, 54);
        field_98038_p = true;
        // Starts at now, so a save without the lastUpdateTime key gives an elapsed time of about
        // zero and no catch-up.
        lastUpdateTime = System.currentTimeMillis();
    }

    public EntityHouse(World world, String owner, long timer, boolean client) {
        this(world);
        this.time = timer;
        this.owner = owner;
        this.client = client;
    }

    @Override
    protected void func_70088_a() {
        // Registers the synced slots: 30 vehicle names, 29 stove as 0 or 1, 28 owner, 31 packed
        // label. They must exist before syncWatcher or rebuildStoredData write to them.
        field_70180_af.func_75682_a(30, "");
        registerBoolean(29);
        field_70180_af.func_75682_a(28, "");
        field_70180_af.func_75682_a(31, "");
    }

    @Override
    public void func_70037_a(NBTTagCompound nbt) {
        time = nbt.func_74763_f(NBT_TIME);
        owner = nbt.func_74779_i(NBT_OWNER);
        stove = nbt.func_74767_n(NBT_STOVE);
        fuel = nbt.func_74763_f(NBT_FUEL);
        NBTTagList items = nbt.func_150295_c(NBT_INVENTORY, 10);
        for (int i = 0; i < items.func_74745_c(); i++) {
            NBTTagCompound t = items.func_150305_b(i);
            // The slot is read as a byte and masked to 0–255; entries at or past the 54-slot size
            // are dropped.
            int slot = t.func_74771_c("Slot") & 255;
            if (slot < inventoryHouse.func_70302_i_()) inventoryHouse.func_70299_a(slot, ItemStack.func_77949_a(t));
        }
        storedVehicles = nbt.func_150295_c(NBT_STORED_VEHS, 10);
        playerX = nbt.func_74769_h(NBT_PLAYER_X);
        playerY = nbt.func_74769_h(NBT_PLAYER_Y);
        playerZ = nbt.func_74769_h(NBT_PLAYER_Z);
        // Saves without the key count as true.
        systemTimeHouse = !nbt.func_74764_b(NBT_SYSTEM_TIME) || nbt.func_74767_n(NBT_SYSTEM_TIME);
        if (nbt.func_74764_b(NBT_LAST_UPDATE)) lastUpdateTime = nbt.func_74763_f(NBT_LAST_UPDATE);
        label = HouseLabels.sanitize(nbt.func_74779_i(NBT_LABEL));
        labelColor = HouseLabels.clampColor(nbt.func_74762_e(NBT_LABEL_COLOR));
        labelHologram = nbt.func_74767_n(NBT_LABEL_HOLO);
        // Slots must be refreshed after the fields are read, or clients would see the defaults
        // until the next server tick.
        syncWatcher();
        rebuildStoredData();
        // The time the world was not running is replayed: the stove burns, then gear wears.
        if (field_70170_p != null && !field_70170_p.field_72995_K) catchUpOfflineTime();
    }

    @Override
    public void func_70014_b(NBTTagCompound nbt) {
        nbt.func_74772_a(NBT_TIME, time);
        nbt.func_74778_a(NBT_OWNER, owner == null ? "" : owner);
        nbt.func_74757_a(NBT_STOVE, stove);
        nbt.func_74772_a(NBT_FUEL, fuel);
        NBTTagList items = new NBTTagList();
        for (int i = 0; i < inventoryHouse.func_70302_i_(); i++) {
            ItemStack st = inventoryHouse.func_70301_a(i);
            if (st == null) continue;
            NBTTagCompound t = new NBTTagCompound();
            // The slot index is kept as a byte; with 54 slots it fits, and load masks it back with
            // & 255.
            t.func_74774_a("Slot", (byte) i);
            st.func_77955_b(t);
            items.func_74742_a(t);
        }
        nbt.func_74782_a(NBT_INVENTORY, items);
        nbt.func_74782_a(NBT_STORED_VEHS, storedVehicles);
        nbt.func_74780_a(NBT_PLAYER_X, playerX);
        nbt.func_74780_a(NBT_PLAYER_Y, playerY);
        nbt.func_74780_a(NBT_PLAYER_Z, playerZ);
        // lastUpdateTime is written so the next load can measure how long the world was not
        // running.
        nbt.func_74757_a(NBT_SYSTEM_TIME, systemTimeHouse);
        nbt.func_74772_a(NBT_LAST_UPDATE, lastUpdateTime);
        nbt.func_74778_a(NBT_LABEL, label == null ? "" : label);
        nbt.func_74768_a(NBT_LABEL_COLOR, labelColor);
        nbt.func_74757_a(NBT_LABEL_HOLO, labelHologram);
    }

    /** Owner, stove and label go to clients through DataWatcher slots 28, 29 and 31. */
    private void syncWatcher() {
        field_70180_af.func_75692_b(28, owner == null ? "" : owner);
        updateBoolean(29, stove);
        field_70180_af.func_75692_b(31, HouseLabels.encode(labelHologram, labelColor, time, label));
    }

    @Override
    public boolean func_70039_c(NBTTagCompound nbt) {
        // A dead house writes nothing and reports false, so it is not saved with the world.
        if (field_70128_L) {
            return false;
        }
        // Without a registered entity id nothing is written, because the house could not be
        // recreated from the tag.
        String id = EntityList.func_75621_b(this);
        if (id != null) {
            nbt.func_74778_a("id", id);
            func_70109_d(nbt);
            return true;
        }
        return false;
    }

    private void catchUpOfflineTime() {
        long now = System.currentTimeMillis();
        // A zero or negative gap, as after a clock change, only resets the timestamp and wears
        // nothing.
        long elapsedMs = now - lastUpdateTime;
        if (elapsedMs <= 0) {
            lastUpdateTime = now;
            return;
        }
        // At 50 ms per tick; for example 3 hours, 10800000 ms, gives 216000 ticks, exactly one
        // log.
        long elapsedTicks = elapsedMs / 50L;
        // Gaps shorter than one wear step only burn existing fuel, down to 0; no log is loaded and
        // nothing wears.
        if (elapsedTicks < BREAK_INTERVAL_TICKS) {
            if (stove && fuel > 0) {
                fuel = Math.max(0, fuel - elapsedTicks);
            }
            lastUpdateTime = now;
            return;
        }

        long ticksRemaining = elapsedTicks;
        long logsConsumed = 0;
        int totalBreakCycles = 0;
        // Worked case: stove on, fuel 100000, 5 logs, 24 h offline gives 1728000 ticks. The stove
        // burns 100000 plus 5 × 216000 = 1180000 ticks, runs out of wood and goes off. The other
        // 548000 ticks give 548000 / 3600 = 152 wear cycles.
        while (ticksRemaining > 0) {
            if (stove) {
                if (fuel > 0) {
                    if (fuel >= ticksRemaining) {
                        fuel -= ticksRemaining;
                        ticksRemaining = 0;
                    } else {
                        ticksRemaining -= fuel;
                        fuel = 0;
                    }
                }
                // A new log is loaded only when fuel is gone and time is still left; with no log
                // the stove goes off for the rest of the gap.
                if (fuel <= 0 && ticksRemaining > 0) {
                    if (consumeOneWood()) {
                        fuel = FUEL_TICKS_PER_LOG;
                        logsConsumed++;
                    } else {
                        stove = false;
                    }
                }
            }
            // While the stove still burns, no wear is applied and the loop goes on burning; the
            // while test ends it once no ticks are left.
            if (stove && hasAnyWoodOrFuel()) {
                continue;
            }
            // Only the ticks left after the stove went off cause wear; a leftover below 3600 is
            // dropped.
            long breakCycles = ticksRemaining / BREAK_INTERVAL_TICKS;
            if (breakCycles > 0) {
                totalBreakCycles += (int) Math.min(breakCycles, Integer.MAX_VALUE);
                // The count shown in the info text is not capped, but at most 10000 cycles are
                // applied, which keeps cycles × damage within int range.
                applyBreakCycles((int) Math.min(breakCycles, 10000));
            }
            ticksRemaining = 0;
        }
        lastCatchUpTicks = elapsedTicks;
        lastCatchUpLogsConsumed = logsConsumed;
        lastCatchUpBreaks = totalBreakCycles;
        lastUpdateTime = now;
    }

    private void applyBreakCycles(int cycles) {
        if (inventoryHouse == null || cycles <= 0) {
            return;
        }
        for (int i = 0; i < inventoryHouse.func_70302_i_(); i++) {
            ItemStack stack = inventoryHouse.func_70301_a(i);
            // Only items that take damage and have a maximum damage of at least 10 are worn.
            if (stack == null || !stack.func_77984_f() || stack.func_77958_k() < 10) {
                continue;
            }
            if (!isValidItem(stack)) {
                continue;
            }
            int totalDamage = cycles * BREAK_DAMAGE_PER_INTERVAL;
            int newDmg = stack.func_77960_j() + totalDamage;
            // Reaching the maximum removes the item instead of leaving it at full damage; e.g.
            // damage 95 of 100 with 10 cycles gives 105, so the slot is cleared.
            if (newDmg >= stack.func_77958_k()) {
                inventoryHouse.func_70299_a(i, null);
            } else {
                stack.func_77964_b(newDmg);
            }
        }
        // Marks the inventory changed once, after all slots are worn.
        inventoryHouse.func_70296_d();
    }

    @Override
    public void func_70071_h_() {
        if (field_70170_p.field_72995_K) {
            onUpdateClient();
        } else {
            onUpdateServer();
        }
        // Motion is zeroed after every tick, here and in func_70030_z, so the house never drifts.
        field_70159_w = 0.0;
        field_70181_x = 0.0;
        field_70179_y = 0.0;
    }

    @Override
    public void func_70030_z() {
        super.func_70030_z();
        field_70159_w = 0.0;
        field_70181_x = 0.0;
        field_70179_y = 0.0;
    }

    /**
     * Each server tick: frozen houses keep their remaining time, an expired house is removed,
     * the stove burns fuel and then logs, gear wears while it is cold, and a player who left
     * the house is put back where he entered it.
     */
    public void onUpdateServer() {
        long now = System.currentTimeMillis();
        // Extends expiry by the real time since the last tick, which on a normal tick is about 50
        // ms.
        if (freezeHouses) time += Math.max(0L, now - lastUpdateTime);
        lastUpdateTime = now;

        // Expiry removes the house from HouseRegistry before killing it, and the return skips the
        // rest of the tick for a dead entity.
        if (time > 0 && now >= time) {
            houseLog("expired");
            HouseRegistry reg = HouseRegistry.get();
            if (reg != null) reg.unregister(this);
            func_70106_y();
            return;
        }

        if (stove) {
            // Fuel burns one tick per tick; when it is empty a log is loaded instead, so that tick
            // burns nothing.
            if (fuel > 0) fuel--;
            else if (!loadOneWoodToFuel()) stove = false;
        }
        // Checked after fueling, so the tick the stove goes off already counts for wear.
        if (!stove) slowlyBreakItemsIfNoWood();

        // While someone rides, only the rider is remembered; the move back happens on the first
        // tick with no rider.
        if (field_70153_n != null) {
            wasRiddenBy = field_70153_n;
        } else if (wasRiddenBy != null) {
            // The rider got off: he steps out where he entered.
            if (!wasRiddenBy.field_70128_L && wasRiddenBy instanceof EntityLivingBase)
                ((EntityLivingBase) wasRiddenBy).func_70634_a(playerX, playerY, playerZ);
            wasRiddenBy = null;
        }
        // Pushed every tick so stove changes from fueling or catch-up reach clients.
        syncWatcher();
    }

    public void onUpdateClient() {
        // Particles every second tick while the synced stove flag is on. The z offset turns with
        // yaw; at yaw 0 it is -sin(-300°)·1.2 - 0.3 = -0.866·1.2 - 0.3 ≈ -1.34.
        if (isStoveEnabled() && field_70170_p.field_72995_K && this.field_70173_aa % 2 == 0) {
            field_70170_p.func_72869_a("explode", this.field_70165_t + 0.7, this.field_70163_u + 2.8,
                    this.field_70161_v + -Math.sin(Math.toRadians(this.field_70177_z - 300)) * 1.2 - 0.3, 0, 0.05, 0);
        }
    }

    /**
     * The owner enters the house with a right click and, once inside, opens its storage; anybody
     * else is refused.
     */
    @Override
    public boolean func_130002_c(EntityPlayer player) {
        // Returning true on the client and for previews marks the click as handled without doing
        // anything.
        if (field_70170_p.field_72995_K || client) return true;
        // Owners are matched by exact player name, so a renamed player loses access.
        if (owner == null || !owner.equals(player.func_70005_c_())) {
            player.func_145747_a(new ChatComponentText("§cЭто не ваш дом."));
            return true;
        }
        // The first click from the owner mounts him; a click while he is already riding opens the
        // storage. A house that already has a rider cannot be entered.
        if (player.field_70154_o == this) {
            openHouse(player);
        } else if (field_70153_n == null) {
            // The entry point is saved before mounting so the move back on dismount has a target.
            playerX = player.field_70165_t;
            playerY = player.field_70163_u;
            playerZ = player.field_70161_v;
            // The player mounts the house; the house's own func_70078_a override is empty, so the
            // house itself never mounts anything.
            player.func_70078_a(this);
        }
        return true;
    }

    public void teleportToSafezone(EntityPlayer player) {
    }

    public void openHouse(EntityPlayer player) {
        if (field_70170_p.field_72995_K) return;
        // Remaining time, never negative, sent as days, hours and minutes; 90061000 ms gives 25
        // hours, shown as "1д 1ч 1м".
        long remainMs = Math.max(0L, time - System.currentTimeMillis());
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("HouseTime", TimeUnit.MILLISECONDS.toDays(remainMs) + "д "
                + TimeUnit.MILLISECONDS.toHours(remainMs) % 24 + "ч " + TimeUnit.MILLISECONDS.toMinutes(remainMs) % 60 + "м");
        DayZ.proxy.openGuiHouse((byte) 0, player, this, nbt);
    }

    @Override
    public void func_70106_y() {
        super.func_70106_y();
    }

    private boolean isWood(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        Item item = stack.func_77973_b();
        // Two log block types count as wood.
        return item == Item.func_150898_a(Blocks.field_150364_r) || item == Item.func_150898_a(Blocks.field_150363_s);
    }

    public int countWood() {
        if (inventoryHouse == null) return 0;
        int count = 0;
        for (int i = 0; i < inventoryHouse.func_70302_i_(); i++) {
            ItemStack stack = inventoryHouse.func_70301_a(i);
            if (isWood(stack)) {
                // Counts logs in items, not stacks.
                count += stack.field_77994_a;
            }
        }
        return count;
    }

    private boolean consumeOneWood() {
        if (inventoryHouse == null) return false;
        for (int i = 0; i < inventoryHouse.func_70302_i_(); i++) {
            ItemStack stack = inventoryHouse.func_70301_a(i);
            if (isWood(stack)) {
                // Takes one log from the first slot that has wood and clears the slot when it
                // empties.
                stack.field_77994_a--;
                if (stack.field_77994_a <= 0) {
                    inventoryHouse.func_70299_a(i, null);
                }
                inventoryHouse.func_70296_d();
                return true;
            }
        }
        return false;
    }

    /** Puts one log from the storage into the stove. */
    public boolean loadOneWoodToFuel() {
        if (!consumeOneWood()) return false;
        fuel += FUEL_TICKS_PER_LOG;
        return true;
    }

    private boolean hasAnyWoodOrFuel() {
        // True if the stove still has fuel or storage still has a log, so the catch-up loop keeps
        // burning.
        return fuel > 0 || countWood() > 0;
    }

    public boolean isValidItem(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        Item item = stack.func_77973_b();
        return item instanceof ItemArmor || item instanceof ItemGun;
    }

    private void slowlyBreakItemsIfNoWood() {
        if (inventoryHouse == null) {
            return;
        }
        // Wear happens only on world ticks that are a multiple of 3600, once every 3 minutes, not
        // on every tick while the stove is off.
        if (field_70170_p.func_82737_E() % BREAK_INTERVAL_TICKS != 0) {
            return;
        }
        for (int i = 0; i < inventoryHouse.func_70302_i_(); i++) {
            ItemStack stack = inventoryHouse.func_70301_a(i);
            if (stack == null || !stack.func_77984_f() || stack.func_77958_k() < 10) {
                continue;
            }
            if (!isValidItem(stack)) {
                continue;
            }
            // Live wear adds one damage per step, the same rule catch-up applies per cycle.
            int newDmg = stack.func_77960_j() + BREAK_DAMAGE_PER_INTERVAL;
            if (newDmg >= stack.func_77958_k()) {
                inventoryHouse.func_70299_a(i, null);
            } else {
                stack.func_77964_b(newDmg);
            }
        }
        inventoryHouse.func_70296_d();
        syncInventoryToViewers();
    }

    private void rebuildStoredData() {
        // Joins the "kek" names, each followed by a newline, and puts them in slot 30 for clients.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < storedVehicles.func_74745_c(); i++) {
            NBTTagCompound tag = storedVehicles.func_150305_b(i);
            sb.append(tag.func_74779_i("kek")).append('\n');
        }
        // The joined names must stay under 64 characters. At or over that, slot 30 carries only the
        // leading whole names that fit, and the stored list itself is kept.
        if (sb.length() < 64) {
            field_70180_af.func_75692_b(30, sb.toString());
        } else {
            // When no newline sits at or before index 62, lastIndexOf gives -1 and the slot gets
            // an empty string. Names of 30 characters each cut to two names: 62 characters.
            field_70180_af.func_75692_b(30, sb.substring(0, sb.lastIndexOf("\n", 62) + 1));
        }
    }

    public String[] listSavedVehs() {
        // Java's split drops trailing empty strings, but an empty slot still gives one empty
        // element; listVehicles filters those out.
        return field_70180_af.func_75681_e(30).split("\n");
    }

    public List<String> listVehicles() {
        ArrayList<String> out = Lists.newArrayList();
        final String raw = field_70180_af.func_75681_e(30);
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String s : raw.split("\n")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    private NBTTagCompound veh2nbt(IVehicle veh, String player) {
        NBTTagCompound tag = new NBTTagCompound();
        // The name passed in, here the vehicle entity's own name, is stored under "kek" and shown
        // in slot 30 and in chat.
        tag.func_74778_a("kek", player);
        // A null result means the vehicle refused to save, for example because it is dead or has
        // no registered id.
        if (veh.entity().func_70039_c(tag)) {
            // Wheels are left out of the save.
            tag.func_82580_o("Wheels");
            return tag;
        } else {
            return null;
        }
    }

    private Entity nbt2veh(NBTTagCompound tag) {
        // Unique ids and wheels are removed before the vehicle is created.
        tag.func_82580_o("AircraftUniqueId");
        tag.func_82580_o("HeliUniqueId");
        tag.func_82580_o("Wheels");
        try {
            return EntityList.func_75615_a(tag, field_70170_p);
        } catch (Error e) {
            throw new RuntimeException("Failed to read vehicle: " + tag.func_74779_i("id"), e);
        }
    }

    /** Puts the vehicle into the house (at most 3) and removes it from the world. */
    public void storeVehicle(IVehicle veh, EntityPlayer p) {
        if (field_70170_p.field_72995_K || veh == null || !veh.isAlive()) return;
        // Three stored vehicles is the limit; the player is told the house is full.
        if (storedVehicles.func_74745_c() >= 3) {
            p.func_145747_a(new ChatComponentText("§cВ доме уже 3 единицы техники."));
            return;
        }
        Entity ent = veh.entity();
        NBTTagCompound tag = veh2nbt(veh, ent.func_70005_c_());
        if (tag == null) {
            p.func_145747_a(new ChatComponentText("§cНе удалось сохранить технику."));
            return;
        }
        // The save is added before the vehicle and its parts are killed.
        storedVehicles.func_74742_a(tag);
        if (ent instanceof EntityVehicle) killFlansSubEntities((EntityVehicle) ent);
        ent.func_70106_y();
        rebuildStoredData();
        p.func_145747_a(new ChatComponentText("§aТехника §f" + tag.func_74779_i("kek") + " §aпоставлена в дом."));
    }

    /** Takes the vehicle in the slot out of the house and puts it next to it. */
    public void spawnVehicle(int slot, EntityPlayer p) {
        if (field_70170_p.field_72995_K || slot < 0 || slot >= storedVehicles.func_74745_c()) return;
        // The stored tag is duplicated because nbt2veh removes keys from what it gets; the list
        // entry stays unchanged if spawning fails.
        NBTTagCompound tag = (NBTTagCompound) storedVehicles.func_150305_b(slot).func_74737_b();
        Entity ent = nbt2veh(tag);
        if (ent == null) {
            p.func_145747_a(new ChatComponentText("§cНе удалось достать технику."));
            return;
        }
        // Placed 4 blocks along +x and 0.5 up from the house, keeping its own yaw, with pitch 0.
        ent.func_70012_b(field_70165_t + 4.0, field_70163_u + 0.5, field_70161_v, ent.field_70177_z, 0.0F);
        field_70170_p.func_72838_d(ent);
        // The entry is removed only after the vehicle is in the world, so a failed spawn keeps it
        // stored.
        storedVehicles.func_74744_a(slot);
        rebuildStoredData();
        p.func_145747_a(new ChatComponentText("§aТехника §f" + tag.func_74779_i("kek") + " §aвыведена из дома."));
    }

    // Kills the seats and wheels that belong to a Flans vehicle, including stray wheels still in the world
    private void killFlansSubEntities(EntityVehicle vehicle) {
        if (vehicle.seats != null) {
            for (EntitySeat seat : vehicle.seats) {
                if (seat != null && !seat.field_70128_L) {
                    // Each seat's position is updated before it is killed.
                    seat.updatePosition();
                    seat.func_70106_y();
                }
            }
        }
        if (vehicle.wheels != null) {
            for (EntityWheel wheel : vehicle.wheels) {
                if (wheel != null && !wheel.field_70128_L) {
                    wheel.func_70106_y();
                }
            }
        }
        // Goes through all loaded entities and kills any live wheel that still points to this
        // vehicle but is not in its wheel list.
        for (Object loaded : field_70170_p.field_72996_f) {
            if (loaded instanceof EntityWheel) {
                EntityWheel strayWheel = (EntityWheel) loaded;
                if (strayWheel.vehicle == vehicle && !strayWheel.field_70128_L) {
                    // The stray wheel is moved to the origin before it is killed.
                    strayWheel.func_70107_b(0.0, 0.0, 0.0);
                    strayWheel.func_70106_y();
                }
            }
        }
    }

    private void syncInventoryToViewers() {
    }

    public boolean canPlaceHere(World world, double x, double y, double z) {
        // Moves the house to the spot before testing, so its position changes even when it returns
        // false.
        func_70107_b(x, y, z);
        // Placement is allowed only when nothing collides with the 3 × 2.4 box at that spot.
        return world.func_72945_a(this, field_70121_D).isEmpty();
    }

    @Override
    public boolean func_85032_ar() {
        return true;
    }

    @Override
    public boolean func_70027_ad() {
        return false;
    }

    @Override
    public boolean func_85031_j(Entity entity) {
        return false;
    }

    @Override
    public boolean func_70067_L() {
        // Dead houses and previews cannot be collided with.
        return !field_70128_L && !client;
    }

    @Override
    public boolean func_70104_M() {
        return false;
    }

    @Override
    public void func_70108_f(Entity entity) {}

    @Override
    public AxisAlignedBB func_70114_g(Entity entity) {
        return null;
    }

    @Override
    public AxisAlignedBB func_70046_E() {
        return field_70121_D;
    }

    @Override
    public double func_70042_X() {
        // Riders sit 0.6 above the house's position.
        return 0.6;
    }

    public boolean isStoveEnabled() {
        // Reads the synced slot, so it works on clients, where the stove field itself is not
        // updated.
        return getBoolean(29);
    }

    public String getOwnerName() {
        // Previews show a fixed text; other houses read the owner from synced slot 28.
        return client ? "Place House" : field_70180_af.func_75681_e(28);
    }

    /** Sets the house label and syncs it to clients through DataWatcher slot 31. */
    public void setLabel(String name, int colorIdx, boolean hologram) {
        this.label = HouseLabels.sanitize(name);
        this.labelColor = HouseLabels.clampColor(colorIdx);
        this.labelHologram = hologram;
        // Labels are sanitized and clamped on write, as on load, and HouseRegistry is updated too.
        field_70180_af.func_75692_b(31, HouseLabels.encode(labelHologram, labelColor, time, label));
        HouseRegistry reg = HouseRegistry.get();
        if (reg != null) reg.update(this);
    }

    /**
     * The raw packed label state from DataWatcher slot 31.
     */
    public String getLabelPacked() {
        return field_70180_af.func_75681_e(31);
    }

    public boolean isUseableByPlayer(EntityPlayer player) {
        if (this.field_70128_L) {
            return false;
        }
        // Squared distance against 64, so the player must be within 8 blocks.
        if (player.func_70068_e(this) > 8.0 * 8.0) {
            return false;
        }
        return true;
    }

    public void updateBoolean(int id, boolean value) {
        // Watcher slot 29 holds an int, so true is 1 and false is 0; getBoolean treats only 1 as
        // true.
        field_70180_af.func_75692_b(id, value ? 1 : 0);
    }

    public boolean getBoolean(int id) {
        return field_70180_af.func_75679_c(id) == 1;
    }

    public void registerBoolean(int id) {
        field_70180_af.func_75682_a(id, 0);
    }

    private void houseLog(String message) {
    }

    @Override
    public void func_70078_a(Entity entity) {}

    public String getInfoString() {
        long remainMs = time - System.currentTimeMillis();
        long days = TimeUnit.MILLISECONDS.toDays(Math.max(0, remainMs));
        long hours = TimeUnit.MILLISECONDS.toHours(Math.max(0, remainMs)) % 24;
        long mins = TimeUnit.MILLISECONDS.toMinutes(Math.max(0, remainMs)) % 60;
        // Total burn time counts the fuel left plus 216000 ticks for each log; fuel 0 with 2 logs
        // gives 432000 ticks, 21600 s, shown as 6ч 0м.
        long totalFuelTicks = fuel + (countWood() * FUEL_TICKS_PER_LOG);
        long fuelSecs = totalFuelTicks / 20L;
        long fuelHours = fuelSecs / 3600L;
        long fuelMins = (fuelSecs % 3600L) / 60L;

        StringBuilder sb = new StringBuilder();
        sb.append("§e--- House Info ---\n");
        sb.append("§7Owner: §f").append(owner).append("\n");
        sb.append("§7Pos: §f").append((int) field_70165_t).append(" ").append((int) field_70163_u).append(" ").append((int) field_70161_v).append("\n");
        // The position is cast to int before the shift, so for x = -1.5 this gives -1 >> 4 = -1.
        sb.append("§7Chunk: §f").append((int) field_70165_t >> 4).append(", ").append((int) field_70161_v >> 4).append("\n");
        sb.append("§7Dim: §f").append(field_70170_p != null ? field_70170_p.field_73011_w.field_76574_g : "?").append("\n");
        sb.append("§7Time left: §f").append(days).append("д ").append(hours).append("ч ").append(mins).append("м\n");
        sb.append("§7Stove: §f").append(stove ? "ON" : "OFF").append("\n");
        sb.append("§7Fuel: §f").append(fuel).append(" ticks (").append(fuel / 20).append("s)\n");
        sb.append("§7Wood: §f").append(countWood()).append("\n");
        sb.append("§7Total fuel time: §f").append(fuelHours).append("ч ").append(fuelMins).append("м\n");
        sb.append("§7Break interval: §f").append(BREAK_INTERVAL_TICKS).append(" ticks (").append(BREAK_INTERVAL_TICKS / 20).append("s)\n");
        sb.append("§7Break damage: §f").append(BREAK_DAMAGE_PER_INTERVAL).append("/interval\n");
        sb.append("§7Vehicles: §f").append(storedVehicles.func_74745_c()).append("/3\n");
        sb.append("§7Inventory items: §f").append(countItems()).append("\n");
        sb.append("§7EntityID: §f").append(func_145782_y()).append("\n");
        sb.append("§7Expire timestamp: §f").append(time).append("\n");

        // The catch-up section appears only after a load that replayed at least one tick.
        if (lastCatchUpTicks > 0) {
            long catchUpSecs = lastCatchUpTicks / 20;
            long catchUpMins = catchUpSecs / 60;
            long catchUpHrs = catchUpMins / 60;
            sb.append("§6--- Last Offline Catch-Up ---\n");
            sb.append("§7Offline time: §f");
            if (catchUpHrs > 0) sb.append(catchUpHrs).append("ч ");
            sb.append(catchUpMins % 60).append("м ").append(catchUpSecs % 60).append("с\n");
            sb.append("§7Logs consumed: §f").append(lastCatchUpLogsConsumed).append("\n");
            sb.append("§7Break cycles: §f").append(lastCatchUpBreaks).append("\n");
        }

        return sb.toString();
    }

    private int countItems() {
        if (inventoryHouse == null) return 0;
        int count = 0;
        for (int i = 0; i < inventoryHouse.func_70302_i_(); i++) {
            if (inventoryHouse.func_70301_a(i) != null) {
                count++;
            }
        }
        return count;
    }
}
