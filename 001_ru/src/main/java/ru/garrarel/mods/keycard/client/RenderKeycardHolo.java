/*
 * Draws a text hologram after the world pass above each cached keycard door in the player's
 * dimension that lies within 24 blocks horizontally. It reads rooms from KeycardClientCache every
 * frame and checks the live block at each door position, skipping positions that no longer hold a
 * keycard door. Label text is built from the room's state code and remaining seconds. Any state
 * other than 1 to 3 gets a closed line naming the card color the door needs.
 */
package ru.garrarel.mods.keycard.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.keycard.block.BlockKeycardDoor;
import ru.garrarel.utils.HologramRenderer;

/**
 * Renders floating holographic labels above keycard doors of cached rooms in
 * the player's dimension, within 24 blocks horizontally.
 *
 * Status comes from {@link KeycardClientCache}; the renderer reads the cache
 * live each frame.
 */
@SideOnly(Side.CLIENT)
public class RenderKeycardHolo {

    /**
     * This value is added to the door's block y, so a door at y=64 centers its label at 66.6.
     */
    private static final double HOLO_Y_OFFSET = 2.6; // label center above door base
    /**
     * Kept squared so it compares with dx*dx+dz*dz without a square root; offsets of 20 and 15
     * give 625 > 576, and that door is skipped.
     */
    private static final double MAX_DIST_SQ = 24.0 * 24.0;

    @SubscribeEvent
    public void onRender3d(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        if (player == null || mc.field_71441_e == null) return;

        // The previous and current tick positions are blended by partialTicks so labels don't
        // jitter between ticks; for example, prev 10, current 11 and partial 0.25 give 10.25.
        double camX = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * event.partialTicks;
        double camY = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * event.partialTicks;
        double camZ = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * event.partialTicks;
        int dim = player.field_70170_p.field_73011_w.field_76574_g;

        GL11.glPushMatrix();
        // Shifting by the negative camera position lets the loop pass world coordinates straight
        // to the hologram renderer.
        GL11.glTranslated(-camX, -camY, -camZ);

        List<KeycardClientCache.RoomInfo> rooms = KeycardClientCache.getRooms();
        for (KeycardClientCache.RoomInfo room : rooms) {
            if (room.dimension != dim) continue;
            boolean inside = room.containsPlayer(player.field_70165_t, player.field_70163_u, player.field_70161_v);
            for (int[] pos : room.doors) {
                // Distance runs from the door block's center on x and z only, so height difference
                // never hides a label.
                double dx = pos[0] + 0.5 - player.field_70165_t;
                double dz = pos[2] + 0.5 - player.field_70161_v;
                if (dx * dx + dz * dz > MAX_DIST_SQ) continue;
                // The world is queried live because cached positions can outlive the door, and a
                // non-door block there draws nothing.
                Block b = mc.field_71441_e.func_147439_a(pos[0], pos[1], pos[2]);
                if (!(b instanceof BlockKeycardDoor)) continue;
                double baseY = pos[1] + HOLO_Y_OFFSET;
                String text = buildText(room, (BlockKeycardDoor) b, inside);
                HologramRenderer.renderHologramFixed(pos[0] + 0.5, baseY, pos[2] + 0.5, pos[1] + 2.0, text);
            }
        }

        // This pops the matrix pushed before the loop, and the color is reset so later rendering
        // is not tinted.
        GL11.glPopMatrix();
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }

    /**
     * States 1 to 3 each show a status with the formatted timer, and every other code falls
     * through to the closed line.
     */
    private static String buildText(KeycardClientCache.RoomInfo room, BlockKeycardDoor door, boolean inside) {
        String head = "§fЗакрытая комната";
        String time = fmt(room.seconds);
        switch (room.state) {
            case 1: // open, closes after the timer
                return head + "\n§aОткрыта §7· закроется через §f" + time;
            case 2: // recharging
                return head + "\n§cПерезарядка §f" + time;
            case 3: // alarm, entry is free
                return head + "\n§6Сигнализация §7· вход свободен §f" + time;
            default: break;
        }
        return head + "\n§7Закрыта · " + cardLine(door);
    }

    /**
     * RED has no case of its own and is covered by the default branch.
     */
    private static String cardLine(BlockKeycardDoor door) {
        switch (door.getColor()) {
            case GREEN: return "§aзелёная §7карта";
            case BLUE:  return "§9синяя §7карта";
            case GOLD: return "§eзолотая §7карта";
            case PINK:  return "§dрозовая §7карта";
            default: return "§cкрасная §7карта";
        }
    }

    private static String fmt(int secs) {
        // For example, 125 seconds gives "2м 5с" and 59 gives "59с".
        if (secs >= 60) return (secs / 60) + "м " + (secs % 60) + "с";
        return secs + "с";
    }
}
