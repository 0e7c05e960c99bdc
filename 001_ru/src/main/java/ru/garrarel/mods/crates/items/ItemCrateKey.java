/*
 * Defines a key item tied to one CrateLevel, whose fields feed both the identifiers built in the
 * constructor and the three description lines that the overridden list method appends.
 */
package ru.garrarel.mods.crates.items;

import java.util.List;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.garrarel.mods.crates.common.CrateLevel;

public class ItemCrateKey extends Item {

    private final CrateLevel level;

    public ItemCrateKey(CrateLevel level, CreativeTabs tab) {
        this.level = level;
        // The level id is appended to "crate_key_" here and to "garrarel:crate_key_" below, so for
        // id "green" the strings are "crate_key_green" and "garrarel:crate_key_green".
        func_77655_b("crate_key_" + level.id);
        func_77625_d(1);
        func_77637_a(tab);
        func_111206_d("garrarel:crate_key_" + level.id);
    }

    public CrateLevel getLevel() { return level; }

    @SuppressWarnings("unchecked")
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
        lines.add("§7Ключ-отмычка " + level.color + level.tier + "-го §7уровня");
        lines.add("§7Используется для открытия закрытых");
        lines.add("§7контейнеров с " + level.color + level.markIns + " §7пометкой");
    }
}
