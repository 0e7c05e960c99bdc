// Stand-in for Minecraft 1.7.10: EntityLivingBase, only the members this project calls.
package net.minecraft.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import net.minecraft.entity.ai.attributes.BaseAttributeMap;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class EntityLivingBase extends Entity {
    private BaseAttributeMap field_110155_d;
    protected final HashMap field_70713_bf = new HashMap();
    private final ItemStack[] field_82180_bT = new ItemStack[5];
    private float health;
    private float absorption;
    public boolean field_82175_bq;
    public int field_110158_av;
    public int field_70720_be;
    public float field_70735_aL;
    public int field_70737_aN;
    public int field_70738_aO;
    public float field_70739_aP;
    public int field_70725_aQ;
    public int field_70724_aR;
    public float field_70732_aI;
    public float field_70733_aJ;
    public float field_70722_aY;
    public float field_70721_aZ;
    public float field_70754_ba;
    public int field_70771_an = 20;
    public float field_70727_aS;
    public float field_70726_aT;
    public float field_70769_ao;
    public float field_70770_ap;
    public float field_70761_aq;
    public float field_70760_ar;
    public float field_70759_as;
    public float field_70758_at;
    public float field_70747_aH = 0.02F;
    protected EntityPlayer field_70717_bb;
    protected int field_70718_bc;
    protected boolean field_70729_aU;
    protected int field_70708_bq;
    protected float field_110153_bc;
    protected boolean field_70703_bu;
    public float field_70702_br;
    public float field_70701_bs;
    protected float field_70704_bt;
    protected int field_70716_bi;
    private EntityLivingBase field_70755_b;
    private int field_70756_c;
    private EntityLivingBase field_110150_bn;
    private int field_142016_bo;
    private float field_70746_aG;

    public EntityLivingBase(World world) {
        super(world);
        this.func_110147_ax();
        this.func_70606_j(this.func_110138_aP());
        this.field_70156_m = true;
        this.field_70759_as = this.field_70177_z;
        this.field_70138_W = 0.5F;
    }

    protected void func_70088_a() {
    }

    protected void func_110147_ax() {
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111267_a);
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111266_c);
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111263_d);
    }

    public BaseAttributeMap func_110140_aT() {
        if (this.field_110155_d == null) {
            this.field_110155_d = new BaseAttributeMap();
        }
        return this.field_110155_d;
    }

    public IAttributeInstance func_110148_a(IAttribute attribute) {
        return this.func_110140_aT().func_111151_a(attribute);
    }

    public EnumCreatureAttribute func_70668_bt() {
        return EnumCreatureAttribute.UNDEFINED;
    }

    public Random func_70681_au() {
        return this.field_70146_Z;
    }

    public EntityLivingBase func_70643_av() {
        return this.field_70755_b;
    }

    public int func_142015_aE() {
        return this.field_70756_c;
    }

    public void func_70604_c(EntityLivingBase target) {
        this.field_70755_b = target;
        this.field_70756_c = this.field_70173_aa;
    }

    public EntityLivingBase func_110144_aD() {
        return this.field_110150_bn;
    }

    public int func_142013_aG() {
        return this.field_142016_bo;
    }

    public void func_130011_c(Entity target) {
        if (target instanceof EntityLivingBase) {
            this.field_110150_bn = (EntityLivingBase) target;
        } else {
            this.field_110150_bn = null;
        }
        this.field_142016_bo = this.field_70173_aa;
    }

    public int func_70654_ax() {
        return this.field_70708_bq;
    }

    // ---- health ----

    public final float func_110143_aJ() {
        return this.health;
    }

    public void func_70606_j(float value) {
        this.health = MathHelper.func_76131_a(value, 0.0F, this.func_110138_aP());
    }

    public final float func_110138_aP() {
        IAttributeInstance max = this.func_110148_a(SharedMonsterAttributes.field_111267_a);
        // Falls back to 20 when max health is missing; Minecraft reads the attribute with no null
        // fallback.
        return max == null ? 20.0F : (float) max.func_111126_e();
    }

    public float func_110139_bj() {
        return this.absorption;
    }

    public void func_110149_m(float value) {
        this.absorption = Math.max(0.0F, value);
    }

    public void func_70691_i(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        amount = event.amount;
        float h = this.func_110143_aJ();
        if (h > 0.0F) {
            this.func_70606_j(h + amount);
        }
    }

    public boolean func_70089_S() {
        return !this.field_70128_L && this.func_110143_aJ() > 0.0F;
    }

    // ---- damage ----

    public boolean func_70097_a(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (this.func_85032_ar()) {
            return false;
        }
        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            return false;
        }
        this.field_70708_bq = 0;
        if (this.func_110143_aJ() <= 0.0F) {
            return false;
        }
        if (source.func_76347_k() && this.func_70644_a(Potion.field_76426_n)) {
            return false;
        }
        // Minecraft here also damages a worn helmet and cuts the damage by a quarter for anvils
        // and falling blocks.
        this.field_70721_aZ = 1.5F;
        boolean fresh = true;
        if ((float) this.field_70172_ad > (float) this.field_70771_an / 2.0F) {
            if (amount <= this.field_110153_bc) {
                return false;
            }
            this.func_70665_d(source, amount - this.field_110153_bc);
            this.field_110153_bc = amount;
            fresh = false;
        } else {
            this.field_110153_bc = amount;
            this.field_70735_aL = this.func_110143_aJ();
            this.field_70172_ad = this.field_70771_an;
            this.func_70665_d(source, amount);
            this.field_70738_aO = this.field_70737_aN = 10;
        }
        this.field_70739_aP = 0.0F;
        Entity attacker = source.func_76346_g();
        if (attacker != null) {
            if (attacker instanceof EntityLivingBase) {
                this.func_70604_c((EntityLivingBase) attacker);
            }
            if (attacker instanceof EntityPlayer) {
                this.field_70718_bc = 100;
                this.field_70717_bb = (EntityPlayer) attacker;
            }
        }
        // Minecraft also broadcasts the hurt state, knocks the entity back from the attacker and
        // plays the hurt or death sound; this stub only marks it attacked.
        if (fresh) {
            this.func_70018_K();
        }
        if (this.func_110143_aJ() <= 0.0F) {
            this.func_70645_a(source);
        }
        return true;
    }

    protected float func_70655_b(DamageSource source, float amount) {
        if (!source.func_76363_c()) {
            int armor = 25 - this.func_70658_aO();
            // Minecraft also wears down the armour here; this stub only scales the damage.
            amount = amount * (float) armor / 25.0F;
        }
        return amount;
    }

    protected float func_70672_c(DamageSource source, float amount) {
        if (source.func_151517_h()) {
            return amount;
        }
        if (this.func_70644_a(Potion.field_76429_m) && source != DamageSource.field_76380_i) {
            int level = (this.func_70660_b(Potion.field_76429_m).func_76458_c() + 1) * 5;
            amount = amount * (float) (25 - level) / 25.0F;
        }
        // Minecraft next applies enchantment protection; this stub stops after resistance.
        return amount <= 0.0F ? 0.0F : amount;
    }

    protected void func_70665_d(DamageSource source, float amount) {
        if (this.func_85032_ar()) {
            return;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        amount = event.ammount;
        if (amount <= 0.0F) {
            return;
        }
        amount = this.func_70655_b(source, amount);
        amount = this.func_70672_c(source, amount);
        float before = amount;
        amount = Math.max(amount - this.func_110139_bj(), 0.0F);
        this.func_110149_m(this.func_110139_bj() - (before - amount));
        if (amount != 0.0F) {
            // Minecraft also logs the hit in its combat tracker; this stub does not.
            this.func_70606_j(this.func_110143_aJ() - amount);
            this.func_110149_m(this.func_110139_bj() - amount);
        }
    }

    public int func_70658_aO() {
        // Always 0 here; Minecraft sums the worn armour's values.
        return 0;
    }

    public void func_70645_a(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        Entity killer = source.func_76346_g();
        if (this.field_70708_bq >= 0 && killer instanceof EntityLivingBase) {
            ((EntityLivingBase) killer).func_70084_c(this, this.field_70744_aE);
        }
        // No drops here; Minecraft drops the entity's items on the server and fires the drops
        // event.
        this.field_70729_aU = true;
    }

    protected int field_70744_aE;

    public void func_70084_c(Entity victim, int score) {
    }

    public void func_70653_a(Entity attacker, float strength, double dx, double dz) {
        if (this.field_70146_Z.nextDouble() >= this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111126_e()) {
            this.field_70160_al = true;
            float dist = MathHelper.func_76133_a(dx * dx + dz * dz);
            float f = 0.4F;
            this.field_70159_w /= 2.0D;
            this.field_70181_x /= 2.0D;
            this.field_70179_y /= 2.0D;
            // This stub skips the push when the offset is zero; Minecraft divides by it
            // regardless.
            if (dist > 0.0F) {
                this.field_70159_w -= dx / (double) dist * (double) f;
                this.field_70179_y -= dz / (double) dist * (double) f;
            }
            this.field_70181_x += (double) f;
            if (this.field_70181_x > 0.4D) {
                this.field_70181_x = 0.4D;
            }
        }
    }

    public void func_70069_a(float distance) {
        LivingFallEvent event = new LivingFallEvent(this, distance);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        distance = event.distance;
        PotionEffect jump = this.func_70660_b(Potion.field_76430_j);
        float boost = jump != null ? (float) (jump.func_76458_c() + 1) : 0.0F;
        int damage = MathHelper.func_76123_f(distance - 3.0F - boost);
        if (damage > 0) {
            this.func_70097_a(DamageSource.field_76379_h, (float) damage);
        }
    }

    protected void func_70609_aI() {
        ++this.field_70725_aQ;
        if (this.field_70725_aQ == 20) {
            // Minecraft also drops experience and spawns death particles before removing the
            // entity.
            this.func_70106_y();
        }
    }

    public boolean func_70631_g_() {
        return false;
    }

    public boolean func_70617_f_() {
        // Always false here; Minecraft checks for a ladder or vine at the entity's feet.
        return false;
    }

    public boolean func_70686_a(Class cls) {
        return true;
    }

    protected String func_70621_aR() {
        return "game.neutral.hurt";
    }

    protected String func_70673_aS() {
        return "game.neutral.die";
    }

    protected float func_70599_aP() {
        return 1.0F;
    }

    protected float func_70647_i() {
        // Fixed at 1 here; Minecraft randomises the pitch and raises it for children.
        return 1.0F;
    }

    protected boolean func_70650_aV() {
        return false;
    }

    public boolean func_70613_aW() {
        return this.field_70170_p == null || !this.field_70170_p.field_72995_K;
    }

    // ---- potions ----

    public Collection func_70651_bq() {
        return this.field_70713_bf.values();
    }

    public boolean func_82165_m(int id) {
        return this.field_70713_bf.containsKey(Integer.valueOf(id));
    }

    public boolean func_70644_a(Potion potion) {
        return this.field_70713_bf.containsKey(Integer.valueOf(potion.field_76415_H));
    }

    public PotionEffect func_70660_b(Potion potion) {
        return (PotionEffect) this.field_70713_bf.get(Integer.valueOf(potion.field_76415_H));
    }

    public void func_70690_d(PotionEffect effect) {
        if (!this.func_70687_e(effect)) {
            return;
        }
        Integer id = Integer.valueOf(effect.func_76456_a());
        if (this.field_70713_bf.containsKey(id)) {
            PotionEffect old = (PotionEffect) this.field_70713_bf.get(id);
            old.func_76452_a(effect);
            this.func_70695_b(old, true);
        } else {
            this.field_70713_bf.put(id, effect);
            this.func_70670_a(effect);
        }
    }

    public boolean func_70687_e(PotionEffect effect) {
        // Always true here; Minecraft rejects regeneration and poison for undead entities.
        return true;
    }

    public void func_70618_n(int id) {
        this.field_70713_bf.remove(Integer.valueOf(id));
    }

    public void func_82170_o(int id) {
        PotionEffect effect = (PotionEffect) this.field_70713_bf.remove(Integer.valueOf(id));
        if (effect != null) {
            this.func_70688_c(effect);
        }
    }

    public void func_70674_bp() {
        // Removes on both sides here; Minecraft removes effects only on the server.
        Iterator it = this.field_70713_bf.keySet().iterator();
        while (it.hasNext()) {
            Integer id = (Integer) it.next();
            PotionEffect effect = (PotionEffect) this.field_70713_bf.get(id);
            it.remove();
            this.func_70688_c(effect);
        }
    }

    protected void func_70670_a(PotionEffect effect) {
        Potion potion = Potion.field_76425_a[effect.func_76456_a()];
        if (potion != null) {
            potion.func_111185_a(this, this.func_110140_aT(), effect.func_76458_c());
        }
    }

    /**
     * Empty here; Minecraft removes and reapplies the potion's attribute modifiers on the server
     * when reapply is set.
     */
    protected void func_70695_b(PotionEffect effect, boolean reapply) {
    }

    protected void func_70688_c(PotionEffect effect) {
        Potion potion = Potion.field_76425_a[effect.func_76456_a()];
        if (potion != null) {
            potion.func_111187_a(this, this.func_110140_aT(), effect.func_76458_c());
        }
    }

    protected void func_70679_bo() {
        // Minecraft also refreshes the effect particle colour and spawns effect particles here.
        Iterator it = this.field_70713_bf.keySet().iterator();
        while (it.hasNext()) {
            Integer id = (Integer) it.next();
            PotionEffect effect = (PotionEffect) this.field_70713_bf.get(id);
            if (!effect.func_76455_a(this)) {
                if (this.field_70170_p == null || !this.field_70170_p.field_72995_K) {
                    it.remove();
                    this.func_70688_c(effect);
                }
            }
        }
    }

    // ---- equipment ----

    public ItemStack func_70694_bm() {
        return this.field_82180_bT[0];
    }

    public ItemStack func_71124_b(int slot) {
        return this.field_82180_bT[slot];
    }

    public ItemStack func_130225_q(int armorSlot) {
        return this.func_71124_b(armorSlot + 1);
    }

    public void func_70062_b(int slot, ItemStack stack) {
        this.field_82180_bT[slot] = stack;
    }

    public ItemStack[] func_70035_c() {
        return this.field_82180_bT;
    }

    public int func_70682_h(int air) {
        // Returns air unchanged here; Minecraft takes one air unless respiration saves it.
        return air;
    }

    // ---- movement / looks ----

    public void func_70634_a(double x, double y, double z) {
        this.func_70012_b(x, y, z, this.field_70177_z, this.field_70125_A);
    }

    public float func_70047_e() {
        return this.field_70131_O * 0.85F;
    }

    public float func_70079_am() {
        return this.field_70759_as;
    }

    public void func_70034_d(float yaw) {
        this.field_70759_as = yaw;
    }

    public Vec3 func_70040_Z() {
        return this.func_70676_i(1.0F);
    }

    public Vec3 func_70676_i(float partialTicks) {
        // partialTicks is ignored here; Minecraft blends from the previous yaw and pitch when it
        // is not 1.
        float yaw = this.field_70177_z;
        float pitch = this.field_70125_A;
        float c1 = MathHelper.func_76134_b(-yaw * 0.017453292F - (float) Math.PI);
        float s1 = MathHelper.func_76126_a(-yaw * 0.017453292F - (float) Math.PI);
        float c2 = -MathHelper.func_76134_b(-pitch * 0.017453292F);
        float s2 = MathHelper.func_76126_a(-pitch * 0.017453292F);
        return Vec3.func_72443_a((double) (s1 * c2), (double) s2, (double) (c1 * c2));
    }

    /** canEntityBeSeen: no block box on the line between the eyes. */
    public boolean func_70685_l(Entity other) {
        return this.field_70170_p.func_72933_a(Vec3.func_72443_a(this.field_70165_t, this.field_70163_u + (double) this.func_70047_e(), this.field_70161_v),
                Vec3.func_72443_a(other.field_70165_t, other.field_70163_u + (double) other.func_70047_e(), other.field_70161_v)) == null;
    }

    protected void func_70664_aZ() {
        this.field_70181_x = 0.41999998688697815D;
        if (this.func_70644_a(Potion.field_76430_j)) {
            this.field_70181_x += (double) ((float) (this.func_70660_b(Potion.field_76430_j).func_76458_c() + 1) * 0.1F);
        }
        // Minecraft also adds a forward boost while sprinting.
        this.field_70160_al = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    public float func_70689_ay() {
        return this.field_70746_aG;
    }

    public void func_70659_e(float speed) {
        this.field_70746_aG = speed;
    }

    public boolean func_70652_k(Entity target) {
        this.func_130011_c(target);
        return false;
    }

    public boolean func_70608_bn() {
        return false;
    }

    public void func_71038_i() {
        this.field_82175_bq = true;
        this.field_110158_av = -1;
    }

    // Plain movement: the entity slides by its horizontal motion and falls under gravity
    // (0.08 a tick, air drag 0.98), stopped by block boxes.
    public void func_70612_e(float strafe, float forward) {
        // strafe and forward are ignored here; Minecraft turns them into motion and applies block
        // slipperiness, water, lava and ladders.
        this.func_70091_d(this.field_70159_w, this.field_70181_x, this.field_70179_y);
        this.field_70181_x = (this.field_70181_x - 0.08D) * 0.98D;
        this.field_70159_w *= 0.546D;
        this.field_70179_y *= 0.546D;
        if (Math.abs(this.field_70159_w) < 0.005D) {
            this.field_70159_w = 0.0D;
        }
        if (Math.abs(this.field_70179_y) < 0.005D) {
            this.field_70179_y = 0.0D;
        }
    }

    protected void func_82167_n(Entity other) {
        other.func_70108_f(this);
    }

    protected void func_85033_bc() {
    }

    protected void func_70626_be() {
        ++this.field_70708_bq;
    }

    protected void func_70619_bc() {
    }

    protected void func_70629_bd() {
    }

    public boolean func_70067_L() {
        return !this.field_70128_L;
    }

    public boolean func_70104_M() {
        return !this.field_70128_L;
    }

    // ---- tick ----

    public void func_70071_h_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) {
            return;
        }
        super.func_70071_h_();
        this.func_70636_d();
        // Minecraft also syncs equipment changes and updates body rotation; this stub only stores
        // previous values.
        this.field_70760_ar = this.field_70761_aq;
        this.field_70758_at = this.field_70759_as;
        this.field_70722_aY = this.field_70721_aZ;
    }

    public void func_70030_z() {
        super.func_70030_z();
        if (this.func_70089_S() && this.field_70170_p != null && !this.field_70170_p.field_72995_K && this.field_70163_u < -64.0D) {
            this.func_70097_a(DamageSource.field_76380_i, 4.0F);
        }
        // Minecraft also deals suffocation and drowning damage here.
        if (this.field_70737_aN > 0) {
            --this.field_70737_aN;
        }
        if (this.field_70172_ad > 0) {
            --this.field_70172_ad;
        }
        if (this.func_110143_aJ() <= 0.0F) {
            this.func_70609_aI();
        }
        if (this.field_70718_bc > 0) {
            --this.field_70718_bc;
        } else {
            this.field_70717_bb = null;
        }
        // Minecraft also clears the revenge target 100 ticks after it was set.
        if (this.field_70755_b != null && !this.field_70755_b.func_70089_S()) {
            this.field_70755_b = null;
        }
        this.func_70679_bo();
    }

    public void func_70636_d() {
        if (this.field_70716_bi > 0) {
            // Only counted down here; Minecraft steps the entity toward its server position while
            // this is above zero.
            --this.field_70716_bi;
        }
        if (this.func_70610_aX()) {
            this.field_70703_bu = false;
            this.field_70702_br = 0.0F;
            this.field_70701_bs = 0.0F;
            this.field_70704_bt = 0.0F;
        } else if (this.func_70613_aW()) {
            if (this.func_70650_aV()) {
                this.func_70619_bc();
            } else {
                this.func_70626_be();
                this.field_70759_as = this.field_70177_z;
            }
        }
        this.func_70612_e(this.field_70702_br, this.field_70701_bs);
    }

    protected boolean func_70610_aX() {
        return this.func_110143_aJ() <= 0.0F;
    }

    // ---- NBT ----

    public void func_70014_b(NBTTagCompound tag) {
        tag.func_74776_a("HealF", this.func_110143_aJ());
        tag.func_74777_a("Health", (short) ((int) Math.ceil((double) this.func_110143_aJ())));
        tag.func_74777_a("HurtTime", (short) this.field_70737_aN);
        tag.func_74777_a("DeathTime", (short) this.field_70725_aQ);
        tag.func_74776_a("AbsorptionAmount", this.func_110139_bj());
        NBTTagList attrs = new NBTTagList();
        // Only name and base are saved here; Minecraft also saves each attribute's modifiers.
        for (Object o : this.func_110140_aT().func_111146_a()) {
            IAttributeInstance inst = (IAttributeInstance) o;
            NBTTagCompound a = new NBTTagCompound();
            a.func_74778_a("Name", inst.func_111123_a().func_111108_a());
            a.func_74780_a("Base", inst.func_111125_b());
            attrs.func_74742_a(a);
        }
        tag.func_74782_a("Attributes", attrs);
        if (!this.field_70713_bf.isEmpty()) {
            NBTTagList effects = new NBTTagList();
            for (Object o : this.field_70713_bf.values()) {
                effects.func_74742_a(((PotionEffect) o).func_82719_a(new NBTTagCompound()));
            }
            tag.func_74782_a("ActiveEffects", effects);
        }
    }

    public void func_70037_a(NBTTagCompound tag) {
        this.func_110149_m(tag.func_74760_g("AbsorptionAmount"));
        if (tag.func_150297_b("Attributes", 9)) {
            NBTTagList attrs = tag.func_150295_c("Attributes", 10);
            for (int i = 0; i < attrs.func_74745_c(); ++i) {
                NBTTagCompound a = attrs.func_150305_b(i);
                IAttributeInstance inst = this.func_110140_aT().func_111152_a(a.func_74779_i("Name"));
                if (inst != null) {
                    inst.func_111128_a(a.func_74769_h("Base"));
                }
            }
        }
        if (tag.func_150297_b("ActiveEffects", 9)) {
            NBTTagList effects = tag.func_150295_c("ActiveEffects", 10);
            for (int i = 0; i < effects.func_74745_c(); ++i) {
                PotionEffect effect = PotionEffect.func_82722_b(effects.func_150305_b(i));
                if (effect != null) {
                    this.field_70713_bf.put(Integer.valueOf(effect.func_76456_a()), effect);
                }
            }
        }
        if (tag.func_150297_b("HealF", 99)) {
            this.func_70606_j(tag.func_74760_g("HealF"));
        } else {
            this.func_70606_j((float) tag.func_74765_d("Health"));
        }
        this.field_70737_aN = tag.func_74765_d("HurtTime");
        this.field_70725_aQ = tag.func_74765_d("DeathTime");
    }
}
