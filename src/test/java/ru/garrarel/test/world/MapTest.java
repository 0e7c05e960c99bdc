package ru.garrarel.test.world;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.mapmod.ModMap;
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
        return new String(Files.readAllBytes(Paths.get("run/config/map_markers.json")), StandardCharsets.UTF_8);
    }

    @Test
    void adminScreenAddsAndRemovesAMarkerAndTheMapGetsMarkers() throws IOException {
        EntityPlayerMP admin = W.op("MapAdmin");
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
        EntityPlayerMP admin = W.op("WarpAdmin");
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
        assertTrue(Console.run("login MapNobody", "as MapNobody modmap getWarps").contains("permission"));
    }

    @Test
    void playerTeleportsToAWarpAndIsRefusedInsideTheCooldown() {
        EntityPlayerMP admin = W.op("BeachAdmin");
        admin.func_70634_a(300, 65, 310);
        Console.run("as BeachAdmin modmap createWarp Пляж", "as BeachAdmin modmap addTeleport Пляж");
        EntityPlayerMP p = W.login("Traveller");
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
        EntityPlayerMP admin = W.op("ZoneAdmin");
        final PacketBuffer save = new PacketBuffer(Unpooled.buffer());
        save.writeByte(41);
        save.writeInt(-1);
        save.writeInt(1000); save.writeInt(2000); save.writeInt(1100); save.writeInt(2100);
        save.func_150785_a("Аэродром");
        int before = PositionsHelper.houseBlockZones.size();
        W.asClient(admin, () -> ModMap.network.sendToServer(ModMap.network.createPacket(save, (byte) 41)));
        assertEquals(before + 1, PositionsHelper.houseBlockZones.size());
        assertTrue(new String(Files.readAllBytes(Paths.get("config/houseblock.cfg")), StandardCharsets.UTF_8)
                .contains("x1:1000 z1:2000 x2:1100 z2:2100 name:Аэродром"));
        assertTrue(PositionsHelper.buildBlockedRects().stream().anyMatch(r -> r.contains(0, 1050, 2050)));

        final PacketBuffer del = new PacketBuffer(Unpooled.buffer());
        del.writeByte(42);
        del.writeInt(before);
        W.asClient(admin, () -> ModMap.network.sendToServer(ModMap.network.createPacket(del, (byte) 42)));
        assertEquals(before, PositionsHelper.houseBlockZones.size());

        EntityPlayerMP nobody = W.login("ZoneNobody");
        final PacketBuffer del2 = new PacketBuffer(Unpooled.buffer());
        del2.writeByte(42);
        del2.writeInt(0);
        W.Sent refused = W.send(nobody, () -> ModMap.network.sendToServer(ModMap.network.createPacket(del2, (byte) 42)));
        assertTrue(refused.out.contains("Нет прав на изменение зон запрета"), refused.out);
    }
}
