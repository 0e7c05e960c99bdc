// Stand-in for Minecraft 1.7.10: EnumFacing, only the members this project calls.
package net.minecraft.util;

public enum EnumFacing {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;
}
