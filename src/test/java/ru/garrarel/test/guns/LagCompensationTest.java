/*
 * Tests of lag compensation, where a shot is judged against where the target was a few ticks
 * earlier, and of the /LCDebug command that changes and reports its settings, which "reload"
 * restores.
 */
package ru.garrarel.test.guns;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.jupiter.api.Test;

import com.dalmeren.lc.LC;

import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Lag compensation and its admin command /LCDebug. */
class LagCompensationTest {

    @Test
    void aTargetThatJustMovedAwayIsHitWhereTheShooterSawIt() {
        EntityPlayerMP a = Console.login("LagShooter");
        EntityPlayerMP b = Console.login("LagRunner");
        G.put(a, 1400.5, 100, 1400.5, 0F, 0F);
        G.put(b, 1400.5, 100.5, 1408.5, 0F, 0F);
        Console.run("tick 5");
        // After five ticks at the old spot the runner moves 3 blocks along X; the shot aimed
        // straight down +Z still hits only if the server rewinds him.
        G.put(b, 1403.5, 100.5, 1408.5, 0F, 0F); // stepped aside on the server after the shooter saw it
        Console.run("tick 1");
        G.arm(a, "testrifle");
        G.fire(a);
        Console.run("tick 2");
        // 16 is one hit of 4 taken from full health of 20.
        assertEquals(16F, b.func_110143_aJ(), 0.01F);
    }

    @Test
    void lcDebugSetsAndReportsTheLagSettings() {
        String out = Console.run("LCDebug setInterp 4", "LCDebug setOffset 1", "LCDebug setSpeed 30", "LCDebug ballistics");
        try {
            assertEquals(4, LC.instance.interpolationLagTicks);
            assertEquals(1, LC.instance.offset);
            assertTrue(out.contains("Задержка интерполяции: 4 тиков"), out);
            // The speed is printed with the locale's decimal separator, so both the comma and the
            // point form pass.
            assertTrue(out.contains("Скорость пули: 30,0 бл/тик") || out.contains("Скорость пули: 30.0 бл/тик"), out);
            assertTrue(out.contains("интерполяция: 4, окно: 1"), out);
            assertTrue(Console.run("LCDebug setSnapshot 60", "LCDebug ballistics").contains("снапшотов: 60"));
        } finally {
            // Reload runs in finally so the settings are restored even when an assertion fails;
            // the defaults 2 and 0 are checked below.
            Console.run("LCDebug reload");
        }
        assertEquals(2, LC.instance.interpolationLagTicks);
        assertEquals(0, LC.instance.offset);
    }
}
