package ru.garrarel.test.items;

import com.dalmeren.common.guns.EntityGrenade;
import com.dalmeren.common.guns.GrenadeType;
import com.dalmeren.common.guns.GunType;
import com.dalmeren.common.guns.ItemGun;

import java.util.Arrays;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.effectguns.devourer.DevourerHit;
import ru.garrarel.effectguns.devourer.DevourerStun;
import ru.garrarel.effectguns.m84flash.ClientM84Flash;
import ru.garrarel.effectguns.m84flash.M84Flash;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Devourer gun's hit hook, as the bullet calls it, and the M84 flash grenade. */
class EffectGunsTest {

    @Test
    void aDevourerHitStunsThePlayerHitButNoOtherGunDoes() {
        EntityPlayerMP shooter = Players.login("DevShooter");
        EntityPlayerMP target = Players.login("DevTarget");
        EntityPlayerMP other = Players.login("OtherTarget");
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
        EntityPlayerMP p = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a("FlashWatcher");
        p.func_70634_a(32000.5, 64, 32000.5);
        p.field_70177_z = 0F; // looking south (+Z), at the grenade
        p.field_70125_A = 0F;
        GrenadeType m84 = GrenadeType.grenades.get("m84"); // the test pack's M84, not a new type replacing it
        EntityGrenade grenade = new EntityGrenade(p.field_70170_p, m84, p);
        grenade.func_70107_b(32000.5, 65.5, 32006.5);
        M84Flash.onDetonate(grenade);
        for (int i = 0; i < 20 && ClientM84Flash.getIntensity() <= 0F; i++) Console.run("tick 1");
        assertTrue(ClientM84Flash.getIntensity() > 0F);
    }
}
