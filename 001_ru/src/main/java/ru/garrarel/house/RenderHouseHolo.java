/*
 * After the world is drawn each frame, floats a text hologram above every live house that is owned
 * by the local player, has its label enabled and lies within 30 blocks. The camera position is
 * subtracted once for the whole loop, so holograms are placed in world coordinates. buildText
 * supplies the coloured label if there is one, and adds the timer, stove and vehicle lines only
 * within 8 blocks.
 */
package ru.garrarel.house;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.utils.HologramRenderer;

@SideOnly(Side.CLIENT)
public class RenderHouseHolo {

    private static final double MAX_DISTANCE = 30.0;
    private static final double NEAR_DISTANCE = 8.0;
    
    private static final double HOLO_Y_OFFSET = 3.2;
    
    private static final long DAY_MS = 86_400_000L;

    @SubscribeEvent
    public void onRender3d(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        if (player == null) return;
        if (mc.field_71441_e == null) return;
        String me = player.func_70005_c_();
        // Interpolating between last-tick and current position by partialTicks keeps hologram
        // positions in step with the smoothly moving camera between ticks.
        double camX = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * event.partialTicks;
        double camY = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * event.partialTicks;
        double camZ = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * event.partialTicks;
        List<?> entities = mc.field_71441_e.field_72996_f;
        GL11.glPushMatrix();
        GL11.glTranslated(-camX, -camY, -camZ);
        for (Object o : entities) {
            if (!(o instanceof EntityHouse)) continue;
            EntityHouse house = (EntityHouse) o;
            if (house.field_70128_L) continue;

            String owner = house.getOwnerName();
            if (owner == null || owner.isEmpty()) continue;
            if (!owner.equals(me)) continue;
            String packed = house.getLabelPacked();
            if (!HouseLabels.decodeEnabled(packed)) continue;

            double dx = house.field_70165_t - player.field_70165_t;
            double dy = house.field_70163_u - player.field_70163_u;
            double dz = house.field_70161_v - player.field_70161_v;
            // Squared distance is compared with 30*30 = 900, so the square root is taken only for
            // houses that pass.
            double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq > MAX_DISTANCE * MAX_DISTANCE) continue;
            double distance = Math.sqrt(distSq);
            String text = buildText(house, packed, distance);
            // Empty text means there is no label and the house is too far for the detail lines, so
            // nothing is drawn.
            if (text.isEmpty()) continue;
            HologramRenderer.renderHologramFixed(
                house.field_70165_t,
                house.field_70163_u + HOLO_Y_OFFSET,
                house.field_70161_v,
                house.field_70163_u + 2.4,
                text
            );
        }

        GL11.glPopMatrix();
    }

    private static String buildText(EntityHouse house, String packed, double dist) {
        StringBuilder sb = new StringBuilder();
        String label = HouseLabels.decodeLabel(packed);
        if (!label.isEmpty()) {
            // A '§' and a colour code taken from the packed string prefix the label.
            sb.append('§')
              .append(HouseLabels.codeFor(HouseLabels.decodeColor(packed)))
              .append(label);
        }
        if (dist <= NEAR_DISTANCE) {
            // Remaining time is expiry minus now; zero or negative gives the expired line.
            long remain = HouseLabels.decodeExpiry(packed) - System.currentTimeMillis();
            appendLine(sb, timerLine(remain));
            appendLine(sb, house.isStoveEnabled()
                    ? "§7Печь: §aгорит"
                    : "§7Печь: §cпотухла");
            appendLine(sb, "§7Транспорт: §f" + house.listVehicles().size() + "/3");
        }
        return sb.toString();
    }

    private static void appendLine(StringBuilder sb, String line) {
        // The newline goes only between lines, so the text never starts with a blank line when the
        // label is empty.
        if (sb.length() > 0) sb.append('\n');
        sb.append(line);
    }

    private static String timerLine(long remainMs) {
        if (remainMs <= 0) return "§4Дом истёк!";
        String t = formatRemain(remainMs);
        // With less than a day left the line switches between two reds every 500 ms, because the
        // flag flips with each half-second of wall-clock time.
        if (remainMs < DAY_MS) {
            boolean on = (System.currentTimeMillis() / 500L) % 2 == 0;
            return (on ? "§c" : "§4") + "Осталось: " + t + " (!)";
        }
        return "§7Осталось: §f" + t;
    }

    /**
     * Example: 90,061,000 ms is 90,061 s, so 1 day and (90061/3600)%24 = 25%24 = 1 hour, giving
     * "1д 1ч". Below an hour only minutes show, and seconds are dropped.
     */
    private static String formatRemain(long ms) {
        long secs = ms / 1000L;
        long days = secs / 86400L;
        long hours = (secs / 3600L) % 24L;
        long mins = (secs / 60L) % 60L;
        if (days > 0) return days + "д " + hours + "ч";
        if (hours > 0) return hours + "ч " + mins + "м";
        return mins + "м";
    }
}
