// Stand-in for Minecraft 1.7.10: EntityDamageSource, only the members this project calls.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

public class EntityDamageSource extends DamageSource {
    protected Entity field_76386_o;

    public EntityDamageSource(String type, Entity source) {
        super(type);
        this.field_76386_o = source;
    }

    public Entity func_76346_g() {
        return this.field_76386_o;
    }

    /**
     * This stub gives plain English text, while Minecraft returns a translated death.attack.<type>
     * message.
     */
    public IChatComponent func_151519_b(EntityLivingBase victim) {
        String by = this.field_76386_o == null ? "?" : this.field_76386_o.func_70005_c_();
        return new ChatComponentText(victim.func_70005_c_() + " was slain by " + by);
    }

    public boolean func_76350_n() {
        return this.field_76386_o != null && this.field_76386_o instanceof EntityLivingBase && !(this.field_76386_o instanceof net.minecraft.entity.player.EntityPlayer);
    }
}
