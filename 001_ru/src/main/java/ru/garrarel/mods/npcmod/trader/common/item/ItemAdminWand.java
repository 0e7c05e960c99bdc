package ru.garrarel.mods.npcmod.trader.common.item;

import net.minecraft.item.Item;

/**
 * The admins' wand: right-clicking a trader with it opens the trader's setup screen
 * (TraderEventHandler).
 */
public class ItemAdminWand extends Item {

    public ItemAdminWand() {
        this.func_77655_b("admin_wand");
        this.func_111206_d("npctrader:admin_wand");
        // Stack size 1: each wand takes a whole slot.
        this.func_77625_d(1);
    }
}
