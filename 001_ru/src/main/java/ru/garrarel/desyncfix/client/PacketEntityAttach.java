/*
 * Carries a rider id and a mount id as two ints and, on receipt, links or unlinks those two
 * client-side entities by calling func_70078_a on the rider. The handler defers all of its work
 * into a Runnable passed to func_152344_a, and that Runnable checks each id against the world in
 * field_71441_e before changing anything.
 */
package ru.garrarel.desyncfix.client;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;

public class PacketEntityAttach implements IMessage {

    private int riderId;
    private int mountId;

    /**
     * Needed so the network layer can create an empty message before fromBytes fills it.
     */
    public PacketEntityAttach() {
    }

    public PacketEntityAttach(int riderId, int mountId) {
        this.riderId = riderId;
        this.mountId = mountId;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Must read in the same order that toBytes writes: rider first, then mount.
        riderId = buf.readInt();
        mountId = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(riderId);
        buf.writeInt(mountId);
    }

    public static class Handler implements IMessageHandler<PacketEntityAttach, IMessage> {

        /**
         * Squared limit of 1024, so the distance check needs no square root.
         */
        private static final double MAX_MOUNT_DISTANCE_SQ = 32 * 32;

        @Override
        public IMessage onMessage(final PacketEntityAttach msg, final MessageContext ctx) {
            final Minecraft mc = Minecraft.func_71410_x();
            mc.func_152344_a(new Runnable() {
                @Override
                public void run() {
                    if (mc.field_71441_e == null) return;

                    Entity rider = mc.field_71441_e.func_73045_a(msg.riderId);
                    if (rider == null) return;

                    // The entity in field_71439_g is never changed by this message.
                    if (rider == mc.field_71439_g) {
                        return;
                    }

                    // A negative mount id means detach, and func_70078_a(null) is called only when
                    // field_70154_o is set.
                    if (msg.mountId < 0) {
                        if (rider.field_70154_o != null) {
                            rider.func_70078_a(null);
                        }
                        return;
                    }

                    Entity mount = mc.field_71441_e.func_73045_a(msg.mountId);
                    if (mount == null) return;

                    if (mount.field_70128_L) return;

                    if (rider.field_70154_o == mount) {
                        return;
                    }

                    double dx = mount.field_70165_t - rider.field_70165_t;
                    double dy = mount.field_70163_u - rider.field_70163_u;
                    double dz = mount.field_70161_v - rider.field_70161_v;
                    // Example: offsets of 20, 20 and 15 give 400+400+225 = 1025, which is above
                    // 1024, so the link is skipped.
                    if (dx * dx + dy * dy + dz * dz > MAX_MOUNT_DISTANCE_SQ) {
                        return;
                    }

                    // Clears a different current field_70154_o before linking to the new mount.
                    if (rider.field_70154_o != null && rider.field_70154_o != mount) {
                        rider.func_70078_a(null);
                    }

                    rider.func_70078_a(mount);
                }
            });
            // No reply is sent back.
            return null;
        }
    }
}
