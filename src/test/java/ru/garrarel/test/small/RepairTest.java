/*
 * Tests the repair mod by calling its packet handlers directly, with a server context built for a
 * logged-in player, so nothing goes over the network. One test repairs a damaged helmet through
 * the tool's window and then sees a second repair refused once the ingot is spent; another opens
 * the window from the craft menu's packet; the last sets an item's condition by command.
 */
package ru.garrarel.test.small;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.customrepair.condition.ItemCondition;
import ru.garrarel.mods.customrepair.gui.ContainerCustomRepair;
import ru.garrarel.mods.customrepair.network.PacketOpenRepairGui;
import ru.garrarel.mods.customrepair.network.PacketRepairRequest;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Custom repair: the tool and the craft menu open the repair window; a repair spends materials; /setmaxdur. */
class RepairTest {
    /**
     * Numeric vanilla item ids, looked up with the id-based item getter.
     */
    private static final int IRON_HELMET = 306, IRON_INGOT = 265;


    /**
     * A server-side context whose handler is this player's own connection, so the handler treats
     * the player as the sender.
     */
    private static MessageContext from(EntityPlayerMP p) {
        return new MessageContext(NetworkRegistry.serverHandler(p), Side.SERVER);
    }

    @Test
    void toolRepairSpendsMaterialsAndMissingMaterialsRefuse() {
        EntityPlayerMP p = Console.login("RepairA");
        ItemStack helmet = new ItemStack(Item.func_150899_d(IRON_HELMET));
        // Gives the helmet wear for the repair to remove.
        helmet.func_77964_b(100);
        ItemStack tool = new ItemStack(GameRegistry.findItem("SCS", "repair_tool"));
        p.field_71071_by.field_70462_a[0] = tool;
        p.field_71071_by.field_70462_a[1] = helmet;
        p.field_71071_by.field_70462_a[2] = new ItemStack(Item.func_150899_d(IRON_INGOT), 1);

        tool.func_77973_b().func_77659_a(tool, p.field_70170_p, p);
        assertTrue(p.field_71070_bA instanceof ContainerCustomRepair);
        assertTrue(((ContainerCustomRepair) p.field_71070_bA).requiresTool);

        int helmetSlot = 28; // hotbar index 1 is container slot 27 + 1
        new PacketRepairRequest.Handler().onMessage(new PacketRepairRequest(helmetSlot), from(p));
        // A repair lowers damage by a fifth of max damage with integer division: a max damage of
        // 165 gives 165 * 20 / 100 = 33, so 100 falls to 67.
        assertEquals(100 - helmet.func_77958_k() * 20 / 100, helmet.func_77960_j());
        // The only ingot is spent, and the tool takes one point of damage.
        assertNull(p.field_71071_by.field_70462_a[2]);
        assertEquals(1, tool.func_77960_j());

        int before = helmet.func_77960_j();
        // No ingot is left, so this request must leave the damage as it was.
        new PacketRepairRequest.Handler().onMessage(new PacketRepairRequest(helmetSlot), from(p));
        assertEquals(before, helmet.func_77960_j());
    }

    @Test
    void craftMenuOpensTheRepairWindowWithoutTheTool() {
        EntityPlayerMP p = Console.login("RepairB");
        new PacketOpenRepairGui.Handler().onMessage(new PacketOpenRepairGui(), from(p));
        Console.run("tick 1"); // opened on the server thread
        assertTrue(p.field_71070_bA instanceof ContainerCustomRepair);
        assertFalse(((ContainerCustomRepair) p.field_71070_bA).requiresTool);
    }

    @Test
    void setMaxDurSetsTheHeldItemsCondition() {
        EntityPlayerMP p = Console.login("RepairC");
        // Makes the player an operator so the command is accepted.
        MinecraftServer.func_71276_C().func_71203_ab().func_152605_a(p.func_146103_bH());
        ItemStack helmet = new ItemStack(Item.func_150899_d(IRON_HELMET));
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = helmet;
        String out = Console.run("as RepairC setmaxdur 60");
        // 60 percent is stored as 600, and the item's damage is set to match the durability lost.
        assertEquals(600, ItemCondition.get(helmet));
        assertEquals(ItemCondition.lostDurability(helmet), helmet.func_77960_j());
        assertTrue(out.contains("[RepairC] §5[Состояние] §f§7Состояние: §f60%"), out);
        // 101 is refused: the player still gets a reply, but the condition stays at 600.
        assertTrue(Console.run("as RepairC setmaxdur 101").contains("[RepairC]"));
        assertEquals(600, ItemCondition.get(helmet));
    }
}
