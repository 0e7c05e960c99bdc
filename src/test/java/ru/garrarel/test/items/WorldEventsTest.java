/*
 * Drives the EMP and earthquake schedules with console ticks and pushes each event back at the
 * end, so nothing stays pending for other tests. The EMP test sets a strike one minute ahead,
 * ticks past it and waits for the client to see it. The quake test shortens the quake config, lets
 * the schedule run, and checks the damage, the end and the opened alarm room. The config and the
 * added room are restored in finally even when an assertion fails.
 */
package ru.garrarel.test.items;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChunkCoordinates;

import org.junit.jupiter.api.Test;

import ru.garrarel.emp.ClientEMP;
import ru.garrarel.emp.EMPManager;
import ru.garrarel.mods.keycard.region.KeycardRoom;
import ru.garrarel.mods.keycard.region.KeycardRoomManager;
import ru.garrarel.quake.EarthquakeManager;
import ru.garrarel.quake.QuakeConfig;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The EMP and earthquake schedules; the quake's end opens keycard alarm rooms. */
class WorldEventsTest {

    @Test
    void nextempStartsAnEmpAfterTheGivenMinutesAndClientsGetIt() {
        Console.client("EmpWatcher");
        Console.op("EmpAdmin");
        // One minute is 1200 ticks at 20 ticks per second.
        assertTrue(Console.run("as EmpAdmin scs nextemp 1").contains("Следующий ЭМИ-удар назначен"));
        String out = Console.run("tick 1150");
        // After 1150 ticks, 50 remain, so depending on rounding the countdown can read 0 or 1
        // minutes.
        assertTrue(out.contains("ЭМИ-удар через 0 мин") || out.contains("ЭМИ-удар через 1 мин"), out);
        assertFalse(EMPManager.isActive());
        out = Console.run("tick 60");
        // 1210 ticks have now passed, beyond the 1200 scheduled.
        assertTrue(EMPManager.isActive());
        assertTrue(out.contains("Произошёл §cЭМИ-удар"), out);
        // The client is told some ticks later; up to 20 single ticks are tried.
        for (int i = 0; i < 20 && !ClientEMP.isActive(); i++) Console.run("tick 1");
        assertTrue(ClientEMP.isActive(), "packet 80 reached the client");
        EMPManager.setNextEMP(Players.now(), 600); // cancels the running strike for the other tests
        assertFalse(EMPManager.isActive());
    }

    @Test
    void quakeDamagesPlayersOutsideShelterThenOpensAlarmRooms() {
        EntityPlayerMP p = Console.login("QuakeVictim");
        // Far from the world spawn, so outside its shelter.
        p.func_70634_a(5000, 4, 5000);
        EntityPlayerMP sheltered = Console.login("QuakeSheltered");
        ChunkCoordinates spawn = sheltered.field_70170_p.func_72861_E();
        sheltered.func_70634_a(spawn.field_71574_a + 0.5, 4, spawn.field_71573_c + 0.5); // on the spawn safezone
        KeycardRoom room = new KeycardRoom("QuakeRoom", 0, 5100, 60, 5100, 5110, 70, 5110);
        KeycardRoomManager.addRoom(room);
        int duration = QuakeConfig.durationSeconds;
        int rooms = QuakeConfig.keycardRooms;
        // Saved so that finally can put the config back.
        int minInterval = QuakeConfig.minIntervalMinutes, maxInterval = QuakeConfig.maxIntervalMinutes;
        QuakeConfig.minIntervalMinutes = QuakeConfig.maxIntervalMinutes = 1;
        QuakeConfig.durationSeconds = 3;
        QuakeConfig.keycardRooms = KeycardRoomManager.getRooms().size(); // every closed room, so this one too
        try {
            EarthquakeManager.onServerStart(); // as at a start: the next world tick lays out the schedule
            // 1206 ticks: the first tick lays out the one-minute schedule and 1200 more reach the
            // start.
            String out = Console.run("tick 1206");
            assertTrue(out.contains("Землетрясение назначено через 1 мин."), out);
            assertTrue(out.contains("Началось §cземлетрясение"), out);
            float before = p.func_110143_aJ();
            // 40 ticks into a 3-second, 60-tick quake.
            Console.run("tick 40");
            assertTrue(p.func_110143_aJ() < before, "health " + p.func_110143_aJ());
            assertEquals(20F, sheltered.func_110143_aJ());
            // 80 ticks in total passes the 60-tick duration, so the quake has ended.
            out = Console.run("tick 40");
            assertTrue(out.contains("Землетрясение закончилось"), out);
            assertFalse(EarthquakeManager.isActive());
            assertTrue(out.contains("Случайная комната §aоткрыта"), out);
            // Because keycardRooms covers every room, the added room is among those opened.
            assertTrue(room.alarmOpen);
        } finally {
            KeycardRoomManager.removeRoom("QuakeRoom");
            QuakeConfig.keycardRooms = rooms;
            QuakeConfig.durationSeconds = duration;
            QuakeConfig.minIntervalMinutes = minInterval;
            QuakeConfig.maxIntervalMinutes = maxInterval;
            // Moves the next quake away again so none starts during the other tests.
            EarthquakeManager.setNext(Players.now(), 600);
        }
    }
}
