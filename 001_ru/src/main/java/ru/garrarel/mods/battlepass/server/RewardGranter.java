/*
 * Hands one level reward to a server player according to its type. Item sets and a single case
 * drop go into the inventory through giveItem. Money is queued as a credit to the MLK wallet.
 * Commands run on the server with the player's name substituted. grant returns false when the
 * reward cannot be handed out, and true once it has been dispatched.
 */
package ru.garrarel.mods.battlepass.server;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

import net.minecraft.server.MinecraftServer;

import ru.garrarel.mods.battlepass.BattlepassMod;
import ru.garrarel.mods.battlepass.common.Reward;
import ru.garrarel.mods.shop.server.utils.RandomGroup;

/** Выдача наград уровня на сервере. */
public final class RewardGranter {

    private RewardGranter() {
    }

    /**
     * Выдача награды {@code reward} игроку.
     *
     * @return {@code false}, если награду выдать нельзя (нет кошелька МЛК, неизвестный кейс).
     */
    public static boolean grant(EntityPlayerMP player, Reward reward) {
        String name = player.func_70005_c_();
        switch (reward.type) {
            case LOOTSET:
                // Each reward stack is copied before handing out, because inserting it into the
                // inventory can shrink the stack it is given.
                for (ItemStack s : reward.items) giveItem(player, s.func_77946_l());
                return true;
            case MONEY:
                if (BattlepassMod.mlk == null || !BattlepassMod.mlk.isConnected()) return false;
                // true only means the credit was queued: it is applied later on the wallet thread,
                // and a failure there is only logged.
                BattlepassMod.mlk.addBalanceAsync(name, reward.money);
                return true;
            case OPENCASE: {
                // Бесплатное открытие: один розыгрыш кейса из vShop/randomGroups.
                RandomGroup group = RandomGroup.groups.get(reward.caseName);
                // An unknown case name gives false and hands out nothing.
                if (group == null) return false;
                for (ItemStack s : group.getRandomDrop().items) giveItem(player, s.func_77946_l());
                return true;
            }
            case COMMAND: {
                MinecraftServer server = MinecraftServer.func_71276_C();
                for (String cmd : reward.commands) {
                    // %nickname% is replaced with the player's name, so "give %nickname% diamond"
                    // is run with that player's name substituted.
                    server.func_71187_D().func_71556_a(server, cmd.replace("%nickname%", name));
                }
                return true;
            }
        }
        // Reached for any type the switch does not handle, which is reported as a failure.
        return false;
    }

    /** Кладёт предмет в инвентарь, а что не поместилось — бросает под ноги. */
    public static void giveItem(EntityPlayer target, ItemStack item) {
        // A partial insert leaves the rest in item, so the stack is dropped only when it was
        // refused and something remains.
        if (!target.field_71071_by.func_70441_a(item) && item.field_77994_a > 0) {
            target.func_71019_a(item, false);
        }
        // Pushes the changed container state to the client.
        target.field_71069_bz.func_75142_b();
    }
}
