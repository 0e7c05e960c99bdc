package ru.garrarel.boost;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * Выпавший при ЭМИ усилитель, лежащий в мире (отдельный тип, чтобы радары отличали его от
 * обычных предметов).
 */
public class EntityBoostItem extends EntityItem {

    /**
     * Entities rebuilt from a save or from the network are made through this world-only
     * constructor.
     */
    public EntityBoostItem(World world) {
        super(world);
    }

    public EntityBoostItem(World world, double x, double y, double z, ItemStack stack) {
        super(world, x, y, z, stack);
    }
}
