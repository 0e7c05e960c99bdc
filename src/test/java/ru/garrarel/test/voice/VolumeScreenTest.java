package ru.garrarel.test.voice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.voicechat.config.PlayerVolumeConfig;
import ru.garrarel.mods.voicechat.gui.volume.AdjustVolumesScreen;
import ru.garrarel.test.Console;

/**
 * The per-player volume screen. Nothing in the game opens it yet, so the test opens it on the
 * client; its rows' sliders are not screen buttons, so a row's slider is pressed as the screen's
 * mouse click passes it on.
 */
class VolumeScreenTest {

    @Test
    void listsOnlinePlayersAndSavesAChangedVolume() throws Exception {
        Console.run("login VolMate");
        Console.client("VolUser");
        UUID mate = Console.player("VolMate").func_110124_au();

        AdjustVolumesScreen screen = open();
        assertTrue(Console.run("screen").contains("[Screen] AdjustVolumesScreen"));
        List<String> names = new ArrayList<String>();
        // The rows come from the private field visibleRows and each row's private name and slider
        // fields; renaming any of them breaks this test at run time.
        for (Object row : rows(screen)) names.add((String) get(row, "name"));
        assertTrue(names.contains("VolMate"), names.toString());
        assertFalse(names.contains("VolUser"), names.toString()); // not oneself

        // The slider's right end: 200%.
        final GuiButton slider = slider(screen, "VolMate");
        FMLCommonHandler.instance().runOnSide(Side.CLIENT, () -> {
            // 4 px left of the slider's right edge and 1 px below its top lies inside the slider,
            // near its maximum of 200%.
            slider.func_146116_c(Minecraft.func_71410_x(), slider.field_146128_h + slider.field_146120_f - 4, slider.field_146129_i + 1);
            slider.func_146118_a(0, 0);
        });
        assertEquals("200%", slider.field_146126_j);

        File file = new File("config/voicechat/voicechat-volumes.cfg");
        // The changed volume is already saved to this file: a freshly read config gives 2.0 for
        // 200%.
        assertEquals(2.0D, new PlayerVolumeConfig(file).getVolume(mate), 0.001D);
        Console.run("close");
        // A reopened screen shows the saved value, not the default.
        assertEquals("200%", slider(open(), "VolMate").field_146126_j);
        Console.run("close");
    }

    @Test
    void clickGoesToTheSliderDrawnThereAfterScrolling() throws Exception {
        // Seven other players, so the list, which leaves out the listener, has seven rows.
        for (int i = 1; i <= 7; i++) Console.run("login MdB_Vol" + i);
        Console.client("MdB_Listener");
        AdjustVolumesScreen screen = open();
        // Seven rows are 196px in the 176px list: one wheel notch scrolls by the last 20px, so the
        // first row is cut by 20px and not drawn, and the second row's slider is drawn where the
        // first one's was before.
        Console.run("type 0 mdb_vol", "mouse wheel 200 120 -1");
        GuiButton second = slider(screen, "MdB_Vol2");
        Console.run("mouse " + (second.field_146128_h + second.field_146120_f - 4) + " " + (second.field_146129_i + 1));
        assertEquals("200%", second.field_146126_j);
        // The first row's slider, now scrolled out of view, keeps its 100%.
        assertEquals("100%", slider(screen, "MdB_Vol1").field_146126_j);
        Console.run("close");
    }

    private static AdjustVolumesScreen open() {
        final AdjustVolumesScreen screen = new AdjustVolumesScreen();
        FMLCommonHandler.instance().runOnSide(Side.CLIENT, () -> Minecraft.func_71410_x().func_147108_a(screen));
        return screen;
    }

    private static GuiButton slider(AdjustVolumesScreen screen, String name) throws Exception {
        for (Object row : rows(screen)) {
            if (name.equals(get(row, "name"))) return (GuiButton) get(row, "slider");
        }
        // Fails with the missing name rather than returning null.
        throw new AssertionError("no row " + name);
    }

    private static List<?> rows(AdjustVolumesScreen screen) throws Exception {
        return (List<?>) get(screen, "visibleRows");
    }

    private static Object get(Object owner, String field) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found.
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(owner);
    }
}
