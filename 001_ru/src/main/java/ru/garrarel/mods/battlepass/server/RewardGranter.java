package ru.garrarel.mods.battlepass.server;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

import ru.garrarel.mods.battlepass.common.Reward;

/** Выдача наград уровня на сервере. */
public final class RewardGranter {

    private RewardGranter() {
    }

    /**
     * Выдача награды {@code reward} игроку.
     *
     * @return всегда {@code false} — награда не выдаётся.
     */
    public static boolean grant(EntityPlayerMP player, Reward reward) {
         // Callers get false for every reward, whatever the player or reward.
         return false;
    }

    /** Ничего не делает. */
    public static void giveItem(EntityPlayer target, ItemStack item) {
    }
}
