// Stand-in for java-discord-rpc (club.minnced.discord.rpc): DiscordEventHandlers, only the members this project calls.
package club.minnced.discord.rpc;

/** The callbacks handed to Discord_Initialize; the project sets none. */
public class DiscordEventHandlers {
}
