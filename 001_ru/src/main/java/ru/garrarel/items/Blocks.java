package ru.garrarel.items;

import net.minecraft.block.Block;

/**
 * The main mod's blocks.
 */
public class Blocks {

    /**
     * Assigned in Items.registerItems; null until that has run.
     */
    public static Block bloodBlock;
}
