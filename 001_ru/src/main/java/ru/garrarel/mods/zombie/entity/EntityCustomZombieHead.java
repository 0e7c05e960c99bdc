/*
 * A small hitbox entity that passes hits on to the entity in field_70154_o. On the server it
 * deletes itself once that entity is null or no longer alive. Headshots, with damage multiplied by
 * 100, come from gun damage sources, a held ItemGun, a func_76352_a() source, or a player's sword,
 * axe or ItemMelee. All other hits go through unchanged. Headshots reach an EntityCustomZombie
 * through attackHead, anything else through the ordinary damage method.
 */
package ru.garrarel.mods.zombie.entity;

import com.dalmeren.common.guns.EntityDamageSourceGun;
import com.dalmeren.common.guns.ItemGun;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemAxe;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

import ru.garrarel.items.ItemMelee;

public class EntityCustomZombieHead extends Entity {

    public EntityCustomZombieHead(World world) {
        super(world);
        func_70105_a(0.65F, 0.55F);
    }

    @Override
    public void func_70088_a() {
    }

    @Override
    public void func_70037_a(NBTTagCompound nbtTagCompound) {
    }

    @Override
    public void func_70014_b(NBTTagCompound nbtTagCompound) {
    }

    @Override
    public boolean func_70097_a(DamageSource damageSource, float damage) {
        // Without a live field_70154_o the hit is rejected and nothing is forwarded.
        if (field_70154_o == null || !field_70154_o.func_70089_S()) return false;




            if(damageSource instanceof EntityDamageSourceGun || (damageSource.func_76346_g() instanceof EntityPlayer && ((EntityPlayer)damageSource.func_76346_g()).func_71045_bC() != null && (((EntityPlayer)damageSource.func_76346_g()).func_71045_bC().func_77973_b() instanceof ItemGun)) || damageSource.func_76352_a()) {
                // For example, a 5-point hit reaches the body as 500.
                this.hitBody(damageSource, damage * 100.0f, true);
            } else if(damageSource.func_76346_g() instanceof EntityPlayer){
                EntityPlayer player = (EntityPlayer)damageSource.func_76346_g();

                if(player.func_71045_bC() != null && (player.func_71045_bC().func_77973_b() instanceof ItemSword || (Object)player.func_71045_bC().func_77973_b() instanceof ItemAxe || player.func_71045_bC().func_77973_b() instanceof ItemMelee)) {
                    this.hitBody(damageSource, damage* 100.0f, true);
                } else {
                    this.hitBody(damageSource, damage, false);
                }
            } else {
                this.hitBody(damageSource, damage, false);
            }


        return true;
    }

    private void hitBody(DamageSource damageSource, float damage, boolean headshot) {
        // A headshot on any other entity falls through with the already multiplied damage.
        if (headshot && field_70154_o instanceof EntityCustomZombie) {
            ((EntityCustomZombie) field_70154_o).attackHead(damageSource, damage);
            return;
        }
        field_70154_o.func_70097_a(damageSource, damage);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Clients return here, so removal only happens where field_72995_K is false.
        if (field_70170_p.field_72995_K) return;
        if (field_70154_o == null || !field_70154_o.func_70089_S()) {
            this.func_70106_y();
        }
    }

    @Override
    public boolean func_70067_L() {
        return true;
    }

    @Override
    public boolean func_85032_ar() {
        return false;
    }

    /**
     * Returns a new empty array on each call.
     */
    public ItemStack[] func_70035_c() {
        return new ItemStack[0];
    }
}
