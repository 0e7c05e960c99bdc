// Stand-in for Minecraft 1.7.10: EntityPlayer, only the members this project calls.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.stats.StatBase;
import net.minecraft.stats.StatList;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.DamageSource;
import net.minecraft.util.FoodStats;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class EntityPlayer extends net.minecraft.entity.EntityLivingBase implements net.minecraft.command.ICommandSender {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    public Container field_71069_bz;
    public Container field_71070_bA;
    protected FoodStats field_71100_bB = new FoodStats();
    protected int field_71101_bC;
    public float field_71107_bF;
    public float field_71109_bG;
    public int field_71090_bL;
    public double field_71091_bM;
    public double field_71096_bN;
    public double field_71097_bO;
    public double field_71094_bP;
    public double field_71095_bQ;
    public double field_71085_bR;
    protected boolean field_71083_bS;
    public ChunkCoordinates field_71081_bT;
    private ChunkCoordinates field_71077_c;
    private boolean field_82248_d;
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public int field_71068_ca;
    public int field_71067_cb;
    public float field_71106_cc;
    private ItemStack field_71074_e;
    private int field_71072_f;
    protected float field_71102_ce = 0.1F;
    protected float field_71108_cd = 0.02F;
    public EntityFishHook field_71104_cf;
    private final GameProfile field_146106_i;
    public float eyeHeight = 1.62F;
    private String displayname;

    public EntityPlayer(World world, GameProfile profile) {
        super(world);
        this.field_96093_i = func_146094_a(profile);
        this.field_146106_i = profile;
        this.field_71069_bz = new ContainerPlayer(this.field_71071_by, world == null || !world.field_72995_K, this);
        this.field_71070_bA = this.field_71069_bz;
        this.field_70129_M = 1.62F;
        this.field_70771_an = 20;
    }

    public static java.util.UUID func_146094_a(GameProfile profile) {
        java.util.UUID id = profile.getId();
        if (id == null) {
            id = java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile.getName()).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return id;
    }

    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(1.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.10000000149011612D);
    }

    protected void func_70088_a() {
        super.func_70088_a();
    }

    public GameProfile func_146103_bH() {
        return this.field_146106_i;
    }

    public String func_70005_c_() {
        return this.field_146106_i.getName();
    }

    /** Forge: the player's display name. */
    public String getDisplayName() {
        // This stub caches the bare profile name, unlike Forge, which builds the display name
        // through a NameFormat event on first use.
        if (this.displayname == null) {
            this.displayname = this.func_70005_c_();
        }
        return this.displayname;
    }

    public void refreshDisplayName() {
        this.displayname = this.func_70005_c_();
    }

    public IChatComponent func_145748_c_() {
        return new ChatComponentText(this.getDisplayName());
    }

    public void func_145747_a(IChatComponent message) {
    }

    public void func_146105_b(IChatComponent message) {
        this.func_145747_a(message);
    }

    public boolean func_70003_b(int level, String command) {
        return false;
    }

    public ChunkCoordinates func_82114_b() {
        return new ChunkCoordinates(MathHelper.func_76128_c(this.field_70165_t), MathHelper.func_76128_c(this.field_70163_u + 0.5D), MathHelper.func_76128_c(this.field_70161_v));
    }

    public World func_130014_f_() {
        return this.field_70170_p;
    }

    public float func_70047_e() {
        return this.eyeHeight;
    }

    public float getDefaultEyeHeight() {
        return 1.62F;
    }

    // ---- tick ----

    public void func_70071_h_() {
        FMLCommonHandler.instance().onPlayerPreTick(this);
        this.tickItemInUse();
        super.func_70071_h_();
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K && this.field_71070_bA != null && !this.field_71070_bA.func_75145_c(this)) {
            this.func_71053_j();
            this.field_71070_bA = this.field_71069_bz;
        }
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            this.field_71100_bB.func_75118_a(this);
        }
        this.func_71064_a(StatList.field_75948_k, 1);
        FMLCommonHandler.instance().onPlayerPostTick(this);
    }

    /** onLivingUpdate: the living update, then the inventory's item and armour ticks. */
    @Override
    public void func_70636_d() {
        super.func_70636_d();
        this.field_71071_by.func_70429_k();
    }

    public void func_71053_j() {
        this.field_71070_bA = this.field_71069_bz;
    }

    public void func_71007_a(net.minecraft.inventory.IInventory inventory) {
    }

    public boolean func_70996_bM() {
        return this.func_110143_aJ() > 0.0F && this.func_110143_aJ() < this.func_110138_aP();
    }

    public void func_70999_a(boolean fullReset, boolean updateWorld, boolean setSpawn) {
        // Only the sleeping flag is cleared and the arguments are ignored, unlike Minecraft, which
        // also resets size, position and bed state and may set the spawn point.
        this.field_71083_bS = false;
    }

    public boolean func_70608_bn() {
        return this.field_71083_bS;
    }

    public ChunkCoordinates getBedLocation(int dimension) {
        // Here and in setSpawnChunk the dimension is ignored, unlike Forge, which keeps a separate
        // spawn point for each dimension besides the overworld.
        return this.field_71077_c;
    }

    public void setSpawnChunk(ChunkCoordinates coords, boolean forced, int dimension) {
        this.field_71077_c = coords == null ? null : new ChunkCoordinates(coords);
        this.field_82248_d = forced;
    }

    public boolean func_82245_bX() {
        return this.field_82248_d;
    }

    // ---- food / exhaustion ----

    public FoodStats func_71024_bL() {
        return this.field_71100_bB;
    }

    public void func_71020_j(float exhaustion) {
        if (!this.field_71075_bZ.field_75102_a && (this.field_70170_p == null || !this.field_70170_p.field_72995_K)) {
            this.field_71100_bB.func_75113_a(exhaustion);
        }
    }

    public boolean func_71043_e(boolean ignoreHunger) {
        return (ignoreHunger || this.field_71100_bB.func_75121_c()) && !this.field_71075_bZ.field_75102_a;
    }

    // ---- items / inventory ----

    public ItemStack func_71045_bC() {
        return this.field_71071_by.func_70448_g();
    }

    public void func_71028_bD() {
        this.field_71071_by.func_70299_a(this.field_71071_by.field_70461_c, null);
    }

    public ItemStack func_70694_bm() {
        return this.field_71071_by.func_70448_g();
    }

    public ItemStack func_71124_b(int slot) {
        return slot == 0 ? this.field_71071_by.func_70448_g() : this.field_71071_by.field_70460_b[slot - 1];
    }

    public void func_70062_b(int slot, ItemStack stack) {
        if (slot == 0) {
            this.field_71071_by.field_70462_a[this.field_71071_by.field_70461_c] = stack;
        } else {
            this.field_71071_by.field_70460_b[slot - 1] = stack;
        }
    }

    public ItemStack[] func_70035_c() {
        return this.field_71071_by.field_70460_b;
    }

    public ItemStack func_82169_q(int slot) {
        return this.field_71071_by.func_70440_f(slot);
    }

    public int func_70658_aO() {
        return this.field_71071_by.func_70430_l();
    }

    public ItemStack func_71011_bu() {
        return this.field_71074_e;
    }

    public int func_71052_bv() {
        return this.field_71072_f;
    }

    public boolean func_71039_bw() {
        return this.field_71074_e != null;
    }

    public void func_71008_a(ItemStack stack, int duration) {
        if (stack != this.field_71074_e) {
            this.field_71074_e = stack;
            this.field_71072_f = duration;
        }
    }

    public void func_71041_bz() {
        this.field_71074_e = null;
        this.field_71072_f = 0;
    }

    /** The item use counts down while the used stack stays in hand; at 0 the use finishes (onUpdate's part). */
    private void tickItemInUse() {
        if (this.field_71074_e == null) return;
        if (this.field_71074_e != this.field_71071_by.func_70448_g()) {
            this.func_71041_bz();
            return;
        }
        this.field_71074_e.func_77973_b().onUsingTick(this.field_71074_e, this, this.field_71072_f);
        // Unlike Minecraft, which finishes only at exactly 0 and shows eating effects near the
        // end, this stub finishes at 0 or below and shows none.
        if (--this.field_71072_f <= 0 && this.field_70170_p != null && !this.field_70170_p.field_72995_K) this.func_71036_o();
    }

    /** onItemUseFinish: the item's onEaten; a changed result goes into the hand (an emptied stack leaves it). */
    protected void func_71036_o() {
        if (this.field_71074_e == null) return;
        int size = this.field_71074_e.field_77994_a;
        ItemStack result = this.field_71074_e.func_77973_b().func_77654_b(this.field_71074_e, this.field_70170_p, this);
        if (result != this.field_71074_e || result != null && result.field_77994_a != size) {
            this.field_71071_by.field_70462_a[this.field_71071_by.field_70461_c] = result != null && result.field_77994_a == 0 ? null : result;
        }
        this.func_71041_bz();
    }

    /** stopUsingItem: the item's onPlayerStoppedUsing with the ticks left, then the use ends. */
    public void func_71034_by() {
        if (this.field_71074_e != null) {
            this.field_71074_e.func_77973_b().func_77615_a(this.field_71074_e, this.field_70170_p, this, this.field_71072_f);
        }
        this.func_71041_bz();
    }

    public EntityItem func_71040_bB(boolean all) {
        ItemStack current = this.field_71071_by.func_70448_g();
        if (current == null) {
            return null;
        }
        // Unlike Forge, the held item's onDroppedByPlayer is not asked first, so no item can
        // refuse the drop.
        ItemStack taken = this.field_71071_by.func_70298_a(this.field_71071_by.field_70461_c, all ? current.field_77994_a : 1);
        this.captureDrops = true;
        EntityItem item = this.func_71019_a(taken, false);
        this.capturedDrops.clear();
        this.captureDrops = false;
        if (item == null) {
            return null;
        }
        ItemTossEvent event = new ItemTossEvent(item, this);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return null;
        }
        this.func_71012_a(event.entityItem);
        return event.entityItem;
    }

    public EntityItem func_71019_a(ItemStack stack, boolean traceItem) {
        return this.func_146097_a(stack, false, traceItem);
    }

    public EntityItem func_146097_a(ItemStack stack, boolean dropAround, boolean traceItem) {
        if (stack == null || stack.field_77994_a == 0) {
            return null;
        }
        // The traceItem flag is ignored here, unlike Minecraft, which then records the player as
        // thrower; the forward throw also lacks Minecraft's small random spread.
        EntityItem item = new EntityItem(this.field_70170_p, this.field_70165_t, this.field_70163_u - 0.30000001192092896D + (double) this.func_70047_e(), this.field_70161_v, stack);
        item.field_145804_b = 40;
        if (dropAround) {
            float f = this.field_70146_Z.nextFloat() * 0.5F;
            float a = this.field_70146_Z.nextFloat() * (float) Math.PI * 2.0F;
            item.field_70159_w = (double) (-MathHelper.func_76126_a(a) * f);
            item.field_70179_y = (double) (MathHelper.func_76134_b(a) * f);
            item.field_70181_x = 0.20000000298023224D;
        } else {
            float f = 0.3F;
            item.field_70159_w = (double) (-MathHelper.func_76126_a(this.field_70177_z / 180.0F * (float) Math.PI) * MathHelper.func_76134_b(this.field_70125_A / 180.0F * (float) Math.PI) * f);
            item.field_70179_y = (double) (MathHelper.func_76134_b(this.field_70177_z / 180.0F * (float) Math.PI) * MathHelper.func_76134_b(this.field_70125_A / 180.0F * (float) Math.PI) * f);
            item.field_70181_x = (double) (-MathHelper.func_76126_a(this.field_70125_A / 180.0F * (float) Math.PI) * f + 0.1F);
        }
        this.func_71012_a(item);
        return item;
    }

    public void func_71012_a(EntityItem item) {
        if (this.captureDrops) {
            this.capturedDrops.add(item);
        } else if (this.field_70170_p != null) {
            this.field_70170_p.func_72838_d(item);
        }
    }

    /** FML: opens the mod's GUI through its registered IGuiHandler (client-side element here). */
    public void openGui(Object mod, int modGuiId, World world, int x, int y, int z) {
        Object gui = NetworkRegistry.INSTANCE.getLocalGuiContainer(mod, this, modGuiId, world, x, y, z);
        FMLCommonHandler.instance().showGuiScreen(gui);
    }

    public void func_71064_a(StatBase stat, int amount) {
    }

    public void func_71029_a(StatBase stat) {
        this.func_71064_a(stat, 1);
    }

    public void func_71023_q(int xp) {
        // Only the total grows here, unlike Minecraft, which also fills field_71106_cc as a bar
        // fraction, raises the level with each full bar and caps the total before it overflows.
        this.field_71067_cb += xp;
    }

    public void func_82242_a(int levels) {
        this.field_71068_ca = Math.max(0, this.field_71068_ca + levels);
    }

    public int func_71050_bK() {
        return this.field_71068_ca >= 30 ? 62 + (this.field_71068_ca - 30) * 7 : (this.field_71068_ca >= 15 ? 17 + (this.field_71068_ca - 15) * 3 : 17);
    }

    // ---- combat ----

    public boolean func_70097_a(DamageSource source, float amount) {
        if (this.func_85032_ar()) {
            return false;
        }
        if (this.field_71075_bZ.field_75102_a && !source.func_76357_e()) {
            return false;
        }
        if (this.func_110143_aJ() <= 0.0F) {
            return false;
        }
        // Unlike Minecraft, a sleeping player is not woken and difficulty-scaled damage keeps its
        // amount.
        return amount == 0.0F ? false : super.func_70097_a(source, amount);
    }

    public boolean func_96122_a(EntityPlayer other) {
        // Always true in this stub, unlike Minecraft, which refuses when both players share a team
        // that disallows friendly fire.
        return true;
    }

    /** interactWith: a right click on an entity (EntityInteractEvent first, then the entity's func_130002_c). */
    public boolean func_70998_m(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.EntityInteractEvent(this, target))) {
            return false;
        }
        // Unlike Minecraft, when the target does not take the click, the held item's own
        // interaction with the entity is not tried.
        return target.func_130002_c(this);
    }

    public void func_71059_n(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            return;
        }
        if (target.func_85031_j(this)) {
            return;
        }
        // Only the attack-damage attribute is dealt: unlike Minecraft there is no
        // canAttackWithItem check, no enchantment, critical or sprint bonus, no knockback or fire,
        // and no wear on the held item.
        float damage = (float) this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        if (damage > 0.0F) {
            if (target.func_70097_a(DamageSource.func_76365_a(this), damage) && target instanceof EntityLivingBase) {
                this.func_130011_c(target);
            }
            this.func_71020_j(0.3F);
        }
    }

    public void func_70645_a(DamageSource source) {
        super.func_70645_a(source);
        if (this.field_70729_aU) {
            this.func_70105_a(0.2F, 0.2F);
            this.func_70107_b(this.field_70165_t, this.field_70163_u, this.field_70161_v);
            this.field_70181_x = 0.10000000149011612D;
            this.field_71071_by.func_70436_m();
        }
    }

    public void func_71049_a(EntityPlayer old, boolean keepEverything) {
        // Unlike Minecraft, a respawn without keepEverything never consults the keepInventory game
        // rule, so inventory and experience are lost.
        if (keepEverything) {
            this.field_71071_by.func_70455_b(old.field_71071_by);
            this.func_70606_j(old.func_110143_aJ());
            this.field_71100_bB = old.field_71100_bB;
            this.field_71068_ca = old.field_71068_ca;
            this.field_71067_cb = old.field_71067_cb;
            this.field_71106_cc = old.field_71106_cc;
        }
        this.field_71075_bZ = old.field_71075_bZ;
        NBTTagCompound oldData = old.getEntityData();
        if (oldData.func_74764_b(PERSISTED_NBT_TAG)) {
            this.getEntityData().func_74782_a(PERSISTED_NBT_TAG, oldData.func_74775_l(PERSISTED_NBT_TAG));
        }
    }

    // ---- NBT ----

    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        this.field_71071_by.func_70443_b(tag.func_150295_c("Inventory", 10));
        this.field_71071_by.field_70461_c = tag.func_74762_e("SelectedItemSlot");
        this.field_71106_cc = tag.func_74760_g("XpP");
        this.field_71068_ca = tag.func_74762_e("XpLevel");
        this.field_71067_cb = tag.func_74762_e("XpTotal");
        if (tag.func_150297_b("SpawnX", 99)) {
            this.field_71077_c = new ChunkCoordinates(tag.func_74762_e("SpawnX"), tag.func_74762_e("SpawnY"), tag.func_74762_e("SpawnZ"));
            this.field_82248_d = tag.func_74767_n("SpawnForced");
        }
        this.field_71100_bB.func_75112_a(tag);
        this.field_71075_bZ.func_75095_b(tag);
    }

    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74782_a("Inventory", this.field_71071_by.func_70442_a(new NBTTagList()));
        tag.func_74768_a("SelectedItemSlot", this.field_71071_by.field_70461_c);
        tag.func_74776_a("XpP", this.field_71106_cc);
        tag.func_74768_a("XpLevel", this.field_71068_ca);
        tag.func_74768_a("XpTotal", this.field_71067_cb);
        if (this.field_71077_c != null) {
            tag.func_74768_a("SpawnX", this.field_71077_c.field_71574_a);
            tag.func_74768_a("SpawnY", this.field_71077_c.field_71572_b);
            tag.func_74768_a("SpawnZ", this.field_71077_c.field_71573_c);
            tag.func_74757_a("SpawnForced", this.field_82248_d);
        }
        this.field_71100_bB.func_75117_b(tag);
        this.field_71075_bZ.func_75091_a(tag);
    }
}
