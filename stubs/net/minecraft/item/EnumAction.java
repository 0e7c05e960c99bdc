// Stand-in for Minecraft 1.7.10: EnumAction, only the members this project calls.
package net.minecraft.item;

public enum EnumAction {
    none,
    eat,
    drink,
    block,
    bow;
}
