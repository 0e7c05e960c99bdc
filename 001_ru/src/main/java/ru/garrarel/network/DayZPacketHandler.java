/*
 * Receives payloads on the DayZ channel as a packet id byte and the remaining bytes. The server
 * side turns ids into actions for the sending player: a GUI opening, the stash, or a tablet scan
 * request. The client side reads each id's fields in a fixed order and hands them to the matching
 * client state. Ids not in a switch are ignored. Each case must read exactly the fields the sender
 * wrote, in the same order, because nothing in the payload marks where one field ends.
 */
package ru.garrarel.network;

import com.dalmeren.common.DalmeRen;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.WorldServer;

import ru.garrarel.effectguns.devourer.ClientDevourer;
import ru.garrarel.effectguns.m84flash.ClientM84Flash;
import ru.garrarel.emp.ClientEMP;
import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.house.EntityHouse;
import ru.garrarel.house.GuiHouse;
import ru.garrarel.quake.ClientQuake;
import ru.garrarel.tablet.TabletScanState;
import ru.garrarel.tablet.TabletServerScanner;
import ru.garrarel.zones.ClientDynamicZones;

/**
 * The main mod's channel. To the server: 11 opens the weapon attachment table, 59 the player's
 * stash, 92 tablet scan request. To the client: 7 opens a house's storage window, 80 EMP state,
 * 81 infinite ammo, 83 earthquake state, 84 dynamic zones, 86 M84 flash, 87 Devourer hit, 91
 * tablet scan.
 */
public class DayZPacketHandler implements IPacketHandler {

    /** Infinite ammo of the local player, as last sent by /scs la. */
    @SideOnly(Side.CLIENT)
    public static boolean infiniteAmmo;

    @Override
    public String getChannel() {
        // This name must match the one the senders use, or no payload reaches this handler.
        return "DayZ";
    }

    @Override
    public void handleServerSide(PacketBuffer payload, byte packetID, WorldServer worldServer, EntityPlayerMP player) {
        switch (packetID) {
            case 11:
                // The player's position, truncated to int, is passed as the GUI coordinates.
                player.openGui(DalmeRen.INSTANCE, DalmeRen.GUI_GUN_MOD_TABLE, worldServer,
                        (int) player.field_70165_t, (int) player.field_70163_u, (int) player.field_70161_v);
                break;
            case 59:
                ExtendedPlayer.get(player).doOpenChest(player);
                break;
            case 92:
                TabletServerScanner.onScanRequest(player);
                break;
        }
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void handleClientSide(PacketBuffer payload, byte packetID, Minecraft mc, WorldClient world, EntityClientPlayerMP player) {
        switch (packetID) {
            case 7: {
                // The carrier of CommonProxy.openGuiHouse: gui id 0 is the house's storage, opened
                // under the server's window id.
                NBTTagCompound carrier;
                try {
                    // A read failure becomes an unchecked exception, since this method cannot
                    // throw IOException.
                    carrier = payload.func_150793_b();
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
                // The entity is looked up in the client world by the carrier's id. If it is not
                // loaded or is not a house, nothing opens.
                Entity entity = world.func_73045_a(carrier.func_74762_e("entityID"));
                if (carrier.func_74771_c("id") == 0 && entity instanceof EntityHouse) {
                    mc.func_147108_a(new GuiHouse(player, (EntityHouse) entity, carrier.func_74779_i("HouseTime")));
                    // The window id is set after the screen opens, so later container packets from
                    // the server carry an id that matches the open container.
                    player.field_71070_bA.field_75152_c = carrier.func_74762_e("windowID");
                }
                break;
            }
            case 80:
                ClientEMP.setActive(payload.readBoolean());
                break;
            case 81:
                infiniteAmmo = payload.readBoolean();
                break;
            case 83:
                ClientQuake.setActive(payload.readBoolean());
                break;
            case 84: {
                // The count comes first, then each zone as a type int, a name of at most 32767
                // characters and six ints.
                int zoneCount = payload.readInt();
                List<ClientDynamicZones.Zone> zones = new ArrayList<ClientDynamicZones.Zone>();
                for (int i = 0; i < zoneCount; i++) {
                    int type = payload.readInt();
                    String name;
                    try {
                        name = payload.func_150789_c(32767);
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(e);
                    }
                    zones.add(new ClientDynamicZones.Zone(type, name, payload.readInt(), payload.readInt(),
                            payload.readInt(), payload.readInt(), payload.readInt(), payload.readInt()));
                }
                // The whole list is replaced, so a zone left out of the packet disappears on the
                // client.
                ClientDynamicZones.zones = zones;
                break;
            }
            case 86:
                // Three doubles, a float and an int, read in this order.
                ClientM84Flash.trigger(payload.readDouble(), payload.readDouble(), payload.readDouble(),
                        payload.readFloat(), payload.readInt());
                break;
            case 87:
                ClientDevourer.trigger(payload.readDouble(), payload.readDouble(), payload.readFloat());
                break;
            case 91:
                // kind 0 entries carry only x, y and z. Any other kind adds an entity id and five
                // item stacks: helmet, chest, legs, boots, held.
                byte kind = payload.readByte();
                int count = payload.readInt();
                List<TabletScanState.Target> targets = new ArrayList<TabletScanState.Target>();
                for (int i = 0; i < count; i++) {
                    int x = payload.readInt(), y = payload.readInt(), z = payload.readInt();
                    if (kind == 0) {
                        targets.add(new TabletScanState.Target(x, y, z, kind, -1, null, null, null, null, null));
                    } else {
                        int entityId = payload.readInt();
                        ItemStack helmet = ByteBufUtils.readItemStack(payload);
                        ItemStack chest = ByteBufUtils.readItemStack(payload);
                        ItemStack legs = ByteBufUtils.readItemStack(payload);
                        ItemStack boots = ByteBufUtils.readItemStack(payload);
                        ItemStack held = ByteBufUtils.readItemStack(payload);
                        targets.add(new TabletScanState.Target(x, y, z, kind, entityId, helmet, chest, legs, boots, held));
                    }
                }
                // The player's current X and Z go along with the result.
                TabletScanState.onScanResult(kind, player.field_70165_t, player.field_70161_v, targets);
                break;
        }
    }
}
