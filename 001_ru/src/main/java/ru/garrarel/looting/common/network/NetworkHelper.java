/*
 * Encodes a list of chest types into a ByteBuf and decodes it again, for the packets that carry
 * the chest config in both directions; readChests must take fields in exactly the order
 * writeChests wrote them, or every later value shifts.
 */
package ru.garrarel.looting.common.network;

import cpw.mods.fml.common.network.ByteBufUtils;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import ru.garrarel.looting.common.config.ModConfig;

/**
 * Запись/чтение списка типов сундуков: count, затем name, respawnSeconds, n×(itemId, meta, min, max, chance).
 */
public class NetworkHelper {

    public static void writeChests(ByteBuf buf, List<ModConfig.Chest> chests) {
        buf.writeInt(chests.size());
        for (ModConfig.Chest c : chests) {
            // A null name goes out as an empty string, so it arrives as "" rather than null.
            ByteBufUtils.writeUTF8String(buf, c.name == null ? "" : c.name);
            buf.writeInt(c.respawnSeconds);
            buf.writeInt(c.items.size());
            for (ModConfig.Loot l : c.items) {
                buf.writeInt(l.itemId);
                buf.writeInt(l.meta);
                buf.writeInt(l.min);
                buf.writeInt(l.max);
                buf.writeInt(l.chance);
            }
        }
    }

    public static List<ModConfig.Chest> readChests(ByteBuf buf) {
        List<ModConfig.Chest> out = new ArrayList<ModConfig.Chest>();
        int n = buf.readInt();
        for (int i = 0; i < n; i++) {
            // Java evaluates arguments left to right, so the name is read before respawnSeconds as
            // written; the five loot ints below are consumed in write order the same way.
            ModConfig.Chest c = new ModConfig.Chest(ByteBufUtils.readUTF8String(buf), buf.readInt());
            int items = buf.readInt();
            for (int j = 0; j < items; j++) {
                c.items.add(new ModConfig.Loot(buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt()));
            }
            out.add(c);
        }
        return out;
    }
}
