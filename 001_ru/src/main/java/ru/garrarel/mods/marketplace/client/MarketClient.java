package ru.garrarel.mods.marketplace.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;

import ru.garrarel.mods.marketplace.MarketplaceMod;
import ru.garrarel.mods.marketplace.config.MarketplaceConfig;
import ru.garrarel.mods.marketplace.network.PacketMarketAction;
import ru.garrarel.mods.marketplace.network.PacketMarketSync;

/**
 * Client-side holder for the latest server snapshot of the marketplace and for
 * the small toast/notice overlay. Keeps the {@link PacketMarketSync} the GUI
 * reads from, opens the GUI when the server asks to, and applies the mirrored
 * server config (commission, bid steps, price limits, currency ids).
 */
@SideOnly(Side.CLIENT)
public final class MarketClient {

    /** How long a toast notice stays on screen, in ms. */
    private static final long NOTICE_MS = 6000L;

    /** The latest server snapshot; null until the first sync packet arrives. */
    public static PacketMarketSync state;

    /** System.currentTimeMillis() at the moment state arrived, for clock sync. */
    private static long receivedAt;

    /** Pending toast shown over the screen; empty text means no toast. */
    public static String noticeText = "";

    /** Toast kind, as drawn by MarketStyle.drawNotice. */
    public static byte noticeKind = 0;

    /** Toast deadline in client ms; 0 when no toast is active. */
    private static long noticeUntil;

    private MarketClient() {
    }

    /** Adopts a fresh server snapshot, syncs config, and opens the GUI if asked. */
    public static void accept(final PacketMarketSync packet) {
        state = packet;
        // receivedAt must be taken together with state so now() measures elapsed time from this
        // exact snapshot.
        receivedAt = System.currentTimeMillis();
        // Config is applied before the GUI opens, so the new screen reads this packet's commission
        // and price limits.
        applyServerConfig(packet);
        if (packet.openGui) {
            final Minecraft mc = Minecraft.func_71410_x();
            // An already open marketplace screen is kept instead of replaced, so its input and
            // scroll state survive a resync.
            if (!(mc.field_71462_r instanceof GuiMarketplace)) {
                mc.func_147108_a(new GuiMarketplace());
            }
        }
    }

    /**
     * Mirrors the server's economy values into the local config class, so
     * client-side previews use the same values as the server.
     */
    private static void applyServerConfig(final PacketMarketSync packet) {
        MarketplaceConfig.commissionPercent = packet.commissionPercent;
        MarketplaceConfig.minBidStepPercent = packet.minBidStepPercent;
        MarketplaceConfig.minBidStepFlat = packet.minBidStepFlat;
        MarketplaceConfig.minPrice = packet.minPrice;
        MarketplaceConfig.maxPrice = packet.maxPrice;
        MarketplaceConfig.storageHoldHours = packet.storageHoldHours;
        MarketplaceConfig.dmItemId = packet.dmItemId;
        MarketplaceConfig.mlkItemId = packet.mlkItemId;
    }

    /** Shows a toast notice of the given kind; null text is treated as empty. */
    public static void notice(final byte kind, final String text) {
        noticeKind = kind;
        // Null becomes "" so hasNotice() can call isEmpty() without a null check.
        noticeText = text == null ? "" : text;
        noticeUntil = System.currentTimeMillis() + NOTICE_MS;
    }

    /** Clears any active toast. */
    public static void clearNotice() {
        noticeText = "";
        // Zeroing the deadline alone would already hide the toast; clearing the text too keeps
        // hasNotice() false even if notice time is reset.
        noticeUntil = 0;
    }

    /** True while a toast is non-empty and not yet expired. */
    public static boolean hasNotice() {
        return !noticeText.isEmpty() && System.currentTimeMillis() < noticeUntil;
    }

    /**
     * Server time mirrored to the local clock: the snapshot's serverTime offset
     * by how long the client has been holding it.
     */
    public static long now() {
        // Before the first sync there is no server time, so the local clock stands in.
        if (state == null) {
            return System.currentTimeMillis();
        }
        // Example: serverTime 1,000,000 received 2,500 ms ago gives 1,002,500; the offset between
        // clocks cancels out because only local differences are added.
        return state.serverTime + (System.currentTimeMillis() - receivedAt);
    }

    /** The local player's name, or an empty string if not in a world. */
    public static String myName() {
        final Minecraft mc = Minecraft.func_71410_x();
        // field_71439_g is null outside a world; returning "" keeps callers free of null checks.
        return mc.field_71439_g != null ? mc.field_71439_g.func_70005_c_() : "";
    }

    /** Sends an action packet to the server. */
    public static void send(final PacketMarketAction packet) {
        MarketplaceMod.NETWORK.sendToServer(packet);
    }

    /** Asks the server to open the marketplace. */
    public static void requestOpen() {
        send(new PacketMarketAction((byte) 8));
    }

    /** Asks the server for a fresh snapshot. */
    public static void requestSync() {
        send(new PacketMarketAction((byte) 0));
    }
}
