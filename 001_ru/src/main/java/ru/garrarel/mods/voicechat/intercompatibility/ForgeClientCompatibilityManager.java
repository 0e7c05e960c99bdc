package ru.garrarel.mods.voicechat.intercompatibility;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * The Forge client's moments, called from the client hooks, handed to whatever the voice chat
 * client registered for them.
 */
public class ForgeClientCompatibilityManager extends ClientCompatibilityManager {

    /**
     * Listeners run in the order they were added.
     */
    public final List<Runnable> mouseEvents = new ArrayList<Runnable>();
    public final List<Runnable> keyEvents = new ArrayList<Runnable>();
    public final List<Runnable> disconnectEvents = new ArrayList<Runnable>();
    public final List<IntConsumer> openPortEvents = new ArrayList<IntConsumer>();

    public void onTickMouse() {
        for (Runnable r : mouseEvents) r.run();
    }

    public void onTickKey() {
        for (Runnable r : keyEvents) r.run();
    }

    public void onDisconnect() {
        // ClientManager registers a listener here that clears its client.
        for (Runnable r : disconnectEvents) r.run();
    }

    public void onOpenPort(int port) {
        for (IntConsumer c : openPortEvents) c.accept(port);
    }
}
