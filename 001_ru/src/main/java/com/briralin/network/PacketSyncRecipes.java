/*
 * Carries two JSON strings from server to client, the crafter recipes and then the mechanic
 * recipes, and on the client hands each to its CraftRegistry loader. Each string is written as a
 * four-byte length followed by its UTF-8 bytes, json first and carJson second, and fromBytes must
 * read them in that same order. A null string is sent as length zero and so arrives as an empty
 * string, not null.
 */
package com.briralin.network;

import com.briralin.data.CraftRegistry;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * Сервер → Клиент: JSON рецептов мастера и автомеханика. Клиент перестраивает CraftRegistry.
 */
public class PacketSyncRecipes implements IMessage {
    public String json;
    public String carJson;

    public PacketSyncRecipes() {}

    public PacketSyncRecipes(String json, String carJson) {
        this.json = json;
        this.carJson = carJson;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        json = readString(buf);
        carJson = readString(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        writeString(buf, json);
        writeString(buf, carJson);
    }

    private static String readString(ByteBuf buf) {
        // The array is sized from the length read just before; a length of 0 reads nothing and
        // gives "".
        byte[] data = new byte[buf.readInt()];
        buf.readBytes(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    private static void writeString(ByteBuf buf, String s) {
        byte[] d = s != null ? s.getBytes(StandardCharsets.UTF_8) : new byte[0];
        buf.writeInt(d.length);
        buf.writeBytes(d);
    }

    public static class Handler implements IMessageHandler<PacketSyncRecipes, IMessage> {
        @Override
        public IMessage onMessage(PacketSyncRecipes msg, MessageContext ctx) {
            // The loaders run only when the message is handled on the client side.
            if (ctx.side.isClient()) {
                CraftRegistry.loadFromJson(msg.json);
                CraftRegistry.loadCarFromJson(msg.carJson);
            }
            return null;
        }
    }
}
