/*
 * Tests that drive a client through Console commands (keys, mouse clicks, ticks, "screen") and
 * then check both the screen the client shows and the container the server holds for the same
 * player. Each test logs in under its own player name so their state stays apart. The backpack
 * test pairs the client player with a second, server-only login. It checks that gear set in the
 * wearer's server container reaches the client's copy of that player after one tick.
 */
package ru.garrarel.test.guns;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

import ru.garrarel.inventory.client.gui.GuiPersonalStorage;
import ru.garrarel.inventory.common.container.CustomPlayerContainer;
import ru.garrarel.inventory.common.container.PersonalStorageContainer;
import ru.garrarel.inventory.common.network.packet.PackageOpenGui;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.items.Items;
import ru.garrarel.test.Console;
import ru.garrarel.test.DrawnText;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The inventory from the client start: its screens, and gear others see. */
class InventoryKeyTest {

    @Test
    void inventoryScreenOpensTheCustomInventoryOnBothSides() {
        Console.client("InvKeyUser");
        // The "screen" command puts the current screen's name into the returned output, so the
        // assertion searches that text.
        String out = Console.run("key E", "screen");
        assertTrue(out.contains("CustomPlayerGui"), out);
        EntityPlayerMP sp = Console.player("InvKeyUser");
        // The server side is checked too, because the client screen alone would not show that the
        // server opened the matching custom container.
        assertTrue(sp.field_71070_bA instanceof CustomPlayerContainer);
    }

    @Test
    void inventoryKeyInCreativeOpensTheModsCreativeInventory() {
        Console.client("InvCreativeUser");
        // The tick lets the creative game mode reach the client before E is pressed; the screen's
        // name is printed before "close" shuts it in the same run.
        String out = Console.run("gamemode InvCreativeUser creative", "tick 1", "key E", "screen", "close");
        assertTrue(out.contains("[Screen] CreativeCustomGui"), out);
    }

    @Test
    void hoveredArmourInTheInventoryShowsItsArmourPointsInTheTooltip() {
        Console.client("TipReader");
        Console.run("give TipReader SCS:banditHelmet", "tick 1");
        // Watching starts before the clicks so the tooltip drawn while the helmet lies under the
        // mouse is caught; take() after the tick returns it.
        DrawnText.watch();
        // hotbar slot 0 (see README): a click picks the helmet up, the second puts it back under the mouse
        Console.run("key E", "mouse 155 179", "mouse 155 179", "tick 1", "close");
        String drawn = DrawnText.take();
        assertTrue(drawn.contains("Очки брони"), drawn);
    }

    @Test
    void stashKeyOpensThePersonalStorageScreenWithItsGroupSize() {
        Console.client("StashKeyUser");
        String out = Console.run("key B", "screen");
        assertTrue(out.contains("[Screen] GuiPersonalStorage"), out);
        EntityPlayerMP sp = Console.player("StashKeyUser");
        // The storage is 27 slots in the server container and in the client screen's container;
        // both are checked so the size is known to have reached the client.
        assertEquals(27, ((PersonalStorageContainer) sp.field_71070_bA).getStorage().func_70302_i_());
        GuiPersonalStorage gui = (GuiPersonalStorage) Minecraft.func_71410_x().field_71462_r;
        assertEquals(27, ((PersonalStorageContainer) gui.field_147002_h).getStorage().func_70302_i_());
    }

    @Test
    void aBackpackPutOnReachesAnotherPlayersClient() {
        Console.client("GearViewer");
        EntityPlayerMP wearer = Console.login("GearWearer");
        final World client = Minecraft.func_71410_x().field_71441_e;
        final int id = wearer.func_145782_y();
        // If the client world has not received the wearer yet, a copy with the same entity id and
        // profile is added by hand, so the lookup by id at the end finds a player to carry the
        // synced inventory.
        if (client.func_73045_a(id) == null) {
            final EntityOtherPlayerMP copy = new EntityOtherPlayerMP(client, wearer.func_146103_bH());
            copy.func_145769_d(id);
            FMLCommonHandler.instance().runOnSide(Side.CLIENT, new Runnable() {
                @Override
                public void run() {
                    client.func_72838_d(copy);
                }
            });
        }
        // Handling PackageOpenGui(0) on the server opens the custom inventory container for the
        // wearer, who has no client; the backpack then goes into container slot 46.
        new PackageOpenGui(0).serverHandler(wearer);
        ((CustomPlayerContainer) wearer.field_71070_bA).func_75139_a(46).func_75215_d(new ItemStack(Items.czech));
        Console.run("tick 1");
        // After one tick the backpack is expected at backpackInventory index 1 of the client copy,
        // so container slot 46 maps to that index.
        assertSame(Items.czech, PlayerInventoryProperty.get(client.func_73045_a(id)).inventory.backpackInventory[1].func_77973_b());
    }
}
