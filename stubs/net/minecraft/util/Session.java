// Stand-in for Minecraft 1.7.10: Session, only the members this project calls.
package net.minecraft.util;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

/** The client's login: a player name and id; no account service is asked. */
public class Session {
    private final String username;
    private final String playerID;

    /**
     * Token and type are dropped, unlike in the game.
     */
    public Session(String username, String playerID, String token, String type) {
        this.username = username;
        this.playerID = playerID;
    }

    /** getUsername */
    public String func_111285_a() {
        return this.username;
    }

    /** getProfile */
    public GameProfile func_148256_e() {
        UUID id;
        try {
            id = UUID.fromString(this.playerID);
        } catch (IllegalArgumentException e) {
            id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + this.username).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new GameProfile(id, this.username);
    }
}
