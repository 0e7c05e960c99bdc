package ru.garrarel.mods.keycard.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.client.ClientProxy;
import ru.garrarel.mods.keycard.block.BlockKeycardDoor;
import ru.garrarel.mods.keycard.network.KeycardNetworkManager;
import ru.garrarel.squads.client.gui.SquadStyle;

/**
 * Tracks whether the interact key is held while aiming at a keycard door,
 * sends hold / hold-stop updates, and renders a progress bar with a label and
 * the remaining seconds. Between progress updates the bar is animated locally
 * from the last received value so it moves smoothly.
 *
 * If no progress update arrives for 600ms the bar disappears.
 */
@SideOnly(Side.CLIENT)
public class KeycardHoldClient {

    /**
     * This must match the server's hold duration, because local interpolation and the seconds
     * shown both assume it.
     */
    private static final long HOLD_MS = 30_000L;

    private static final int BAR_W = 140;
    private static final int BAR_H = 6;

    /**
     * These are volatile because onProgress may run on a network thread while the tick and overlay
     * read them on the client thread.
     */
    private static volatile float progress = -1f; // -1 = hidden
    private static volatile String label = "";
    private static volatile long progressAtMs = 0L;

    private boolean holding = false;

    /** Records the latest progress value and label. */
    public static void onProgress(float p, String msg) {
        progress = p;
        label = msg;
        progressAtMs = System.currentTimeMillis();
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e) {
        // Running only at tick end sends at most one hold packet per client tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        // With no player or world the state is reset, so the bar is gone after leaving a world.
        if (mc.field_71439_g == null || mc.field_71441_e == null) {
            holding = false;
            progress = -1f;
            return;
        }
        // Key presses do not count while any GUI screen is open.
        boolean down = mc.field_71462_r == null && ClientProxy.interact.func_151470_d();
        MovingObjectPosition mop = mc.field_71476_x;
        boolean aimDoor = down && mop != null
                && mop.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK
                && mc.field_71441_e.func_147439_a(mop.field_72311_b, mop.field_72312_c, mop.field_72309_d) instanceof BlockKeycardDoor;
        // The hold is resent every tick while aiming, so the server sees the stop when a packet
        // fails to arrive.
        if (aimDoor) {
            KeycardNetworkManager.sendHold(mop.field_72311_b, mop.field_72312_c, mop.field_72309_d);
            holding = true;
        } else if (holding) {
            KeycardNetworkManager.sendHoldStop();
            holding = false;
            progress = -1f;
        }
    }

    @SubscribeEvent
    public void onOverlay(RenderGameOverlayEvent.Post e) {
        if (e.type != RenderGameOverlayEvent.ElementType.ALL) return;
        float current = progress;
        if (current < 0f) return;
        long now = System.currentTimeMillis();
        // A stale value hides the bar, which covers a server that stops sending without resetting
        // progress.
        if (now - progressAtMs > 600) return;

        // Interpolate forward between updates so the bar moves smoothly.
        float drift = (now - progressAtMs) / (float) HOLD_MS;
        float p = Math.min(1f, current + drift);

        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        FontRenderer fr = mc.field_71466_p;

        int cx = sr.func_78326_a() / 2;
        int cy = sr.func_78328_b() / 2;
        int x = cx - BAR_W / 2;
        int y = cy + 18;

        GL11.glPushMatrix();
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);

        // Panel + border.
        Gui.func_73734_a(x - 4, y - 14, x + BAR_W + 4, y + BAR_H + 4, 0xB0100C0B);
        SquadStyle.drawBorder(x - 4, y - 14, x + BAR_W + 4, y + BAR_H + 4, 0xFF1F1B19);

        // Track + fill.
        Gui.func_73734_a(x, y, x + BAR_W, y + BAR_H, 0xFF0A0808);
        int fill = (int) (BAR_W * p);
        if (fill > 0) {
            Gui.func_73734_a(x, y, x + fill, y + BAR_H, 0xFFC85220);
        }

        GL11.glEnable(GL11.GL_TEXTURE_2D);

        // Seconds remaining (shown on the right).
        int secLeft = (int) Math.ceil((1f - p) * HOLD_MS / 1000f);
        fr.func_78261_a(label, x, y - 11, 0xFFF5F0EB);
        String right = secLeft + " с";
        fr.func_78261_a(right, x + BAR_W - fr.func_78256_a(right), y - 11, 0xFF9A8F87);

        // The colour is reset so later overlay draws are not tinted.
        GL11.glColor4f(1f, 1f, 1f, 1f);
        GL11.glPopMatrix();
    }
}
