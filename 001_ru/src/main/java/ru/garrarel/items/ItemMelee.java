package ru.garrarel.items;

import net.minecraft.item.Item;

/**
 * Холодное оружие ближнего боя (удар по голове зомби считается хедшотом).
 */
public class ItemMelee extends Item {
}
