package ru.garrarel.test.guns;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

import com.dalmeren.common.guns.AttachmentType;
import com.dalmeren.common.guns.ContainerGunModTable;
import com.dalmeren.common.guns.GunType;

import ru.garrarel.test.Console;
import ru.garrarel.test.DrawnText;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The gun modification table, opened from the client's game menu (packet 11), driven by mouse clicks on its slots. */
class GunModTableTest {
    // Middles of the slots as the window draws them (guiLeft 122, guiTop 30): the gun slot, the
    // barrel slot (shown only while a gun that takes barrels is on the table), hotbar slot N.
    private static final String GUN = "213 82", BARREL = "191 82";

    /**
     * Hotbar slots lie 18 px apart from x 140: slot 0 is at "140 190", slot 2 at "176 190".
     */
    private static String hotbar(int n) {
        return (140 + 18 * n) + " 190";
    }

    @Test
    void barrelSlotShowsWithTheGunAndTheSilencerChangesItsStats() {
        Console.client("Modder");
        EntityPlayerMP p = Console.player("Modder");
        GunType rifle = GunType.getGun("testrifle");
        ItemStack silencer = new ItemStack(AttachmentType.getAttachment("testsilencer").item);
        p.field_71071_by.func_70299_a(0, new ItemStack(rifle.item));
        p.field_71071_by.func_70299_a(1, silencer);
        p.field_71071_by.func_70299_a(2, new ItemStack(G.bullet("testround").item));
        // Text drawn from here on is collected; each take call drains what has been gathered.
        DrawnText.watch();
        String out = Console.run("tick 1", "key M", "click 2", "screen"); // the game menu's weapon attachments button
        assertTrue(out.contains("[Screen] GuiGunModTable"), out);
        ContainerGunModTable table = (ContainerGunModTable) p.field_71070_bA;
        // The client screen's own container, whose slot positions show what is drawn. The server's
        // container is table.
        Container shown = ((GuiContainer) Minecraft.func_71410_x().field_71462_r).field_147002_h;

        assertTrue(shown.func_75139_a(1).field_75221_f < 0, "no gun: the frame keeps the barrel slot out of view");
        // Picks up the silencer and clicks the barrel slot while it is out of view, so the click
        // must not place it.
        Console.run("mouse " + hotbar(1), "mouse " + BARREL);
        assertSame(silencer.func_77973_b(), p.field_71071_by.func_70445_o().func_77973_b(), "the silencer stays on the cursor");
        Console.run("mouse " + hotbar(1), "mouse " + hotbar(0), "mouse " + GUN); // the gun onto the table
        assertSame(rifle.item, table.func_75139_a(0).func_75211_c().func_77973_b());
        assertEquals(44, shown.func_75139_a(1).field_75221_f, "the frame shows the barrel slot beside the gun");
        assertTrue(shown.func_75139_a(2).field_75221_f < 0, "this gun takes no sights: that slot stays out of view");
        Console.run("mouse " + hotbar(2), "mouse " + BARREL, "mouse " + hotbar(2)); // ammo is no barrel attachment: refused
        assertNull(table.func_75139_a(1).func_75211_c());
        Console.run("mouse " + hotbar(1), "mouse " + BARREL); // the silencer into the barrel slot

        ItemStack onTable = table.func_75139_a(0).func_75211_c();
        assertSame(silencer.func_77973_b(), table.func_75139_a(1).func_75211_c().func_77973_b());
        assertEquals(2F, rifle.getDamage(onTable), 0.001F);
        assertEquals(1F, rifle.getSpread(onTable), 0.001F);
        assertEquals(0.5F, rifle.getRecoilPitch(onTable), 0.001F);
        // Drains what was drawn so far, so the next take holds only the frame after the silencer
        // went in.
        DrawnText.take();
        Console.run("tick 1");
        String drawn = DrawnText.take(); // the readout, drawn each frame
        // The labels are in the game's language. The values are the damage 2 and spread 1 asserted
        // above.
        assertTrue(drawn.contains("Урон\n2\nРазброс\n1\n"), drawn);

        // Picks the gun off the table and drops it into hotbar slot 0.
        Console.run("mouse " + GUN, "mouse " + hotbar(0)); // the gun back to the hotbar keeps its silencer
        assertNull(table.func_75139_a(1).func_75211_c());
        assertTrue(rifle.getCurrentAttachments(p.field_71071_by.func_70301_a(0)).contains(AttachmentType.getAttachment("testsilencer")));
        assertEquals(2F, rifle.getDamage(p.field_71071_by.func_70301_a(0)), 0.001F);
        assertTrue(shown.func_75139_a(1).field_75221_f < 0, "the gun gone, the barrel slot is out of view again");
        Console.run("close");
    }
}
