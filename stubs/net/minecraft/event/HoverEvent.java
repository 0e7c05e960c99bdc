// Stand-in for Minecraft 1.7.10: HoverEvent, only the members this project calls.
package net.minecraft.event;

import net.minecraft.util.IChatComponent;

public class HoverEvent {
    private final HoverEvent.Action action;
    private final IChatComponent value;

    public HoverEvent(HoverEvent.Action action, IChatComponent value) {
        this.action = action;
        this.value = value;
    }

    public static enum Action {
        /**
         * Unlike Minecraft's, these constants lack canonical names and chat flags.
         */
        SHOW_TEXT, SHOW_ACHIEVEMENT, SHOW_ITEM;
    }
}
