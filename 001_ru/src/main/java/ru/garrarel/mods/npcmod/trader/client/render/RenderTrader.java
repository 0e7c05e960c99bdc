/*
 * Draws trader NPCs as player-shaped bipeds. A name tag can carry up to two extra lines taken from
 * the trader. A skin is resolved by name, first from the mod's skin folder and then as a player
 * skin. The model pose is adjusted: slight scale-up, body yaw, held-item arm, no walking swing.
 * The static skin cache is shared by every renderer instance and also stores failed lookups, so
 * each name is resolved once until clearSkinCache or invalidateSkin removes it.
 */
package ru.garrarel.mods.npcmod.trader.client.render;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderBiped;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;

@SideOnly(Side.CLIENT)
public class RenderTrader extends RenderBiped {

    /**
     * Maps the skin name as given to its resolved location. A null value marks a failed lookup and
     * is kept so the load is not retried every frame.
     */
    private static final Map<String, ResourceLocation> skinCache = new HashMap<String, ResourceLocation>();
    private static final ResourceLocation STEVE_SKIN = new ResourceLocation("textures/entity/steve.png");
    private static final String SKIN_PATH = "npcmod:textures/skins/";

    private static final float TRADER_SCALE = 1.07F;
    /**
     * Field initializers run after the super constructor, so this already holds the ModelBiped
     * created in the constructor.
     */
    private ModelBiped traderModel = (ModelBiped) this.field_77045_g;

    public RenderTrader() {
        super(new ModelBiped(0.0F), 0.5F);
    }

    @Override
    protected void func_147906_a(Entity entity, String name, double x, double y, double z, int distance) {
        // Squared distances avoid a square root; for example a distance of 64 means tags show up
        // to 4096 squared blocks.
        double distanceSq = entity.func_70068_e(this.field_76990_c.field_78734_h);

        if (distanceSq <= (double)(distance * distance)) {
            String timerLine    = null;
            String movementLine = null;

            if (entity instanceof EntityTrader) {
                EntityTrader trader = (EntityTrader) entity;
                timerLine    = trader.getTimerDisplayString();
                movementLine = trader.getMovementDisplayString();
            }

            int extraLines = (timerLine != null ? 1 : 0) + (movementLine != null ? 1 : 0);
            // Each extra line adds 0.25 to the lift. No extra lines gives 0.25 and both lines give
            // 0.75, so the lines drawn below the name still sit above the head.
            float yOffset  = 0.25F + extraLines * 0.25F;

            FontRenderer fontRenderer = this.func_76983_a();
            float fontScale           = 1.6F;
            // 0.016666668 is 1/60; times 1.6 this gives about 0.0267 world units per text pixel,
            // so a 10-pixel line is about 0.27 blocks.
            float scaleFactor         = 0.016666668F * fontScale;

            GL11.glPushMatrix();
            GL11.glTranslatef(
                    (float)x + 0.0F,
                    (float)y + entity.field_70131_O + 0.5F + yOffset,
                    (float)z
            );
            GL11.glNormal3f(0.0F, 1.0F, 0.0F);
            GL11.glRotatef(-this.field_76990_c.field_78735_i, 0.0F, 1.0F, 0.0F);
            GL11.glRotatef(this.field_76990_c.field_78732_j,  1.0F, 0.0F, 0.0F);
            // The negative x and y factors flip the text so it reads upright toward the camera.
            // From here on, larger text y values move downward.
            GL11.glScalef(-scaleFactor, -scaleFactor, scaleFactor);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDepthMask(false);
            GL11.glEnable(GL11.GL_BLEND);
            OpenGlHelper.func_148821_a(770, 771, 1, 0);
            Tessellator tessellator = Tessellator.field_78398_a;
            GL11.glDisable(3553);
            tessellator.func_78382_b();
            // The background quad spans the text width plus one pixel on each side, from y -1 to
            // 8. For a 40-pixel name that is x -21..21.
            int halfWidth = fontRenderer.func_78256_a(name) / 2;
            tessellator.func_78369_a(0.0F, 0.0F, 0.0F, 0.25F);
            tessellator.func_78377_a((double)(-halfWidth - 1), -1.0D, 0.0D);
            tessellator.func_78377_a((double)(-halfWidth - 1),  8.0D, 0.0D);
            tessellator.func_78377_a((double)( halfWidth + 1),  8.0D, 0.0D);
            tessellator.func_78377_a((double)( halfWidth + 1), -1.0D, 0.0D);
            tessellator.func_78381_a();
            GL11.glEnable(3553);
            // The name is drawn twice. The first pass has depth writes off and uses the
            // translucent color, so it shows through blocks. The second pass has depth writes on
            // and uses color -1.
            fontRenderer.func_78276_b(name, -fontRenderer.func_78256_a(name) / 2, 0, 553648127);
            GL11.glDepthMask(true);
            fontRenderer.func_78276_b(name, -fontRenderer.func_78256_a(name) / 2, 0, -1);
            // Only lines that exist are counted, so if the timer is null the movement line takes
            // slot 1 directly under the name.
            int lineIndex = 0;

            if (timerLine != null) {
                lineIndex++;
                drawExtraLine(fontRenderer, tessellator, timerLine, lineIndex);
            }
            if (movementLine != null) {
                lineIndex++;
                drawExtraLine(fontRenderer, tessellator, movementLine, lineIndex);
            }

            GL11.glEnable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopMatrix();
        }
    }

    private static void drawExtraLine(FontRenderer fontRenderer, Tessellator tessellator,
                                      String text, int lineIndex) {
        // Each line is shifted 10 pixels per index. Index 1 gives a quad from 9 to 19 with text at
        // 10; index 2 gives 19 to 29 with text at 20.
        int top    = lineIndex * 10 - 1;
        int bottom = top + 10;
        int textY  = lineIndex * 10;

        // Same two-pass drawing as the name. The depth mask is left on when this returns.
        GL11.glDepthMask(false);
        GL11.glDisable(3553);
        int halfWidth = fontRenderer.func_78256_a(text) / 2;
        tessellator.func_78382_b();
        tessellator.func_78369_a(0.0F, 0.0F, 0.0F, 0.25F);
        tessellator.func_78377_a((double)(-halfWidth - 1), (double)top,    0.0D);
        tessellator.func_78377_a((double)(-halfWidth - 1), (double)bottom, 0.0D);
        tessellator.func_78377_a((double)( halfWidth + 1), (double)bottom, 0.0D);
        tessellator.func_78377_a((double)( halfWidth + 1), (double)top,    0.0D);
        tessellator.func_78381_a();
        GL11.glEnable(3553);
        fontRenderer.func_78276_b(text, -fontRenderer.func_78256_a(text) / 2, textY, 553648127);
        GL11.glDepthMask(true);
        fontRenderer.func_78276_b(text, -fontRenderer.func_78256_a(text) / 2, textY, -1);
    }

    // ═════════════════════════════════════════════════════════
    // ТЕКСТУРЫ
    // ═════════════════════════════════════════════════════════

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        if (entity instanceof EntityTrader) {
            EntityTrader trader = (EntityTrader) entity;
            String skinName = trader.getSkinName();

            // A null or empty name falls back to the default skin without touching the cache.
            if (skinName == null || skinName.isEmpty()) return STEVE_SKIN;
            // null в кэше означает, что скин не найден
            if (skinCache.containsKey(skinName)) {
                ResourceLocation cached = skinCache.get(skinName);
                return cached != null ? cached : STEVE_SKIN;
            }

            // The first request for a name loads it on the render call itself and stores the
            // result, even a null one.
            ResourceLocation skin = loadSkin(skinName);
            skinCache.put(skinName, skin);
            return skin != null ? skin : STEVE_SKIN;
        }
        return STEVE_SKIN;
    }

    private static ResourceLocation loadSkin(String skinName) {
        // Lowercases first, then removes every ".png" occurrence, so "Bob.PNG" becomes "bob" and
        // maps to npcmod:textures/skins/bob.png.
        String cleanName = skinName.toLowerCase().replace(".png", "");

        ResourceLocation localSkin = new ResourceLocation("npcmod", "textures/skins/" + cleanName + ".png");
        if (resourceExists(localSkin)) return localSkin;

        try {
            // The player-skin fallback uses the original, uncleaned name. Any exception turns into
            // null, which the caller caches as missing.
            ResourceLocation playerSkin = AbstractClientPlayer.func_110311_f(skinName);
            AbstractClientPlayer.func_110304_a(playerSkin, skinName);
            return playerSkin;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean resourceExists(ResourceLocation location) {
        try {
            // The stream is opened only to test that the resource exists and is closed at once. A
            // missing resource shows up as IOException.
            InputStream stream = Minecraft.func_71410_x().func_110442_L().func_110536_a(location).func_110527_b();
            if (stream == null) {
                return false;
            }
            stream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ═════════════════════════════════════════════════════════
    // MODEL RENDERING
    // ═════════════════════════════════════════════════════════

    protected void func_77041_b(EntityLivingBase entity, float partialTicks) {
        // Масштабируем всю отрисовку модели
        float s = 1.0031251F;
        // A uniform factor just above 1 enlarges the model by about 0.31% on each axis.
        GL11.glScalef(s, s, s);
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        if (entity instanceof EntityTrader) {
            EntityTrader trader = (EntityTrader) entity;
            // The passed yaw is replaced with the trader's field_70761_aq value, so the model
            // faces by that field.
            yaw = trader.field_70761_aq;
            ItemStack heldItem = trader.func_70694_bm();
            // Set on every render before super, because the one model is shared by all traders
            // this renderer draws. Otherwise one trader's held-item state would leak into the
            // next.
            this.field_77071_a.field_78120_m = heldItem != null ? 1 : 0;
        }
        super.func_76986_a(entity, x, y, z, yaw, partialTicks);
    }

    protected void func_77043_a(EntityLivingBase entity, float ageInTicks, float rotationYaw, float partialTicks) {
        // Only a yaw rotation is applied here; ageInTicks and partialTicks are not used.
        GL11.glRotatef(180.0F - rotationYaw, 0.0F, 1.0F, 0.0F);
    }

    // Без анимации ходьбы: limbSwing и limbSwingAmount обнуляются
    @Override
    protected void func_77036_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount,
                                float ageInTicks, float rotationYaw, float rotationPitch, float scale) {
        super.func_77036_a(entity, 0.0F, 0.0F, ageInTicks, rotationYaw, rotationPitch, scale);
    }

    /**
     * After clearing, the next render of each name runs loadSkin again.
     */
    public static void clearSkinCache() { skinCache.clear(); }

    public static void invalidateSkin(String skinName) {
        // Cache keys are the names exactly as given, so both spellings are removed; "Bob" removes
        // both "Bob" and "bob".
        skinCache.remove(skinName);
        skinCache.remove(skinName.toLowerCase());
    }

    /**
     * Loads the skin and caches the result; a skin that cannot be found is stored as null and
     * shows as Steve until invalidated.
     */
    public static void preloadSkin(String skinName) {
        // Keys are stored as passed, so a preload helps only render lookups that use the same
        // spelling. A name already cached, even as null, is left as it is.
        if (!skinCache.containsKey(skinName)) {
            skinCache.put(skinName, loadSkin(skinName));
        }
    }
}
