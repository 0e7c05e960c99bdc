// Stand-in for Minecraft 1.7.10: EntityLiving, only the members this project calls.
package net.minecraft.entity;

import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase {
    public int field_70757_a;
    protected int field_70728_aV;
    private PathNavigate field_70699_by;
    public EntityAITasks field_70714_bg;
    public EntityAITasks field_70715_bh;
    private EntityLivingBase field_70696_bz;
    protected float[] field_82174_bp = new float[5];
    private boolean field_82172_bs;
    private boolean field_82179_bU;
    private String customName = "";
    private boolean alwaysRenderName;

    public EntityLiving(World world) {
        super(world);
        this.field_70714_bg = new EntityAITasks();
        this.field_70715_bh = new EntityAITasks();
        this.field_70699_by = new PathNavigate(this, world);
        for (int i = 0; i < this.field_82174_bp.length; ++i) {
            this.field_82174_bp[i] = 0.085F;
        }
    }

    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111265_b).func_111128_a(16.0D);
    }

    public PathNavigate func_70661_as() {
        return this.field_70699_by;
    }

    public EntityLivingBase func_70638_az() {
        return this.field_70696_bz;
    }

    public void func_70624_b(EntityLivingBase target) {
        this.field_70696_bz = target;
    }

    public boolean func_70686_a(Class cls) {
        // Always true here; Minecraft refuses the creeper and ghast classes.
        return true;
    }

    public int func_70627_aG() {
        return 80;
    }

    protected String func_70639_aQ() {
        return null;
    }

    /**
     * Empty here; Minecraft plays the living sound.
     */
    public void func_70642_aH() {
    }

    protected int func_70693_a(EntityPlayer player) {
        // Only the base value here; Minecraft adds a random bonus for each equipped item.
        return this.field_70728_aV;
    }

    protected boolean func_70692_ba() {
        return true;
    }

    public boolean func_70601_bi() {
        // Always true here; Minecraft needs no colliding boxes, entities or liquid at the spot.
        return true;
    }

    public int func_70641_bl() {
        return 4;
    }

    public int func_70646_bf() {
        return 40;
    }

    protected boolean func_70650_aV() {
        return false;
    }

    protected void func_70619_bc() {
        ++this.field_70708_bq;
        this.field_70715_bh.func_75774_a();
        this.field_70714_bg.func_75774_a();
        this.field_70699_by.func_75501_e();
        this.func_70629_bd();
    }

    protected void func_82164_bB() {
    }

    protected void func_82162_bC() {
    }

    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111121_a(new AttributeModifier("Random spawn bonus", this.field_70146_Z.nextGaussian() * 0.05D, 1));
        return data;
    }

    public boolean func_82171_bF() {
        return false;
    }

    public void func_94058_c(String name) {
        this.customName = name == null ? "" : name;
    }

    public String func_94057_bL() {
        return this.customName;
    }

    public boolean func_94056_bM() {
        return this.customName.length() > 0;
    }

    public void func_94061_f(boolean always) {
        this.alwaysRenderName = always;
    }

    public boolean func_94062_bN() {
        return this.alwaysRenderName;
    }

    public String func_70005_c_() {
        return this.func_94056_bM() ? this.func_94057_bL() : super.func_70005_c_();
    }

    public void func_98053_h(boolean canPickUp) {
        this.field_82172_bs = canPickUp;
    }

    public boolean func_98052_bS() {
        return this.field_82172_bs;
    }

    public boolean func_104002_bU() {
        return this.field_82179_bU;
    }

    public void func_110163_bv() {
        this.field_82179_bU = true;
    }

    public void func_96120_a(int slot, float chance) {
        this.field_82174_bp[slot] = chance;
    }

    public boolean func_130002_c(EntityPlayer player) {
        // Goes straight to interact here; Minecraft first handles leashing.
        return this.func_70085_c(player);
    }

    protected boolean func_70085_c(EntityPlayer player) {
        return false;
    }

    public void func_70014_b(NBTTagCompound tag) {
        // Minecraft also saves equipment, drop chances and leash state.
        super.func_70014_b(tag);
        tag.func_74757_a("CanPickUpLoot", this.func_98052_bS());
        tag.func_74757_a("PersistenceRequired", this.field_82179_bU);
        tag.func_74778_a("CustomName", this.customName);
        tag.func_74757_a("CustomNameVisible", this.alwaysRenderName);
    }

    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        this.func_98053_h(tag.func_74767_n("CanPickUpLoot"));
        this.field_82179_bU = tag.func_74767_n("PersistenceRequired");
        if (tag.func_74764_b("CustomName")) {
            this.func_94058_c(tag.func_74779_i("CustomName"));
        }
        this.func_94061_f(tag.func_74767_n("CustomNameVisible"));
    }
}
