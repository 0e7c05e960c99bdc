package com.briralin.network;

import com.briralin.core.CustomCraftMod;
import com.briralin.data.CraftRegistry;
import com.briralin.entity.EntityCraftNPC;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.shop.server.ServerThread;

/**
 * Клиент → Сервер: открыть меню крафта на вкладке tabId для НПС типа npcType.
 */
public class PacketOpenCraftGui implements IMessage {
    public String tabId;
    public int npcType;

    public PacketOpenCraftGui() {}

    public PacketOpenCraftGui(String tabId, int npcType) {
        this.tabId = tabId;
        this.npcType = npcType;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        tabId = ByteBufUtils.readUTF8String(buf);
        npcType = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, tabId == null ? "" : tabId);
        buf.writeInt(npcType);
    }

    public static class Handler implements IMessageHandler<PacketOpenCraftGui, IMessage> {
        @Override
        public IMessage onMessage(PacketOpenCraftGui msg, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // On the server thread, and only beside an NPC of that type (within the 6 blocks of a
            // right click on an entity).
            ServerThread.later(() -> {
                boolean near = false;
                for (Object o : player.field_70170_p.func_72872_a(EntityCraftNPC.class, player.field_70121_D.func_72314_b(6, 6, 6))) {
                    EntityCraftNPC npc = (EntityCraftNPC) o;
                    if (npc.getNpcType() == msg.npcType && player.func_70068_e(npc) < 36.0D) near = true;
                }
                if (!near) return;
                // An unknown tab opens the first one (GuiCraftMenu falls back to index 0).
                int tabIndex = Math.max(0, CraftRegistry.getTabIndexById(msg.tabId, msg.npcType));
                player.openGui(CustomCraftMod.instance, 0, player.field_70170_p, tabIndex, msg.npcType, 0);
            });
            return null;
        }
    }
}
