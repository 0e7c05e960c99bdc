// Stand-in for Minecraft 1.7.10: EntityDamageSourceIndirect, only the members this project calls.
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class EntityDamageSourceIndirect extends EntityDamageSource {
    private Entity field_76387_p;

    public EntityDamageSourceIndirect(String type, Entity direct, Entity indirect) {
        super(type, direct);
        this.field_76387_p = indirect;
    }

    public Entity func_76364_f() {
        return this.field_76386_o;
    }

    public Entity func_76346_g() {
        return this.field_76387_p;
    }

    /** The death message names the indirect source (the shooter), else the direct one. */
    public IChatComponent func_151519_b(net.minecraft.entity.EntityLivingBase victim) {
        Entity by = this.field_76387_p == null ? this.field_76386_o : this.field_76387_p;
        // Vanilla sends a translated message instead of this plain text.
        return new ChatComponentText(victim.func_70005_c_() + " was slain by " + (by == null ? "?" : by.func_70005_c_()));
    }
}
