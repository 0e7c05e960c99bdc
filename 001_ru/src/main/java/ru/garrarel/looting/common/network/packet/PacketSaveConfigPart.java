/*
 * On the client, sendConfig encodes a chest list with NetworkHelper.writeChests, compresses it and
 * sends numbered parts; each part travels as four ints followed by its bytes. On the server,
 * serverHandler checks each part and stores it by index in a per-player Assembly in PENDING. Once
 * every index is filled, it joins the parts in index order, decompresses them under a 16 MiB limit
 * and hands the decoded list to PacketSaveConfig.apply. Parts may arrive in any order, but a part
 * with another transfer id or part count restarts that player's assembly.
 */
package ru.garrarel.looting.common.network.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.looting.common.config.ModConfig;
import ru.garrarel.looting.common.network.AbstractPacket;
import ru.garrarel.looting.common.network.NetworkHelper;
import ru.garrarel.looting.common.network.NetworkWrapper;

/**
 * Передача конфига клиент → сервер: GZIP-сжатый список сундуков режется на части
 * ≤ {@value #CHUNK_SIZE} байт, каждая часть несёт {@code transferId} и {@code partIndex}.
 */
public class PacketSaveConfigPart extends AbstractPacket {

    private static final int CHUNK_SIZE = 28_000;
    /**
     * This 16 MiB limit, 16,777,216 bytes, caps the decompressed size in gunzip. It also gives
     * MAX_PARTS = 16,777,216 / 28,000 = 599, plus 2, so 601.
     */
    private static final int MAX_TOTAL_BYTES  = 1024 * 1024 * 16;
    /**
     * Upper bound on the part count: enough parts of {@value #CHUNK_SIZE} bytes to carry a packed
     * config of MAX_TOTAL_BYTES plus the gzip overhead.
     */
    private static final int MAX_PARTS = MAX_TOTAL_BYTES / CHUNK_SIZE + 2;

    private int transferId;
    private int partIndex;
    private int totalParts;
    private byte[] data;

    public PacketSaveConfigPart() {}

    private PacketSaveConfigPart(int transferId, int partIndex, int totalParts, byte[] data) {
        this.transferId = transferId;
        this.partIndex  = partIndex;
        this.totalParts = totalParts;
        this.data       = data;
    }

    /**
     * Incremented before each send, so a client's first transfer uses id 1; the server only
     * compares it with that player's pending assembly.
     */
    private static int nextTransferId = 0;

    /** Сжимает конфиг и шлёт серверу набором частей. */
    public static void sendConfig(List<ModConfig.Chest> chests) {
        ByteBuf tmp = Unpooled.buffer();
        byte[] packed;
        try {
            NetworkHelper.writeChests(tmp, chests);
            byte[] raw = new byte[tmp.readableBytes()];
            tmp.readBytes(raw);
            packed = gzip(raw);
        } finally {
            tmp.release();
        }

        // Uses ceiling division: 60,000 packed bytes give (60,000 + 27,999) / 28,000 = 3 parts of
        // 28,000, 28,000 and 4,000 bytes. Math.max keeps at least one part.
        int total = Math.max(1, (packed.length + CHUNK_SIZE - 1) / CHUNK_SIZE);
        int id = ++nextTransferId;

        for (int i = 0; i < total; i++) {
            int off = i * CHUNK_SIZE;
            int len = Math.min(CHUNK_SIZE, packed.length - off);
            byte[] part = new byte[len];
            System.arraycopy(packed, off, part, 0, len);
            NetworkWrapper.instance.sendToServer(new PacketSaveConfigPart(id, i, total, part));
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(transferId);
        buf.writeInt(partIndex);
        buf.writeInt(totalParts);
        // A null payload is written as length 0 with no bytes, and fromBytes reads that back as an
        // empty array.
        buf.writeInt(data == null ? 0 : data.length);
        if (data != null) buf.writeBytes(data);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        transferId = buf.readInt();
        partIndex  = buf.readInt();
        totalParts = buf.readInt();
        int len = buf.readInt();
        // The declared length is checked against the readable bytes before allocating. A negative
        // length passes this check and becomes an empty array through Math.max.
        if (len > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("part length " + len + " exceeds readable bytes " + buf.readableBytes());
        }
        data = new byte[Math.max(0, len)];
        buf.readBytes(data);
    }

    @Override
    public void clientHandler(EntityPlayer entityPlayer) {
        // сервер клиенту этот пакет не шлёт
    }

    /**
     * Keyed by player UUID, so each player has at most one transfer in progress; every access is
     * inside a synchronized block on this map.
     */
    private static final Map<UUID, Assembly> PENDING = new HashMap<>();
    private static class Assembly {
        final int transferId;
        final byte[][] parts;
        /**
         * received counts the distinct indices filled, and bytes sums their lengths to size the
         * joined array.
         */
        int received;
        int bytes;
        Assembly(int transferId, int totalParts) {
            this.transferId = transferId;
            this.parts = new byte[totalParts][];
        }
    }

    /**
     * Collects the parts per player; a part of a newer transfer drops the older one. When all
     * parts are in, the config is unpacked and applied as PacketSaveConfig does.
     */
    @Override
    public void serverHandler(EntityPlayerMP player) {
        // Out-of-range counts or indices and parts longer than CHUNK_SIZE are dropped silently, so
        // one transfer never allocates more than 601 slots.
        if (totalParts <= 0 || totalParts > MAX_PARTS || partIndex < 0 || partIndex >= totalParts) return;
        if (data.length > CHUNK_SIZE) return;
        UUID id = player.func_110124_au();
        byte[] full = null;
        synchronized (PENDING) {
            Assembly a = PENDING.get(id);
            // A different transfer id or part count replaces the pending assembly and discards the
            // parts it held.
            if (a == null || a.transferId != transferId || a.parts.length != totalParts) {
                a = new Assembly(transferId, totalParts);
                PENDING.put(id, a);
            }
            // A repeated index keeps its first copy and is not counted again, so received reaches
            // parts.length only once every index has arrived.
            if (a.parts[partIndex] == null) {
                a.parts[partIndex] = data;
                a.received++;
                a.bytes += data.length;
            }
            if (a.received == a.parts.length) {
                PENDING.remove(id);
                full = new byte[a.bytes];
                int off = 0;
                for (byte[] p : a.parts) {
                    System.arraycopy(p, 0, full, off, p.length);
                    off += p.length;
                }
            }
        }
        // Decompressing and applying run outside the lock. Any failure is printed and nothing is
        // applied, because the assembly is already removed.
        if (full == null) return;
        try {
            List<ModConfig.Chest> chests = NetworkHelper.readChests(Unpooled.wrappedBuffer(gunzip(full)));
            PacketSaveConfig.apply(player, chests);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] gzip(byte[] raw) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream(Math.max(64, raw.length / 4));
            GZIPOutputStream gz = new GZIPOutputStream(byteOut);
            gz.write(raw);
            gz.close();
            return byteOut.toByteArray();
        }
        catch (Exception e) { throw new RuntimeException("gzip failed", e); }
    }

    private static byte[] gunzip(byte[] packed) throws Exception {
        GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(packed));
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, packed.length * 4));
        byte[] tmp = new byte[8192];
        int read, total = 0;
        while ((read = gz.read(tmp)) > 0) {
            total += read;
            // The running total is checked before each write, so out never holds more than
            // MAX_TOTAL_BYTES; the loop ends on a non-positive read count.
            if (total > MAX_TOTAL_BYTES) throw new IllegalStateException("decompressed config too large");
            out.write(tmp, 0, read);
        }
        gz.close();
        return out.toByteArray();
    }
}
