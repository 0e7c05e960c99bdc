/*
 * Runs a trader NPC that stays in place, ignores knockback and pushes, and keeps one fixed facing,
 * an optional expiry moment and an optional route of points it jumps between. The server keeps the
 * authoritative yaw, expiry and next-move time and mirrors them into five watcher slots, splitting
 * each long timestamp into high and low ints, so that client-side getters can rebuild them for the
 * purple timer strings. Each tick removes the trader once its expiry passes and, every 20 ticks,
 * checks the route in the TraderData that TraderDataManager returns for traderUUID. Name, skin,
 * yaw, expiry and the five equipment stacks are written and read in matching order, both in NBT
 * save/load and in the spawn buffer.
 */
package ru.garrarel.mods.npcmod.trader.common.entity;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.registry.IEntityAdditionalSpawnData;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;

import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.server.manager.TraderDataManager;

public class EntityTrader extends EntityCreature implements IEntityAdditionalSpawnData {

    /**
     * Watcher slot ids registered in func_70088_a; each long timestamp uses a pair of int slots,
     * high word first.
     */
    private static final int DW_FIXED_ROTATION = 20;
    private static final int DW_EXPIRE_TIME_HIGH = 21;
    private static final int DW_EXPIRE_TIME_LOW = 22;
    // Момент следующей смены места (epoch ms), старшая и младшая половины.
    private static final int DW_MOVE_NEXT_HIGH = 23;
    private static final int DW_MOVE_NEXT_LOW = 24;

    /**
     * A fresh entity gets a random value in the constructor, and a new one is generated when a
     * loaded value is empty, so lookups in TraderDataManager always receive a non-empty key after
     * construction or load.
     */
    private String traderUUID;          // Связь с данными в TraderDataManager
    private String traderName = "\u0422\u043e\u0440\u0433\u043e\u0432\u0435\u0446"; // Видимое имя
    private String skinName = "Steve";  // Ник игрока для скина
    /**
     * The server reads this field directly; on the client getFixedRotation returns the watcher
     * slot instead.
     */
    private float fixedRotationYaw = 0;

    // Снаряжение: [0-3] = броня, [4] = рука
    private ItemStack[] equipment = new ItemStack[5];

    // Время исчезновения (0 = постоянный, иначе = момент в мс по System.currentTimeMillis)
    private long expireTime = 0;
    /**
     * Prefix used by updateDisplayName and by setTraderName for names without their own colour
     * code.
     */
    private static final EnumChatFormatting NAME_COLOR = EnumChatFormatting.DARK_PURPLE;

    public EntityTrader(World world) {
        super(world);
        this.func_70105_a(0.6F, 1.8F);
        // Empties both inherited task lists so that nothing queued by the superclass drives the
        // entity.
        this.field_70714_bg.field_75782_a.clear();
        this.field_70715_bh.field_75782_a.clear();

        // No field initializer assigns traderUUID, so a new entity gets a random id here;
        // func_70037_a or readSpawnData later replace it with the stored one.
        if (this.traderUUID == null) {
            this.traderUUID = UUID.randomUUID().toString();
        }
        updateDisplayName();
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Default zeros let client getters read "inactive" until the server writes values; zero in
        // the expire pair means permanent.
        this.field_70180_af.func_75682_a(DW_FIXED_ROTATION, Float.valueOf(0F));
        this.field_70180_af.func_75682_a(DW_EXPIRE_TIME_HIGH, Integer.valueOf(0));
        this.field_70180_af.func_75682_a(DW_EXPIRE_TIME_LOW, Integer.valueOf(0));
        // Зеркало TraderData.movementNextAtMs, чтобы клиент мог показывать таймер смены места.
        this.field_70180_af.func_75682_a(DW_MOVE_NEXT_HIGH, Integer.valueOf(0));
        this.field_70180_af.func_75682_a(DW_MOVE_NEXT_LOW, Integer.valueOf(0));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.0D);
    }

    @Override
    protected void func_70664_aZ() {
        // Пустой метод — трейдер не прыгает
    }

    @Override
    protected boolean func_70650_aV() {
        return false;  // Новый ИИ отключён
    }

    @Override
    protected void func_70626_be() {
    }

    @Override
    protected void func_70629_bd() {
    }

    @Override
    public void func_70071_h_() {
        // The same flag and the horizontal motion fields are cleared around the inherited tick, so
        // nothing the tick sets carries into the next one.
        this.field_70703_bu = false;
        super.func_70071_h_();

        this.field_70159_w = 0;
        this.field_70179_y = 0;
        this.field_70703_bu = false;

        // Expiry applies only on the server and only for positive times. It is compared against
        // wall-clock time, so a trader whose moment passed while unloaded is removed on its first
        // tick after loading.
        if (!this.field_70170_p.field_72995_K && this.expireTime > 0 && System.currentTimeMillis() >= this.expireTime) {
            this.func_70106_y();
        }

        // Раз в секунду сервер проверяет, не пора ли сменить место.
        if (!this.field_70170_p.field_72995_K && this.field_70173_aa % 20 == 0) {
            tickMovement();
        }
    }

    /**
     * Перемещение трейдера по маршруту: по истечении интервала индекс точки
     * сдвигается (с учётом пропущенных интервалов), и трейдер телепортируется.
     */
    private void tickMovement() {
        TraderData data = getTraderData();
        // Publishing 0 clears the client timer, so getMovementDisplayString returns null while
        // movement is off or the data is missing.
        if (data == null || !data.movementActive()) {
            publishMoveNextAt(0L);
            return;
        }
        long now = System.currentTimeMillis();
        long periodMs = data.movementTime * 1000L;
        // A non-positive next-move time means the timer has not started. This first check only
        // schedules, so the trader stays put for one full period after movement is enabled.
        if (data.movementNextAtMs <= 0L) {
            // Первый тик после включения — только запускаем таймер.
            data.movementNextAtMs = now + periodMs;
            publishMoveNextAt(data.movementNextAtMs);
            TraderDataManager.markDirty();
            return;
        }
        // Republished on every check so the watcher catches up if the stored value changed
        // elsewhere; publishMoveNextAt writes only when it differs.
        publishMoveNextAt(data.movementNextAtMs);
        if (now < data.movementNextAtMs) return; // точка ещё не пора

        // Catch-up on the original schedule: with a 60 s period and a check 130 s past the due
        // time, overdue is 130000, steps is 1 + 2 = 3, and the next move is set to now + 60000 -
        // 10000, which is the next point on the grid, without drift.
        long overdue = now - data.movementNextAtMs;
        int steps = 1 + (int) (overdue / periodMs);
        data.movementIndex += steps;
        data.movementNextAtMs = now + periodMs - overdue % periodMs;
        // movementPoint receives the raw accumulated index, so any wrapping depends on TraderData.
        // A null point leaves the trader where it is, but the index and timer still advance.
        double[] target = data.movementPoint(data.movementIndex);
        if (target != null) {
            this.func_70012_b(target[0], target[1], target[2], this.fixedRotationYaw, 0.0F);
            this.field_70169_q = this.field_70165_t;
            this.field_70167_r = this.field_70163_u;
            this.field_70166_s = this.field_70161_v;
        }
        publishMoveNextAt(data.movementNextAtMs);
        TraderDataManager.markDirty();
    }

    /** Пишет таймстамп следующего смещения в DataWatcher (лишь при изменении). */
    private void publishMoveNextAt(long ts) {
        if (this.field_70170_p.field_72995_K) return;
        // ts >> 32 keeps the high word and the int cast keeps the low 32 bits. Comparing before
        // writing avoids setting unchanged values every second.
        int hi = (int)(ts >> 32);
        int lo = (int) ts;
        if (this.field_70180_af.func_75679_c(DW_MOVE_NEXT_HIGH) != hi)
            this.field_70180_af.func_75692_b(DW_MOVE_NEXT_HIGH, hi);
        if (this.field_70180_af.func_75679_c(DW_MOVE_NEXT_LOW) != lo)
            this.field_70180_af.func_75692_b(DW_MOVE_NEXT_LOW, lo);
    }

    /**
     * Таймстамп ближайшего запланированного смещения (epoch ms). 0 — перемещение
     * не активно. На клиенте берётся из DataWatcher.
     */
    public long getMoveNextAt() {
        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            int hi = this.field_70180_af.func_75679_c(DW_MOVE_NEXT_HIGH);
            int lo = this.field_70180_af.func_75679_c(DW_MOVE_NEXT_LOW);
            // The low word is masked because widening a negative int sign-extends into the high
            // word; for example, lo = -1 must add 4294967295, not -1.
            return ((long) hi << 32) | ((long) lo & 0xFFFFFFFFL);
        }
        // On the server the value comes straight from TraderData, with 0 while movement is
        // inactive, matching what tickMovement publishes.
        TraderData d = getTraderData();
        return (d != null && d.movementActive()) ? d.movementNextAtMs : 0L;
    }

    /**
     * Строка-таймер до смены места — «<До смены места ...>». null, если
     * перемещение не активно.
     */
    public String getMovementDisplayString() {
        long movementTime = getMoveNextAt();
        if (movementTime <= 0) return null;
        long remainingMs = movementTime - System.currentTimeMillis();
        // Between the due time and the next server check, a fixed label is shown instead of a
        // countdown.
        if (remainingMs <= 0) return "\u00a75<Меняет место>";
        // Works in whole truncated minutes. For example, 90061000 ms gives 1501 minutes, which is
        // 1 day, 1 hour and 1 minute; minutes are printed only when days is 0, so the result shows
        // days and hours. Under one minute it shows 0 minutes.
        long remainingMinutes = remainingMs / 60000L;
        long days = remainingMinutes / (24 * 60);
        long remaining = remainingMinutes % (24 * 60);
        long hours = remaining / 60;
        long minutes = remaining % 60;
        StringBuilder sb = new StringBuilder("\u00a75<До смены места ");
        if (days > 0) sb.append(days).append(" дн. ");
        if (hours > 0) sb.append(hours).append(" ч. ");
        if (days == 0) sb.append(minutes).append(" мин.");
        return sb.toString().trim() + ">";
    }

    @Override
    public void func_70091_d(double x, double y, double z) {
        // Horizontal displacement is always discarded. Upward displacement is dropped only while
        // field_70122_E is set, so downward movement still passes through.
        if (this.field_70122_E && y > 0) {
            y = 0;  // На земле не поднимается; по горизонтали не двигается
        }
        super.func_70091_d(0, y, 0);
    }

    @Override
    public void func_70612_e(float strafe, float forward) {
        // Both branches do the same thing: zero the horizontal motion and subtract 0.02 from
        // vertical motion on each call. The inherited method always runs with zero strafe and
        // forward input.
        if (this.func_70090_H()) {
            this.field_70159_w = 0;
            this.field_70179_y = 0;
            this.field_70181_x -= 0.02;
        } else if (this.func_70058_J()) {
            this.field_70159_w = 0;
            this.field_70179_y = 0;
            this.field_70181_x -= 0.02;
        }
        super.func_70612_e(0, 0);
    }

    @Override
    public void func_70636_d() {
        // Input fields are cleared both before and after the inherited update. Afterwards the
        // fields that setFixedRotation fills with the yaw are forced to the fixed rotation, and
        // the other listed fields to 0, on every update.
        this.field_70703_bu = false;
        this.field_70701_bs = 0;
        this.field_70702_br = 0;
        super.func_70636_d();

        this.field_70703_bu = false;
        this.field_70701_bs = 0;
        this.field_70702_br = 0;

        float fixed = getFixedRotation();
        this.field_70177_z = fixed;
        this.field_70759_as = fixed;
        this.field_70126_B = fixed;
        this.field_70758_at = fixed;
        this.field_70761_aq = fixed;
        this.field_70760_ar = fixed;
        this.field_70125_A = 0;
        this.field_70127_C = 0;
        this.field_70754_ba = 0;
        this.field_70721_aZ = 0;
        this.field_70722_aY = 0;
    }

    @Override
    public void func_70653_a(Entity attacker, float damage, double d, double d1) {
        // Отключено: трейдер не двигается от ударов
    }

    @Override
    protected void func_82167_n(Entity entity) {
        // Пустой метод — столкновения с другими сущностями игнорируются
    }

    @Override
    public void func_70108_f(Entity entity) {
        // Нет столкновений — другие сущности не могут толкать трейдера
    }

    protected boolean func_70692_ba() {
        return false;
    }

    @Override
    public boolean func_85032_ar() {
        return true;
    }

    /** Неуязвим к урону. */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        return false;
    }

    // ==================== Фиксированное направление ====================

    public void setFixedRotation(float yaw) {
        this.fixedRotationYaw = yaw;
        // Only the server writes the watcher slot. A client-side call changes the local fields
        // only, and getFixedRotation on the client keeps returning the watcher value.
        if (!this.field_70170_p.field_72995_K) {
            this.field_70180_af.func_75692_b(DW_FIXED_ROTATION, Float.valueOf(yaw));
        }
        this.field_70177_z = yaw;
        this.field_70759_as = yaw;
        this.field_70761_aq = yaw;
        this.field_70126_B = yaw;
        this.field_70758_at = yaw;
        this.field_70760_ar = yaw;
    }

    public float getFixedRotation() {
        // func_70636_d calls this on every update, so on the client the synced watcher value, not
        // fixedRotationYaw, decides the facing.
        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            return this.field_70180_af.func_111145_d(DW_FIXED_ROTATION);
        }
        return this.fixedRotationYaw;
    }

    @Override
    public ItemStack func_70694_bm() {
        // Предмет в руке
        return equipment[4];
    }

    /**
     * Снаряжение по слоту: 0 — рука, 1-4 — броня.
     */
    @Override
    public ItemStack func_71124_b(int slot) {
        // Maps external slots onto the internal array: slot 1 reads equipment[0] and slot 4 reads
        // equipment[3]. Any other slot returns null.
        if (slot == 0) return equipment[4]; // рука
        if (slot >= 1 && slot <= 4) return equipment[slot - 1]; // броня
        return null;
    }

    /**
     * Установка снаряжения по слоту: 0 — рука, 1-4 — броня.
     */
    @Override
    public void func_70062_b(int slot, ItemStack stack) {
        // Slots outside 0-4 are ignored without error.
        if (slot == 0) {
            equipment[4] = stack;
        } else if (slot >= 1 && slot <= 4) {
            equipment[slot - 1] = stack;
        }
    }

    /**
     * Снаряжение в порядке слотов: [0] — рука, [1-4] — броня.
     */
    @Override
    public ItemStack[] func_70035_c() {
        // Returns a new array on each call, so replacing entries in the result does not change the
        // trader's equipment.
        ItemStack[] result = new ItemStack[5];
        result[0] = equipment[4];
        for (int i = 0; i < 4; i++) result[i + 1] = equipment[i];
        return result;
    }

    public void setEquipment(ItemStack helmet, ItemStack chestplate,
                             ItemStack leggings, ItemStack boots,
                             ItemStack heldItem) {
        equipment[0] = helmet;
        equipment[1] = chestplate;
        equipment[2] = leggings;
        equipment[3] = boots;
        equipment[4] = heldItem;
    }

    public ItemStack getEquipment(int slot) {
        // Unlike func_71124_b, this uses the internal order directly: 4 is the held item and 0-3
        // are armor.
        if (slot >= 0 && slot < 5) return equipment[slot];
        return null;
    }

    public void setEquipment(int slot, ItemStack stack) {
        if (slot >= 0 && slot < 5) equipment[slot] = stack;
    }

    // ==================== Данные трейдера ====================

    public String getTraderUUID() { return traderUUID; }

    public void setTraderUUID(String uuid) { this.traderUUID = uuid; }

    public String getTraderName() { return traderName; }

    public void setTraderName(String name) {
        this.traderName = name;
        // A name that already starts with a section sign keeps its own colour; otherwise
        // NAME_COLOR is prefixed. traderName stores the raw text, which func_70030_z later
        // compares against NAME_COLOR plus that text.
        if (!name.startsWith("§")) {
            this.func_94058_c(NAME_COLOR + name);
        } else {
            this.func_94058_c(name);
        }
        this.func_94061_f(true);
    }

    /**
     * Устанавливает видимый тег имени в цвете NAME_COLOR.
     */
    private void updateDisplayName() {
        this.func_94058_c(NAME_COLOR + traderName);
        this.func_94061_f(true);
    }
    
    private String stripColorCodes(String input) {
        if (input == null) return "";
        // Removes section-sign and ampersand codes for 0-9, a-f, k-o and r, ignoring case. Null
        // becomes an empty string, which func_70037_a then replaces with the default name.
        return input.replaceAll("(?i)§[0-9a-fk-or]", "").replaceAll("(?i)&[0-9a-fk-or]", "");
    }

    public String getSkinName() { return skinName; }

    public void setSkinName(String skinName) { this.skinName = skinName; }

    /** Доступ к данным трейдера (через менеджер). */
    public TraderData getTraderData() {
        // Looked up again on each call. tickMovement and getMoveNextAt treat a null result as
        // movement being off.
        return TraderDataManager.getData(this.traderUUID);
    }

    // ==================== Время исчезновения ====================

    /** Читается клиентом через DataWatcher (серверное значение). */
    public long getExpireTime() {
        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            int hi = this.field_70180_af.func_75679_c(DW_EXPIRE_TIME_HIGH);
            int lo = this.field_70180_af.func_75679_c(DW_EXPIRE_TIME_LOW);
            return ((long) hi << 32) | ((long) lo & 0xFFFFFFFFL);
        }
        return expireTime;
    }

    public void setExpireTime(long ms) {
        this.expireTime = ms;
        // Same split as setFixedRotation: only the server updates the watcher pair that client
        // getters read.
        if (!this.field_70170_p.field_72995_K) {
            this.field_70180_af.func_75692_b(DW_EXPIRE_TIME_HIGH, (int)(ms >> 32));
            this.field_70180_af.func_75692_b(DW_EXPIRE_TIME_LOW, (int) ms);
        }
    }

    public boolean isTemporary() { return getExpireTime() > 0; }

    public String getTimerDisplayString() {
        long expire = getExpireTime();
        if (expire <= 0) return null;
        long remaining = expire - System.currentTimeMillis();
        if (remaining <= 0) return "§5<Время истекло>";

        // For example, 3725000 ms left is 3725 s: 0 days, 1 hour, 2 minutes and 5 seconds. Seconds
        // are added only when nothing else was added or when both days and hours are 0, so this
        // result shows hours and minutes only.
        long totalSeconds = remaining / 1000;
        long days = totalSeconds / 86400;
        totalSeconds %= 86400;
        long hours = totalSeconds / 3600;
        totalSeconds %= 3600;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        StringBuilder display = new StringBuilder("§5<До конца ");
        boolean appendedAny = false;
        if (days > 0) { display.append(days).append(" дн. "); appendedAny = true; }
        if (hours > 0) { display.append(hours).append(" ч. "); appendedAny = true; }
        if (minutes > 0) { display.append(minutes).append(" мин. "); appendedAny = true; }
        if (!appendedAny || (days == 0 && hours == 0)) display.append(seconds).append(" с.");

        String result = display.toString().trim();
        if (!result.endsWith(">")) result += ">";
        return result;
    }

    // ==================== Взаимодействие ====================

    @Override
    public boolean func_70085_c(EntityPlayer player) {
        return false;
    }

    // ==================== Сохранение / загрузка ====================

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        // A null UUID is stored as an empty string, and func_70037_a turns an empty string into a
        // new random id.
        compound.func_74778_a("TraderUUID", traderUUID != null ? traderUUID : "");
        compound.func_74778_a("TraderName", traderName);
        compound.func_74778_a("SkinName", skinName);
        compound.func_74776_a("FixedRotation", this.fixedRotationYaw);
        compound.func_74772_a("ExpireTime", this.expireTime);

        // All five entries are written, with empty compounds for missing stacks, so list positions
        // match the internal indices when loading.
        NBTTagList equipList = new NBTTagList();
        for (int i = 0; i < 5; i++) {
            NBTTagCompound slotTag = new NBTTagCompound();
            if (equipment[i] != null) {
                equipment[i].func_77955_b(slotTag);
            }
            equipList.func_74742_a(slotTag);
        }
        compound.func_74782_a("Equipment", equipList);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);

        this.traderUUID = compound.func_74779_i("TraderUUID");
        // Colour codes are stripped on load, so a name with its own colour from setTraderName
        // comes back as plain text shown in NAME_COLOR.
        this.traderName = stripColorCodes(compound.func_74779_i("TraderName"));
        this.skinName = compound.func_74779_i("SkinName");
        this.fixedRotationYaw = compound.func_74760_g("FixedRotation");
        this.expireTime = compound.func_74763_f("ExpireTime");

        // Пустой UUID заменяется новым
        if (this.traderUUID == null || this.traderUUID.isEmpty()) {
            this.traderUUID = UUID.randomUUID().toString();
        }
        if (this.traderName == null || this.traderName.isEmpty()) {
            this.traderName = "Торговец";
        }

        // Type 10 selects compound entries. Entries without an "id" key are the empty placeholders
        // written on save and leave that slot unchanged; at most five entries are read.
        NBTTagList equipList = compound.func_150295_c("Equipment", 10);
        for (int i = 0; i < Math.min(5, equipList.func_74745_c()); i++) {
            NBTTagCompound slotTag = equipList.func_150305_b(i);
            if (slotTag.func_74764_b("id")) {
                equipment[i] = ItemStack.func_77949_a(slotTag);
            }
        }

        // This writes the watcher slot directly, whichever side is loading, unlike
        // setFixedRotation, which skips the write on the client.
        this.field_70180_af.func_75692_b(DW_FIXED_ROTATION, Float.valueOf(this.fixedRotationYaw));
        this.setFixedRotation(this.fixedRotationYaw);

        // The pair is written only for positive times, so a zero expiry leaves the pair at its
        // registered zero on a new entity.
        if (this.expireTime > 0) {
            this.field_70180_af.func_75692_b(DW_EXPIRE_TIME_HIGH, (int)(this.expireTime >> 32));
            this.field_70180_af.func_75692_b(DW_EXPIRE_TIME_LOW, (int) this.expireTime);
        }

        updateDisplayName();
    }

    // ==================== Сетевая синхронизация ====================

    @Override
    public void writeSpawnData(ByteBuf buffer) {
        // The order must match readSpawnData exactly: UUID, name, skin, yaw, five stacks, expiry.
        ByteBufUtils.writeUTF8String(buffer, traderUUID != null ? traderUUID : "");
        ByteBufUtils.writeUTF8String(buffer, traderName);
        ByteBufUtils.writeUTF8String(buffer, skinName);
        buffer.writeFloat(this.fixedRotationYaw);

        for (int i = 0; i < 5; i++) {
            ByteBufUtils.writeItemStack(buffer, equipment[i]);
        }
        buffer.writeLong(this.expireTime);
    }

    @Override
    public void readSpawnData(ByteBuf buffer) {
        this.traderUUID = ByteBufUtils.readUTF8String(buffer);
        // Writing the watcher slots locally after reading makes the client getters correct from
        // the start, before any server watcher update arrives.
        this.traderName = stripColorCodes(ByteBufUtils.readUTF8String(buffer));
        this.skinName = ByteBufUtils.readUTF8String(buffer);
        this.fixedRotationYaw = buffer.readFloat();

        for (int i = 0; i < 5; i++) {
            equipment[i] = ByteBufUtils.readItemStack(buffer);
        }
        this.expireTime = buffer.readLong();

        this.field_70180_af.func_75692_b(DW_FIXED_ROTATION, Float.valueOf(this.fixedRotationYaw));
        this.setFixedRotation(this.fixedRotationYaw);

        if (this.expireTime > 0) {
            this.field_70180_af.func_75692_b(DW_EXPIRE_TIME_HIGH, (int)(this.expireTime >> 32));
            this.field_70180_af.func_75692_b(DW_EXPIRE_TIME_LOW, (int) this.expireTime);
        }

        updateDisplayName();
    }

    @Override
    public void func_70078_a(Entity entity) {
        // Пустой метод — не позволяет трейдеру садиться на другие сущности
    }

    @Override
    public void func_70030_z() {
        super.func_70030_z();
        // Восстанавливаем цветной ник, если он не актуален
        String currentTag = this.func_94057_bL();
        // Rebuilds the expected tag from NAME_COLOR and traderName on every call and resets the
        // tag when it differs, so a tag changed by other code reverts to this form.
        String desiredTag = NAME_COLOR + this.traderName;
        if (!desiredTag.equals(currentTag)) {
            updateDisplayName();
        }
    }
}
