// Stand-in for Minecraft 1.7.10: IAnimals, only the members this project calls.
package net.minecraft.entity.passive;

public interface IAnimals {
}
