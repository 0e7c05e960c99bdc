/*
 * Each world render, draws a text hologram above every drill entity within 30 blocks of the client
 * player whose client info text is non-empty. The matrix is shifted by the player's interpolated
 * position so that holograms are placed in world coordinates. The GL matrix and colour are
 * restored afterwards.
 */
package ru.garrarel.mods.mining.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.mining.entity.EntityMiningDrill;
import ru.garrarel.utils.HologramRenderer;

/**
 * 3D-голограммы над буровыми в радиусе 30 блоков от игрока.
 */
@SideOnly(Side.CLIENT)
public class MiningHolo {

    // центр голограммы над origin бура
    private static final double HOLO_Y_OFFSET = 4.6;

    @SubscribeEvent
    public void onRender3d(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        // With no player or no world there is nothing to draw against.
        if (player == null || mc.field_71441_e == null) return;

        double max = 30.0;
        // Each axis is interpolated between the previous-tick field and the current one by
        // partialTicks, e.g. 10 → 11 with partialTicks 0.25 gives 10.25. This keeps holograms
        // steady between ticks.
        double px = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * event.partialTicks;
        double py = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * event.partialTicks;
        double pz = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * event.partialTicks;

        // Сдвиг на интерполированную позицию игрока даёт абсолютные мировые координаты
        List entities = mc.field_71441_e.field_72996_f;

        GL11.glPushMatrix();
        GL11.glTranslated(-px, -py, -pz);
        for (Object o : entities) {
            if (!(o instanceof EntityMiningDrill)) continue;
            EntityMiningDrill d = (EntityMiningDrill) o;
            if (d.field_70128_L) continue;

            double ddx = d.field_70165_t - player.field_70165_t;
            double ddy = d.field_70163_u - player.field_70163_u;
            double ddz = d.field_70161_v - player.field_70161_v;
            // Squared distances are compared, which avoids a square root: the limit is 30² = 900,
            // so a drill at offset (20, 0, 25) gives 400 + 625 = 1025 and is skipped.
            if (ddx * ddx + ddy * ddy + ddz * ddz > max * max) continue;

            // Пустую строку пропускаем
            String text = d.getInfoClient();
            if (text == null || text.isEmpty()) continue;

            // The text is centred 4.6 above the drill's origin. The second Y passed on is the
            // origin plus 3.4.
            HologramRenderer.renderHologramFixed(d.field_70165_t, d.field_70163_u + HOLO_Y_OFFSET, d.field_70161_v,
                    d.field_70163_u + 3.4, text);
        }
        GL11.glPopMatrix();
        // White is restored so the renders that follow aren't tinted.
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }
}
