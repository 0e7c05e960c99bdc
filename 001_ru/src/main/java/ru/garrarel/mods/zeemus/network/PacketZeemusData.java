/*
 * A snapshot of raffle state for one player, handled on the client. The handler stores the
 * snapshot in ClientZeemusData. It then either refreshes an already open GuiZeemus or, if open is
 * set, shows a new one.
 */
package ru.garrarel.mods.zeemus.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;

import ru.garrarel.mods.zeemus.client.ClientZeemusData;
import ru.garrarel.mods.zeemus.client.gui.GuiZeemus;

public class PacketZeemusData implements IMessage {

    public boolean enabled;
    public int required;
    public int deposited;
    public int inInventory;
    public int participants;
    /**
     * The field starts empty, so a packet built with the no-argument constructor still encodes a
     * title.
     */
    public String title = "";
    public boolean open;

    public PacketZeemusData() {
    }

    public PacketZeemusData(boolean enabled, int required, int deposited, int inInventory, int participants, String title, boolean open) {
        this.enabled = enabled;
        this.required = required;
        this.deposited = deposited;
        this.inInventory = inInventory;
        this.participants = participants;
        // A null title becomes an empty string, so writeUTF8String always has a string to encode.
        this.title = title == null ? "" : title;
        this.open = open;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // The read order must match toBytes exactly, because the buffer carries no field tags. A
        // new field has to go at the same position in both methods.
        this.enabled = buf.readBoolean();
        this.required = buf.readInt();
        this.deposited = buf.readInt();
        this.inInventory = buf.readInt();
        this.participants = buf.readInt();
        this.title = ByteBufUtils.readUTF8String(buf);
        this.open = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(this.enabled);
        buf.writeInt(this.required);
        buf.writeInt(this.deposited);
        buf.writeInt(this.inInventory);
        buf.writeInt(this.participants);
        ByteBufUtils.writeUTF8String(buf, this.title);
        buf.writeBoolean(this.open);
    }

    public static class Handler implements IMessageHandler<PacketZeemusData, IMessage> {

        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(PacketZeemusData message, MessageContext ctx) {
            // The work is wrapped in a Runnable and handed to func_152344_a instead of running in
            // the handler. Returning null means no reply is sent.
            Minecraft.func_71410_x().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    // The data is stored whether or not any screen is shown, so it is current even
                    // when open is false.
                    ClientZeemusData.update(message);
                    Minecraft mc = Minecraft.func_71410_x();
                    // An open GuiZeemus is refreshed in place even when open is false. With open
                    // false and no such screen, the packet only updates the stored data.
                    if (mc.field_71462_r instanceof GuiZeemus) {
                        ((GuiZeemus) mc.field_71462_r).onDataUpdated();
                    } else if (message.open) {
                        mc.func_147108_a(new GuiZeemus());
                    }
                }
            });
            return null;
        }
    }
}
