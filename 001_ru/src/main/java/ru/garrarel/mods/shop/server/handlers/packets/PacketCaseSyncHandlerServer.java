/*
 * Builds the list of visible cases for the requesting player and hands it to CaseSyncTask. The
 * task runs on the database executor when one exists, otherwise later on the server thread.
 */
package ru.garrarel.mods.shop.server.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.packets.PacketCaseSync;
import ru.garrarel.mods.shop.server.ServerThread;
import ru.garrarel.mods.shop.server.utils.RandomGroup;

public final class PacketCaseSyncHandlerServer implements IMessageHandler<PacketCaseSync, IMessage> {
    @Override
    public IMessage onMessage(PacketCaseSync packet, MessageContext messageContext) {
        EntityPlayerMP player = messageContext.getServerHandler().field_147369_b;
        // One entry per visible case: "name\0title\ndescription" as Chest reads it.
        List<PacketCaseSync.Entry> data = new ArrayList<PacketCaseSync.Entry>();
        // Cases follow the map's iteration order; hidden ones are left out entirely.
        for (RandomGroup g : RandomGroup.groups.values()) {
            if (g.hidden) continue;
            // A null or empty title falls back to the case name.
            String title = (g.title != null && !g.title.isEmpty()) ? g.title : g.name;
            // For example, name "gold", empty title and description "Rare" give "gold", NUL,
            // "gold", newline, "Rare"; an empty description adds no newline.
            String text = g.name + '\0' + title + (g.description.isEmpty() ? "" : "\n" + g.description);
            // Without crystals allowed, the buy item is sent as -1 with price 0.
            data.add(new PacketCaseSync.Entry(text, g.cost,
                    g.crystalsAllowed() ? g.buyItem : -1, g.crystalsAllowed() ? g.buyPrice : 0));
        }
        // The count and the list are passed separately.
        CaseSyncTask task = new CaseSyncTask(this, player, data.size(), data);
        ExecutorService executor = ShopMod.DATABASE.getExecutor();
        // Without an executor the task still runs, only deferred on the server thread.
        if (executor != null) executor.submit(task);
        else ServerThread.later(task);
        return null;
    }
}
