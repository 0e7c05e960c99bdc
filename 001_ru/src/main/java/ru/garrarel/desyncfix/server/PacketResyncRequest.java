package ru.garrarel.desyncfix.server;

import io.netty.buffer.ByteBuf;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;

import ru.garrarel.desyncfix.DesyncFixMod;
import ru.garrarel.desyncfix.client.PacketForceDestroyEntities;
import ru.garrarel.mods.shop.server.ServerThread;

/**
 * Client -> server: an entity the server listed is missing on the client (it is spawned for the
 * client again), or stands far from where the server has it (its position is sent again). An
 * entity the server no longer has is destroyed on the client instead.
 */
public class PacketResyncRequest implements IMessage {

    public static final int CMD_RESYNC_MISSING = 0;
    public static final int CMD_RESYNC_BAD_POS = 1;

    private int cmd;
    private int entityId;

    public PacketResyncRequest() {}

    private PacketResyncRequest(int cmd, int entityId) {
        this.cmd = cmd;
        this.entityId = entityId;
    }

    public static PacketResyncRequest missing(int entityId) {
        return new PacketResyncRequest(CMD_RESYNC_MISSING, entityId);
    }

    public static PacketResyncRequest badPos(int entityId) {
        return new PacketResyncRequest(CMD_RESYNC_BAD_POS, entityId);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        cmd = buf.readByte();
        entityId = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(cmd);
        buf.writeInt(entityId);
    }

    public static class Handler implements IMessageHandler<PacketResyncRequest, IMessage> {
        @Override
        public IMessage onMessage(PacketResyncRequest msg, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // The world and its entity tracker are used on the server thread.
            ServerThread.later(() -> {
                if (!(player.field_70170_p instanceof WorldServer)) return;
                WorldServer ws = (WorldServer) player.field_70170_p;
                Entity target = ws.func_73045_a(msg.entityId);
                if (target == null || target.field_70128_L) {
                    DesyncFixMod.NET.sendTo(new PacketForceDestroyEntities(msg.entityId), player);
                    return;
                }
                if (msg.cmd == CMD_RESYNC_MISSING) {
                    EntityTrackerUtil.forceResendTrackedEntity(ws, player, target);
                } else {
                    EntityTrackerUtil.softResendTrackedEntity(ws, player, target);
                }
            });
            return null;
        }
    }
}
