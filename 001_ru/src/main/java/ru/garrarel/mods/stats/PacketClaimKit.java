/*
 * Carries a client request to claim the kit tied to one trophy item id. The handler fetches the
 * sender's trophies from the database asynchronously, then hands the check to ServerThread.later.
 * There, ownership is matched case-insensitively, and StatsKits.claim either grants the kit or
 * returns an error text that is shown to the player.
 */
package ru.garrarel.mods.stats;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.shop.server.ServerThread;

/** C→S: игрок забирает набор трофея. */
public class PacketClaimKit implements IMessage {
    private String itemId;

    public PacketClaimKit() { }

    public PacketClaimKit(String itemId) { this.itemId = itemId; }

    @Override
    public void fromBytes(ByteBuf buf) {
        itemId = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // A null id is written as an empty string, so the reader always finds a string to read.
        ByteBufUtils.writeUTF8String(buf, itemId != null ? itemId : "");
    }

    public static class Handler implements IMessageHandler<PacketClaimKit, IMessage> {

        @Override
        public IMessage onMessage(PacketClaimKit message, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            final String itemId = message.itemId;
            // Trophies are read on the DB thread; the claim then runs on the server thread.
            if (StatMod.DATABASE.getExecutor() == null) return null;
            StatMod.DATABASE.getPlayerTrophiesAsync(player.func_70005_c_())
                    .thenAccept(trophies -> ServerThread.later(() -> checkAndClaim(itemId, player, trophies)));
            return null;
        }

        /**
         * A null trophy list counts as owning nothing. The match ignores case, but StatsKits.claim
         * receives the id as the client sent it. claim returns null on success, and any other
         * string is sent to the player unchanged.
         */
        private static void checkAndClaim(String itemId, EntityPlayerMP player, List trophies) {
            boolean owns = false;
            if (trophies != null) {
                for (Object o : trophies) {
                    TrophyData td = (TrophyData) o;
                    if (td.getItemId() != null && td.getItemId().equalsIgnoreCase(itemId)) { owns = true; break; }
                }
            }
            if (!owns) {
                player.func_145747_a(new ChatComponentText("§cУ вас нет этого трофея."));
                return;
            }
            String err = StatsKits.claim(player, itemId);
            player.func_145747_a(new ChatComponentText(err != null ? err : "§aНабор получен!"));
        }
    }
}
