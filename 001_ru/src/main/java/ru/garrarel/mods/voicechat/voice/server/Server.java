/*
 * init must run once: it registers the receiver for the sound channel and subscribes an instance
 * to the FML bus for login and logout. onSoundPacket rebuilds each incoming packet under the real
 * sender's UUID and writes a fresh copy for each listener who passes the checks. sendPlayerStates
 * builds one PlayerStatesPacket and serialises it separately for each recipient. All sending goes
 * through send, which finds the Forge channel by the ResourceLocation's string.
 */
package ru.garrarel.mods.voicechat.voice.server;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;

import ru.garrarel.mods.voicechat.Voicechat;
import ru.garrarel.mods.voicechat.net.ForgeNetworkEvents;
import ru.garrarel.mods.voicechat.net.PlayerStatesPacket;
import ru.garrarel.mods.voicechat.permission.Permissions;
import ru.garrarel.mods.voicechat.utils.PlayerUtils;
import ru.garrarel.mods.voicechat.voice.common.PlayerSoundPacket;
import ru.garrarel.mods.voicechat.voice.common.PlayerState;

/**
 * The voice server. Voice packets ride the game connection's custom-payload channel (channel
 * voicechat:sound) instead of a UDP socket of their own: a client's PlayerSoundPacket is sent on,
 * under that client's player, to every other player in the same dimension within the packet's
 * distance. Each login and logout sends all players the list of players on the server.
 */
public class Server {

    public static final ResourceLocation PLAYER_SOUND = new ResourceLocation(Voicechat.MODID, "sound");

    public static void init() {
        // Server::onSoundPacket receives the raw payload buffer and the sending player for each
        // packet on this channel.
        ForgeNetworkEvents.registerServerPacket(PLAYER_SOUND, Server::onSoundPacket);
        FMLCommonHandler.instance().bus().register(new Server());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Passing null leaves no player out of the list or out of the sending.
        sendPlayerStates(null);
    }

    /**
     * The leaving player is still in the server's list while this event runs, so it is left out.
     */
    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        sendPlayerStates(event.player);
    }

    private static void sendPlayerStates(EntityPlayer leaving) {
        List<PlayerState> states = new ArrayList<PlayerState>();
        for (EntityPlayerMP player : players()) {
            // The comparison is by reference, so only the leaving player's own entity is skipped.
            if (player == leaving) continue;
            states.add(new PlayerState(player.func_110124_au(), player.func_70005_c_()));
        }
        PlayerStatesPacket packet = new PlayerStatesPacket(states);
        for (EntityPlayerMP player : players()) {
            if (player == leaving) continue;
            // Each recipient gets its own freshly written buffer, so no two sent packets share one
            // buffer and its read position.
            PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
            packet.toBytes(buf);
            send(packet.getIdentifier(), buf, player);
        }
    }

    private static void onSoundPacket(ByteBuf data, EntityPlayerMP sender) {
        // Without SPEAK the payload is dropped before it is even parsed.
        if (!Permissions.hasPermission(sender, Permissions.SPEAK)) return;
        PlayerSoundPacket received = new PlayerSoundPacket().fromBytes(new PacketBuffer(data));
        // The sender UUID comes from the connection, not from the received bytes, so a client
        // cannot speak under another player's id. Data, sequence number, distance and category are
        // passed through unchanged.
        PlayerSoundPacket packet = new PlayerSoundPacket(sender.func_110124_au(), received.getData(),
                received.getSequenceNumber(), received.getDistance(), received.getCategory());
        for (EntityPlayerMP player : players()) {
            // The speaker never hears their own voice back, and players in another dimension are
            // skipped.
            if (player == sender || player.field_71093_bK != sender.field_71093_bK) continue;
            // This is the straight-line distance between positions, and only a listener farther
            // away than the distance is skipped. With distance 48, a listener at 48.0 hears and
            // one at 48.1 does not.
            if (PlayerUtils.getPositionVector(player).func_72438_d(PlayerUtils.getPositionVector(sender)) > packet.getDistance()) continue;
            // The LISTEN check comes last, after the cheaper position tests.
            if (!Permissions.hasPermission(player, Permissions.LISTEN)) continue;
            PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
            packet.toBytes(buf);
            send(PLAYER_SOUND, buf, player);
        }
    }

    private static void send(ResourceLocation channel, ByteBuf buf, EntityPlayerMP player) {
        String name = channel.toString();
        // The channel is looked up by the ResourceLocation's string form, for example
        // voicechat:sound.
        ForgeNetworkEvents.getChannel(name).sendTo(new FMLProxyPacket(buf, name), player);
    }

    @SuppressWarnings("unchecked")
    private static List<EntityPlayerMP> players() {
        // The loops walk a copy of the server's player list rather than the list itself.
        return new ArrayList<EntityPlayerMP>(MinecraftServer.func_71276_C().func_71203_ab().field_72404_b);
    }
}
