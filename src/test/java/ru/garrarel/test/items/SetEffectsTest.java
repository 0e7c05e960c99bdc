/*
 * Each test puts its players at its own distant coordinates, dresses them with Players.wear and
 * checks one effect of a full armour set. The radar test asks the viewer's set module to filter
 * nearby players, first as strangers and then after Players.squad has joined them into the
 * viewer's clan. The other two tests damage a wearer and check which players nearby are affected.
 */
package ru.garrarel.test.items;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;

import org.junit.jupiter.api.Test;

import ru.garrarel.test.Console;
import ru.garrarel.client.hud.RadarEntry;
import ru.garrarel.items.armors.HarpyArmor;
import ru.garrarel.items.armors.JuggernautArmor;
import ru.garrarel.items.armors.PlagueDoctorArmor;
import ru.garrarel.items.armors.SpectreArmor;
import ru.garrarel.items.armors.prototypearmor;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.ModularArmorUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Radar filtering of hidden sets, the Plague Doctor's shield break and the Spectre's death blast. */
class SetEffectsTest {

    @Test
    void radarHidesPrototypeAndHarpySetsFromOtherPlayersButNotFromTheirSquad() {
        EntityPlayerMP viewer = Console.login("RadarViewer");
        viewer.func_70634_a(30000, 4, 30000);
        // The viewer's worn set supplies the module whose radar filter is asked below.
        Players.wear(viewer, JuggernautArmor.Boots.class, JuggernautArmor.Pants.class, JuggernautArmor.Body.class, JuggernautArmor.Helmet.class);
        EntityPlayerMP proto = Console.login("RadarProto");
        Players.wear(proto, prototypearmor.Boots.class, prototypearmor.Pants.class, prototypearmor.Body.class, prototypearmor.Helmet.class);
        EntityPlayerMP harpy = Console.login("RadarHarpy");
        Players.wear(harpy, HarpyArmor.Boots.class, HarpyArmor.Pants.class, HarpyArmor.Body.class, HarpyArmor.Helmet.class);
        EntityPlayerMP plain = Console.login("RadarPlain");
        List<Entity> around = new ArrayList<Entity>();
        // Offsets along x from the viewer, so each radar entry can be told apart by its dx.
        int[] dx = {10, 20, 30};
        EntityPlayerMP[] others = {proto, harpy, plain};
        for (int i = 0; i < 3; i++) {
            others[i].func_70634_a(30000 + dx[i], 4, 30000);
            around.add(others[i]);
        }
        ArmorModule module = ModularArmorUtils.getSetModule(viewer);
        List<RadarEntry> points = module.filterRadarPoints(viewer, around);
        // While nobody is in the viewer's squad, only the player wearing no hiding set, 30 blocks
        // away, shows.
        assertEquals(1, points.size());
        assertEquals(30, points.get(0).dx);

        // Once both hidden wearers have joined the viewer's clan, all three show, in the order
        // they were passed in.
        Players.squad("RadarViewer", "RadarProto", "RadarHarpy");
        points = module.filterRadarPoints(viewer, around);
        assertEquals(3, points.size());
        for (int i = 0; i < 3; i++) assertEquals(dx[i], points.get(i).dx);
    }

    @Test
    void plagueDoctorShieldBreakNauseatesNearbyPlayersOutsideItsSquad() {
        EntityPlayerMP doctor = Console.login("Doctor");
        doctor.func_70634_a(31000, 4, 31000);
        Players.wear(doctor, PlagueDoctorArmor.Boots.class, PlagueDoctorArmor.Pants.class, PlagueDoctorArmor.Body.class, PlagueDoctorArmor.Helmet.class);
        EntityPlayerMP near = Console.login("NearDoctor");
        near.func_70634_a(31005, 4, 31000);
        EntityPlayerMP mate = Console.login("MateDoctor");
        mate.func_70634_a(30995, 4, 31000);
        Players.squad("Doctor", "MateDoctor");
        // The shield comes with time; up to 30 runs of 100 ticks are allowed before it is
        // asserted.
        for (int i = 0; i < 30 && !ModularArmorUtils.hasShield(doctor); i++) Players.tick(100);
        assertTrue(ModularArmorUtils.hasShield(doctor));
        doctor.func_70097_a(DamageSource.field_76377_j, 2F);
        // The player 5 blocks east is hit, while the squadmate 5 blocks west at the same distance
        // is spared only because of the squad.
        assertTrue(near.func_82165_m(9), "nausea");
        assertFalse(mate.func_82165_m(9), "the squadmate is spared");
        // The 2-point hit landed on the shield, so the doctor's health stays full at 20.
        assertEquals(20F, doctor.func_110143_aJ());
    }

    @Test
    void aSpectreWearersDeathBlastsAPlayerNearby() {
        EntityPlayerMP spectre = Console.login("SpectreWearer");
        spectre.func_70634_a(33000, 4, 33000);
        Players.wear(spectre, SpectreArmor.Boots.class, SpectreArmor.Pants.class, SpectreArmor.Body.class, SpectreArmor.Helmet.class);
        EntityPlayerMP near = Console.login("NearSpectre");
        near.func_70634_a(33003, 4, 33000);
        EntityPlayerMP far = Console.login("FarSpectre");
        far.func_70634_a(33020, 4, 33000);
        Players.tick(1); // the worn set is claimed by its wearer on its armour tick
        // 100 damage kills the wearer; the blast reaches the player 3 blocks away but not the one
        // 20 blocks away.
        spectre.func_70097_a(DamageSource.field_76380_i, 100F);
        assertTrue(near.func_110143_aJ() < 20F, "health " + near.func_110143_aJ());
        assertEquals(20F, far.func_110143_aJ());
    }
}
