package ru.garrarel.client.gui.menu;

import net.minecraft.client.multiplayer.ServerData;

/**
 * A server shown in the mode picker.
 *
 * displayName is the name given to the server data, title is the picker
 * button label, serverIp is the server address. description is an optional
 * line of text; null becomes an empty string.
 */
public class SCSServerEntry {

    public final String displayName;
    public final String title;
    public final String serverIp;
    public final String description;

    public SCSServerEntry(String displayName, String title, String serverIp) {
        this(displayName, title, serverIp, "");
    }

    public SCSServerEntry(String displayName, String title, String serverIp, String description) {
        this.displayName = displayName;
        this.title = title;
        this.serverIp = serverIp;
        // Null is stored as an empty string so callers never see null here.
        this.description = description == null ? "" : description;
    }

    public ServerData toServerData() {
        // Builds fresh ServerData on each call from displayName and serverIp; title and
        // description are not carried over.
        return new ServerData(displayName, serverIp);
    }
}
