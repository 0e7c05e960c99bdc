package ru.garrarel.juggernaut;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

/**
 * Player ticks on the server: equip/unequip callbacks every tick, owner stamping of worn pieces
 * every INTERVAL_TICKS.
 */
public class ArmorOwnershipHandler {

    /**
     * 20 ticks is about one second.
     */
    private static final int INTERVAL_TICKS = 20;

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) return;
        ModularArmorUtils.dispatchEquipChanges(event.player.field_70170_p, event.player);
        if (event.player.field_70173_aa % INTERVAL_TICKS == 0) {
            ModularArmorUtils.stampArray(event.player.field_71071_by.field_70460_b, event.player.func_70005_c_());
        }
    }
}
