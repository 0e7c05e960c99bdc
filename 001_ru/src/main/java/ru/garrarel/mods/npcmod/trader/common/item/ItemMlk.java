package ru.garrarel.mods.npcmod.trader.common.item;

import net.minecraft.item.Item;

/**
 * MLK: the buyer's currency item (traders pay and take it like any currency item).
 */
public class ItemMlk extends Item {

    /**
     * Only the name and the npctrader texture are set, so the default stack size applies.
     */
    public ItemMlk() {
        this.func_77655_b("mlk");
        this.func_111206_d("npctrader:mlk");
    }
}
