/*
 * Checks the logs mod from two sides. In-process, a scan tags a flint and steel with an "mk_uid"
 * passport, and a copy sharing that tag is later removed. In a child JVM started as a client, an
 * item dropped just before stop must still reach items_logs.
 */
package ru.garrarel.test.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.garrarel.test.Console;

/** The logs mod's item passports against duplicates (its log tables: MarketTest, WipeTest). */
class LogsTest {

    @Test
    void itemGetsPassportAndDuplicateIsRemovedAfterThreeScans() {
        Console.run("login LogDuper");
        EntityPlayerMP p = Console.player("LogDuper");
        // Writing straight into slot 0 bypasses pickup, so the 20 ticks that follow are what tag
        // the stack.
        p.field_71071_by.func_70299_a(0, new ItemStack(Eco.item("flint_and_steel"), 1));
        Console.run("tick 20");
        ItemStack tagged = p.field_71071_by.func_70301_a(0);
        assertTrue(tagged.func_77978_p() != null && tagged.func_77978_p().func_74764_b("mk_uid"), "passport uid");
        // The copy carries the same mk_uid, which makes it the duplicate.
        p.field_71071_by.func_70299_a(1, tagged.func_77946_l());
        String out = Console.run("tick 40");
        // Forty ticks after the copy appears, both stacks are still present. The removal message
        // and the drop to 1 come only within the next twenty ticks.
        assertEquals(2, Eco.count(p, Eco.FLINT));
        out += Console.run("tick 20");
        assertTrue(out.contains("[ANTI-DUPE] Removed duplicate from LogDuper"), out);
        assertEquals(1, Eco.count(p, Eco.FLINT));
    }

    @Test
    void dropJustBeforeTheStopIsLogged() throws Exception {
        // Rows from earlier runs are cleared so the count below can be exactly 1.
        Eco.exec("DELETE FROM items_logs WHERE player = :p", "LateDropper");
        // The client start: an iron ingot dropped with the drop key, then at once the stop.
        String out = Eco.start(new String[]{"--client", "LateDropper"}, "give LateDropper iron_ingot 16", "key Q", "stop");
        // Of the 16 ingots given, the drop key drops one, hence "DROP x1".
        assertEquals(1, Eco.countRows("SELECT COUNT(*) FROM items_logs WHERE player = :p AND player2 = 'item.ingotIron' AND action LIKE 'DROP x1 %'", "LateDropper"), out);
    }
}
