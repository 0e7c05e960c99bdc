/*
 * Tests the map mod from three sides: server commands run through Console, packets sent as a
 * player's client through W.asClient or W.send (which count the replies and capture printed chat),
 * and client-mode input whose effect is read from GuiMap's static fields or from single
 * framebuffer pixels. The tests share state that persists between them: MapConfig's warp and
 * marker lists, the config files on disk, GuiMap's static lists and view fields, and DayZ's GPS
 * fields. Some assertions therefore assume that a newly added entry is the last one in a list. Any
 * test that changes global state resets it before it ends.
 */
package ru.garrarel.test.world;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import ru.garrarel.DayZ;
import ru.garrarel.mods.airdrop.nofly.NoFlyRegionManager;
import ru.garrarel.mods.airdrop.nofly.NoFlyZone;
import ru.garrarel.mods.mapmod.ModMap;
import ru.garrarel.mods.mapmod.client.gui.GuiMap;
import ru.garrarel.mods.mapmod.client.utils.MapMarker;
import ru.garrarel.mods.mapmod.config.MapConfig;
import ru.garrarel.test.Console;
import ru.garrarel.utils.PositionsHelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The map mod: admin screen, /modmap, warps with cooldown, house no-build zones. */
class MapTest {

    /**
     * Reads the whole markers file as UTF-8 on each call, so an assertion sees what the mod last
     * wrote to disk; throws IOException if the file is absent.
     */
    private static String markersFile() throws IOException {
        return new String(Files.readAllBytes(Paths.get("config/map_markers.json")), StandardCharsets.UTF_8);
    }

    /**
     * The warp listing shows only x and z ("[-50, 80]"), while a teleport line shows its index and
     * all three coordinates, both taken from where the admin stands.
     */
    @Test
    void modmapCommandsManageWarpsAndTeleports() {
        EntityPlayerMP admin = Console.op("WarpAdmin");
        // Warp, teleport and marker positions all come from this spot, which is why the later
        // listings contain -50 and 80.
        admin.func_70634_a(-50, 66, 80);
        // The quoted name with a space has to reach the command as a single argument, or the later
        // lookups by the full name would fail.
        String out = Console.run("as WarpAdmin modmap createWarp \"Старый город\"",
                "as WarpAdmin modmap addTeleport \"Старый город\"",
                "as WarpAdmin modmap getWarps",
                "as WarpAdmin modmap getTeleports \"Старый город\"");
        assertTrue(out.contains("Варп создан"), out);
        assertTrue(out.contains("Телепорт добавлен"), out);
        assertTrue(out.contains("Старый город §7[-50, 80] телепортов: 1"), out);
        assertTrue(out.contains("0: -50 66 80"), out);
        // Removing teleport 0 of a warp that has only one teleport leaves the count at 0.
        out = Console.run("as WarpAdmin modmap removeTeleport \"Старый город\" 0", "as WarpAdmin modmap getTeleports \"Старый город\"");
        assertTrue(out.contains("Телепорт удалён") && out.contains("Телепортов: 0"), out);
        // With no arguments, addMarker prints its usage, which names the command.
        assertTrue(Console.run("as WarpAdmin modmap addMarker").contains("/modmap addMarker"));
        out = Console.run("as WarpAdmin modmap addMarker house.png base \"Причал\"", "as WarpAdmin modmap getMarkers");
        // Assumes the marker just added is the last in the list, so its index is size minus one,
        // e.g. 4 when there are 5 markers.
        int marker = MapConfig.getMarkers(null).size() - 1;
        assertTrue(out.contains("Маркер добавлен") && out.contains(marker + ": §fПричал §7[-50, 80]"), out);
        // The same assumption applies to the warp created at the start of this test.
        int warp = MapConfig.getWarps(null).size() - 1;
        out = Console.run("as WarpAdmin modmap removeMarker " + marker, "as WarpAdmin modmap removeWarp " + warp, "as WarpAdmin modmap getWarps");
        assertTrue(out.contains("Маркер удалён") && out.contains("Варп удалён") && !out.contains("Старый город"), out);
        // opengui sends exactly one packet back to the admin's client; W.asClient counts it but
        // does not handle it.
        assertEquals(1, W.asClient(admin, () -> Console.run("as WarpAdmin modmap opengui")), "the admin screen opens");
        // A player who is not an operator is refused, and the output contains "permission".
        assertTrue(Console.run("login MapNobody", "as MapNobody modmap getWarps").contains("permission"));
    }

    @Test
    void playerTeleportsToAWarpAndIsRefusedInsideTheCooldown() {
        EntityPlayerMP admin = Console.op("BeachAdmin");
        // The warp's teleport point is this block, and the player later arrives at its centre: 300
        // + 0.5 and 310 + 0.5.
        admin.func_70634_a(300, 65, 310);
        Console.run("as BeachAdmin modmap createWarp Пляж", "as BeachAdmin modmap addTeleport Пляж");
        EntityPlayerMP p = Console.login("Traveller");
        p.func_70634_a(0, 64, 0);
        // Packet 3 carries the warp name. The server handles it inside asClient, so the player's
        // position can be checked immediately afterwards.
        W.asClient(p, () -> ModMap.network.sendToServer(ModMap.network.createPacket(3, new String[]{"Пляж"})));
        assertEquals(300.5, p.field_70165_t, 1e-6);
        assertEquals(310.5, p.field_70161_v, 1e-6);
        // The cooldown is looked up by the lower-cased name, although the warp was created with a
        // capital letter.
        assertTrue(MapConfig.getWarpCooldownRemaining(p, "пляж") > 0);
        // Moving back to the origin means a refused second request leaves x at 0.0, which the
        // final assertion checks.
        p.func_70634_a(0, 64, 0);
        W.asClient(p, () -> ModMap.network.sendToServer(ModMap.network.createPacket(3, new String[]{"Пляж"})));
        assertEquals(0.0, p.field_70165_t, 1e-6, "refused inside the cooldown");
    }

    @Test
    void adminAddsAndDeletesAHouseNoBuildZone() throws IOException {
        EntityPlayerMP admin = Console.op("ZoneAdmin");
        // The packet is built by hand: the same byte 41 is written first and also passed as the
        // packet id.
        final PacketBuffer save = new PacketBuffer(Unpooled.buffer());
        save.writeByte(41);
        // With -1 in the index slot the server appends a zone, so the zone count grows by one.
        save.writeInt(-1);
        // The corners in the order x1, z1, x2, z2, matching the line the server writes to
        // houseblock.cfg.
        save.writeInt(1000); save.writeInt(2000); save.writeInt(1100); save.writeInt(2100);
        save.func_150785_a("Аэродром");
        // The count before the save is also the index the new zone will have, and that index is
        // used to delete it below.
        int before = PositionsHelper.houseBlockZones.size();
        // One reply goes to the editor with the zone list, and one carries the no-build rectangles
        // to every client; with only the admin online that makes 2.
        assertEquals(2, W.asClient(admin, () -> ModMap.network.sendToServer(ModMap.network.createPacket(save, (byte) 41))),
                "the editor gets the zones, every client the no-build rectangles");
        assertEquals(before + 1, PositionsHelper.houseBlockZones.size());
        assertTrue(new String(Files.readAllBytes(Paths.get("config/houseblock.cfg")), StandardCharsets.UTF_8)
                .contains("x1:1000 z1:2000 x2:1100 z2:2100 name:Аэродром"));
        // The point at x 1050, z 2050 lies inside the saved 1000..1100 by 2000..2100 rectangle.
        assertTrue(PositionsHelper.buildBlockedRects().stream().anyMatch(r -> r.contains(0, 1050, 2050)));

        final PacketBuffer del = new PacketBuffer(Unpooled.buffer());
        del.writeByte(42);
        // Deletes by index `before`, the slot the appended zone took.
        del.writeInt(before);
        W.asClient(admin, () -> ModMap.network.sendToServer(ModMap.network.createPacket(del, (byte) 42)));
        assertEquals(before, PositionsHelper.houseBlockZones.size());

        EntityPlayerMP nobody = Console.login("ZoneNobody");
        final PacketBuffer del2 = new PacketBuffer(Unpooled.buffer());
        del2.writeByte(42);
        del2.writeInt(0);
        // W.send also captures printed chat, which is where the refusal message for the
        // non-operator appears.
        W.Sent refused = W.send(nobody, () -> ModMap.network.sendToServer(ModMap.network.createPacket(del2, (byte) 42)));
        assertTrue(refused.out.contains("Нет прав на изменение зон запрета"), refused.out);
    }

    /** Client mode: the game menu opens the map, a keycard room's marker arrives, a right click sets and clears the GPS. */
    @Test
    void mapFromTheGameMenuShowsRoomMarkersAndSetsAndClearsGps() {
        EntityPlayerMP admin = Console.op("GpsAdmin");
        admin.func_70634_a(3400, 64, 3400);
        // The room's corners are (3400, 3400) and (3410, 3410), so its centre, 3405, is where the
        // GPS lands later.
        Console.run("as GpsAdmin keycard pos1");
        admin.func_70634_a(3410, 70, 3410);
        Console.run("as GpsAdmin keycard pos2", "as GpsAdmin keycard create Маяк", "as GpsAdmin keycard setmap Маяк true gold true");
        Console.client("GpsUser");
        // Key M, a click and SPACE open the map from the game menu; "screen" reports which screen
        // is open.
        assertTrue(Console.run("key M", "click 0", "key SPACE", "screen").contains("[Screen] GuiMap"));
        // The marker arrives from the server asynchronously, so the test waits for it rather than
        // checking at once.
        Console.until(() -> GuiMap.markers.stream().anyMatch(m -> "keycard".equals(m.getType())));
        MapMarker room = null;
        // If several keycard markers exist, the last one in the list is used.
        for (MapMarker m : GuiMap.markers) if ("keycard".equals(m.getType())) room = m;
        assertEquals("Маяк", room.getDescription().get(0));
        // The "gold" argument of setmap selects the keycard_gold texture.
        assertTrue(room.getTexture().toString().endsWith("keycard_gold.png"));

        // Where the frame draws the marker: the 275 px map centred on the 427x240 screen.
        int x = (int) Math.round((427 - 275) / 2 + room.getDisplayX());
        // Java division truncates toward zero, so (240 - 275) / 2 = -35 / 2 = -17: the map's top
        // edge lies above the screen.
        int y = (int) Math.round((240 - 275) / 2 + room.getDisplayZ());
        // Cleared first, so the next assertion proves the click set it.
        DayZ.gpsEnabled = false;
        Console.run("mouse " + x + " " + y + " 1");
        assertTrue(DayZ.gpsEnabled);
        // A tolerance of 1 allows for rounding around the room centre, 3405.
        assertEquals(3405, DayZ.gpsX, 1);
        assertEquals(3405, DayZ.gpsZ, 1);
        Console.run("mouse " + x + " " + y + " 1");
        assertFalse(DayZ.gpsEnabled, "a click on the GPS point clears it");
        // (213, 120) is the centre of the 427 by 240 screen, where the map has no marker.
        Console.run("mouse 213 120 1");
        assertTrue(DayZ.gpsEnabled, "a click on the bare map sets the GPS there");
        // A creative player's point goes to the server too, which moves him there.
        EntityPlayerMP user = Console.player("GpsUser");
        // Makes the player creative, so the next GPS point is also sent to the server.
        user.field_71075_bZ.field_75098_d = true;
        Console.run("tick 1", "mouse 150 60 1");
        // The server moves the player to the centre of the GPS block, to within one block.
        assertEquals(DayZ.gpsX + 0.5, user.field_70165_t, 1);
        assertEquals(DayZ.gpsZ + 0.5, user.field_70161_v, 1);
        // Switched back, so later tests do not run with a creative player.
        user.field_71075_bZ.field_75098_d = false;
        Console.run("close");
    }

    /** Client mode: an active no-fly zone of the player's dimension is drawn red on the open map. */
    @Test
    void mapDrawsANoFlyZone() {
        Console.client("NoFlyViewer");
        // The zone covers x 2000..3000 and z -3000..-2000 in dimension 0, as the wait below checks
        // through x1 and z2.
        NoFlyRegionManager.putRegion(new NoFlyZone("maptest", 0, 2000, -3000, 3000, -2000, true));
        // The finally block removes the zone and closes the screen even when an assertion fails,
        // so other tests do not see a leftover zone.
        try {
            Console.run("key M", "click 0", "key SPACE");
            Console.until(() -> GuiMap.noFlyZones.stream().anyMatch(z -> z.x1 == 2000 && z.z2 == -2000));
            Console.run("tick 1");
            // The zone spans x 271-303, y 35-65 of the 427x240 screen (GUI scale 2).
            final ByteBuffer px = BufferUtils.createByteBuffer(4);
            // At GUI scale 2, the screen point (287, 50) is framebuffer pixel (574, 100). GL
            // counts rows from the bottom of the 480-pixel-high frame, hence 480 - 100.
            FMLCommonHandler.instance().runOnSide(Side.CLIENT, () -> GL11.glReadPixels(574, 480 - 100, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, px));
            // Masking with 255 reads the bytes as unsigned; red must exceed green by more than 40.
            assertTrue((px.get(0) & 255) > (px.get(1) & 255) + 40, "red over the map: " + (px.get(0) & 255) + " " + (px.get(1) & 255));
        } finally {
            NoFlyRegionManager.removeRegion("maptest");
            Console.run("close");
        }
    }

    /** Client mode: a player's death point is sent to his client and marked on the map. */
    @Test
    void mapMarksTheLastDeathPoint() {
        Console.client("DeathMapper");
        EntityPlayerMP p = Console.player("DeathMapper");
        p.func_70634_a(-3000.5, 4, 3000.5);
        // A 1000-point hit kills the player where he stands.
        p.func_70097_a(DamageSource.field_76380_i, 1000.0F);
        // After one tick, "close" dismisses the open screen before the map is opened through the
        // menu.
        Console.run("tick 1", "close", "key M", "click 0", "key SPACE", "tick 1");
        assertTrue(Console.run("screen").contains("[Screen] GuiMap"));
        // The point (-3001, 3000) lies at x 111, y 214 of the 427x240 screen (GUI scale 2).
        final ByteBuffer px = BufferUtils.createByteBuffer(4);
        // The screen point (111, 214) at scale 2 is (222, 428), and the row is flipped to 480 -
        // 428.
        FMLCommonHandler.instance().runOnSide(Side.CLIENT, () -> GL11.glReadPixels(222, 480 - 428, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, px));
        // Both red and green below 100 means a dark pixel.
        assertTrue((px.get(0) & 255) < 100 && (px.get(1) & 255) < 100, "a dark mark: " + (px.get(0) & 255) + " " + (px.get(1) & 255));
        Console.run("close");
    }

    /** Client mode: the open map asks for markers again each second while it draws; the wheel zooms to the cursor, a held left button pans. */
    @Test
    void openMapRefreshesZoomsAndPans() {
        Console.op("RefreshAdmin");
        Console.client("ZoomUser");
        Console.run("key M", "click 0", "key SPACE", "tick 1");
        Console.run("as RefreshAdmin modmap addMarker house.png base \"Свежий\"");
        // Checked immediately, the new marker is not there yet; it only appears through the
        // periodic refresh.
        assertFalse(GuiMap.markers.stream().anyMatch(m -> m.getDescription().contains("Свежий")));
        Console.until(() -> GuiMap.markers.stream().anyMatch(m -> m.getDescription().contains("Свежий")));
        assertTrue(GuiMap.markers.stream().anyMatch(m -> m.getDescription().contains("Свежий")), "refreshed while open");

        // One notch up at the screen centre: x1.1, the map point under the cursor stays there.
        Console.run("mouse wheel 213 120 1");
        assertEquals(1.1f, GuiMap.zoomLevel, 1e-4);
        // Map coordinate = (mouse - left edge - offset) / zoom. At zoom 1 and offset 0, 213 - 76
        // gives 137; after zooming it must still be 137, so offsetX = 137 - 137 * 1.1 = -13.7.
        assertEquals(137, (213 - 76 - GuiMap.offsetX) / GuiMap.zoomLevel, 1e-3);
        // The top edge is -17, so 120 + 17 = 137 under the same rule.
        assertEquals(137, (120 + 17 - GuiMap.offsetY) / GuiMap.zoomLevel, 1e-3);
        float ox = GuiMap.offsetX, oy = GuiMap.offsetY;
        // Held left button moved 40 right and 30 down drags the map with it.
        Console.run("mouse down 200 100", "mouse down 240 130", "mouse up 240 130");
        assertEquals(ox + 40, GuiMap.offsetX, 1e-3);
        assertEquals(oy + 30, GuiMap.offsetY, 1e-3);
        Console.run("key SPACE", "close");
        // Closing the map resets the zoom to 1.
        assertEquals(1f, GuiMap.zoomLevel);
    }

    /**
     * Client mode: the admin screen adds a marker where the admin stands, lists the markers in its
     * result box (a wheel notch scrolls a line, with Shift 20 px sideways) and removes one by index.
     */
    @Test
    void adminScreenAddsListsAndRemovesMarkers() throws Exception {
        Console.client("ListAdmin");
        EntityPlayerMP admin = Console.player("ListAdmin");
        // The admin's game profile is registered with the server's player list before any modmap
        // command runs as him.
        MinecraftServer.func_71276_C().func_71203_ab().func_152605_a(admin.func_146103_bH());
        // With 24 markers plus the one added below, the list is longer than the 22 lines the box
        // shows, so vertical scrolling has room.
        for (int i = 0; i < 24; i++) Console.run("as ListAdmin modmap addMarker house.png base \"Точка " + i + "\"");
        // The marker added on the screen takes this position, and its x, 120, is checked below.
        admin.func_70634_a(120, 70, -340);
        Console.run("as ListAdmin modmap opengui");
        String longName = "Очень длинное название маркера для прокрутки вбок";
        // Text goes into fields 0 to 3. After clicks on buttons 20 and 22, the marker is saved and
        // the box lists every marker.
        Console.run("type 0 house.png", "type 1 base", "type 2 " + longName, "type 3 Палатки", "click 20", "click 22");
        assertTrue(markersFile().contains(longName));
        int count = MapConfig.getMarkers(null).size();
        assertEquals(120, (int) MapConfig.getMarkers(null).get(count - 1).getX());
        // outBox and its fields are private to the screen, so they are read by reflection.
        Object box = field(Minecraft.func_71410_x().field_71462_r, "outBox");
        List<?> lines = (List<?>) field(box, "lines");
        assertEquals(count, lines.size());
        // Each line starts with "index: name".
        assertTrue(lines.get(count - 1).toString().startsWith((count - 1) + ": " + longName), lines.toString());

        // The box spans x 219-432, y -6-232 of the 427x240 screen (the 460x340 panel overflows it) and shows 22 lines.
        Console.run("mouse wheel 320 100 -1", "mouse wheel 320 100 -1", "mouse wheel 320 100 -1");
        assertEquals(3, field(box, "vScroll"), "a line a notch");
        // A notch of +1 gives 3 - 1 = 2. x 100 lies outside the box, so the last notch has no
        // effect.
        Console.run("mouse wheel 320 100 1", "mouse wheel 100 100 -1");
        assertEquals(2, field(box, "vScroll"), "one notch back; the wheel outside the box does nothing");
        Console.run("hold LSHIFT", "mouse wheel 320 100 -1", "release LSHIFT");
        assertEquals(20, field(box, "hScrollPx"));

        // Field 4 is still empty, so button 21 removes nothing.
        Console.run("click 21");
        assertTrue(markersFile().contains(longName), "an empty index field (-1) removes nothing");
        // Putting the last index into field 4 removes the marker with the long name.
        Console.run("type 4 " + (count - 1), "click 21");
        assertFalse(markersFile().contains(longName));
        Console.run("close");
    }

    /**
     * getDeclaredField finds only fields declared on the object's own class, not on its
     * superclasses, and throws NoSuchFieldException if the name is absent.
     */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
