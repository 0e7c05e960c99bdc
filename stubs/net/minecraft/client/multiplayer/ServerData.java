// Stand-in for Minecraft 1.7.10: ServerData, only the members this project calls.
package net.minecraft.client.multiplayer;

public class ServerData {
    /** serverName */
    public String field_78847_a;
    /** serverIP */
    public String field_78845_b;

    public ServerData(String name, String ip) {
        this.field_78847_a = name;
        this.field_78845_b = ip;
    }

    /** The project also builds it with a LAN flag (a later game's constructor); the flag is unused. */
    public ServerData(String name, String ip, boolean lan) {
        this(name, ip);
    }
}
