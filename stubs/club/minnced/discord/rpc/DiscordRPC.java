// Stand-in for java-discord-rpc (club.minnced.discord.rpc): DiscordRPC, only the members this project calls.
package club.minnced.discord.rpc;

/**
 * The Discord client library. No Discord client runs here: the stand-in keeps the last presence
 * sent and has no callbacks to run.
 */
public interface DiscordRPC {

    DiscordRPC INSTANCE = new DiscordRPC() {
        private DiscordRichPresence presence;

        @Override
        public void Discord_Initialize(String applicationId, DiscordEventHandlers handlers, boolean autoRegister, String steamId) {
        }

        @Override
        public void Discord_Shutdown() {
            presence = null;
        }

        @Override
        public void Discord_RunCallbacks() {
        }

        @Override
        public void Discord_UpdatePresence(DiscordRichPresence struct) {
            presence = struct;
        }
    };

    void Discord_Initialize(String applicationId, DiscordEventHandlers handlers, boolean autoRegister, String steamId);

    void Discord_Shutdown();

    void Discord_RunCallbacks();

    void Discord_UpdatePresence(DiscordRichPresence struct);
}
