package ru.garrarel.mods.voicechat.plugins.impl.events;

/**
 * Base of the events posted to plugins.
 */
public class EventImpl {

    /**
     * Events are cancellable unless a subclass says otherwise.
     */
    public boolean isCancellable() {
        // A subclass overrides this to return false for an event that cannot be cancelled.
        return true;
    }
}
