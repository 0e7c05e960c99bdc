/*
 * Hides the standard name label of every player seen by a player viewer, and draws a custom label
 * above each other player that faces the camera. onRenderNameTag filters the event and looks up
 * squad membership in SquadsClient. renderTag runs visibility checks, then draws a translucent
 * backdrop quad, the coloured name and a "Говорит" line when the voice-chat talk cache reports the
 * player talking. shouldDrawName gives a look-at test that gets stricter with distance, and
 * isSpeaking queries the voice-chat client. GL state changed between push and pop is reset at the
 * end because later rendering shares it.
 */
package ru.garrarel.squads.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraftforge.client.event.RenderLivingEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.voicechat.voice.client.ClientManager;
import ru.garrarel.mods.voicechat.voice.client.ClientVoicechat;

@SideOnly(Side.CLIENT)
public class SquadsNameTagRenderer {

    /**
     * The event is cancelled before the self check, so the viewer's own label is also suppressed
     * rather than left to the default renderer, while non-player entities keep theirs.
     */
    @SubscribeEvent
    public void onRenderNameTag(RenderLivingEvent.Specials.Pre event) {
        // Только игроки
        if (!(event.entity instanceof EntityPlayer)) return;

        // Смотрящая сущность должна быть игроком
        if (!(RenderManager.field_78727_a.field_78734_h instanceof EntityPlayer)) return;

        // Скрываем ванильный NameTag для всех игроков
        event.setCanceled(true);

        EntityPlayer player = (EntityPlayer) event.entity;
        // The cast holds because non-player viewers already returned above.
        EntityPlayer localPlayer = (EntityPlayer) RenderManager.field_78727_a.field_78734_h;

        // Свой ник — не рисуем
        if (player == localPlayer) return;

        // Membership is matched by the func_70005_c_ name string, not by the entity object.
        boolean isSquadmate = SquadsClient.isSquadmate(player.func_70005_c_());

        // Рендерим кастомный тег для всех
        renderTag(player, event.x, event.y, event.z, isSquadmate);
    }

    private static void renderTag(Entity entity, double x, double y, double z, boolean isSquadmate) {
        Minecraft mc = Minecraft.func_71410_x();
        RenderManager rm = RenderManager.field_78727_a;

        String name = entity.func_70005_c_();
        // Each early return here happens before any GL change, so no push or state needs undoing.
        if (name == null) return;

        if (!Minecraft.func_71382_s()) return;
        if (entity == rm.field_78734_h) return;
        if (entity.func_98034_c(mc.field_71439_g)) return;
        if (entity.field_70153_n != null) return;

        boolean speaking = isSpeaking(entity);
        boolean creative = ((EntityPlayer) rm.field_78734_h).field_71075_bZ.field_75098_d;
        // With field_70131_O at 0.8 the flag is set and the tag sits 0.8 + 0.35 + 0.85 = 2.0 above
        // y.
        boolean crouching = entity.field_70131_O < 0.85;

        // A silent, non-squad player is skipped when the creative flag is off and the viewer is
        // not looking at them.
        if (!isSquadmate && !shouldDrawName(entity) && !creative && !speaking) return;

        GL11.glPushMatrix();

        GL11.glTranslatef((float) x,
                (float) (y + entity.field_70131_O + 0.35F + (crouching ? 0.85F : 0.0F)),
                (float) z);
        GL11.glNormal3f(0.0F, 1.0F, 0.0F);
        GL11.glRotatef(-rm.field_78735_i, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(rm.field_78732_j, 1.0F, 0.0F, 0.0F);

        float scale = 0.02666667F;
        // Negative x and y flip the font's downward y axis and mirrored x so text reads correctly
        // toward the camera.
        GL11.glScalef(-scale, -scale, scale);

        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDepthMask(false);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // Only these tags show through terrain; other tags keep depth testing and are hidden
        // behind blocks.
        if (isSquadmate || creative) {
            GL11.glDisable(GL11.GL_DEPTH_TEST);
        }

        // Фон
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        // A name 40 wide gives halfWidth 20, so the black quad at alpha 0.25 spans x from -21 to
        // 22 and y from -3 to 6.5.
        int halfWidth = mc.field_71466_p.func_78256_a(name) / 2;
        tessellator.func_78369_a(0.0F, 0.0F, 0.0F, 0.25F);
        tessellator.func_78377_a((-halfWidth - 1), -3D, 0.0D);
        tessellator.func_78377_a((-halfWidth - 1), 6.5D, 0.0D);
        tessellator.func_78377_a((halfWidth + 2), 6.5D, 0.0D);
        tessellator.func_78377_a((halfWidth + 2), -3D, 0.0D);
        tessellator.func_78381_a();

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        // Depth writes come back on before the text is drawn, after the backdrop was drawn without
        // them.
        GL11.glDepthMask(true);

        // Яркость
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);

        // Текст ника
        if (isSquadmate) {
            // Зелёный текст отряда
            mc.field_71466_p.func_78276_b(EnumChatFormatting.GREEN + name,
                    -mc.field_71466_p.func_78256_a(name) / 2 + 1, -2, -1);
            mc.field_71466_p.func_78276_b(name,
                    -mc.field_71466_p.func_78256_a(name) / 2 + 1, -2, Color.GREEN.getRGB());
        } else {
            // Жёлтый текст обычного игрока
            mc.field_71466_p.func_78276_b(name,
                    -mc.field_71466_p.func_78256_a(name) / 2 + 1, -2, new Color(210, 210, 0).getRGB());
        }

        // Голосовой индикатор (поверх ника)
        if (isSpeaking(entity)) {
            // Drawn at y -12, ten units above the name row at -2, and centred by its own width.
            String talkingMsg = "Говорит";
            mc.field_71466_p.func_78276_b(talkingMsg,
                    -mc.field_71466_p.func_78256_a(talkingMsg) / 2 + 1, -12, 0x55FF55);
        }

        // Восстановление OpenGL
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        // Depth test and lighting are switched on unconditionally, whatever their state was before
        // this method.
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glDepthMask(true);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

        GL11.glPopMatrix();
    }

    /**
     * Compares the direction from the local player's eye to the entity's eye with the local
     * player's field_70177_z and field_70125_A, and returns false when there is no local player.
     */
    private static boolean shouldDrawName(Entity entity) {
        EntityClientPlayerMP localPlayer = Minecraft.func_71410_x().field_71439_g;

        if (localPlayer == null) {
            return false;
        }

        double dx = entity.field_70165_t - localPlayer.field_70165_t;
        double dy = (entity.field_70163_u + entity.func_70047_e()) - (localPlayer.field_70163_u + localPlayer.func_70047_e());
        double dz = entity.field_70161_v - localPlayer.field_70161_v;
        double distance = (double) MathHelper.func_76133_a(dx * dx + dy * dy + dz * dz);

        dx /= distance;
        dy /= distance;
        dz /= distance;

        double horizontalDistance = (double) MathHelper.func_76133_a(dx * dx + dz * dz);

        // Straight along +z (dx 0, dz 1) gives 360, which angularDistance treats as equal to 0.
        float rotYaw = 360.0F - (float) (Math.atan2(dx, dz) * 180.0D / Math.PI);
        float rotPitch = -(float) (Math.atan2(dy, horizontalDistance) * 180.0D / Math.PI);

        float yaw = angularDistance(localPlayer.field_70177_z, rotYaw);
        float pitch = angularDistance(localPlayer.field_70125_A, rotPitch);

        double angle = Math.sqrt(yaw * yaw + pitch * pitch);
        // At distance 32 the allowed error is 2 degrees, at 128 only 0.5.
        double threshold = 1.0D / (distance / 64.0D);

        return angle < threshold;
    }

    private static float angularDistance(float current, float target) {
        // For current 350 and target 10, abs gives 340, which exceeds 180, so the result is 20.
        float dist = Math.abs(target - current) % 360.0F;
        if (dist > 180.0F) {
            return 360.0F - dist;
        }
        return dist;
    }

    /**
     * Returns false when no voice-chat client exists; renderTag calls this again for the indicator
     * instead of reusing its earlier result.
     */
    private static boolean isSpeaking(Entity entity) {
        ClientVoicechat voicechat = ClientManager.getClient();
        if (voicechat == null) return false;

        return voicechat.getTalkCache().isTalking(entity.func_110124_au());
    }
}
