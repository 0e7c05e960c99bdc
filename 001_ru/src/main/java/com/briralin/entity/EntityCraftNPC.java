/*
 * Defines a creature that never moves horizontally and that players click to open crafting
 * screens, in one of two variants chosen by npcType. The variant and a fixed facing angle are kept
 * in plain fields on the server and mirrored into two data-watcher slots registered in
 * func_70088_a. They are also saved to NBT and sent in the spawn payload, so the client has them
 * as soon as the entity appears. On the client, the getters read the slots instead of the fields.
 * Each tick, func_70636_d reapplies the fixed angle. On the client, interaction either sends
 * PacketOpenCraftGui directly or opens GuiCraftSelection.
 */
package com.briralin.entity;

import com.briralin.core.CustomCraftMod;
import com.briralin.data.CraftRegistry;
import com.briralin.gui.client.GuiCraftSelection;
import com.briralin.network.PacketOpenCraftGui;

import cpw.mods.fml.common.registry.IEntityAdditionalSpawnData;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

import org.lwjgl.input.Keyboard;

import ru.garrarel.client.ClientProxy;

public class EntityCraftNPC extends EntityCreature implements IEntityAdditionalSpawnData {

    /**
     * Slot ids for the two synced values. Each is registered in func_70088_a and then used for
     * every read and write of that value, so each id must stay paired with the same value
     * everywhere.
     */
    private static final int DW_FIXED_ROTATION = 20;
    private static final int DW_NPC_TYPE = 21;

    /**
     * Server-side copies of the synced values. These fields, not the slots, are what func_70014_b
     * saves and writeSpawnData sends.
     */
    private float fixedRotationYaw = 0F;
    private int npcType = 0;

    public EntityCraftNPC(World worldIn) {
        super(worldIn);
        func_70105_a(0.6F, 1.8F);

        this.field_70714_bg.field_75782_a.clear();
        this.field_70715_bh.field_75782_a.clear();

        this.field_70155_l = 2.0;
        this.field_70178_ae = true;

        // npcType is still 0 here, so the constructor always applies the non-1 tag. setNpcType,
        // func_70037_a and readSpawnData call this again once the real type is known.
        updateNameTag();
    }

    private void updateNameTag() {
        // Reads the field rather than getNpcType, so on the client the tag follows whatever
        // readSpawnData or setNpcType last stored in npcType.
        if (npcType == 1) {
            func_94058_c("\u00a7d\u0410\u0432\u0442\u043e\u043c\u0435\u0445\u0430\u043d\u0438\u043a");
        } else {
            func_94058_c("\u00a7d\u041c\u0430\u0441\u0442\u0435\u0440 \u043d\u0430 \u0432\u0441\u0435 \u0440\u0443\u043a\u0438");
        }
        func_94061_f(true);
    }

    public int getNpcType() {
        // На клиенте читаем из DataWatcher — значение приходит с сервера.
        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            return this.field_70180_af.func_75679_c(DW_NPC_TYPE);
        }
        // On the server, or before the world is set, the field is the value returned.
        return this.npcType;
    }

    public void setNpcType(int type) {
        this.npcType = type;
        // Only the server writes the slot. A call on the client changes the field and the tag
        // locally, but getNpcType there keeps returning the slot value.
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            this.field_70180_af.func_75692_b(DW_NPC_TYPE, type);
        }
        updateNameTag();
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // The defaults 0.0F and 0 are what clients see until the server writes the slots or
        // readSpawnData fills them.
        this.field_70180_af.func_75682_a(DW_FIXED_ROTATION, 0.0F);
        this.field_70180_af.func_75682_a(DW_NPC_TYPE, 0);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.0D);
    }

    @Override
    public void func_70071_h_() {
        // field_70703_bu is cleared before the superclass tick, and field_70159_w and
        // field_70179_y are zeroed after it, so values set during super's step do not carry into
        // the next tick.
        this.field_70703_bu = false;
        super.func_70071_h_();
        this.field_70159_w = 0.0D;
        this.field_70179_y = 0.0D;
    }

    @Override
    public void func_70636_d() {
        this.field_70703_bu = false;
        this.field_70701_bs = 0.0F;
        this.field_70702_br = 0.0F;

        super.func_70636_d();

        // Applied after super.func_70636_d so that anything it set on these fields this tick is
        // overwritten: six fields receive the fixed angle and the rest are zeroed.
        float yaw = getFixedRotation();
        this.field_70177_z = yaw;
        this.field_70759_as = yaw;
        this.field_70126_B = yaw;
        this.field_70758_at = yaw;
        this.field_70761_aq = yaw;
        this.field_70760_ar = yaw;
        this.field_70125_A = 0.0F;
        this.field_70127_C = 0.0F;

        this.field_70754_ba = 0.0F;
        this.field_70721_aZ = 0.0F;
        this.field_70722_aY = 0.0F;
    }

    @Override
    public boolean func_70085_c(EntityPlayer player) {
        if (player.field_70170_p.field_72995_K) {
            // Returns true without acting unless the key code from
            // ClientProxy.interact.func_151463_i() is held, so a plain click does nothing. The
            // server-side call of this method also takes no action and returns true.
            if (!Keyboard.isKeyDown(ClientProxy.interact.func_151463_i())) return true;

            int type = this.getNpcType();

            if (type == 1) { // Автомеханик
                List<CraftRegistry.CraftTab> carTabs = CraftRegistry.getCarTabs();
                // An empty car-tab list falls back to the id "default". The second packet argument
                // is 1 here, whereas GuiCraftSelection sends 0 for its rows.
                String firstTab = carTabs.isEmpty() ? "default" : carTabs.get(0).id;
                CustomCraftMod.network.sendToServer(new PacketOpenCraftGui(firstTab, 1));
            } else {
                // Мастер на все руки
                openSelection(player);
            }
        }
        return true;
    }

    /** Its client screen class is missing on a dedicated server, which strips this method. */
    @SideOnly(Side.CLIENT)
    private static void openSelection(EntityPlayer player) {
        Minecraft.func_71410_x().func_147108_a(new GuiCraftSelection(player));
    }

    public void setFixedRotation(float yaw) {
        this.fixedRotationYaw = yaw;
        // As in setNpcType, only the server writes the slot. The three rotation fields are set on
        // both sides, so the change shows before the next func_70636_d pass.
        if (!this.field_70170_p.field_72995_K) {
            this.field_70180_af.func_75692_b(DW_FIXED_ROTATION, yaw);
        }
        this.field_70177_z = yaw;
        this.field_70759_as = yaw;
        this.field_70761_aq = yaw;
    }

    public float getFixedRotation() {
        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            return this.field_70180_af.func_111145_d(DW_FIXED_ROTATION);
        }
        return this.fixedRotationYaw;
    }

    @Override
    public void func_70091_d(double x, double y, double z) {
        // Horizontal components are always discarded. Upward y is also discarded while
        // field_70122_E is set, and downward y passes through; for example, (0.3, 0.5, -0.2) with
        // field_70122_E set becomes (0, 0, 0).
        if (this.field_70122_E && y > 0.0D) y = 0.0D;
        super.func_70091_d(0.0D, y, 0.0D);
    }

    @Override
    public void func_70014_b(NBTTagCompound nbt) {
        super.func_70014_b(nbt);
        nbt.func_74776_a("FixedRotation", this.fixedRotationYaw);
        nbt.func_74768_a("NpcType", this.npcType);
    }

    @Override
    public void func_70037_a(NBTTagCompound nbt) {
        super.func_70037_a(nbt);
        this.fixedRotationYaw = nbt.func_74760_g("FixedRotation");
        this.npcType = nbt.func_74762_e("NpcType");
        // Синхронизируем DataWatcher с загруженными значениями
        this.field_70180_af.func_75692_b(DW_FIXED_ROTATION, this.fixedRotationYaw);
        this.field_70180_af.func_75692_b(DW_NPC_TYPE, this.npcType);
        setFixedRotation(this.fixedRotationYaw);
        updateNameTag();
    }

    @Override
    public void writeSpawnData(ByteBuf buf) {
        // The order, float then int, must match readSpawnData exactly, because the buffer carries
        // no field tags.
        buf.writeFloat(this.fixedRotationYaw);
        buf.writeInt(this.npcType);
    }

    @Override
    public void readSpawnData(ByteBuf buf) {
        this.fixedRotationYaw = buf.readFloat();
        this.npcType = buf.readInt();
        // Filling the client's slots from the spawn payload lets getNpcType and getFixedRotation
        // return the payload values without waiting for a slot update from the server.
        this.field_70180_af.func_75692_b(DW_FIXED_ROTATION, this.fixedRotationYaw);
        this.field_70180_af.func_75692_b(DW_NPC_TYPE, this.npcType);
        setFixedRotation(this.fixedRotationYaw);
        updateNameTag();
    }

    /**
     * Each override below ignores its arguments: the void ones do nothing and the boolean ones
     * return false, including func_70097_a for every damage source and amount.
     */
    @Override
    public void func_70078_a(Entity ent) {}
    @Override
    public boolean func_70104_M() { return false; }
    @Override
    public void func_70108_f(Entity entity) {}
    @Override
    protected void func_82167_n(Entity entity) {}
    @Override
    public boolean func_70097_a(DamageSource source, float amount) { return false; }
    @Override
    protected boolean func_70692_ba() { return false; }
    @Override
    protected boolean func_70650_aV() { return false; }
}
