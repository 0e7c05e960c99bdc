// Stand-in for Minecraft 1.7.10: IPlayerFileData, only the members this project calls.
package net.minecraft.world.storage;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public interface IPlayerFileData {
    void func_75753_a(EntityPlayer player);

    NBTTagCompound func_75752_b(EntityPlayer player);

    String[] func_75754_f();
}
