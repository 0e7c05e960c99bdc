// Stand-in for Minecraft 1.7.10: EnumCreatureType, only the members this project calls.
package net.minecraft.entity;

import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntityWaterMob;

public enum EnumCreatureType {
    monster(IMob.class, 70, false, false),
    creature(EntityAnimal.class, 10, true, true),
    ambient(EntityAmbientCreature.class, 15, true, false),
    waterCreature(EntityWaterMob.class, 5, true, false);

    private final Class field_75605_d;
    private final int field_75606_e;
    private final boolean field_75603_f;
    private final boolean field_82707_i;

    /**
     * The real constructor also takes a spawn material, water only for waterCreature.
     */
    EnumCreatureType(Class creatureClass, int max, boolean peaceful, boolean animal) {
        this.field_75605_d = creatureClass;
        this.field_75606_e = max;
        this.field_75603_f = peaceful;
        this.field_82707_i = animal;
    }

    public Class func_75598_a() {
        return this.field_75605_d;
    }

    public int func_75601_b() {
        return this.field_75606_e;
    }

    public boolean func_75599_d() {
        return this.field_75603_f;
    }

    public boolean func_82705_e() {
        return this.field_82707_i;
    }
}
