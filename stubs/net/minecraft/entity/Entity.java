// Stand-in for Minecraft 1.7.10: Entity, only the members this project calls.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.IExtendedEntityProperties;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityEvent;

public abstract class Entity {
    private static int nextEntityID;

    private int field_145783_c;
    public double field_70155_l = 1.0D;
    public boolean field_70156_m;
    public Entity field_70153_n;
    public Entity field_70154_o;
    public boolean field_98038_p;
    public World field_70170_p;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    public final AxisAlignedBB field_70121_D;
    public boolean field_70122_E;
    public boolean field_70123_F;
    public boolean field_70124_G;
    public boolean field_70132_H;
    public boolean field_70133_I;
    protected boolean field_70134_J;
    public boolean field_70160_al;
    public boolean field_70128_L;
    public float field_70129_M;
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    public float field_70141_P;
    public float field_70140_Q;
    public float field_82151_R;
    public float field_70143_R;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public float field_70139_V;
    public float field_70138_W;
    public boolean field_70145_X;
    public float field_70144_Y;
    protected Random field_70146_Z = new Random();
    public int field_70173_aa;
    public int field_70174_ab = 1;
    private int field_70151_c;
    protected boolean field_70171_ac;
    public int field_70172_ad;
    protected boolean field_70148_d = true;
    protected boolean field_70178_ae;
    protected DataWatcher field_70180_af;
    public boolean field_70175_ag;
    public int field_70176_ah;
    public int field_70162_ai;
    public int field_70164_aj;
    public boolean field_70158_ak;
    public int field_71093_bK;
    protected UUID field_96093_i = UUID.randomUUID();

    private NBTTagCompound customEntityData;
    private final HashMap<String, IExtendedEntityProperties> extendedProperties = new HashMap<String, IExtendedEntityProperties>();
    public boolean captureDrops = false;
    public ArrayList<EntityItem> capturedDrops = new ArrayList<EntityItem>();

    public Entity(World world) {
        this.field_145783_c = nextEntityID++;
        this.field_70121_D = newBox();
        this.field_70170_p = world;
        this.func_70107_b(0.0D, 0.0D, 0.0D);
        if (world != null && world.field_73011_w != null) {
            this.field_71093_bK = world.field_73011_w.field_76574_g;
        }
        this.field_70180_af = new DataWatcher(this);
        // The game adds data watcher slots 0 and 1 before this call; this stub adds none.
        this.func_70088_a();
        MinecraftForge.EVENT_BUS.post(new EntityEvent.EntityConstructing(this));
        for (Map.Entry<String, IExtendedEntityProperties> e : extendedProperties.entrySet()) {
            e.getValue().init(this, world);
        }
    }

    private static AxisAlignedBB newBox() {
        return AxisAlignedBB.func_72330_a(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * Abstract in the game, but empty here, as are the two NBT hooks below, so subclasses need not
     * override them.
     */
    protected void func_70088_a() {
    }

    protected void func_70037_a(NBTTagCompound tag) {
    }

    protected void func_70014_b(NBTTagCompound tag) {
    }

    public int func_145782_y() {
        return this.field_145783_c;
    }

    public void func_145769_d(int id) {
        this.field_145783_c = id;
    }

    public UUID func_110124_au() {
        return this.field_96093_i;
    }

    public DataWatcher func_70096_w() {
        return this.field_70180_af;
    }

    public boolean equals(Object o) {
        return o instanceof Entity && ((Entity) o).field_145783_c == this.field_145783_c;
    }

    public int hashCode() {
        return this.field_145783_c;
    }

    public void func_70106_y() {
        this.field_70128_L = true;
    }

    protected void func_70076_C() {
        this.func_70106_y();
    }

    public boolean func_70089_S() {
        return !this.field_70128_L;
    }

    /**
     * The box is recentred on the position here, while the game extends it from its minimum corner
     * and may move the entity when it widens.
     */
    protected void func_70105_a(float width, float height) {
        this.field_70130_N = width;
        this.field_70131_O = height;
        updateBox();
    }

    protected void func_70101_b(float yaw, float pitch) {
        this.field_70177_z = yaw % 360.0F;
        this.field_70125_A = pitch % 360.0F;
    }

    private void updateBox() {
        float hw = this.field_70130_N / 2.0F;
        AxisAlignedBB b = this.field_70121_D;
        b.field_72340_a = this.field_70165_t - hw;
        b.field_72338_b = this.field_70163_u - this.field_70129_M + this.field_70139_V;
        b.field_72339_c = this.field_70161_v - hw;
        b.field_72336_d = this.field_70165_t + hw;
        b.field_72337_e = this.field_70163_u - this.field_70129_M + this.field_70139_V + this.field_70131_O;
        b.field_72334_f = this.field_70161_v + hw;
    }

    public void func_70107_b(double x, double y, double z) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
        updateBox();
    }

    public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
        this.field_70169_q = this.field_70165_t = x;
        this.field_70167_r = this.field_70163_u = y;
        this.field_70166_s = this.field_70161_v = z;
        this.field_70126_B = this.field_70177_z = yaw;
        this.field_70127_C = this.field_70125_A = pitch;
        this.func_70107_b(x, y, z);
        this.func_70101_b(yaw, pitch);
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        this.field_70142_S = this.field_70169_q = this.field_70165_t = x;
        this.field_70137_T = this.field_70167_r = this.field_70163_u = y + this.field_70129_M;
        this.field_70136_U = this.field_70166_s = this.field_70161_v = z;
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
        this.func_70107_b(this.field_70165_t, this.field_70163_u, this.field_70161_v);
    }

    /**
     * The steps count is ignored here, and the entity is not lifted out of overlapping block
     * boxes, which the game does.
     */
    public void func_70056_a(double x, double y, double z, float yaw, float pitch, int steps) {
        this.func_70107_b(x, y, z);
        this.func_70101_b(yaw, pitch);
    }

    public void func_70071_h_() {
        this.func_70030_z();
    }

    // Riders tick through their mount (World.func_72866_a) and are then placed by it.
    public void func_70098_U() {
        if (this.field_70154_o.field_70128_L) {
            this.field_70154_o = null;
        } else {
            this.field_70159_w = 0.0D;
            this.field_70181_x = 0.0D;
            this.field_70179_y = 0.0D;
            this.func_70071_h_();
            this.field_70143_R = 0.0F;
            if (this.field_70154_o != null) {
                this.field_70154_o.func_70043_V();
            }
        }
    }

    /**
     * Only the previous values, the fire countdown and the kill below y -64 are kept here, while
     * the game also handles water, lava, portals and fire damage and clears the first-update flag.
     */
    public void func_70030_z() {
        this.field_70141_P = this.field_70140_Q;
        this.field_70169_q = this.field_70142_S = this.field_70165_t;
        this.field_70167_r = this.field_70137_T = this.field_70163_u;
        this.field_70166_s = this.field_70136_U = this.field_70161_v;
        this.field_70127_C = this.field_70125_A;
        this.field_70126_B = this.field_70177_z;
        if (this.field_70154_o != null && this.field_70154_o.field_70128_L) {
            this.field_70154_o = null;
        }
        if (this.field_70151_c > 0) {
            --this.field_70151_c;
        }
        if (this.field_70163_u < -64.0D) {
            this.func_70076_C();
        }
        ++this.field_70173_aa;
    }

    // moveEntity: the move is cut short by block and entity boxes (y first, then x, z; no step
    // up), sets the collision and ground flags and the fall state.
    public void func_70091_d(double dx, double dy, double dz) {
        if (this.field_70145_X || this.field_70170_p == null) {
            this.func_70107_b(this.field_70165_t + dx, this.field_70163_u + dy, this.field_70161_v + dz);
            return;
        }
        // The game's sneak edge check, cobweb slowdown, step sounds and block collision callbacks
        // do not run here.
        double ox = dx, oy = dy, oz = dz;
        java.util.List boxes = this.field_70170_p.func_72945_a(this, this.field_70121_D.func_72321_a(dx, dy, dz));
        AxisAlignedBB box = this.field_70121_D.func_72329_c();
        for (Object o : boxes) dy = ((AxisAlignedBB) o).func_72323_b(box, dy);
        box.func_72317_d(0.0D, dy, 0.0D);
        for (Object o : boxes) dx = ((AxisAlignedBB) o).func_72316_a(box, dx);
        box.func_72317_d(dx, 0.0D, 0.0D);
        for (Object o : boxes) dz = ((AxisAlignedBB) o).func_72322_c(box, dz);
        this.func_70107_b(this.field_70165_t + dx, this.field_70163_u + dy, this.field_70161_v + dz);
        this.field_70123_F = ox != dx || oz != dz;
        this.field_70124_G = oy != dy;
        this.field_70122_E = oy != dy && oy < 0.0D;
        this.func_70064_a(dy, this.field_70122_E);
        if (ox != dx) this.field_70159_w = 0.0D;
        if (oy != dy) this.field_70181_x = 0.0D;
        if (oz != dz) this.field_70179_y = 0.0D;
    }

    /** updateFallState: falling adds up the distance; landing makes the fall call with it. */
    protected void func_70064_a(double dy, boolean onGround) {
        if (onGround) {
            if (this.field_70143_R > 0.0F) {
                this.func_70069_a(this.field_70143_R);
                this.field_70143_R = 0.0F;
            }
        } else if (dy < 0.0D) {
            this.field_70143_R = (float) ((double) this.field_70143_R - dy);
        }
    }

    /**
     * Empty here, while the game passes the fall on to the rider.
     */
    protected void func_70069_a(float distance) {
    }

    public void func_70024_g(double x, double y, double z) {
        this.field_70159_w += x;
        this.field_70181_x += y;
        this.field_70179_y += z;
        this.field_70160_al = true;
    }

    public void func_70016_h(double x, double y, double z) {
        this.field_70159_w = x;
        this.field_70181_x = y;
        this.field_70179_y = z;
    }

    public AxisAlignedBB func_70046_E() {
        return null;
    }

    public AxisAlignedBB func_70114_g(Entity other) {
        return null;
    }

    public boolean func_70067_L() {
        return false;
    }

    public boolean func_70104_M() {
        return false;
    }

    /**
     * Empty here, while the game pushes the two entities apart unless one rides the other.
     */
    public void func_70108_f(Entity other) {
    }

    public float func_70111_Y() {
        return 0.1F;
    }

    public double func_70042_X() {
        return (double) this.field_70131_O * 0.75D;
    }

    public double func_70033_W() {
        return (double) this.field_70129_M;
    }

    public void func_70043_V() {
        if (this.field_70153_n != null) {
            this.field_70153_n.func_70107_b(this.field_70165_t, this.field_70163_u + this.func_70042_X() + this.field_70153_n.func_70033_W(), this.field_70161_v);
        }
    }

    public void func_70078_a(Entity mount) {
        if (mount == null) {
            if (this.field_70154_o != null) {
                this.func_70012_b(this.field_70154_o.field_70165_t, this.field_70154_o.field_70121_D.field_72338_b + (double) this.field_70154_o.field_70131_O, this.field_70154_o.field_70161_v, this.field_70177_z, this.field_70125_A);
                this.field_70154_o.field_70153_n = null;
            }
            this.field_70154_o = null;
        } else {
            if (this.field_70154_o != null) {
                this.field_70154_o.field_70153_n = null;
            }
            if (mount.field_70153_n != null) {
                mount.field_70153_n.field_70154_o = null;
            }
            this.field_70154_o = mount;
            mount.field_70153_n = this;
        }
    }

    public boolean func_70115_ae() {
        return this.field_70154_o != null;
    }

    public boolean func_130002_c(EntityPlayer player) {
        return false;
    }

    public boolean func_85031_j(Entity attacker) {
        return false;
    }

    public boolean func_85032_ar() {
        return false;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        if (this.func_85032_ar()) {
            return false;
        }
        this.func_70018_K();
        return false;
    }

    protected void func_70018_K() {
        this.field_70133_I = true;
    }

    protected boolean func_70041_e_() {
        return true;
    }

    public void func_70015_d(int seconds) {
        // The game first lowers this time by the fire protection enchantment; the stub does not.
        int ticks = seconds * 20;
        if (this.field_70151_c < ticks) {
            this.field_70151_c = ticks;
        }
    }

    public void func_70066_B() {
        this.field_70151_c = 0;
    }

    public boolean func_70027_ad() {
        return !this.field_70178_ae && this.field_70151_c > 0;
    }

    public boolean func_70045_F() {
        return this.field_70178_ae;
    }

    public boolean func_70090_H() {
        return this.field_70171_ac;
    }

    /**
     * Always false here, while the game tests the bounding box for lava.
     */
    public boolean func_70058_J() {
        return false;
    }

    public float func_70047_e() {
        return 0.0F;
    }

    public boolean func_70093_af() {
        return this.func_70083_f(1);
    }

    public void func_70095_a(boolean sneaking) {
        this.func_70052_a(1, sneaking);
    }

    public boolean func_70051_ag() {
        return this.func_70083_f(3);
    }

    public void func_70031_b(boolean sprinting) {
        this.func_70052_a(3, sprinting);
    }

    public boolean func_82150_aj() {
        return this.func_70083_f(5);
    }

    public void func_82142_c(boolean invisible) {
        this.func_70052_a(5, invisible);
    }

    public boolean func_98034_c(EntityPlayer player) {
        return this.func_82150_aj();
    }

    // Entity flags, kept in a field rather than data watcher slot 0 so project slots never clash.
    private int flags;

    protected boolean func_70083_f(int flag) {
        return (this.flags & 1 << flag) != 0;
    }

    protected void func_70052_a(int flag, boolean value) {
        if (value) {
            this.flags |= 1 << flag;
        } else {
            this.flags &= ~(1 << flag);
        }
    }

    public float func_70032_d(Entity other) {
        float dx = (float) (this.field_70165_t - other.field_70165_t);
        float dy = (float) (this.field_70163_u - other.field_70163_u);
        float dz = (float) (this.field_70161_v - other.field_70161_v);
        return MathHelper.func_76129_c(dx * dx + dy * dy + dz * dz);
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = this.field_70165_t - x;
        double dy = this.field_70163_u - y;
        double dz = this.field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_70011_f(double x, double y, double z) {
        return Math.sqrt(this.func_70092_e(x, y, z));
    }

    public double func_70068_e(Entity other) {
        return this.func_70092_e(other.field_70165_t, other.field_70163_u, other.field_70161_v);
    }

    public Vec3 func_70040_Z() {
        return null;
    }

    public int func_70070_b(float partialTicks) {
        // Full brightness is fixed here, block light 15 in the low part and sky light 15 in the
        // high part, while the game reads the world's light at the entity.
        return 15 << 20 | 15 << 4;
    }

    public float func_70013_c(float partialTicks) {
        // Fixed at 1 here, while the game takes it from the world's light level.
        return 1.0F;
    }

    /**
     * Plays nothing here, while the game plays the sound at the entity through its world.
     */
    public void func_85030_a(String sound, float volume, float pitch) {
    }

    public void func_70100_b_(EntityPlayer player) {
    }

    public EntityItem func_145779_a(net.minecraft.item.Item item, int count) {
        return this.func_145778_a(item, count, 0.0F);
    }

    public EntityItem func_145778_a(net.minecraft.item.Item item, int count, float offsetY) {
        return this.func_70099_a(new ItemStack(item, count, 0), offsetY);
    }

    public EntityItem func_70099_a(ItemStack stack, float offsetY) {
        if (stack == null || stack.field_77994_a == 0 || stack.func_77973_b() == null) {
            return null;
        }
        EntityItem item = new EntityItem(this.field_70170_p, this.field_70165_t, this.field_70163_u + (double) offsetY, this.field_70161_v, stack);
        item.field_145804_b = 10;
        if (this.captureDrops) {
            this.capturedDrops.add(item);
        } else if (this.field_70170_p != null) {
            this.field_70170_p.func_72838_d(item);
        }
        return item;
    }

    public String func_70005_c_() {
        // The registered entity name, or "generic", is returned untranslated here, while the game
        // translates the key "entity.<name>.name".
        String name = EntityList.func_75621_b(this);
        return name == null ? "generic" : name;
    }

    public String func_70022_Q() {
        return EntityList.func_75621_b(this);
    }

    public World func_130014_f_() {
        return this.field_70170_p;
    }

    public void func_70029_a(World world) {
        this.field_70170_p = world;
    }

    public boolean func_70039_c(NBTTagCompound tag) {
        String id = this.func_70022_Q();
        if (!this.field_70128_L && id != null && this.field_70153_n == null) {
            tag.func_74778_a("id", id);
            this.func_70109_d(tag);
            return true;
        }
        return false;
    }

    /** writeMountToNBT: the mount is saved inside its rider's data ("Riding"), as the game does. */
    public boolean func_98035_c(NBTTagCompound tag) {
        String id = this.func_70022_Q();
        if (this.field_70128_L || id == null) return false;
        tag.func_74778_a("id", id);
        this.func_70109_d(tag);
        return true;
    }

    /**
     * Position, motion and rotation go to separate keys here, while the game writes "Pos",
     * "Motion" and "Rotation" lists; Air, Invulnerable and PortalCooldown are not saved.
     */
    public void func_70109_d(NBTTagCompound tag) {
        tag.func_74780_a("PosX", this.field_70165_t);
        tag.func_74780_a("PosY", this.field_70163_u + (double) this.field_70139_V);
        tag.func_74780_a("PosZ", this.field_70161_v);
        tag.func_74780_a("MotionX", this.field_70159_w);
        tag.func_74780_a("MotionY", this.field_70181_x);
        tag.func_74780_a("MotionZ", this.field_70179_y);
        tag.func_74776_a("Yaw", this.field_70177_z);
        tag.func_74776_a("Pitch", this.field_70125_A);
        tag.func_74776_a("FallDistance", this.field_70143_R);
        tag.func_74777_a("Fire", (short) this.field_70151_c);
        tag.func_74757_a("OnGround", this.field_70122_E);
        tag.func_74768_a("Dimension", this.field_71093_bK);
        tag.func_74772_a("UUIDMost", this.field_96093_i.getMostSignificantBits());
        tag.func_74772_a("UUIDLeast", this.field_96093_i.getLeastSignificantBits());
        if (this.customEntityData != null) {
            tag.func_74782_a("ForgeData", this.customEntityData);
        }
        for (Map.Entry<String, IExtendedEntityProperties> e : this.extendedProperties.entrySet()) {
            e.getValue().saveNBTData(tag);
        }
        this.func_70014_b(tag);
        NBTTagCompound riding = new NBTTagCompound();
        if (this.field_70154_o != null && this.field_70154_o.func_98035_c(riding)) tag.func_74782_a("Riding", riding);
    }

    public void func_70020_e(NBTTagCompound tag) {
        // Motion is taken as stored here, while the game zeroes any component larger than 10 in
        // size.
        this.field_70159_w = tag.func_74769_h("MotionX");
        this.field_70181_x = tag.func_74769_h("MotionY");
        this.field_70179_y = tag.func_74769_h("MotionZ");
        this.field_70169_q = this.field_70142_S = this.field_70165_t = tag.func_74769_h("PosX");
        this.field_70167_r = this.field_70137_T = this.field_70163_u = tag.func_74769_h("PosY");
        this.field_70166_s = this.field_70136_U = this.field_70161_v = tag.func_74769_h("PosZ");
        this.field_70126_B = this.field_70177_z = tag.func_74760_g("Yaw");
        this.field_70127_C = this.field_70125_A = tag.func_74760_g("Pitch");
        this.field_70143_R = tag.func_74760_g("FallDistance");
        this.field_70151_c = tag.func_74765_d("Fire");
        this.field_70122_E = tag.func_74767_n("OnGround");
        this.field_71093_bK = tag.func_74762_e("Dimension");
        if (tag.func_74764_b("UUIDMost")) {
            this.field_96093_i = new UUID(tag.func_74763_f("UUIDMost"), tag.func_74763_f("UUIDLeast"));
        }
        this.func_70107_b(this.field_70165_t, this.field_70163_u, this.field_70161_v);
        if (tag.func_74764_b("ForgeData")) {
            this.customEntityData = tag.func_74775_l("ForgeData");
        }
        for (Map.Entry<String, IExtendedEntityProperties> e : this.extendedProperties.entrySet()) {
            e.getValue().loadNBTData(tag);
        }
        this.func_70037_a(tag);
    }

    /** Forge: the entity's persistent custom data tag. */
    public NBTTagCompound getEntityData() {
        if (this.customEntityData == null) {
            this.customEntityData = new NBTTagCompound();
        }
        return this.customEntityData;
    }

    /** Forge: registers extended properties; a taken name gets a numbered suffix. */
    public String registerExtendedProperties(String identifier, IExtendedEntityProperties properties) {
        if (identifier == null || properties == null) {
            return identifier;
        }
        String name = identifier;
        int i = 1;
        while (this.extendedProperties.containsKey(name)) {
            name = identifier + i++;
        }
        this.extendedProperties.put(name, properties);
        return name;
    }

    public IExtendedEntityProperties getExtendedProperties(String identifier) {
        return this.extendedProperties.get(identifier);
    }

    public boolean shouldRiderSit() {
        return true;
    }

    public boolean canRiderInteract() {
        return false;
    }

    public String toString() {
        // Prints "world" for every world, while the game prints the world's save name.
        return String.format("%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]", this.getClass().getSimpleName(), this.func_70005_c_(), this.field_145783_c,
                this.field_70170_p == null ? "~NULL~" : "world", this.field_70165_t, this.field_70163_u, this.field_70161_v);
    }
}
