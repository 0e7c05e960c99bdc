/*
 * A stationary world object that shows raffle status and hands an interacting player to
 * ZeemusManager.openFor on the server. On the server it rebuilds a status text from ZeemusConfig
 * and the live participant count and stores it in watched slot DW_INFO, and the client reads it
 * back through getInfoClient. Nothing is written to or read from NBT, so that text is its only
 * state.
 */
package ru.garrarel.mods.zeemus.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

import ru.garrarel.mods.zeemus.config.ZeemusConfig;
import ru.garrarel.mods.zeemus.server.ZeemusManager;

public class EntityZeemusMachine extends Entity {

    /**
     * The slot is registered with an empty string in func_70088_a, so getInfoClient has a value
     * before the first rebuild.
     */
    private static final int DW_INFO = 20;

    public EntityZeemusMachine(World world) {
        super(world);
        this.func_70105_a(3.0F, 3.0F);
        this.field_70145_X = true;
        this.field_70178_ae = true;
        this.field_70156_m = false;
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_75682_a(DW_INFO, "");
    }

    public String getInfoClient() {
        String val = this.field_70180_af.func_75681_e(DW_INFO);
        // A null is returned as an empty string, so callers can render the text without a check.
        return val == null ? "" : val;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        this.field_70159_w = 0.0D;
        this.field_70181_x = 0.0D;
        this.field_70179_y = 0.0D;
        // Only the server side rebuilds the text, and only when field_70173_aa is a multiple of
        // 20, so the shown count can lag behind joins by up to that interval.
        if (!this.field_70170_p.field_72995_K && this.field_70173_aa % 20 == 0) {
            this.field_70180_af.func_75692_b(DW_INFO, buildInfo());
        }
    }

    private static String buildInfo() {
        // A disabled raffle shows only the closed notice, with no title, cost or participant
        // count.
        if (!ZeemusConfig.enabled) {
            return "§6ЗИМУС\n§cРозыгрыш сейчас закрыт";
        }

        // Lines are split by \n and coloured with § codes, and the participant count is read at
        // build time.
        return "§6ЗИМУС\n§f" + ZeemusConfig.raffleTitle
                + "\n§7Нужно осколков: §f" + ZeemusConfig.requiredShards
                + "\n§7Уже участвуют: §a" + ZeemusManager.getInstance().participantCount()
                + "\n§8Нажмите F";
    }

    @Override
    public boolean func_130002_c(EntityPlayer player) {
        // On the client the interaction is reported as handled; the server opens the raffle.
        if (this.field_70170_p.field_72995_K) {
            return true;
        }
        // A server-side player that is not an EntityPlayerMP gets no screen, and the interaction
        // is reported as not handled.
        if (!(player instanceof EntityPlayerMP)) return false;
        ZeemusManager.getInstance().openFor((EntityPlayerMP) player);
        return true;
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (!this.field_70170_p.field_72995_K) {
            // A hit from a creative-mode player removes the machine; no other source can.
            if (source.func_76346_g() instanceof EntityPlayer
                    && ((EntityPlayer) source.func_76346_g()).field_71075_bZ.field_75098_d) {
                this.func_70106_y();
            }
        }
        // Damage is always refused, so the machine cannot be destroyed by ordinary attacks.
        return false;
    }

    @Override
    public boolean func_70067_L() {
        return true;
    }

    @Override
    public boolean func_70104_M() {
        return false;
    }

    @Override
    protected boolean func_70041_e_() {
        return false;
    }

    /**
     * Nothing is restored, so a reloaded machine shows the empty default text until the next
     * server rebuild.
     */
    @Override
    protected void func_70037_a(NBTTagCompound tag) {
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
    }
}
