// Stand-in for Minecraft Forge 1.7.10: ISpecialArmor, only the members this project calls.
package net.minecraftforge.common;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;

public interface ISpecialArmor {
    ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source, double damage, int slot);

    int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot);

    void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot);

    /**
     * ArmorProperties here has no static ApplyArmor, unlike Forge, where that method sorts the
     * properties of each worn piece and absorbs damage through them.
     */
    class ArmorProperties implements Comparable<ArmorProperties> {
        public int Priority = 0;
        public int AbsorbMax = Integer.MAX_VALUE;
        public double AbsorbRatio = 0;
        public int Slot = 0;

        public ArmorProperties(int priority, double ratio, int max) {
            Priority = priority;
            AbsorbRatio = ratio;
            AbsorbMax = max;
        }

        @Override
        public int compareTo(ArmorProperties o) {
            if (o.Priority != Priority) return o.Priority - Priority;
            double left = AbsorbRatio == 0 ? 0 : AbsorbMax * 100.0D / AbsorbRatio;
            double right = o.AbsorbRatio == 0 ? 0 : o.AbsorbMax * 100.0D / o.AbsorbRatio;
            return (int) (left - right);
        }

        @Override
        public String toString() {
            return String.format("%d, %d, %f, %d", Priority, AbsorbMax, AbsorbRatio,
                    AbsorbRatio == 0 ? 0 : (int) (AbsorbMax * 100.0D / AbsorbRatio));
        }

        public ArmorProperties copy() {
            ArmorProperties copy = new ArmorProperties(Priority, AbsorbRatio, AbsorbMax);
            copy.Slot = Slot;
            return copy;
        }
    }
}
