/*
 * Exercises the Zeemus mod through the test console: commands give shards and set or reset a
 * player's progress, deposits go through the server-side packet handler, and the machine entity is
 * placed, hit and opened in the world. Progress is read back from the ZeemusManager singleton,
 * which looks records up by player name and reloads them across onServerStop and onServerStart.
 * The last test runs in client mode, where mouse positions press the raffle screen's buttons and
 * ClientZeemusData shows what the server sent. Each test uses its own player name, and the client
 * test places its machine far from the others.
 */
package ru.garrarel.test.small;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.zeemus.client.ClientZeemusData;

import ru.garrarel.mods.zeemus.ZeemusMod;
import ru.garrarel.mods.zeemus.entity.EntityZeemusMachine;
import ru.garrarel.mods.zeemus.network.PacketZeemusDeposit;
import ru.garrarel.mods.zeemus.server.ZeemusManager;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Zeemus: /zeemus commands, the machine placed and opened, a deposit making a participant that survives a restart. */
class ZeemusTest {


    /**
     * Calls the deposit handler directly with a server-side context for the player instead of
     * sending a packet, then runs one tick before the caller asserts on the outcome.
     */
    private static void deposit(EntityPlayerMP p, int amount) {
        new PacketZeemusDeposit.Handler().onMessage(new PacketZeemusDeposit(amount),
                new MessageContext(NetworkRegistry.serverHandler(p), Side.SERVER));
        Console.run("tick 1");
    }

    @Test
    void depositMakesAParticipantThatSurvivesARestart() {
        EntityPlayerMP p = Console.login("ZeeA");
        assertTrue(Console.run("zeemus give shard 30 ZeeA").contains("Выдано §f30"));
        assertEquals(30, ZeemusManager.countShards(p));

        deposit(p, 5);
        // The lowercase name here and the mixed case below reach the same record, so the test
        // expects peek to ignore case.
        assertEquals(5, ZeemusManager.getInstance().peek("zeea").deposited);
        String out = Console.run("zeemus info ZeeA");
        assertTrue(out.contains("5/100") && !out.contains("участвует"), out);

        // Worked case: after the first deposit ZeeA holds 25 shards. Setting progress to 90 leaves
        // 10 of the 100 needed, so the 25 asked for below takes only 10, leaving 15.
        Console.run("zeemus set ZeeA 90");
        deposit(p, 25);
        assertEquals(100, ZeemusManager.getInstance().peek("ZeeA").deposited, "no more than the requirement is taken");
        assertEquals(15, ZeemusManager.countShards(p));
        assertTrue(ZeemusManager.getInstance().peek("ZeeA").isParticipant());
        assertTrue(Console.run("zeemus list").contains("ZeeA"));

        // A stop followed by a start makes the manager reload its records, so the participant flag
        // checked next must come from saved data.
        ZeemusManager.getInstance().onServerStop();
        ZeemusManager.getInstance().onServerStart();
        assertTrue(ZeemusManager.getInstance().peek("ZeeA").isParticipant());
    }

    @Test
    void setResetSaveReloadAndMissingShards() {
        EntityPlayerMP p = Console.login("ZeeB");
        assertTrue(Console.run("zeemus set ZeeB 100").contains("100/100"));
        assertTrue(ZeemusManager.getInstance().peek("ZeeB").isParticipant());
        assertTrue(Console.run("zeemus reset ZeeB").contains("сброшен"));
        // Reset removes the record entirely rather than zeroing it, so peek returns null.
        assertNull(ZeemusManager.getInstance().peek("ZeeB"));
        assertTrue(Console.run("zeemus save").contains("Сохранено"));
        assertTrue(Console.run("zeemus reload").contains("перезагружен"));

        // ZeeB was never given shards, so the deposit takes nothing, yet a record with 0 deposited
        // exists afterwards.
        deposit(p, 10);
        assertEquals(0, ZeemusManager.getInstance().peek("ZeeB").deposited);
    }

    @Test
    void machineIsPlacedFromTheItemAndOpens() {
        EntityPlayerMP p = Console.login("ZeeC");
        ItemStack machine = new ItemStack(ZeemusMod.machineItem, 1);
        assertTrue(machine.func_77973_b().func_77648_a(machine, p, p.field_70170_p, 20, 64, 20, 1, 0, 0, 0));
        EntityZeemusMachine found = null;
        // Scans every loaded entity of the world; if several machines existed, the last one found
        // would be kept.
        for (Object o : p.field_70170_p.field_72996_f) if (o instanceof EntityZeemusMachine) found = (EntityZeemusMachine) o;
        assertNotNull(found);
        // Placing consumes the single item, leaving a stack size of 0.
        assertEquals(0, machine.field_77994_a);
        assertTrue(found.func_130002_c(p));
        Console.run("tick 20");
        assertTrue(found.getInfoClient().contains("Нужно осколков: §f100"));
    }

    @Test
    void onlyACreativeHitRemovesTheMachine() {
        EntityPlayerMP p = Console.login("ZeeD");
        EntityZeemusMachine m = new EntityZeemusMachine(p.field_70170_p);
        m.func_70012_b(24.5D, 65D, 24.5D, 0F, 0F);
        p.field_70170_p.func_72838_d(m);
        assertFalse(m.func_70097_a(DamageSource.func_76365_a(p), 5F));
        assertFalse(m.field_70128_L, "a survival hit leaves the machine");
        // The flag is cleared again right after the hit so that ZeeD does not keep it.
        p.field_71075_bZ.field_75098_d = true;
        m.func_70097_a(DamageSource.func_76365_a(p), 5F);
        p.field_71075_bZ.field_75098_d = false;
        assertTrue(m.field_70128_L);
    }

    @Test
    void theRaffleScreenOnTheClientDepositsUpToTheRequirement() {
        Console.client("ZeeView");
        EntityPlayerMP p = Console.player("ZeeView");
        Console.run("zeemus set ZeeView 80", "zeemus give shard 30 ZeeView");
        EntityZeemusMachine m = new EntityZeemusMachine(p.field_70170_p);
        m.func_70012_b(6100.5, 100, 6000.5, 0F, 0F);
        p.field_70170_p.func_72838_d(m);
        p.func_70012_b(6100.5, 100, 5998.5, 0F, 0F); // two blocks north, looking south at it
        String out = Console.run("tick 1", "use", "screen");
        assertTrue(out.contains("[Screen] GuiZeemus") && out.contains("button 6: ПОДТВЕРДИТЬ"), out);

        // The panel at 48, 8 (330x224 in 427x240): -10 twice leaves nothing chosen, and the frame disables ПОДТВЕРДИТЬ
        out = Console.run("mouse 108 158", "mouse 108 158", "screen", "mouse 160 210");
        assertTrue(out.contains("button 6 (disabled): ПОДТВЕРДИТЬ"), out);
        assertEquals(30, ZeemusManager.countShards(p));

        // Worked case: with 80 of 100 deposited, only 20 are still needed, so of the 30 shards
        // held, 10 must remain after МАКС and ПОДТВЕРДИТЬ.
        out = Console.run("mouse 311 158", "mouse 160 210", "tick 1", "screen"); // МАКС, then ПОДТВЕРДИТЬ
        assertTrue(ZeemusManager.getInstance().peek("ZeeView").isParticipant());
        assertEquals(10, ZeemusManager.countShards(p), "MAX took only what the requirement still needed");
        assertTrue(ClientZeemusData.participating());
        assertTrue(out.contains("button 7: Закрыть") && !out.contains("ПОДТВЕРДИТЬ"), out);
        assertTrue(Console.run("mouse 160 210", "screen").contains("[Screen] none"), "Закрыть now fills the row");
        m.func_70106_y();
    }
}
