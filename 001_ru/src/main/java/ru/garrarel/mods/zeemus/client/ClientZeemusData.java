/*
 * Holds the latest PacketZeemusData received on the client and derives display values from it;
 * update replaces the whole snapshot at once. Every getter returns a neutral value (0, false or
 * the default title) until the first packet arrives. Once data exists, required is clamped to at
 * least 1, and remaining, percent, participating and maxDepositable are all computed from that
 * clamped value.
 */
package ru.garrarel.mods.zeemus.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import ru.garrarel.mods.zeemus.network.PacketZeemusData;

@SideOnly(Side.CLIENT)
public final class ClientZeemusData {

    private static PacketZeemusData current;

    private ClientZeemusData() {}

    public static void update(PacketZeemusData data) {
        current = data;
    }

    public static boolean isLoaded() { return current != null; }

    public static boolean enabled() {
        return current != null && current.enabled;
    }

    public static int required() {
        // Example: a packet with required 0 yields 1, so a single deposit already makes the player
        // participating.
        return current == null ? 0 : Math.max(1, current.required);
    }

    public static int deposited() {
        return current == null ? 0 : current.deposited;
    }

    public static int inInventory() {
        return current == null ? 0 : current.inInventory;
    }

    public static int participants() {
        return current == null ? 0 : current.participants;
    }

    public static String title() {
        if (current == null || current.title == null || current.title.isEmpty()) {
            return "Розыгрыш подарочного мерча от Зимана";
        }
        return current.title;
    }

    public static int remaining() {
        int left = required() - deposited();
        return left < 0 ? 0 : left;
    }

    public static boolean participating() {
        return current != null && current.deposited >= required();
    }

    public static int percent() {
        int req = required();
        // required() is 0 until data arrives
        if (req <= 0) return 0;
        // The multiplication is done in long so deposited * 100 cannot overflow an int; 7
        // deposited out of 20 gives 35, and deposits beyond required are capped at 100.
        int p = (int) (deposited() * 100L / req);
        return p > 100 ? 100 : p;
    }

    public static int maxDepositable() {
        // Example: 12 remaining with 5 in inventory gives 5, and once remaining reaches 0 this is
        // 0 too.
        return Math.min(remaining(), inInventory());
    }
}
