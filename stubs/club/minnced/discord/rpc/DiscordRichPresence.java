// Stand-in for java-discord-rpc (club.minnced.discord.rpc): DiscordRichPresence, only the members this project calls.
package club.minnced.discord.rpc;

public class DiscordRichPresence {
    public String state;
    public String details;
    public long startTimestamp;
    public String largeImageKey;
    public String smallImageKey;
}
