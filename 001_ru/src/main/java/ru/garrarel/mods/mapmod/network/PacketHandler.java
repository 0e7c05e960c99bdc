/*
 * Serves one network channel for the map mod and dispatches each packet on its one-byte id. The
 * client handler turns server payloads into the map, respawn and admin screens or into static
 * client state. The server handler answers requests, teleports players, runs admin actions and
 * edits house block zones. Each server reply is built by a send method that writes the id byte and
 * then its fields in the exact order the matching client branch reads them, so a payload change
 * must be made on both sides together. Zone edits change the shared static list in
 * PositionsHelper, save it, and then resync the editing player and every client.
 */
package ru.garrarel.mods.mapmod.network;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import ru.garrarel.house.HouseRegistry;
import ru.garrarel.items.SimpleItems;
import ru.garrarel.mods.keycard.region.KeycardRoom;
import ru.garrarel.mods.keycard.region.KeycardRoomManager;
import ru.garrarel.mods.mapmod.ModMap;
import ru.garrarel.network.IPacketHandler;
import ru.garrarel.mods.mapmod.client.gui.GuiHouseBlockAdmin;
import ru.garrarel.mods.mapmod.client.gui.GuiMap;
import ru.garrarel.mods.mapmod.client.gui.GuiModMapAdmin;
import ru.garrarel.mods.mapmod.client.gui.GuiRespawnMap;
import ru.garrarel.mods.mapmod.client.utils.MapMarker;
import ru.garrarel.mods.mapmod.config.MapConfig;
import ru.garrarel.mods.airdrop.nofly.NoFlyRegionManager;
import ru.garrarel.mods.airdrop.nofly.NoFlyZone;
import ru.garrarel.mods.airdrop.server.AirdropManager;
import ru.garrarel.router.EntityRouterWhite;
import ru.garrarel.network.IPacketHandler;
import ru.garrarel.DayZ;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.utils.PositionsHelper;

/**
 * Пакеты MapMod.
 *
 *  - SyncMap: сервер -> клиент (маркеры + зоны запрета)
 *  - SyncWarps / TeleportWarp / WarpResult: варпы+респавн
 *  - OpenAdminGui / AdminGuiAction / AdminGuiResult: админка
 */
public class PacketHandler implements IPacketHandler {

    // ====== MAP + TELEPORT ======
    public static final byte SyncMap = 0;
    /**
     * Client to server: a map click carrying world X and Z as two doubles.
     */
    public static final byte Teleport = 1;

    // ====== WARP / RESPAWN ======
    public static final byte SyncWarps = 2;      // S->C
    /**
     * Client to server: a warp name; the server always answers with WarpResult, whether the
     * teleport succeeds or fails.
     */
    public static final byte TeleportWarp = 3;
    public static final byte WarpResult = 4;     // S->C
    /**
     * Client to server with no payload; its answer reuses WarpResult with the warp name
     * "__random__", which the client treats as a special case.
     */
    public static final byte RandomRespawn = 5;

    /**
     * Client to server with no payload; it is ignored unless the player stands in a respawn spot.
     */
    public static final byte TeleportBack = 6;
    // ====== ADMIN ======
    public static final byte OpenAdminGui = 20;    // S->C
    /**
     * Client to server: an int action code followed by fields that depend on that action, as
     * handleAdminAction reads them.
     */
    public static final byte AdminGuiAction = 21;
    public static final byte AdminGuiResult = 22;  // S->C

    /**
     * Server to client: the floored death X and Z. ServerEvent sends it when a player dies.
     */
    public static final byte DeathMarker = 23;

    /**
     * On the client this opens GuiMap in its order mode; OrderNoFly carries the chosen world X and
     * Z back as two ints.
     */
    public static final byte OpenNoFlyOrder = 30;
    public static final byte OrderNoFly = 31;


    /**
     * The ids 40 to 43 cover the house block editor (sync, save, delete) and the broadcast of
     * blocked rectangles to every client.
     */
    public static final byte HouseZoneSync = 40;
    public static final byte HouseZoneSave = 41;
    public static final byte HouseZoneDelete = 42;
    public static final byte HouseBlocksSync = 43;
    /**
     * A no-fly order asks AirdropManager for a zone of this radius, active after 120 seconds and
     * lasting 900 seconds.
     */
    private static final int NOFLY_ZONE_RADIUS = 200;
    private static final int NOFLY_ORDER_DELAY_SECONDS = 120;
    private static final int NOFLY_ORDER_DURATION_SECONDS = 900;

    @Override
    @SideOnly(Side.CLIENT)
    public void handleClientSide(PacketBuffer buf, byte id, Minecraft mc, WorldClient world, EntityClientPlayerMP player) {
        // Any exception, for example a payload shorter than its branch expects, is printed and the
        // rest of the packet is dropped. The screen and static state stay as they were.
        try {
            // ===== ADMIN: OpenAdminGui =====
            if (id == OpenAdminGui) {
                Minecraft.func_71410_x().func_147108_a(new GuiModMapAdmin());
            }


            if (id == OpenNoFlyOrder) {
                Minecraft.func_71410_x().func_147108_a(new GuiMap(true));
            }

            // The death point comes in world coordinates and is stored statically, so it is there
            // even when the map is opened later.
            if (id == DeathMarker) {
                int deathX = buf.readInt();
                int deathZ = buf.readInt();
                GuiMap.setDeathMarker(deathX, deathZ);
            }

            // ===== ADMIN: AdminGuiResult =====
            if (id == AdminGuiResult) {
                // Fields arrive in sendAdminResult order: flag, message, line count, then lines.
                // The result is shown only if the admin screen is still open; otherwise it is
                // dropped.
                boolean ok = buf.readBoolean();
                String msg = buf.func_150789_c(256);
                int n = buf.readInt();
                List<String> lines = new ArrayList<>();
                for (int i = 0; i < n; i++) lines.add(buf.func_150789_c(512));

                if (Minecraft.func_71410_x().field_71462_r instanceof GuiModMapAdmin) {
                    GuiModMapAdmin gui = (GuiModMapAdmin) Minecraft.func_71410_x().field_71462_r;
                    gui.onServerResult(ok, msg, lines);
                }
            }

            if (id == HouseZoneSync) {
                GuiHouseBlockAdmin.readSync(buf);
            }

            // The list is rebuilt whole and then swapped into the static field in one assignment,
            // so readers never see a half-filled list. A count of zero clears every blocked
            // rectangle on the client.
            if (id == HouseBlocksSync) {
                ArrayList<PositionsHelper.BlockedRect> rects = new ArrayList<>();
                int n = buf.readInt();
                for (int i = 0; i < n; i++) {
                    int dim = buf.readInt();
                    int x1 = buf.readInt();
                    int z1 = buf.readInt();
                    int x2 = buf.readInt();
                    int z2 = buf.readInt();
                    rects.add(new PositionsHelper.BlockedRect(dim, x1, z1, x2, z2));
                }
                PositionsHelper.clientBlockedRects = rects;
            }

            // ===== S->C: SyncMap (маркеры + запрет-зоны) =====
            if (id == SyncMap) {
                // Each marker is read as display X and Z, texture, type, art, then a counted list
                // of lore lines. This is the order sendMap writes them.
                int markerCount = buf.readInt();
                List<MapMarker> markers = new ArrayList<>();
                for (int i = 0; i < markerCount; i++) {
                    double x = buf.readDouble();
                    double z = buf.readDouble();
                    String imgPath = buf.func_150789_c(256);
                    String type = buf.func_150789_c(128);
                    String art = buf.func_150789_c(32);

                    int lc = buf.readInt();
                    List<String> lore = new ArrayList<>();
                    for (int j = 0; j < lc; j++) lore.add(buf.func_150789_c(256));

                    // The world position is passed as 0, 0; only the display coordinates sent by
                    // the server are used to place the marker.
                    MapMarker m = new MapMarker(0, 0, type, art, lore, new ResourceLocation(imgPath), x, z);
                    markers.add(m);
                }
                // Markers are applied only to an open map screen. The zone block after them must
                // still be read, because it follows in the same buffer.
                if (mc.field_71462_r instanceof GuiMap) {
                    GuiMap map = (GuiMap) mc.field_71462_r;
                    map.updateMarkers(markers);
                }

                int zoneCount = buf.readInt();
                List<GuiMap.NoFlyZoneData> zones = new ArrayList<>();
                for (int i = 0; i < zoneCount; i++) {
                    int dim = buf.readInt();
                    int x1 = buf.readInt();
                    int z1 = buf.readInt();
                    int x2 = buf.readInt();
                    int z2 = buf.readInt();
                    zones.add(new GuiMap.NoFlyZoneData(dim, x1, z1, x2, z2));
                }
                // Unlike the markers, the no-fly zones are stored statically whether or not the
                // map is open.
                GuiMap.noFlyZones = zones;


            }

            // ===== S->C: SyncWarps (варпы + respawn остаток + дом) =====
            if (id == SyncWarps) {
                // Per warp, sendWarps writes the isHouse flag, the house label and its colour, and
                // a constant 0. They are read here into the respawn, freeTimer, gradientColor and
                // growthEndAtMs slots.
                int wc = buf.readInt();
                List<GuiRespawnMap.ClientWarp> warps = new ArrayList<>();
                for (int i = 0; i < wc; i++) {
                    String name = buf.func_150789_c(256);
                    double x = buf.readDouble();
                    double z = buf.readDouble();
                    boolean respawn = buf.readBoolean();
                    long remainMs = buf.readLong();
                    String freeTimer = buf.func_150789_c(256);
                    int gradientColor = buf.readInt();
                    long growthEndAtMs = buf.readLong();
                    warps.add(new GuiRespawnMap.ClientWarp(name, x, z, remainMs, respawn, freeTimer, gradientColor, growthEndAtMs));
                }

                if (mc.field_71462_r instanceof GuiRespawnMap) {
                    GuiRespawnMap g = (GuiRespawnMap) mc.field_71462_r;
                    g.updateWarps(warps);
                }
            }

            // ===== S->C: WarpResult =====
            if (id == WarpResult) {
                boolean ok = buf.readBoolean();
                String msg = buf.func_150789_c(256);
                String warpName = buf.func_150789_c(256);
                long respawnRemainMs = buf.readLong();

                if (mc.field_71462_r instanceof GuiRespawnMap) {
                    GuiRespawnMap g = (GuiRespawnMap) mc.field_71462_r;

                    // спец-кейс: рандом-респавн
                    if ("__random__".equalsIgnoreCase(warpName)) {
                        g.handleRandomRespawnResult(ok, msg);
                    } else {
                        g.handleTeleportResult(ok, msg, warpName, respawnRemainMs);
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleServerSide(PacketBuffer buf, byte id, WorldServer world, EntityPlayerMP player) {
        try {
            // A client sends SyncMap with no payload to ask for the map; the reply uses the same
            // id.
            if (id == SyncMap) {
                sendMap(player);
            }

            // Телепорт по клику на карте — только в креативе.
            if (id == Teleport) {
                // Both coordinates are read before the capability check, so the buffer is consumed
                // in every case. The return then ends the whole handler, which is harmless because
                // each packet matches only one id.
                double x = buf.readDouble();
                double z = buf.readDouble();
                if (!player.field_71075_bZ.field_75098_d) return;
                // Flooring gives the block column, so -3.2 becomes -4, and the +0.5 centres the
                // player on that block.
                int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
                MapConfig.teleportEntity(player, bx + 0.5, findSafeY(world, bx, bz, player), bz + 0.5);
            }

            if (id == SyncWarps) {
                sendWarps(player);
            }

            if (id == TeleportWarp) {
                String name = buf.func_150789_c(256);
                String err = MapConfig.tryTeleportByWarp(player, name);
                // The reply carries the cooldown left for this warp even after a success, so the
                // client can show the new timer. A null error means success and is sent as an
                // empty message.
                sendWarpResult(player, err == null, err == null ? "" : err, name,
                        MapConfig.getWarpCooldownRemaining(player, name));
            }

            if (id == RandomRespawn) {
                if (!MapConfig.inRespawnSpot(player)) {
                    sendWarpResult(player, false, "§cСлучайный респавн доступен только на точке возрождения.", "__random__", 0L);
                    return;
                }
                // Случайная точка внутри границ карты, вне запретных зон.
                ArrayList<PositionsHelper.BlockedRect> blocked = PositionsHelper.buildBlockedRects();
                // Up to 20 tries. Each picks a point in the 275 by 275 map square (for example
                // nextDouble 0.5 gives 137.5) and converts it to world coordinates. Points inside
                // a blocked rectangle in the player's dimension are skipped.
                for (int attempt = 0; attempt < 20; attempt++) {
                    double[] w = MapConfig.mapToWorldCoordinates(world.field_73012_v.nextDouble() * 275.0, world.field_73012_v.nextDouble() * 275.0);
                    int x = (int) Math.floor(w[0]), z = (int) Math.floor(w[1]);
                    boolean ok = true;
                    for (PositionsHelper.BlockedRect r : blocked) if (r.contains(player.field_71093_bK, x, z)) { ok = false; break; }
                    if (!ok) continue;
                    MapConfig.teleportEntity(player, x + 0.5, findSafeY(world, x, z, player), z + 0.5);
                    sendWarpResult(player, true, "", "__random__", 0L);
                    return;
                }
                // Reached only when all 20 tries hit blocked rectangles.
                sendWarpResult(player, false, "§cНе удалось найти место для респавна.", "__random__", 0L);
            }

            // Назад — на точку возрождения мира.
            if (id == TeleportBack) {
                if (!MapConfig.inRespawnSpot(player)) return;
                net.minecraft.util.ChunkCoordinates sp = world.func_72861_E();
                // The spawn Y is used as stored, and X and Z are centred with +0.5.
                MapConfig.teleportEntity(player, sp.field_71574_a + 0.5, sp.field_71572_b, sp.field_71573_c + 0.5);
            }

            if (id == AdminGuiAction) {
                handleAdminAction(buf, player);
            }

            if (id == OrderNoFly) {
                int x = buf.readInt();
                int z = buf.readInt();
                handleNoFlyOrder(player, x, z);
            }

            if (id == HouseZoneSync) {
                if (!isZoneAdmin(player)) return;
                sendHouseZones(player);
            }

            if (id == HouseZoneSave) {
                // All fields are read before the permission check. isZoneAdmin sends its own chat
                // refusal.
                int index = buf.readInt();
                int minX = buf.readInt();
                int minZ = buf.readInt();
                int maxX = buf.readInt();
                int maxZ = buf.readInt();
                String name = buf.func_150789_c(128);
                if (!isZoneAdmin(player)) return;
                PositionsHelper.HouseBlockZone zone = new PositionsHelper.HouseBlockZone(name, minX, minZ, maxX, maxZ);
                // -1 — новая зона, иначе замена зоны с этим индексом.
                if (index >= 0 && index < PositionsHelper.houseBlockZones.size()) {
                    PositionsHelper.houseBlockZones.set(index, zone);
                } else {
                    PositionsHelper.houseBlockZones.add(zone);
                }
                applyHouseZones(player, "Зона сохранена");
            }

            if (id == HouseZoneDelete) {
                int index = buf.readInt();
                if (!isZoneAdmin(player)) return;
                if (index < 0 || index >= PositionsHelper.houseBlockZones.size()) {
                    player.func_145747_a(new ChatComponentText("§cЗона не найдена."));
                    return;
                }
                // Deleting shifts later zones down by one, so indexes the client holds from an
                // earlier sync point to other zones until applyHouseZones resends the list.
                PositionsHelper.houseBlockZones.remove(index);
                applyHouseZones(player, "Зона удалена");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes markers in map coordinates, then the no-fly zones, in the order handleClientSide reads
     * them.
     */
    private void sendMap(EntityPlayerMP player) throws IOException {
        // The reply starts with the SyncMap id byte.
        PacketBuffer b = new PacketBuffer(Unpooled.buffer());
        b.writeByte(SyncMap);
        // The player's markers are copied into a new list, so the keycard markers added below do
        // not go into the list MapConfig returned.
        List<MapMarker> markers = new ArrayList<MapMarker>(MapConfig.getMarkers(player));
        // Keycard rooms with a map marker (/keycard setmap): the room's colour icon at its centre.
        for (KeycardRoom r : KeycardRoomManager.getRooms()) {
            if (!r.mapEnabled || r.dimension != player.field_71093_bK) continue;
            // The centre is integer division of the bounds: minX 10 and maxX 21 give 15.
            int cx = (r.minX + r.maxX) / 2, cz = (r.minZ + r.maxZ) / 2;
            List<String> lore = new ArrayList<String>();
            lore.add(r.name);
            if (r.mapInfo) {
                // The room counts as open while openedAtMs is non-negative and its eject timer has
                // not expired. Otherwise it shows the cooldown seconds left if it is on cooldown,
                // and closed if not.
                boolean open = r.openedAtMs >= 0 && !r.isEjectTimerExpired();
                lore.add(open ? "§aОткрыта" : r.isOnCooldown() ? "§eПерезарядка: " + r.getCooldownSecondsLeft() + " сек" : "§cЗакрыта");
            }
            double[] map = MapConfig.worldToMapCoordinates(cx, cz);
            markers.add(new MapMarker(cx, cz, "keycard", lore,
                    new ResourceLocation("garrarel:textures/gui/map/markers/keycard_" + r.mapColor + ".png"), map[0], map[1]));
        }
        b.writeInt(markers.size());
        for (MapMarker m : markers) {
            b.writeDouble(m.getDisplayX());
            b.writeDouble(m.getDisplayZ());
            b.func_150785_a(m.getTexture().toString());
            b.func_150785_a(m.getType());
            b.func_150785_a(m.getArt());
            List<String> lore = m.getDescription();
            b.writeInt(lore.size());
            // Null lore lines are written as empty strings.
            for (String line : lore) b.func_150785_a(line == null ? "" : line);
        }
        // Active airdrop no-fly zones come first, followed by static no-fly regions. The client
        // reads them as one counted list of dimension and bounds.
        List<NoFlyZone> zones = new ArrayList<NoFlyZone>(AirdropManager.getInstance().getActiveNoFlyZones());
        zones.addAll(NoFlyRegionManager.getRegions());
        b.writeInt(zones.size());
        for (NoFlyZone z : zones) {
            b.writeInt(z.dimension);
            b.writeInt(z.minX);
            b.writeInt(z.minZ);
            b.writeInt(z.maxX);
            b.writeInt(z.maxZ);
        }
        ModMap.network.sendTo(ModMap.network.createPacket(b, SyncMap), player);
    }

    private void sendWarps(EntityPlayerMP player) throws IOException {
        PacketBuffer b = new PacketBuffer(Unpooled.buffer());
        b.writeByte(SyncWarps);
        List<MapConfig.WarpEntry> warps = MapConfig.getWarps(player);
        b.writeInt(warps.size());
        for (MapConfig.WarpEntry w : warps) {
            // Warp positions are stored in world coordinates and sent in map coordinates. The name
            // goes first because the client reads it first.
            double[] map = MapConfig.worldToMapCoordinates(w.worldX, w.worldZ);
            b.func_150785_a(w.name);
            b.writeDouble(map[0]);
            b.writeDouble(map[1]);
            b.writeBoolean(w.isHouse);
            b.writeLong(MapConfig.getWarpCooldownRemaining(player, w.name));
            // Табличка дома и её цвет.
            b.func_150785_a(w.label == null ? "" : w.label);
            b.writeInt(w.labelColor);
            // This is a constant placeholder in the growthEndAtMs slot the client reads.
            b.writeLong(0L);
        }
        ModMap.network.sendTo(ModMap.network.createPacket(b, SyncWarps), player);
    }

    private void sendWarpResult(EntityPlayerMP player, boolean ok, String msg, String warpName, long remainMs) throws IOException {
        PacketBuffer b = new PacketBuffer(Unpooled.buffer());
        b.writeByte(WarpResult);
        b.writeBoolean(ok);
        b.func_150785_a(msg);
        b.func_150785_a(warpName);
        b.writeLong(remainMs);
        ModMap.network.sendTo(ModMap.network.createPacket(b, WarpResult), player);
    }

    /**
     * Action codes as GuiModMapAdmin sends them: 1 add marker, 2 list markers, 3 remove marker,
     * 4 create warp, 5 add teleport, 6 list warps, 7 remove warp, 8 list teleports, 9 remove
     * teleport, 10 reload.
     */
    private void handleAdminAction(PacketBuffer buf, EntityPlayerMP player) throws IOException {
        // The action code is read before the permission check. A non-OP gets a "no rights" result
        // with no lines, and nothing else is read.
        int action = buf.readInt();
        if (!DayZ.isOP(player)) {
            sendAdminResult(player, false, "Нет прав", new ArrayList<String>());
            return;
        }
        List<String> lines = new ArrayList<String>();
        boolean ok;
        String msg;
        switch (action) {
            case 1: {
                String texture = buf.func_150789_c(256);
                String type = buf.func_150789_c(128);
                String name = buf.func_150789_c(256);
                String desc = buf.func_150789_c(256);
                // A new marker is placed at the admin's own floored X and Z; the packet only
                // supplies texture, type, name and description.
                ok = MapConfig.addMarker((int) Math.floor(player.field_70165_t), (int) Math.floor(player.field_70161_v), texture, type, name, desc);
                msg = ok ? "Маркер добавлен" : "Не удалось добавить маркер";
                break;
            }
            case 2: {
                List<MapMarker> markers = MapConfig.getMarkers(player);
                for (int i = 0; i < markers.size(); i++) {
                    MapMarker m = markers.get(i);
                    List<String> d = m.getDescription();
                    // Each line is index, first description line (empty if there is none) and
                    // truncated world position, for example "0: Shop [120, -40]". The index is the
                    // one action 3 expects.
                    lines.add(i + ": " + (d.isEmpty() ? "" : d.get(0)) + " [" + (int) m.getX() + ", " + (int) m.getZ() + "]");
                }
                ok = true;
                msg = "Маркеров: " + markers.size();
                break;
            }
            case 3:
                ok = MapConfig.removeMarker(buf.readInt());
                msg = ok ? "Маркер удалён" : "Маркер не найден";
                break;
            case 4: {
                String name = buf.func_150789_c(256);
                ok = MapConfig.createWarp(player, name);
                msg = ok ? "Варп создан" : "Не удалось создать варп";
                break;
            }
            case 5: {
                String name = buf.func_150789_c(256);
                ok = MapConfig.addTeleportToWarp(player, name);
                msg = ok ? "Телепорт добавлен" : "Варп не найден";
                break;
            }
            case 6: {
                List<MapConfig.WarpEntry> warps = MapConfig.getWarps(null);
                for (int i = 0; i < warps.size(); i++) {
                    MapConfig.WarpEntry w = warps.get(i);
                    lines.add(i + ": " + w.name + " [" + w.worldX + ", " + w.worldZ + "] телепортов: " + w.teleports.size());
                }
                ok = true;
                msg = "Варпов: " + warps.size();
                break;
            }
            case 7:
                ok = MapConfig.removeWarp(buf.readInt());
                msg = ok ? "Варп удалён" : "Варп не найден";
                break;
            case 8: {
                String name = buf.func_150789_c(256);
                lines.addAll(MapConfig.getTeleports(name));
                ok = true;
                // The count comes from the lines just added, so it equals the number of teleports
                // returned for that warp.
                msg = "Телепортов: " + lines.size();
                break;
            }
            case 9: {
                String name = buf.func_150789_c(256);
                ok = MapConfig.removeTeleport(name, buf.readInt());
                msg = ok ? "Телепорт удалён" : "Телепорт не найден";
                break;
            }
            case 10:
                ok = MapConfig.reloadConfig();
                msg = ok ? "Конфиг перезагружен" : "Ошибка перезагрузки конфига";
                break;
            default:
                ok = false;
                msg = "Неизвестное действие";
        }
        // Every branch, including unknown codes, ends here, so the admin screen always gets
        // exactly one reply per action.
        sendAdminResult(player, ok, msg, lines);
    }

    private void sendAdminResult(EntityPlayerMP player, boolean ok, String msg, List<String> lines) throws IOException {
        PacketBuffer b = new PacketBuffer(Unpooled.buffer());
        b.writeByte(AdminGuiResult);
        b.writeBoolean(ok);
        b.func_150785_a(msg);
        b.writeInt(lines.size());
        for (String l : lines) b.func_150785_a(l);
        ModMap.network.sendTo(ModMap.network.createPacket(b, AdminGuiResult), player);
    }



    /**
     * Allowed when the player may use the gamemode command at permission level 2. Otherwise the
     * player is told in chat and false is returned.
     */
    private boolean isZoneAdmin(EntityPlayerMP player) {
        if (player.func_70003_b(2, "gamemode")) return true;
        player.func_145747_a(new ChatComponentText("§cНет прав на изменение зон запрета."));
        return false;
    }

    private void applyHouseZones(EntityPlayerMP player, String message) throws IOException {
        // The in-memory zone list is already changed before this save, and it stays changed even
        // if the file write fails. Only the chat message differs.
        boolean ok = PositionsHelper.saveHouseBlockConfig();
        player.func_145747_a(new ChatComponentText(ok ? "§a" + message + " §7(" + PositionsHelper.houseBlockZones.size() + " всего)" : "§cНе удалось записать houseblock.cfg"));
        // The editor data is resent to the editing player, and the rebuilt blocked rectangles go
        // to every online player.
        sendHouseZones(player);
        broadcastHouseBlocks();
    }


    public static void sendHouseBlocksTo(EntityPlayerMP player) {
        ModMap.network.sendTo(ModMap.network.createPacket(houseBlocksPayload(), HouseBlocksSync), player);
    }

    public static void broadcastHouseBlocks() {
        ModMap.network.sendToAll(ModMap.network.createPacket(houseBlocksPayload(), HouseBlocksSync));
    }

    /**
     * Each call builds a fresh buffer from buildBlockedRects, the same rectangles the random
     * respawn search avoids.
     */
    private static PacketBuffer houseBlocksPayload() {
        PacketBuffer b = new PacketBuffer(Unpooled.buffer());
        b.writeByte(HouseBlocksSync);
        ArrayList<PositionsHelper.BlockedRect> rects = PositionsHelper.buildBlockedRects();
        b.writeInt(rects.size());
        for (PositionsHelper.BlockedRect r : rects) {
            b.writeInt(r.dimension);
            b.writeInt(r.minX);
            b.writeInt(r.minZ);
            b.writeInt(r.maxX);
            b.writeInt(r.maxZ);
        }
        return b;
    }

    private void sendHouseZones(EntityPlayerMP player) throws IOException {
        PacketBuffer b = new PacketBuffer(Unpooled.buffer());
        // Four counted sections follow in a fixed order: house zones (bounds and name, no
        // dimension), keycard rooms (dimension, bounds and name), squad bases (four ints from
        // baseRect and the display name), then houses (truncated X and Z and owner).
        // GuiHouseBlockAdmin.readSync must read them in that order.
        b.writeByte(HouseZoneSync);
        b.writeInt(PositionsHelper.houseBlockZones.size());
        for (PositionsHelper.HouseBlockZone z : PositionsHelper.houseBlockZones) {
            b.writeInt(z.minX); b.writeInt(z.minZ); b.writeInt(z.maxX); b.writeInt(z.maxZ);
            b.func_150785_a(z.name == null ? "" : z.name);
        }
        Collection<KeycardRoom> rooms = KeycardRoomManager.getRooms();
        b.writeInt(rooms.size());
        for (KeycardRoom r : rooms) {
            b.writeInt(r.dimension); b.writeInt(r.minX); b.writeInt(r.minZ); b.writeInt(r.maxX); b.writeInt(r.maxZ); b.func_150785_a(r.name == null ? "" : r.name);
        }

        // Squad base territories.
        Collection<SquadBase> bases = SquadsServer.bases.values();
        b.writeInt(bases.size());
        for (SquadBase base : bases) {
            int[] r = PositionsHelper.baseRect(base);
            b.writeInt(r[0]);
            b.writeInt(r[1]);
            b.writeInt(r[2]);
            b.writeInt(r[3]);
            b.func_150785_a(base.display() == null ? "" : base.display());
        }

        HouseRegistry hr = HouseRegistry.get();
        // With no HouseRegistry, a zero count is written so the section keeps its shape.
        List<HouseRegistry.HouseEntry> houses = hr == null ? new ArrayList<>() : hr.getAll();
        b.writeInt(houses.size());
        for (HouseRegistry.HouseEntry h : houses) {
            b.writeInt((int) h.x);
            b.writeInt((int) h.z);
            b.func_150785_a(h.owner == null ? "" : h.owner);
        }
        ModMap.network.sendTo(ModMap.network.createPacket(b, HouseZoneSync), player);
    }

    /** The order of the white router the player used (EntityRouterWhite PENDING): starts its cooldown and takes the data carrier. */
    private void handleNoFlyOrder(EntityPlayerMP player, int worldX, int worldZ) {
        // If EntityRouterWhite refuses to start the cooldown, nothing is taken and no zone is
        // scheduled.
        if (!EntityRouterWhite.applyCooldownFor(player)) return;
        ItemStack held = player.func_70694_bm();
        // One item is removed from the selected hotbar slot only when the held item is a
        // SimpleItems with descid 3. The zone is scheduled either way.
        if (held != null && held.func_77973_b() instanceof SimpleItems && ((SimpleItems) held.func_77973_b()).descid == 3) {
            player.field_71071_by.func_70298_a(player.field_71071_by.field_70461_c, 1);
        }
        AirdropManager.getInstance().scheduleNoFlyZone(player.field_71093_bK, worldX, worldZ,
                NOFLY_ZONE_RADIUS, NOFLY_ORDER_DELAY_SECONDS, NOFLY_ORDER_DURATION_SECONDS);
        player.func_145747_a(new ChatComponentText("§b[Бесполётная зона] §7Зона заказана в §f" + worldX + " " + worldZ
                + "§7, активация через §f" + (NOFLY_ORDER_DELAY_SECONDS / 60) + " мин§7."));
    }

    /** Первая свободная высота над верхним блоком колонки. */
    private int findSafeY(World world, int x, int z, EntityPlayerMP player) {
        // The chunk holding the column is loaded first (x >> 4, so -17 gives -2) so the height
        // lookup has data.
        world.func_72964_e(x >> 4, z >> 4);
        int y = world.func_72976_f(x, z);
        // A height of 0 or below falls back to the player's current floored Y.
        return y > 0 ? y + 1 : (int) Math.floor(player.field_70163_u);
    }


    @Override
    public String getChannel() {
        // The channel name this handler is registered under; both sides must use the same name.
        return "mapchannel";
    }
}
