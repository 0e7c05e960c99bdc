// Stand-in for Minecraft 1.7.10: IMob, only the members this project calls.
package net.minecraft.entity.monster;

import net.minecraft.entity.passive.IAnimals;

public interface IMob extends IAnimals {
}
