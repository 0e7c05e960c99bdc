/*
 * Runs /heal and /feed, and eat, from the console and as players, then reads chat lines and player
 * state. A player's own use of either command starts a wait that blocks his next use on someone
 * else, while the console's use on that other player goes through right after. An unknown name
 * gets the server's not-found message, and a non-op player is refused even on himself.
 */
package ru.garrarel.test.core;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.jupiter.api.Test;

import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /heal and /feed on oneself, on another player and on a name nobody has. */
class HealFeedTest {

    @Test
    void healRestoresOneselfAndAnotherOverTimeOnceInTenMinutesForAPlayer() {
        EntityPlayerMP a = Console.login("HealA");
        EntityPlayerMP b = Console.login("HealB");
        // HealA drops to 4 health; HealB bleeds and has water 10, so both effects of healing
        // another can be seen.
        a.func_70606_j(4f);
        ExtendedPlayer.get(b).bleeding = true;
        ExtendedPlayer.get(b).setWater(10);

        // HealA's heal on himself succeeds, so his heal on HealB right after meets the wait.
        assertTrue(Console.run("as HealA heal").contains("[HealA] §aВы вылечены."));
        assertTrue(Console.run("as HealA heal HealB").contains("[HealA] §cПодождите ещё"));
        String out = Console.run("heal HealB");
        assertTrue(out.contains("[HealB] §aВас вылечили.") && out.contains("§aИгрок HealB вылечен."), out);
        assertFalse(ExtendedPlayer.get(b).bleeding);
        assertEquals(100, ExtendedPlayer.get(b).getWater());

        // Healing works over time: after 100 ticks HealA is back at the full 20 health.
        Console.run("tick 100");
        assertEquals(20f, a.func_110143_aJ(), 0.01f);
        assertTrue(Console.run("heal Nobody").contains("[Server] That player cannot be found"));
    }

    @Test
    void feedFillsHungerOnceInTenMinutesForAPlayer() {
        EntityPlayerMP op = Console.op("FeedOp");
        EntityPlayerMP other = Console.login("FeedOther");
        // Food level is lowered by 15, from a fresh player's 20 to 5, for both players.
        op.func_71024_bL().func_75122_a(-15, 0f);
        other.func_71024_bL().func_75122_a(-15, 0f);

        // eat with no name feeds the sender, an op; his feed on FeedOther after it meets the wait.
        assertTrue(Console.run("as FeedOp eat").contains("[FeedOp] §aИгрок FeedOp накормлен."));
        assertEquals(20, op.func_71024_bL().func_75116_a());
        assertTrue(Console.run("as FeedOp feed FeedOther").contains("§cПодождите ещё"));
        assertTrue(Console.run("feed FeedOther").contains("[FeedOther] §aВас накормили."));
        assertEquals(20, other.func_71024_bL().func_75116_a());
        assertTrue(Console.run("feed Nobody").contains("[Server] That player cannot be found"));
        // FeedOther is not op, so even feeding himself is refused.
        assertTrue(Console.run("as FeedOther feed").contains("[FeedOther] You do not have permission"));
    }
}
