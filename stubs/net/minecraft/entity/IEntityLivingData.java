// Stand-in for Minecraft 1.7.10: IEntityLivingData, only the members this project calls.
package net.minecraft.entity;

public interface IEntityLivingData {
}
