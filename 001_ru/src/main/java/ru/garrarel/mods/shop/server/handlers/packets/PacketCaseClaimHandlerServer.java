/*
 * Handles a case-claim request by pairing the claim id from the packet with the name of the
 * connected player, not a name from the packet. Delivery is queued to run at the end of the next
 * server tick instead of inside the handler.
 */
package ru.garrarel.mods.shop.server.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import ru.garrarel.mods.shop.common.packets.PacketCaseClaim;
import ru.garrarel.mods.shop.server.ServerThread;

public final class PacketCaseClaimHandlerServer implements IMessageHandler<PacketCaseClaim, IMessage> {
    @Override
    public IMessage onMessage(PacketCaseClaim packet, MessageContext messageContext) {
        // PendingCases.deliver hands the prize over only to its owner.
        CaseClaimTask task = new CaseClaimTask(this, packet.getClaimId(),
                messageContext.getServerHandler().field_147369_b.func_70005_c_());
        ServerThread.later(task);
        return null;
    }
}
