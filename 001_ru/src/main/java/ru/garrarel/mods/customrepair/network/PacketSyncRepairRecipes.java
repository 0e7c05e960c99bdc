/*
 * Carries the repair recipe configuration as JSON text, written as a four-byte length followed by
 * that many UTF-8 bytes and read back in the same order.
 */
package ru.garrarel.mods.customrepair.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import ru.garrarel.mods.customrepair.item.RepairRegistry;

/**
 * Сервер → Клиент: JSON с конфигом рецептов. Клиент перестраивает RepairRegistry.
 */
public class PacketSyncRepairRecipes implements IMessage {

    public String json;

    public PacketSyncRepairRecipes() {}

    public PacketSyncRepairRecipes(String json) {
        this.json = json;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int len = buf.readInt();
        // A negative length yields an empty string instead of a failed array allocation.
        if (len < 0) { json = ""; return; }
        byte[] data = new byte[len];
        buf.readBytes(data);
        json = new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // A null json is sent as length 0, which the receiver reads back as an empty string, not
        // null.
        byte[] d = json != null ? json.getBytes(StandardCharsets.UTF_8) : new byte[0];
        buf.writeInt(d.length);
        buf.writeBytes(d);
    }

    public static class Handler implements IMessageHandler<PacketSyncRepairRecipes, IMessage> {
        @Override
        public IMessage onMessage(PacketSyncRepairRecipes msg, MessageContext ctx) {
            // The registry is replaced only on the client; on the server the message is ignored.
            if (ctx.side.isClient()) {
                RepairRegistry.loadFromJson(msg.json);
                System.out.println("[CustomRepair] Synced " + RepairRegistry.repairMap.size() + " recipes from server");
            }
            return null;
        }
    }
}
