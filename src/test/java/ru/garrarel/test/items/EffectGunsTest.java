package ru.garrarel.test.items;

import com.dalmeren.common.guns.EntityGrenade;
import com.dalmeren.common.guns.GrenadeType;
import com.dalmeren.common.guns.GunType;
import com.dalmeren.common.guns.ItemGun;

import cpw.mods.fml.common.network.NetworkRegistry;

import java.util.Arrays;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.network.INetHandler;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

import ru.garrarel.effectguns.devourer.DevourerHit;
import ru.garrarel.effectguns.devourer.DevourerStun;
import ru.garrarel.effectguns.m84flash.ClientM84Flash;
import ru.garrarel.effectguns.m84flash.M84Flash;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Devourer gun's hit hook, as the bullet calls it, and the M84 flash grenade. */
class EffectGunsTest {

    @Test
    void aDevourerHitStunsThePlayerHitButNoOtherGunDoes() {
        EntityPlayerMP shooter = Console.login("DevShooter");
        EntityPlayerMP target = Console.login("DevTarget");
        EntityPlayerMP other = Console.login("OtherTarget");
        // Only the short name is set, so the stun asserted below can follow from nothing but the
        // short name DEVOURER.
        ItemGun devourer = new ItemGun((GunType) new GunType("test").load(Arrays.asList("ShortName DEVOURER")));
        ItemGun rifle = GunType.getGun("testrifle").item; // the test pack's rifle: a new type of that name would replace it for the gun tests
        DevourerHit.onGunHit(rifle, shooter, other, 5F);
        assertFalse(DevourerStun.isStunned(other));
        DevourerHit.onGunHit(devourer, shooter, target, 5F);
        assertTrue(DevourerStun.isStunned(target));
    }

    @Test
    void anM84FlashInFrontOfAnUncoveredPlayerBlindsHisClient() {
        Console.client("FlashWatcher");
        EntityPlayerMP p = Console.player("FlashWatcher");
        // Each flash test uses its own far-off spot (32000, 32100, 32200) so blocks and grenades
        // from one test never reach another.
        p.func_70634_a(32000.5, 64, 32000.5);
        p.field_70177_z = 0F; // looking south (+Z), at the grenade
        p.field_70125_A = 0F;
        GrenadeType m84 = GrenadeType.grenades.get("m84"); // the test pack's M84, not a new type replacing it
        EntityGrenade grenade = new EntityGrenade(p.field_70170_p, m84, p);
        // The grenade is 6 blocks south of the player and 1.5 blocks above his feet.
        grenade.func_70107_b(32000.5, 65.5, 32006.5);
        M84Flash.onDetonate(grenade);
        // The flash arrives over the client connection, so this waits up to 20 ticks instead of
        // asserting at once.
        for (int i = 0; i < 20 && ClientM84Flash.getIntensity() <= 0F; i++) Console.run("tick 1");
        assertTrue(ClientM84Flash.getIntensity() > 0F);
    }

    @Test
    void anM84FlashBehindAWallStillReachesAPlayerWhoseLegsItSeesButNotACoveredOne() {
        EntityPlayerMP p = Console.login("CoverWatcher");
        p.func_70634_a(32100.5, 64, 32100.5);
        p.field_70177_z = 0F; // looking south (+Z), at the grenade
        p.field_70125_A = 0F;
        EntityGrenade grenade = new EntityGrenade(p.field_70170_p, GrenadeType.grenades.get("m84"), p);
        grenade.func_70107_b(32100.5, 65.5, 32106.5);
        World w = p.field_70170_p;
        // Stone at y 65 one block south sits between the eyes and the grenade at 65.5; the block
        // at y 64 is still open.
        w.func_147465_d(32100, 65, 32101, Blocks.field_150348_b, 0, 3); // in front of the eyes
        assertEquals(1, flashPacketsTo(p, grenade), "eyes covered, legs seen");
        w.func_147465_d(32100, 64, 32101, Blocks.field_150348_b, 0, 3); // and of the legs
        assertEquals(0, flashPacketsTo(p, grenade), "fully covered");
    }

    @Test
    void aFarM84FlashBlindsOnlyAPlayerFacingIt() {
        EntityPlayerMP p = Console.login("FacingWatcher");
        p.func_70634_a(32200.5, 64, 32200.5);
        p.field_70125_A = 0F;
        EntityGrenade grenade = new EntityGrenade(p.field_70170_p, GrenadeType.grenades.get("m84"), p);
        // 25.5 blocks south (32226 − 32200.5), so only the facing changes between the two checks
        // below.
        grenade.func_70107_b(32200.5, 64 + p.func_70047_e(), 32226);
        p.field_70177_z = 0F; // looking south (+Z), at the grenade
        assertEquals(1, flashPacketsTo(p, grenade));
        // Same distance, turned away: no packet may be sent.
        p.field_70177_z = 180F; // its back to it
        assertEquals(0, flashPacketsTo(p, grenade));
    }

    /** Packets the flash sends to the player's client, counted by a client that only counts them. */
    private static int flashPacketsTo(final EntityPlayerMP p, EntityGrenade grenade) {
        // A one-slot array, so the anonymous client below can increment the count.
        final int[] sent = {0};
        NetworkRegistry.LocalClient old = NetworkRegistry.localClient;
        // Deliveries are only counted, never run, and the previous client is restored in finally
        // so a throwing detonation cannot leave later tests with this counter.
        NetworkRegistry.localClient = new NetworkRegistry.LocalClient() {
            @Override
            public EntityPlayerMP serverPlayer() {
                return p;
            }

            @Override
            public INetHandler clientHandler() {
                // The handler is never needed, because execute never runs the delivery.
                return null;
            }

            @Override
            public void execute(Runnable delivery) {
                sent[0]++;
            }
        };
        try {
            M84Flash.onDetonate(grenade);
        } finally {
            NetworkRegistry.localClient = old;
        }
        return sent[0];
    }
}
