package ru.garrarel.test.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import com.dalmeren.common.guns.GunType;

import ru.garrarel.client.gui.menu.GuiSCSMenu;
import ru.garrarel.test.Console;

/** Esc in game: the mod's pause menu in place of vanilla's, its rows clicked where the frame drew them. */
public class PauseMenuTest {

    /** "mouse X Y" on design point DX, DY of a panel PW x PH that the screen scales to fit the 427x240 GUI, as SquadStyle does. */
    public static String at(int dx, int dy, int pw, int ph) {
        // The scale keeps a 4% margin and is capped at 1.5. For the 264x210 pause panel: 409.92 /
        // 264 ≈ 1.553 and 230.4 / 210 ≈ 1.097, so the scale is about 1.097.
        double scale = Math.min(1.5, Math.min(427 * 0.96 / pw, 240 * 0.96 / ph));
        // 213.5 and 120 are the centre of the 427x240 GUI, and offsets are taken from the panel's
        // centre. Row 0 at (132, 49): x = 0 * s + 213.5 → 214, y = (49 - 105) * 1.097 + 120 ≈
        // 58.56 → 59.
        return "mouse " + Math.round((dx - pw / 2.0) * scale + 213.5) + " " + Math.round((dy - ph / 2.0) * scale + 120);
    }

    /** A pause menu row (0 resume, 1 customization, 2 admin or battle pass, 3 options; -1 disconnect). */
    public static String row(int n) {
        // Rows are 27 design units apart from 49; disconnect stands on its own at 191, near the
        // bottom of the 210-high panel.
        return at(132, n < 0 ? 191 : 49 + n * 27, 264, 210);
    }

    @Test
    void rowsOpenTheirScreens() {
        Console.client("PauseUser");
        String out = Console.run("key ESCAPE", "screen");
        assertTrue(out.contains("[Screen] GuiIngameMenuNew"), out);
        assertTrue(Console.run(row(0), "screen").contains("[Screen] none"));
        // Esc is pressed again first, because resuming left no screen open.
        assertTrue(Console.run("key ESCAPE", row(3), "screen").contains("[Screen] GuiOptions"));
    }

    @Test
    void customizationAndCrosshairSettingsAreSaved() throws Exception {
        Console.client("PauseTuner");
        String out = Console.run("key ESCAPE", row(1), "screen");
        assertTrue(out.contains("[Screen] GuiSCSSettings"), out);
        File hud = new File("config/SCS/useNewHud.cfg"), fov = new File("config/SCS/FOV");
        // The click toggles whether the FOV file exists, so the test compares against its state
        // before the click.
        boolean fovBefore = fov.exists();
        Console.run(at(264, 56, 424, 258)); // the HUD row of the first tab
        // Only two consecutive saves are compared, so whatever the file held before the test does
        // not matter.
        String saved = new String(Files.readAllBytes(hud.toPath())).trim();
        Console.run(at(264, 56, 424, 258));
        assertFalse(saved.equals(new String(Files.readAllBytes(hud.toPath())).trim()), "each click flips and saves it");
        Console.run(at(56, 80, 424, 258), at(264, 56, 424, 258)); // the scope tab, its FOV row
        assertEquals(!fovBefore, fov.exists());
        out = Console.run(at(264, 116, 424, 258), "screen"); // the crosshair settings button
        assertTrue(out.contains("[Screen] GuiCrosshairEditor"), out);
        // The file is deleted first, so exists() after the click proves the type row wrote it.
        File crosshair = new File("SCSData/data_crosshair.dat");
        crosshair.delete();
        Console.run(at(204, 56, 424, 258)); // its type row
        assertTrue(crosshair.exists());
        // Two presses of Esc come back from the crosshair editor, through the customization
        // screen, to the pause menu.
        assertTrue(Console.run("key ESCAPE", "key ESCAPE", "screen").contains("[Screen] GuiIngameMenuNew"));
    }

    @Test
    void disconnectWaitsOutTheLock() {
        Console.client("PauseQuitter");
        EntityPlayerMP quitter = Console.player("PauseQuitter"), foe = Console.login("PauseFoe");
        // The starting position is kept to bring the player back into the safezone later.
        double x = quitter.field_70165_t, y = quitter.field_70163_u, z = quitter.field_70161_v;
        quitter.func_70634_a(300, 4, 300);
        // A tick passes before Esc, so the move is in effect when the menu opens.
        Console.run("tick 1");
        // away from the spawn's safezone the row stays locked for 10 s after the menu opens
        assertTrue(Console.run("key ESCAPE", row(-1), "screen").contains("[Screen] GuiIngameMenuNew"));
        // Closing matters: the 10 s lock runs from when the menu opens.
        Console.run("close");
        foe.func_70634_a(301, 4, 300);
        // The hit comes from one block away, away from the safezone.
        foe.func_71059_n(quitter);
        quitter.func_70634_a(x, y, z);
        Console.run("tick 1");
        // back in the safezone there is no wait, but the hit locks it for the combat seconds
        assertTrue(Console.run("key ESCAPE", row(-1), "screen").contains("[Screen] GuiIngameMenuNew"));
        // 300 ticks is 15 s at 20 ticks a second, which the test takes to outlast the combat lock.
        String out = Console.run("tick 300", row(-1));
        assertTrue(out.contains("[Client] PauseQuitter left the server"), out);
        assertTrue(Minecraft.func_71410_x().field_71462_r instanceof GuiSCSMenu, "the title screen, in place of GuiMainMenu");
        assertNull(Console.player("PauseQuitter"), "the server logged the player out");
    }

    @Test
    void adminRowLeadsToTheAdminPanelAndItsEditors() throws Exception {
        Console.client("PauseAdmin");
        EntityPlayerMP admin = Console.player("PauseAdmin");
        // The player is made an op and switched to creative, and a tick passes before Esc so the
        // change is in effect when row 2 is clicked.
        MinecraftServer.func_71276_C().func_71203_ab().func_152605_a(admin.func_146103_bH());
        String out = Console.run("gamemode PauseAdmin creative", "tick 1", "key ESCAPE", row(2), "screen");
        assertTrue(out.contains("[Screen] AdminMainMenuGui"), out);

        // house zones: left click and right click on the map set the corners, then name, add, select, delete
        assertTrue(Console.run("click 2", "screen").contains("[Screen] GuiHouseBlockAdmin"));
        // On the 430x300 panel, a left click at (200, 100) and a right click (the trailing " 1")
        // at (300, 200) set the corners; "type 0" fills field 0 with the name, and (75, 120) adds
        // the zone.
        out = Console.run(at(200, 100, 430, 300), at(300, 200, 430, 300) + " 1", "type 0 Market", at(75, 120, 430, 300));
        assertTrue(out.contains("[PauseAdmin] §aЗона сохранена"), out);
        assertTrue(new String(Files.readAllBytes(new File("config/houseblock.cfg").toPath()), "UTF-8").contains("Market"));
        // (75, 168) selects the zone and (75, 286) deletes it.
        out = Console.run(at(75, 168, 430, 300), at(75, 286, 430, 300));
        assertTrue(out.contains("[PauseAdmin] §aЗона удалена"), out);

        // the loot-chest configurator (its upload: LootChestTest)
        assertTrue(Console.run("close", "key ESCAPE", row(2), "click 0", "screen").contains("[Screen] ChestConfigGui"));

        // the hand editor needs a gun in the hand
        out = Console.run("close", "key ESCAPE", row(2), "click 1", "screen");
        assertTrue(out.contains("Возьмите оружие в руку") && out.contains("[Screen] AdminMainMenuGui"), out);
        // The gun is put into the selected hotbar slot on the server; the tick then passes before
        // the retry.
        admin.field_71071_by.func_70299_a(admin.field_71071_by.field_70461_c, new ItemStack(GunType.getGun("testrifle").item));
        assertTrue(Console.run("tick 1", "click 1", "screen").contains("[Screen] GuiHandPreview3D"));
        File hand = new File("FlanHands/SCS/hand_positions/testrifle.dat");
        // Deleted first, so exists() after saving proves the save wrote it.
        hand.delete();
        Console.run("click 4", "click 5"); // nudge the hand, save
        assertTrue(hand.exists());
    }
}
