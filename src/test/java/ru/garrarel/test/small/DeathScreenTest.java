/*
 * Kills an attached client's player on the server, then inspects the client's screen by reflection
 * and drives its respawn button with held mouse input. A second test calls the instant-respawn
 * handler directly for a console-only player.
 */
package ru.garrarel.test.small;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.deathscreen.client.GuiDeathScreen;
import ru.garrarel.mods.deathscreen.network.ClientModState;
import ru.garrarel.mods.deathscreen.server.InstantRespawnHandler;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Death screen: a player killed by another gets the screen with the damage log and killer, and respawns on request. */
class DeathScreenTest {


    /**
     * getDeclaredField only sees fields declared on the object's own class, not inherited ones, so
     * the name must be declared on that exact class.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    void killedPlayerGetsTheDeathScreenAndRespawnsOnRequest() throws Exception {
        Console.run("login DsKiller");
        Console.client("DsVictim");
        Console.run("tick 1");
        assertTrue(ClientModState.isEnabled(), "enable flag synced on login");
        EntityPlayerMP killer = Console.player("DsKiller");
        EntityPlayerMP victim = Console.player("DsVictim");

        // field_70172_ad is cleared between the two hits, and the later check expects both in the
        // damage log, giving a size of 2.
        victim.func_70097_a(DamageSource.func_76365_a(killer), 4.0F);
        victim.field_70172_ad = 0;
        victim.func_70097_a(DamageSource.func_76365_a(killer), 100.0F);
        assertTrue(victim.func_110143_aJ() <= 0.0F);
        Console.run("tick 1");

        Object screen = Minecraft.func_71410_x().field_71462_r;
        assertTrue(screen instanceof GuiDeathScreen, "death screen open: " + screen);
        assertEquals("DsKiller", field(screen, "killerName"));
        assertEquals(2, ((List<?>) field(screen, "damageLog")).size());

        // The respawn button (bottom left: 6..116 x 214..234 of 427x240) held for 2 s: the frame
        // drawn after that sends the request.
        Console.run("mouse down 60 224", "tick 1");
        // The button acts only after the 2 s hold, so one tick into the press the victim must
        // still be down.
        assertTrue(victim.field_70128_L || victim.func_110143_aJ() <= 0.0F, "no respawn before the hold ends");
        // 2100 ms is the 2 s hold plus a margin; the next frame sends the request, and health back
        // at its maximum shows the respawn.
        Thread.sleep(2100);
        Console.run("tick 1", "mouse up 60 224", "tick 1");
        assertEquals(victim.func_110138_aP(), victim.func_110143_aJ());
        assertTrue(!victim.field_70128_L);
        Console.run("tick 1");
        assertTrue(Minecraft.func_71410_x().field_71462_r == null, "screen closed after the respawn");
    }

    @Test
    void withTheModDisabledTheRespawnIsInstant() {
        Console.run("login DsInstant");
        EntityPlayerMP p = Console.player("DsInstant");
        p.func_70097_a(DamageSource.field_76380_i, 1000.0F);
        // The handler is called by hand with a death event for this player; one tick later health
        // must be full again.
        new InstantRespawnHandler().onPlayerDeath(new LivingDeathEvent(p, DamageSource.field_76380_i));
        Console.run("tick 1");
        assertEquals(p.func_110138_aP(), p.func_110143_aJ());
    }
}
