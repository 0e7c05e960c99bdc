package ru.garrarel.test.world;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;

import org.junit.jupiter.api.Test;

import ru.garrarel.DayZ;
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

    /** A request as GuiModMapAdmin writes it: byte 21, the action, then its strings. */
    private static void adminAction(EntityPlayerMP admin, int action, Object... args) {
        final PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(21);
        buf.writeInt(action);
        try {
            for (Object o : args) {
                if (o instanceof Integer) buf.writeInt((Integer) o);
                else buf.func_150785_a((String) o);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        assertEquals(1, W.asClient(admin, () -> ModMap.network.sendToServer(ModMap.network.createPacket(buf, (byte) 21))),
                "one AdminGuiResult reply");
    }

    private static String markersFile() throws IOException {
        return new String(Files.readAllBytes(Paths.get("config/map_markers.json")), StandardCharsets.UTF_8);
    }

    @Test
    void adminScreenAddsAndRemovesAMarkerAndTheMapGetsMarkers() throws IOException {
        EntityPlayerMP admin = Console.op("MapAdmin");
        admin.func_70634_a(120, 70, -340);
        adminAction(admin, 1, "house.png", "base", "Лагерь", "Палатки");
        assertTrue(markersFile().contains("Лагерь"));
        int index = MapConfig.getMarkers(null).size() - 1;
        assertEquals(120, (int) MapConfig.getMarkers(null).get(index).getX());
        // The map screen's request (id 0) is answered with the markers.
        assertEquals(1, W.asClient(admin, () -> ModMap.network.sendToServer(ModMap.network.createPacket(0))));
        adminAction(admin, 3, -1);
        assertTrue(markersFile().contains("Лагерь"), "an index of -1 (empty field) removes nothing");
        adminAction(admin, 3, index);
        assertFalse(markersFile().contains("Лагерь"));
    }

    @Test
    void modmapCommandsManageWarpsAndTeleports() {
        EntityPlayerMP admin = Console.op("WarpAdmin");
        admin.func_70634_a(-50, 66, 80);
        String out = Console.run("as WarpAdmin modmap createWarp \"Старый город\"",
                "as WarpAdmin modmap addTeleport \"Старый город\"",
                "as WarpAdmin modmap getWarps",
                "as WarpAdmin modmap getTeleports \"Старый город\"");
        assertTrue(out.contains("Варп создан"), out);
        assertTrue(out.contains("Телепорт добавлен"), out);
        assertTrue(out.contains("Старый город §7[-50, 80] телепортов: 1"), out);
        assertTrue(out.contains("0: -50 66 80"), out);
        out = Console.run("as WarpAdmin modmap removeTeleport \"Старый город\" 0", "as WarpAdmin modmap getTeleports \"Старый город\"");
        assertTrue(out.contains("Телепорт удалён") && out.contains("Телепортов: 0"), out);
        assertTrue(Console.run("as WarpAdmin modmap addMarker").contains("/modmap addMarker"));
        out = Console.run("as WarpAdmin modmap addMarker house.png base \"Причал\"", "as WarpAdmin modmap getMarkers");
        int marker = MapConfig.getMarkers(null).size() - 1;
        assertTrue(out.contains("Маркер добавлен") && out.contains(marker + ": §fПричал §7[-50, 80]"), out);
        int warp = MapConfig.getWarps(null).size() - 1;
        out = Console.run("as WarpAdmin modmap removeMarker " + marker, "as WarpAdmin modmap removeWarp " + warp, "as WarpAdmin modmap getWarps");
        assertTrue(out.contains("Маркер удалён") && out.contains("Варп удалён") && !out.contains("Старый город"), out);
        assertEquals(1, W.asClient(admin, () -> Console.run("as WarpAdmin modmap opengui")), "the admin screen opens");
        assertTrue(Console.run("login MapNobody", "as MapNobody modmap getWarps").contains("permission"));
    }

    @Test
    void playerTeleportsToAWarpAndIsRefusedInsideTheCooldown() {
        EntityPlayerMP admin = Console.op("BeachAdmin");
        admin.func_70634_a(300, 65, 310);
        Console.run("as BeachAdmin modmap createWarp Пляж", "as BeachAdmin modmap addTeleport Пляж");
        EntityPlayerMP p = Console.login("Traveller");
        p.func_70634_a(0, 64, 0);
        W.asClient(p, () -> ModMap.network.sendToServer(ModMap.network.createPacket(3, new String[]{"Пляж"})));
        assertEquals(300.5, p.field_70165_t, 1e-6);
        assertEquals(310.5, p.field_70161_v, 1e-6);
        assertTrue(MapConfig.getWarpCooldownRemaining(p, "пляж") > 0);
        p.func_70634_a(0, 64, 0);
        W.asClient(p, () -> ModMap.network.sendToServer(ModMap.network.createPacket(3, new String[]{"Пляж"})));
        assertEquals(0.0, p.field_70165_t, 1e-6, "refused inside the cooldown");
    }

    @Test
    void adminAddsAndDeletesAHouseNoBuildZone() throws IOException {
        EntityPlayerMP admin = Console.op("ZoneAdmin");
        final PacketBuffer save = new PacketBuffer(Unpooled.buffer());
        save.writeByte(41);
        save.writeInt(-1);
        save.writeInt(1000); save.writeInt(2000); save.writeInt(1100); save.writeInt(2100);
        save.func_150785_a("Аэродром");
        int before = PositionsHelper.houseBlockZones.size();
        assertEquals(2, W.asClient(admin, () -> ModMap.network.sendToServer(ModMap.network.createPacket(save, (byte) 41))),
                "the editor gets the zones, every client the no-build rectangles");
        assertEquals(before + 1, PositionsHelper.houseBlockZones.size());
        assertTrue(new String(Files.readAllBytes(Paths.get("config/houseblock.cfg")), StandardCharsets.UTF_8)
                .contains("x1:1000 z1:2000 x2:1100 z2:2100 name:Аэродром"));
        assertTrue(PositionsHelper.buildBlockedRects().stream().anyMatch(r -> r.contains(0, 1050, 2050)));

        final PacketBuffer del = new PacketBuffer(Unpooled.buffer());
        del.writeByte(42);
        del.writeInt(before);
        W.asClient(admin, () -> ModMap.network.sendToServer(ModMap.network.createPacket(del, (byte) 42)));
        assertEquals(before, PositionsHelper.houseBlockZones.size());

        EntityPlayerMP nobody = Console.login("ZoneNobody");
        final PacketBuffer del2 = new PacketBuffer(Unpooled.buffer());
        del2.writeByte(42);
        del2.writeInt(0);
        W.Sent refused = W.send(nobody, () -> ModMap.network.sendToServer(ModMap.network.createPacket(del2, (byte) 42)));
        assertTrue(refused.out.contains("Нет прав на изменение зон запрета"), refused.out);
    }

    /** Client mode: the game menu opens the map, a keycard room's marker arrives, a right click sets and clears the GPS. */
    @Test
    void mapFromTheGameMenuShowsRoomMarkersAndSetsAndClearsGps() throws Exception {
        EntityPlayerMP admin = Console.op("GpsAdmin");
        admin.func_70634_a(3400, 64, 3400);
        Console.run("as GpsAdmin keycard pos1");
        admin.func_70634_a(3410, 70, 3410);
        Console.run("as GpsAdmin keycard pos2", "as GpsAdmin keycard create Маяк", "as GpsAdmin keycard setmap Маяк true gold true");
        Console.client("GpsUser");
        assertTrue(Console.run("key M", "click 0", "screen").contains("[Screen] GuiMap"));
        // The open screen asks again each second while it draws (its first frame asks at once).
        ModMap.network.sendToServer(ModMap.network.createPacket(0));
        Console.until(() -> GuiMap.markers.stream().anyMatch(m -> "keycard".equals(m.getType())));
        MapMarker room = null;
        for (MapMarker m : GuiMap.markers) if ("keycard".equals(m.getType())) room = m;
        assertEquals("Маяк", room.getDescription().get(0));
        assertTrue(room.getTexture().toString().endsWith("keycard_gold.png"));

        GuiScreen map = Minecraft.func_71410_x().field_71462_r;
        int x = (int) Math.round((map.field_146294_l - 275) / 2 + (int) GuiMap.offsetX + room.getDisplayX() * GuiMap.zoomLevel);
        int y = (int) Math.round((map.field_146295_m - 275) / 2 + (int) GuiMap.offsetY + room.getDisplayZ() * GuiMap.zoomLevel);
        Method click = GuiScreen.class.getDeclaredMethod("func_73864_a", int.class, int.class, int.class);
        click.setAccessible(true);
        DayZ.gpsEnabled = false;
        click.invoke(map, x, y, 1);
        assertTrue(DayZ.gpsEnabled);
        assertEquals(3405, DayZ.gpsX, 1);
        assertEquals(3405, DayZ.gpsZ, 1);
        click.invoke(map, x, y, 1);
        assertFalse(DayZ.gpsEnabled, "a click on the GPS point clears it");
        Console.run("close");
    }
}
