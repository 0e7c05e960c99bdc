/*
 * The server-to-client list of players, each with a UUID and a name. It is written as a count
 * followed by pairs of strings, and read back in the same order.
 */
package ru.garrarel.mods.voicechat.net;

import cpw.mods.fml.common.network.ByteBufUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;

import ru.garrarel.mods.voicechat.Voicechat;
import ru.garrarel.mods.voicechat.voice.common.PlayerState;

/**
 * Server to client: every player on the server (UUID and name).
 */
public class PlayerStatesPacket implements Packet<PlayerStatesPacket> {

    public static final ResourceLocation PLAYER_STATES = new ResourceLocation(Voicechat.MODID, "states");

    /**
     * Starts empty. The list-taking constructor stores the caller's list itself, not a copy.
     */
    private List<PlayerState> playerStates = new ArrayList<PlayerState>();

    public PlayerStatesPacket() {
    }

    public PlayerStatesPacket(List<PlayerState> playerStates) {
        this.playerStates = playerStates;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PlayerState> getPlayerStates() {
        return playerStates;
    }

    @Override
    public ResourceLocation getIdentifier() {
        return PLAYER_STATES;
    }

    @Override
    public PlayerStatesPacket fromBytes(PacketBuffer buffer) {
        // Fills and returns a new packet and leaves this one unchanged, so callers must use the
        // return value.
        PlayerStatesPacket packet = new PlayerStatesPacket();
        // Layout: a 4-byte count, then for each player the UUID as a UTF-8 string followed by the
        // name; toBytes writes the same order.
        int count = buffer.readInt();
        for (int i = 0; i < count; i++) {
            // A malformed UUID string throws IllegalArgumentException and stops the read.
            UUID uuid = UUID.fromString(ByteBufUtils.readUTF8String(buffer));
            packet.playerStates.add(new PlayerState(uuid, ByteBufUtils.readUTF8String(buffer)));
        }
        return packet;
    }

    @Override
    public void toBytes(PacketBuffer buffer) {
        buffer.writeInt(playerStates.size());
        for (PlayerState state : playerStates) {
            ByteBufUtils.writeUTF8String(buffer, state.getUuid().toString());
            ByteBufUtils.writeUTF8String(buffer, state.getName());
        }
    }
}
