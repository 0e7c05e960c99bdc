// Stand-in for Minecraft 1.7.10: Items, only the members this project calls.
package net.minecraft.init;

import net.minecraft.item.Item;

public class Items {
    public static final Item field_151033_d = get("flint_and_steel");
    public static final Item field_151042_j = get("iron_ingot");
    public static final Item field_151062_by = get("experience_bottle");

    private static Item get(String name) {
        return (Item) Item.field_150901_e.func_82594_a(name);
    }
}
