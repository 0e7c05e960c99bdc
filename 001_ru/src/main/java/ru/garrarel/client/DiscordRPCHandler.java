package ru.garrarel.client;

import club.minnced.discord.rpc.DiscordEventHandlers;
import club.minnced.discord.rpc.DiscordRPC;
import club.minnced.discord.rpc.DiscordRichPresence;

class DiscordRPCHandler {
    private final DiscordRPC lib = DiscordRPC.INSTANCE;
    private final String applicationId;
    private Thread callbackThread;
    private long startTimestamp;

    private String lastPayload;

    public DiscordRPCHandler(String applicationId) {
        this.applicationId = applicationId;
        this.startTimestamp = System.currentTimeMillis() / 1000L;
        initialize();
    }

    private void initialize() {
        DiscordEventHandlers handlers = new DiscordEventHandlers();
        lib.Discord_Initialize(applicationId, handlers, true, "");
        startCallbackHandler();
    }

    public void updatePresence(String username, String status, int online) {
        String details;
        String state;

        if ("Main Menu".equals(status)) {
            details = "In Main Menu";
            state = username;
        } else {
            details = username;
            state = online > 0
                ? status + " | " + online + " Online"
                : status;
        }

        String payload = details + "\u0000" + state;
        if (payload.equals(lastPayload)) {
            return;
        }

        lastPayload = payload;
        DiscordRichPresence presence = new DiscordRichPresence();
        presence.startTimestamp = startTimestamp;
        presence.details = details;
        presence.state = state;
        presence.largeImageKey = "large_logo";
        presence.smallImageKey = "small_icon";

        lib.Discord_UpdatePresence(presence);
    }

    private void startCallbackHandler() {
        if (callbackThread != null && callbackThread.isAlive()) {
            callbackThread.interrupt();
        }

        callbackThread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                lib.Discord_RunCallbacks();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "RPC-Callback-Handler");

        callbackThread.setDaemon(true);
        callbackThread.start();
    }

    public void shutdown() {
        if (callbackThread != null) {
            callbackThread.interrupt();
        }
        lib.Discord_Shutdown();
    }
}
