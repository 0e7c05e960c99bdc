/*
 * Checks a clan base's server rules: the packets and console commands behind its teleport, storage
 * banks and garage, the refusals for players lacking a clan, base or rank, and the protection that
 * cancels block breaking, door use, digging and placing by outsiders. Clans and bases are built
 * with the Sq helpers, and Sq.send returns the chat replies the assertions search. Two tests stop
 * and start SquadsServer to show that clans, bases and bank contents come back from saved data as
 * new objects.
 */
package ru.garrarel.test.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;

import org.junit.jupiter.api.Test;

import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.server.ContainerBaseStorage;
import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.test.Console;

/** A clan's own base: teleport, storage banks, garage, protection. */
class BaseTest {

    /** Places the player inside a new base held by his clan, at its own spot of the map. */
    private static SquadBase baseAt(String leader, int x) {
        // Reuses the leader's clan when he already has one, so a test may call Sq.clan first
        // without a second clan being made.
        Squad s = SquadsServer.getPlayerSquad(leader);
        if (s == null) s = Sq.clan(leader);
        SquadBase b = Sq.heldBase(s, x, 70, x);
        // The half-block offset puts the leader at the centre of the block at x, 70, x, the base's
        // own coordinates.
        Sq.player(leader).func_70634_a(x + 0.5, 70, x + 0.5);
        return b;
    }

    @Test
    void teleportNeedsAClan() {
        // the base screen's teleport (with its cooldown and combat delay) is pressed in BaseScreensTest
        SquadBase b = baseAt("TpLead", 4000);
        assertTrue(Sq.send("TpNobody", 7, b.id).contains("не состоите в клане"));
    }

    @Test
    void storageBankKeepsItemsAcrossRestart() {
        SquadBase b = baseAt("StLead", 4100);
        EntityPlayerMP p = Sq.player("StLead");
        // The trailing byte 1 selects bank index 1, which the container reports below; the opened
        // container is then read from the player.
        Sq.send("StLead", 16, b.id, (byte) 1);
        ContainerBaseStorage c = (ContainerBaseStorage) p.field_71070_bA;
        assertEquals(1, c.getStorage().getBankIdx());
        p.field_71071_by.func_70441_a(new ItemStack(SquadsMod.squadActivityCoin, 7));
        // Moving slot 54 of the container must carry the 7 coins added above into the bank's slot
        // 0, as the next assertion checks.
        c.func_82846_b(p, 54);
        assertEquals(7, c.getStorage().func_70301_a(0).field_77994_a);
        p.func_71053_j();

        // a bank beyond the small base's three is refused
        assertTrue(Sq.send("StLead", 16, b.id, (byte) 5).contains("Этот склад недоступен"));

        // Stopping and starting the server reloads the banks from saved data, so the coins found
        // afterwards show they were kept.
        SquadsServer.serverStopping();
        SquadsServer.serverStarting();

        // The command's bank number 2 opens the same bank that byte 1 selected, so slot 0 must
        // hold the 7 coins again.
        Console.run("as StLead storage 2");
        c = (ContainerBaseStorage) p.field_71070_bA;
        ItemStack kept = c.getStorage().func_70301_a(0);
        assertEquals(SquadsMod.squadActivityCoin, kept.func_77973_b());
        assertEquals(7, kept.field_77994_a);
    }

    @Test
    void storageCommandNeedsRightsAndABase() {
        // The refusals are checked in order: no clan, then a clan without a base, then a member
        // without storage rights; only then does the leader open the bank.
        Sq.player("ScNobody");
        assertTrue(Console.run("as ScNobody storage").contains("не состоите в клане"));
        Sq.clan("ScLead");
        assertTrue(Console.run("as ScLead storage").contains("нет закреплённой базы"));
        baseAt("ScLead", 4150);
        Sq.join("ScLead", "ScMember");
        assertTrue(Console.run("as ScMember storage 1").contains("Недостаточно прав для доступа к складу"));
        Console.run("as ScLead storage 1");
        assertTrue(Sq.player("ScLead").field_71070_bA instanceof ContainerBaseStorage);
    }

    @Test
    void garageOnlyForOfficersOnTheBase() {
        // storing and taking out through the garage screen: BaseScreensTest
        SquadBase b = baseAt("GrLead", 4200);
        Sq.join("GrLead", "GrMember");
        assertTrue(Sq.send("GrMember", 19, b.id).contains("офицеру и выше"));
        // Moving the leader to 0, 70, 0 takes him far from the base at 4200, so the only refusal
        // left is the one about location.
        Sq.player("GrLead").func_70634_a(0, 70, 0);
        assertTrue(Sq.send("GrLead", 19, b.id).contains("только на территории базы"));
    }

    @Test
    void protectionRefusesStrangersBlockBreakAndDoor() {
        SquadBase b = baseAt("PrLead", 4300);
        EntityPlayerMP lead = Sq.player("PrLead");
        EntityPlayerMP stranger = Sq.player("PrStranger");
        stranger.func_70634_a(4300, 70, 4300);
        Block door = new BlockDoor(Material.field_151575_d) { };
        lead.field_70170_p.func_147465_d(4302, 70, 4302, door, 0, 3);
        lead.field_70170_p.func_147465_d(4303, 70, 4303, Blocks.field_150348_b, 0, 3);

        BlockEvent.BreakEvent strangerBreak = new BlockEvent.BreakEvent(4303, 70, 4303, stranger.field_70170_p, Blocks.field_150348_b, 0, stranger);
        // Capture collects the chat sent while the event is posted, so the stranger's hint can be
        // checked together with the cancel.
        String out = Sq.capture(() -> MinecraftForge.EVENT_BUS.post(strangerBreak));
        assertTrue(strangerBreak.isCanceled());
        assertTrue(out.contains("[PrStranger]") && out.contains("Территория клана"), out);
        // The same break by the leader goes through, so the protection depends on who acts, not
        // only on where.
        BlockEvent.BreakEvent ownBreak = new BlockEvent.BreakEvent(4303, 70, 4303, lead.field_70170_p, Blocks.field_150348_b, 0, lead);
        MinecraftForge.EVENT_BUS.post(ownBreak);
        assertFalse(ownBreak.isCanceled());

        PlayerInteractEvent strangerDoor = new PlayerInteractEvent(stranger, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, 4302, 70, 4302, 1, stranger.field_70170_p);
        MinecraftForge.EVENT_BUS.post(strangerDoor);
        assertTrue(strangerDoor.isCanceled());
        PlayerInteractEvent ownDoor = new PlayerInteractEvent(lead, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, 4302, 70, 4302, 1, lead.field_70170_p);
        MinecraftForge.EVENT_BUS.post(ownDoor);
        assertFalse(ownDoor.isCanceled());
        assertFalse(SquadsServer.isAllowedToOpenDoor(stranger, 4302, 70, 4302));

        // outside the base nothing is protected
        BlockEvent.BreakEvent outside = new BlockEvent.BreakEvent(0, 70, 0, stranger.field_70170_p, Blocks.field_150348_b, 0, stranger);
        MinecraftForge.EVENT_BUS.post(outside);
        assertFalse(outside.isCanceled());
    }

    @Test
    void aStrangerDiggingFromTheClientLeavesTheBaseBlock() {
        baseAt("DgLead", 4400);
        Console.client("DgStranger");
        EntityPlayerMP stranger = Sq.player("DgStranger");
        stranger.field_70170_p.func_147465_d(4405, 69, 4407, Blocks.field_150346_d, 0, 3); // dirt: 15 ticks by hand
        stranger.func_70012_b(4405.5, 70, 4405.5, 0F, 40F);
        // the left-click-block interaction is refused in the protection zone, so no digging starts
        Console.run("tick 1", "hold key.attack", "tick 20", "release key.attack");
        // Holding attack for 20 ticks is more than the 15 the dirt needs by hand, so finding it
        // still dirt shows the digging never began.
        assertSame(Blocks.field_150346_d, stranger.field_70170_p.func_147439_a(4405, 69, 4407));
    }

    @Test
    void aStrangerPlacingABlockIntoTheBaseFromOutsideHasItTakenBack() {
        baseAt("PlLead", 4800); // protection zone x 4790..4810
        Console.client("PlStranger");
        EntityPlayerMP stranger = Sq.player("PlStranger");
        stranger.field_70170_p.func_147465_d(4808, 69, 4800, Blocks.field_150348_b, 0, 3); // his floor
        stranger.field_70170_p.func_147465_d(4811, 70, 4800, Blocks.field_150348_b, 0, 3); // just outside
        stranger.func_70012_b(4808.5, 70, 4800.5, -90F, 24F); // facing the outside block's west face
        Console.run("give PlStranger minecraft:stone", "tick 1", "use", "tick 1");
        // the place event is refused (the hint may be held back by its cooldown): no block, the stone kept
        assertSame(Blocks.field_150350_a, stranger.field_70170_p.func_147439_a(4810, 70, 4800));
        assertEquals(1, stranger.func_70694_bm().field_77994_a);
    }

    @Test
    void clansAndBasesSurviveRestart() {
        Squad s = Sq.clan("RsLead");
        Sq.join("RsLead", "RsMember");
        // A balance of 42 and one empty tag in storedVehicles give values whose reload can be
        // compared exactly below.
        s.activityBalance = 42;
        SquadBase b = baseAt("RsLead", 4400);
        b.storedVehicles.func_74742_a(new net.minecraft.nbt.NBTTagCompound());

        SquadsServer.serverStopping();
        SquadsServer.serverStarting();

        Squad s2 = SquadsServer.squads.get(s.id);
        // assertNotSame shows the clan was rebuilt from saved data rather than kept in memory; the
        // same holds for the base below.
        assertNotSame(s, s2);
        assertEquals(s.name, s2.name);
        assertEquals(42L, s2.activityBalance);
        assertEquals(ru.garrarel.squads.common.Role.MEMBER, SquadsServer.getSquadPlayer("RsMember").role);
        SquadBase b2 = SquadsServer.bases.get(b.id);
        assertNotSame(b, b2);
        assertEquals(s.id, b2.capturedBy);
        assertEquals(b.baseRegion.field_72336_d, b2.baseRegion.field_72336_d, 0.001);
        assertEquals(1, b2.storedVehicles.func_74745_c());
        assertEquals(b2, SquadsServer.heldBaseOf(s.id));
        assertNull(SquadsServer.heldBaseOf(java.util.UUID.randomUUID()));
    }
}
