package ru.garrarel.mods.voicechat;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.File;

import net.minecraft.network.PacketBuffer;

import ru.garrarel.mods.voicechat.config.ClientConfig;
import ru.garrarel.mods.voicechat.config.PlayerVolumeConfig;
import ru.garrarel.mods.voicechat.config.UsernameCache;
import ru.garrarel.mods.voicechat.net.ForgeNetworkEvents;
import ru.garrarel.mods.voicechat.net.PlayerStatesPacket;
import ru.garrarel.mods.voicechat.voice.client.ClientManager;
import ru.garrarel.mods.voicechat.voice.client.ClientVoicechat;
import ru.garrarel.mods.voicechat.voice.common.PlayerSoundPacket;
import ru.garrarel.mods.voicechat.voice.common.PlayerState;
import ru.garrarel.mods.voicechat.voice.server.Server;

/**
 * The client side of the voice chat: its settings, the per-player volumes and the names seen,
 * and what it does with the server's packets.
 */
@SideOnly(Side.CLIENT)
public class VoicechatClient {

    public static ClientConfig CLIENT_CONFIG;
    public static PlayerVolumeConfig VOLUME_CONFIG;
    public static UsernameCache USERNAME_CACHE;

    /**
     * Files live in the voicechat folder of the config directory.
     */
    public static void init(File configDir) {
        File dir = new File(configDir, Voicechat.MODID);
        // Created if missing; the three files below live in it.
        dir.mkdirs();
        CLIENT_CONFIG = new ClientConfig(new File(dir, "voicechat-client.cfg"));
        VOLUME_CONFIG = new PlayerVolumeConfig(new File(dir, "voicechat-volumes.cfg"));
        USERNAME_CACHE = new UsernameCache(new File(dir, "voicechat-usernames.cfg"));
        // The packet handlers below use USERNAME_CACHE and ClientManager, so both are set up
        // before any handler is registered.
        ClientManager.init();

        // The players on the server; each name is remembered for the volume screen's offline rows.
        ForgeNetworkEvents.registerClientPacket(PlayerStatesPacket.PLAYER_STATES, data -> {
            PlayerStatesPacket packet = new PlayerStatesPacket().fromBytes(new PacketBuffer(data));
            // Names are recorded before the state list is replaced. updateUsername saves only when
            // a name is new or has changed.
            for (PlayerState state : packet.getPlayerStates()) USERNAME_CACHE.updateUsername(state.getUuid(), state.getName());
            ClientManager.getPlayerStateManager().setPlayerStates(packet.getPlayerStates());
        });
        // A player's voice reached this client: that player is talking.
        ForgeNetworkEvents.registerClientPacket(Server.PLAYER_SOUND, data -> {
            PlayerSoundPacket packet = new PlayerSoundPacket().fromBytes(new PacketBuffer(data));
            ClientVoicechat client = ClientManager.getClient();
            // While voice chat is not connected, client is null and the talking update is dropped.
            if (client != null) client.getTalkCache().updateTalking(packet.getSender());
        });
    }
}
