/*
 * Passes player item events to ItemTracker. A tossed stack goes to ItemTracker.onDrop, and a
 * crafted or smelted result goes to ensureUid with the reason CRAFT or SMELT.
 */
package ru.garrarel.mods.logs.itemsmanager;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import net.minecraft.item.ItemStack;
import net.minecraftforge.event.entity.item.ItemTossEvent;

public class ItemEvents {

    @SubscribeEvent
    public void onDrop(ItemTossEvent e) {
        // All three handlers stop here when field_72995_K of the player's world is true, so
        // tagging and logging run only when it is false.
        if(e.player.field_70170_p.field_72995_K) return;
        ItemStack stack = e.entityItem.func_92059_d();
        ItemTracker.onDrop(e.player, stack);
    }

    @SubscribeEvent
    public void onCraft(PlayerEvent.ItemCraftedEvent e) {
        if(e.player.field_70170_p.field_72995_K) return;
        ItemTracker.ensureUid(e.crafting, e.player, "CRAFT");
    }

    @SubscribeEvent
    public void onSmelt(PlayerEvent.ItemSmeltedEvent e) {
        if(e.player.field_70170_p.field_72995_K) return;
        ItemTracker.ensureUid(e.smelting, e.player, "SMELT");
    }
}
