/*
 * Runnable that passes a claim id and the claiming player's name to PendingCases.deliver; the
 * claim handler queues it on the server thread.
 */
package ru.garrarel.mods.shop.server.handlers.packets;

import ru.garrarel.mods.shop.server.utils.PendingCases;

class CaseClaimTask implements Runnable {
    final long id;
    final String owner;

    final PacketCaseClaimHandlerServer handler;

    CaseClaimTask(PacketCaseClaimHandlerServer handler, long l, String s) {
        this.handler = handler;
        id = l;
        owner = s;
    }

    @Override
    public void run() {
        PendingCases.deliver(id, owner);
    }
}
