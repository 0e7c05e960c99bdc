// Stand-in for Minecraft 1.7.10: ClickEvent, only the members this project calls.
package net.minecraft.event;

public class ClickEvent {
    private final ClickEvent.Action action;
    private final String value;

    public ClickEvent(ClickEvent.Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public static enum Action {
        /**
         * Unlike Minecraft's, these constants lack canonical names and chat flags.
         */
        OPEN_URL, OPEN_FILE, RUN_COMMAND, TWITCH_USER_INFO, SUGGEST_COMMAND;
    }
}
