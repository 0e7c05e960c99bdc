package ru.garrarel.test.squads;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.ServerLaunchWrapper;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;

import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.test.Console;

/** Shared steps of the squad tests: players, the client's packets, captured chat. */
final class Sq {
    private Sq() {
    }

    /** Logs the player in if needed. */
    static EntityPlayerMP player(String name) {
        // Boots the shared console first, so both the lookup and the login run on a started
        // server.
        Console.boot();
        EntityPlayerMP p = Console.player(name);
        if (p == null) {
            Console.run("login " + name);
            p = Console.player(name);
        }
        return p;
    }

    static void op(String name) {
        ServerLaunchWrapper.server().func_71203_ab().func_152605_a(player(name).func_146103_bH());
    }

    /** Sends one packet on the squads channel from this player, as the clan window does. */
    static String send(String name, int op, Object... payload) {
        final EntityPlayerMP p = player(name);
        final ByteBuf buf = Unpooled.buffer();
        // The first byte is the op; the payload follows in order: a UUID as two longs, most
        // significant first; a String in FML's length-prefixed UTF-8; a Byte as one byte; anything
        // else must be an Integer, four bytes, or the cast throws ClassCastException.
        buf.writeByte(op);
        for (Object o : payload) {
            if (o instanceof UUID) {
                buf.writeLong(((UUID) o).getMostSignificantBits());
                buf.writeLong(((UUID) o).getLeastSignificantBits());
            } else if (o instanceof String) {
                ByteBufUtils.writeUTF8String(buf, (String) o);
            } else if (o instanceof Byte) {
                buf.writeByte((Byte) o);
            } else {
                buf.writeInt((Integer) o);
            }
        }
        // The packet goes straight into the mod's handler on the "SCSSquads" channel, as if the
        // player's client had sent it, and the text printed meanwhile is returned.
        return capture(() -> SquadsMod.network.onServerPacket(new FMLNetworkEvent.ServerCustomPacketEvent(
                NetworkRegistry.serverHandler(p), null, new FMLProxyPacket(buf, "SCSSquads"))));
    }

    /** What is printed while the action runs. */
    static String capture(Runnable action) {
        Console.boot();
        final PrintStream orig = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Every byte goes both to the real output and to the buffer, so the console still
            // shows what the test captured.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    orig.write(b);
                    out.write(b);
                }
            }, true, "UTF-8"));
            action.run();
            // Flushed before reading, so no text still sitting in the print stream is missed.
            System.out.flush();
            return out.toString("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } finally {
            // The real output comes back even when the action throws.
            System.setOut(orig);
        }
    }

    /** Creates a clan led by this player through the create packet. */
    static Squad clan(String leader) {
        send(leader, 0);
        // Returns whatever clan the leader is in after the packet, so a refused create gives the
        // clan held before, or none.
        return SquadsServer.getPlayerSquad(leader);
    }

    /** Adds the player to the squad through apply and accept. */
    static void join(String leader, String name) {
        Squad s = SquadsServer.getPlayerSquad(leader);
        send(name, 4, s.id);
        send(leader, 6, name);
    }

    /** A base held by the squad, with its region around the given point. */
    static SquadBase heldBase(Squad s, int x, int y, int z) {
        // The name is made unique per call from the nanosecond clock in hex.
        SquadBase b = new SquadBase(UUID.randomUUID(), "b" + Long.toHexString(System.nanoTime()), x, y, z);
        // A 20-block cube around the point; the protection region is the same box object.
        b.baseRegion = AxisAlignedBB.func_72330_a(x - 10, y - 10, z - 10, x + 10, y + 10, z + 10);
        b.protectionRegion = b.baseRegion;
        SquadsServer.writableBases.put(b.id, b);
        SquadsServer.assignBaseToSquad(b, s);
        return b;
    }
}
