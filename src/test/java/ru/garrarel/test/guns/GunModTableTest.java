package ru.garrarel.test.guns;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

import com.dalmeren.common.guns.AttachmentType;
import com.dalmeren.common.guns.ContainerGunModTable;
import com.dalmeren.common.guns.GunType;

import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The gun modification table, opened from the client's game menu (packet 11). */
class GunModTableTest {

    @Test
    void silencerOnTheTableChangesDamageSpreadAndRecoilAndStaysOnTheGun() {
        Console.client("Modder");
        EntityPlayerMP p = Console.player("Modder");
        GunType rifle = GunType.getGun("testrifle");
        p.field_71071_by.func_70299_a(0, new ItemStack(rifle.item));
        p.field_71071_by.func_70299_a(1, new ItemStack(AttachmentType.getAttachment("testsilencer").item));
        p.field_71071_by.func_70299_a(2, new ItemStack(G.bullet("testround").item));
        String out = Console.run("key M", "click 2", "screen"); // the game menu's weapon attachments button
        assertTrue(out.contains("[Screen] GuiGunModTable"), out);
        // The slot clicks below reach the server's container as the screen's window clicks do.
        ContainerGunModTable table = (ContainerGunModTable) p.field_71070_bA;
        int hotbar = 13 + 27;

        click(table, p, hotbar, 0);          // the gun onto the table
        click(table, p, hotbar + 2, 1);      // ammo is no barrel attachment: refused
        assertNull(table.func_75139_a(1).func_75211_c());
        click(table, p, hotbar + 2, hotbar + 2);
        click(table, p, hotbar + 1, 1);      // the silencer into the barrel slot

        ItemStack onTable = table.func_75139_a(0).func_75211_c();
        assertEquals(2F, rifle.getDamage(onTable), 0.001F);
        assertEquals(1F, rifle.getSpread(onTable), 0.001F);
        assertEquals(0.5F, rifle.getRecoilPitch(onTable), 0.001F);

        click(table, p, 0, hotbar);          // the gun back to the hotbar keeps its silencer
        assertNull(table.func_75139_a(1).func_75211_c());
        assertTrue(rifle.getCurrentAttachments(p.field_71071_by.func_70301_a(0)).contains(AttachmentType.getAttachment("testsilencer")));
        assertEquals(2F, rifle.getDamage(p.field_71071_by.func_70301_a(0)), 0.001F);
    }

    private static void click(ContainerGunModTable table, EntityPlayerMP p, int from, int to) {
        table.func_75144_a(from, 0, 0, p);
        table.func_75144_a(to, 0, 0, p);
    }
}
