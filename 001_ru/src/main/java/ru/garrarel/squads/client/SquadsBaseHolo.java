/*
 * Draws a floating text label over each known squad base near the player after the client world
 * has rendered. Per frame, the handler works out the player's smoothed position, shifts the GL
 * matrix so world coordinates can be passed straight to HologramRenderer, and skips bases more
 * than 80 blocks away horizontally. buildText picks the label from the base's state, level and
 * capturing squad. It reads bases, squads and the point maxima from SquadsClient without changing
 * them.
 */
package ru.garrarel.squads.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.squads.common.BaseLevel;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.utils.HologramRenderer;

// Отрисовка голограмм над базами отряда на клиенте.
@SideOnly(Side.CLIENT)
public class SquadsBaseHolo {

    // Квадрат радиуса видимости голограмм (80 блоков, по горизонтали).
    private static final double MAX_DISTANCE_SQ = 6400.0;

    // Высота текста над основанием базы.
    private static final double TEXT_Y_OFFSET = 3.0;

    @SubscribeEvent
    public void onRender3d(RenderWorldLastEvent e) {
        // Return before any GL calls when no bases are known, so the matrix push/pop below is
        // skipped entirely.
        if (SquadsClient.bases.isEmpty()) return;
        EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
        // The player is null while no world is loaded; nothing can be placed relative to it then.
        if (p == null) return;

        // Интерполированная позиция игрока (плавно, без дёргания на 20 TPS).
        double px = p.field_70142_S + (p.field_70165_t - p.field_70142_S) * e.partialTicks;
        // Interpolates between the last tick's position and the current one, e.g. previous 10,
        // current 11, partialTicks 0.25 gives 10.25.
        double py = p.field_70137_T + (p.field_70163_u - p.field_70137_T) * e.partialTicks;
        double pz = p.field_70136_U + (p.field_70161_v - p.field_70136_U) * e.partialTicks;

        GL11.glPushMatrix();
        // After this shift, the absolute block coordinates passed to the renderer end up relative
        // to the camera; without it every label would be offset by the player's position.
        GL11.glTranslated(-px, -py, -pz);      // перейти в мировые координаты

        // Текст над базами в пределах радиуса видимости.
        for (SquadBase b : SquadsClient.bases.values()) {
            double bx = b.posX + 0.5;
            double bz = b.posZ + 0.5;
            // Adding 0.5 centres the label on the block. The range check uses the current, not the
            // interpolated, position and ignores height: dx 60, dz 50 gives 6100 and is drawn; dx
            // 60, dz 60 gives 7200 and is skipped.
            double dx = bx - p.field_70165_t;
            double dz = bz - p.field_70161_v;
            if (dx * dx + dz * dz > MAX_DISTANCE_SQ) continue;

            double poleBaseY = b.posY;
            double textY = b.posY + TEXT_Y_OFFSET;
            // The pole starts at the base block's y and the text sits three blocks above it.
            HologramRenderer.renderHologramFixed(bx, textY, bz, poleBaseY, buildText(b));
        }

        // Pairs with the push above so later renderers get their matrix back.
        GL11.glPopMatrix();

        // Возвращаем GL11 в нейтральное состояние
        GL11.glColor4f(1, 1, 1, 1);
    }

    // Текст голограммы в зависимости от состояния базы.
    private static String buildText(SquadBase b) {
        // A base with no level is labelled as SMALL.
        BaseLevel lvl = b.level != null ? b.level : BaseLevel.SMALL;
        // Access follows the base level: small bases for unverified clans, big ones for verified.
        String range = lvl.accessLabel();
        String head = "\u00a7f" + b.display() + " \u00a78[\u00a7b" + lvl.displayName + "\u00a78]";
        String req = "\n\u00a77\u0417\u0430\u0445\u0432\u0430\u0442: \u00a7f" + range;
        String owner = "";
        // owner stays empty when nobody captured the base or that squad is not in the client's
        // squad map, and the owner line is then left out.
        if (b.capturedBy != null) {
            Squad s = SquadsClient.squads.get(b.capturedBy);
            if (s != null) {
                owner = "\u00a7f[" + s.tag + "] " + s.name;
            }
        }
        switch (b.state) {
            case FREE:
                return (b.captureEnabledFlag
                        ? "\u00a7a\u0411\u0435\u0437 \u0432\u043b\u0430\u0434\u0435\u043b\u044c\u0446\u0430 \u2014 \u043e\u0442\u043a\u0440\u044b\u0442\u0430"
                        : "\u00a77\u0411\u0435\u0437 \u0432\u043b\u0430\u0434\u0435\u043b\u044c\u0446\u0430") + "\n"
                        + head + req;
            case CAPTURING: {
                // Math.max keeps the divisor at least 1 when the maximum is zero. Integer division
                // truncates and the cap stops overflow: 45/60 gives 75, 70/60 gives 100.
                int max = Math.max(1, SquadsClient.capturePointsMax);
                int pct = Math.min(100, b.points * 100 / max);
                return "\u00a7e\u0418\u0434\u0451\u0442 \u0437\u0430\u0445\u0432\u0430\u0442\n" + head + req
                        + (owner.isEmpty() ? ""
                        : "\n\u00a77\u0417\u0430\u0445\u0432\u0430\u0442\u044b\u0432\u0430\u0435\u0442: " + owner)
                        + (b.timer > 0
                        ? "\n\u00a7e\u0414\u043e \u0437\u0430\u043a\u0440\u0435\u043f\u043b\u0435\u043d\u0438\u044f: \u00a7f"
                        + SquadsClient.formatTimer(b.timer) : "") + "\n\u00a77\u041e\u0447\u043a\u0438: \u00a7f"
                        + pct + "% \u00a78(" + b.points + "/" + max + ")\n\u00a7a\u25b2 " + b.alliesInRegion
                        + "  \u00a7c\u25bc " + b.enemiesInRegion
                        + "\n\u00a77\u0423\u0434\u0435\u0440\u0436\u0438\u0442\u0435 \u0434\u043e 20:00, \u0447\u0442\u043e\u0431\u044b \u0437\u0430\u043a\u0440\u0435\u043f\u0438\u0442\u044c";
            }
            // Unlike the two point-based states, a locked base shows no points or player counts.
            case LOCKED:
                return "\u00a7a\u0417\u0430\u043a\u0440\u0435\u043f\u043b\u0435\u043d\u0430 \u0437\u0430 \u043a\u043b\u0430\u043d\u043e\u043c\n"
                        + head + req
                        + (owner.isEmpty() ? "" : "\n\u00a77\u0412\u043b\u0430\u0434\u0435\u043b\u0435\u0446: " + owner)
                        + (b.timer > 0
                        ? "\n\u00a77\u0414\u043e \u0441\u043b\u0435\u0434. \u0441\u043e\u0431\u044b\u0442\u0438\u044f: \u00a7f"
                        + SquadsClient.formatTimer(b.timer) : "");
            case DEFENCE: {
                int max = Math.max(1, SquadsClient.defencePointsMax);
                int pct = Math.min(100, b.points * 100 / max);
                return "\u00a7c\u041e\u0442\u0431\u0438\u0442\u0438\u0435 \u0431\u0430\u0437\u044b\n" + head + req
                        + (owner.isEmpty() ? ""
                        : "\n\u00a77\u0412\u043b\u0430\u0434\u0435\u043b\u0435\u0446: " + owner)
                        + "\n\u00a77\u0417\u0430\u0449\u0438\u0442\u0430: \u00a7f" + b.points + "/" + max
                        + " \u00a78(" + pct + "%)\n\u00a77\u041e\u043a\u043d\u043e: \u00a7f"
                        + SquadsClient.formatTimer(b.timer) + "\n\u00a7a\u25b2 " + b.alliesInRegion
                        + "  \u00a7c\u25bc " + b.enemiesInRegion;
            }
            // Any other state shows only the name and level line, without the capture range line.
            default:
                return head;
        }
    }
}
