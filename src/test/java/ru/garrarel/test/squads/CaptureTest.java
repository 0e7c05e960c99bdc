package ru.garrarel.test.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.util.AxisAlignedBB;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.airdrop.nofly.NoFlyRegionManager;
import ru.garrarel.squads.common.BaseState;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.test.Console;

/** The capture window opens on schedule and a held base is knocked out and taken by another clan. */
class CaptureTest {

    @Test
    void windowOpensOnScheduleAndBaseChangesHands() {
        Squad owners = Sq.clan("CpOwner");
        Squad attackers = Sq.clan("CpAttacker");
        // a spot no other test uses: any squadless player left standing in the zone stops the capture
        SquadBase b = Sq.heldBase(owners, 6600, 4, 6600);
        // The attack region reaches 10 blocks either side of the base point on x and z (6590 to
        // 6610), and from y -6 to 14 around y 4.
        b.attackRegion = AxisAlignedBB.func_72330_a(6590, -6, 6590, 6610, 14, 6610);
        // 0,4,0 lies outside the attack region, while 6600.5,4,6600.5 below is its centre, so only
        // the attackers stand in the zone.
        Sq.player("CpOwner").func_70634_a(0, 4, 0);
        Sq.player("CpAttacker").func_70634_a(6600.5, 4, 6600.5);
        int points = SquadsServer.config.capturePoints;
        // Lowered for this test only; the finally block puts the shared config value back for the
        // other tests.
        SquadsServer.config.capturePoints = 2;
        try {
            long now = System.currentTimeMillis() / 1000L;
            // A small-event start 5 seconds in the past makes the window open on the first of the
            // ticks below.
            SquadsServer.smallNextEventUnix = now - 5;
            String out = Console.run("tick 20");
            assertTrue(out.contains("ЗАХВАТ МАЛЫХ БАЗ"), out);
            assertTrue(SquadsServer.isSmallWindowOpen(now));
            // the attackers in the zone start the knock-out at once; the fight closes the sky above
            assertEquals(BaseState.DEFENCE, b.state);
            assertTrue(NoFlyRegionManager.getRegion("sqbase_" + b.id) != null);

            out = Console.run("tick 40");
            assertTrue(out.contains("выбита у клана"), out);
            out = Console.run("tick 60");
            assertEquals(BaseState.CAPTURING, b.state);
            assertEquals(attackers.id, b.capturedBy);

            // Moving the window's end into the past makes the next ticks close it and settle the
            // base on the clan capturing it.
            SquadsServer.smallWindowEndsUnix = now - 1;
            out = Console.run("tick 20");
            assertTrue(out.contains("закреплена за кланом"), out);
            assertEquals(BaseState.LOCKED, b.state);
            assertEquals(null, NoFlyRegionManager.getRegion("sqbase_" + b.id));
            assertEquals(b, SquadsServer.heldBaseOf(attackers.id));
            assertEquals(null, SquadsServer.heldBaseOf(owners.id));
            assertEquals(10L, attackers.activityBalance);
        } finally {
            SquadsServer.config.capturePoints = points;
            // The window may still be open if an assertion failed before the close above, so it is
            // stopped here.
            if (SquadsServer.isSmallWindowOpen(System.currentTimeMillis() / 1000L)) SquadsServer.forceStopSmallEvent();
            Sq.player("CpAttacker").func_70634_a(0, 4, 0);
        }
    }
}
