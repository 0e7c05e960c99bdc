/*
 * Decodes map-mod packets on the client and passes what it reads to whichever map screen is
 * currently open. The packet id picks a fixed field order that has to match exactly what the
 * sender wrote. Each branch reads its whole payload before checking the open screen, and if the
 * matching screen is not open, the decoded data is dropped. Admin-GUI packets open or update
 * GuiModMapAdmin. Map sync updates GuiMap, while warp sync and warp results update GuiRespawnMap.
 */
package ru.garrarel.mods.mapmod.network;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import ru.garrarel.mods.mapmod.client.gui.GuiMap;
import ru.garrarel.mods.mapmod.client.gui.GuiModMapAdmin;
import ru.garrarel.mods.mapmod.client.gui.GuiRespawnMap;
import ru.garrarel.mods.mapmod.client.utils.MapMarker;

public class PacketHandler implements IPacketHandler {
    /**
     * Packet ids shared with the sending side. Ids 1, 3, 5, 6 and 21 have no client branch here,
     * so a client that receives one reads nothing.
     */
    public static final byte SyncMap = 0;
    public static final byte Teleport = 1;
    public static final byte SyncWarps = 2;
    public static final byte TeleportWarp = 3;
    public static final byte WarpResult = 4;
    public static final byte RandomRespawn = 5;
    public static final byte TeleportBack = 6;
    
    public static final byte OpenAdminGui = 20;
    public static final byte AdminGuiAction = 21;
    public static final byte AdminGuiResult = 22;
    
    @Override
    @SideOnly(Side.CLIENT)
    public void handleClientSide(PacketBuffer buf, byte id, Minecraft mc, WorldClient world, EntityClientPlayerMP player) {
        // Any exception, including one from a short or malformed buffer, is caught and printed, so
        // a bad packet is abandoned partway and nothing is handed to a screen for the branch that
        // failed.
        try {
            // Server requested client to open admin GUI
            if (id == OpenAdminGui) {
                // OpenAdminGui carries no payload and opens the admin screen whatever screen is
                // currently shown.
                Minecraft.func_71410_x().func_147108_a(new GuiModMapAdmin());
            }

            // Server returns admin GUI action result
            if (id == AdminGuiResult) {
                // Layout: boolean ok, a string of up to 256 chars, an int count, then count
                // strings of up to 512 chars each.
                boolean ok = buf.readBoolean();
                String msg = buf.func_150789_c(256);
                int count = buf.readInt();
                java.util.List<String> payload = new java.util.ArrayList<String>();
                for (int i = 0; i < count; i++) {
                    payload.add(buf.func_150789_c(512));
                }
                if (Minecraft.func_71410_x().field_71462_r instanceof GuiModMapAdmin) {
                    ((GuiModMapAdmin) Minecraft.func_71410_x().field_71462_r).onServerResult(ok, msg, payload);
                }
            }
            if (id == SyncMap) {
                // Layout per marker: double x, double z, a texture string of up to 256 chars, an
                // int description count, then that many strings of up to 256 chars each.
                int markerCount = buf.readInt();
                List<MapMarker> markers = new ArrayList<MapMarker>();
                
                for (int i = 0; i < markerCount; i++) {
                    double displayX = buf.readDouble();  // Map display coordinate X
                    double displayZ = buf.readDouble();  // Map display coordinate Z
                    String texturePath = buf.func_150789_c(256);
                    
                    // Read description
                    int descCount = buf.readInt();
                    List<String> description = new ArrayList<String>();
                    for (int j = 0; j < descCount; j++) {
                        description.add(buf.func_150789_c(256));
                    }
                    
                    // Create MapMarker with display coordinates
                    MapMarker marker = new MapMarker(100, 200, description, 
                        new ResourceLocation(texturePath), displayX, displayZ);
                    // Every marker gets the same fixed first two constructor values, 100 and 200;
                    // its position comes only from the received display coordinates, which are
                    // used without any conversion here.
                    markers.add(marker);
                }
                
                // Update GuiMap with received markers
                if (mc.field_71462_r instanceof GuiMap) {
                    GuiMap map = (GuiMap) mc.field_71462_r;
                    map.updateMarkers(markers);
                }
            }
            if (id == SyncWarps) {
                // Layout per warp: a name of up to 256 chars, double x, double z, boolean isHouse,
                // and long remaining cooldown in ms; note that the constructor takes remainingMs
                // before isHouse.
                int count = buf.readInt();
                List<GuiRespawnMap.ClientWarp> warps = new ArrayList<GuiRespawnMap.ClientWarp>();
                for (int i = 0; i < count; i++) {
                    String name = buf.func_150789_c(256);
                    double displayX = buf.readDouble();
                    double displayZ = buf.readDouble();
                    boolean isHouse = buf.readBoolean();
                    long remainingMs = buf.readLong();
                    warps.add(new GuiRespawnMap.ClientWarp(name, displayX, displayZ, remainingMs, isHouse));
                }
                if (mc.field_71462_r instanceof GuiRespawnMap) {
                    ((GuiRespawnMap) mc.field_71462_r).updateWarps(warps);
                }
            }
            if (id == WarpResult) {
                // Layout: boolean ok, a message of up to 256 chars, a warp name of up to 256
                // chars, and long remaining ms.
                boolean ok = buf.readBoolean();
                String msg = buf.func_150789_c(256);
                String warpName = buf.func_150789_c(256);
                long remainingMs = buf.readLong();
                // A warp name equal to __random__ in any case marks the reply to a random-respawn
                // request and goes to its own handler, which gets no warp name or cooldown.
                if (mc.field_71462_r instanceof GuiRespawnMap) {
                    // Special-case for random-respawn request from server
                    if ("__random__".equalsIgnoreCase(warpName)) {
                        ((GuiRespawnMap) mc.field_71462_r).handleRandomRespawnResult(ok, msg);
                    } else {
                        ((GuiRespawnMap) mc.field_71462_r).handleTeleportResult(ok, msg, warpName, remainingMs);
                    }
                }
            }
        } catch (Throwable h) {
            h.printStackTrace();
        }
    }
    
    @Override
    public void handleServerSide(PacketBuffer buf, byte id, WorldServer world, EntityPlayerMP player) {
    }

    
    private int findSafeY(World world, int x, int z, EntityPlayerMP player) {
        return 0;
    }

    @Override
    public String getChannel() {
        return "mapchannel";
    }
}
