// Stand-in for Minecraft 1.7.10: EnumCreatureAttribute, only the members this project calls.
package net.minecraft.entity;

public enum EnumCreatureAttribute {
    UNDEFINED,
    UNDEAD,
    ARTHROPOD;
}
