package ru.garrarel.tablet;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.IItemRenderer;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.Project;

import ru.garrarel.client.ClientProxy;
import ru.garrarel.client.SCSAbstractClientPlayer;

/**
 * Client-side item renderer for the Tablet. In first person the tablet is
 * drawn in front of the camera, held by two arms rendered with the
 * player's skin (resolved through
 * {@link SCSAbstractClientPlayer#getLocationSkin(String)}), plus an inner
 * scene on the screen while the ability is active.
 */
@SideOnly(Side.CLIENT)
public class TabletItemRenderer implements IItemRenderer {

    /** Logical body dimensions in world units (before scale). */
    private static final int BODY_W = 180;
    private static final int BODY_H = 110;

    /** Chest tablet accent. */
    private static final int CHEST_COLOR = 0xFFFFC93C;
    /** Player tablet accent. */
    private static final int PLAYER_COLOR = 0xFFFF4444;

    /**
     * Shared biped used for the held-in-two-hands pose. Only the arm boxes
     * are rendered.
     */
    private static final ModelBiped HOLDER_MODEL = new ModelBiped();

    /**
     * Preallocated buffers to avoid GC churn — the renderer is invoked every
     * frame.
     */
    private final FloatBuffer mvScratch = BufferUtils.createFloatBuffer(16);
    /**
     * These buffers belong to this renderer instance and are reused every frame. This assumes
     * rendering happens on one thread.
     */
    private final FloatBuffer prScratch = BufferUtils.createFloatBuffer(16);
    private final IntBuffer vpScratch = BufferUtils.createIntBuffer(16);
    private final FloatBuffer outScratch = BufferUtils.createFloatBuffer(3);

    @Override
    public boolean handleRenderType(ItemStack item, ItemRenderType type) {
        // Only first person is drawn here; other render types use the default item rendering.
        return type == ItemRenderType.EQUIPPED_FIRST_PERSON;
    }

    @Override
    public boolean shouldUseRenderHelper(ItemRenderType type, ItemStack item, ItemRendererHelper helper) {
        // The render helper is requested only for dropped-entity rendering, and even then nothing
        // is drawn for that type by renderItem.
        return type == ItemRenderType.ENTITY;
    }

    @Override
    public void renderItem(ItemRenderType type, ItemStack item, Object... data) {
        // Stacks that are null or hold another item are ignored, so the cast below cannot fail.
        if (item == null || !(item.func_77973_b() instanceof ItemTablet)) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (type != ItemRenderType.EQUIPPED_FIRST_PERSON) return;
        renderFirstPerson(mc, (ItemTablet) item.func_77973_b(), item);
    }

    // -----------------------------------------------------------------
    //                       First-person hand
    // -----------------------------------------------------------------

    private void renderFirstPerson(Minecraft mc, ItemTablet tablet, ItemStack stack) {
        EntityClientPlayerMP p = mc.field_71439_g;
        // Nothing is drawn without a player and a world, because skins, targets and entity lookups
        // need both.
        if (p == null || mc.field_71441_e == null) return;

        // Model-space: +X right, +Y up. The tablet sits in front of the
        // camera with the hand models below it.
        GL11.glPushMatrix();
        // The pushed attribute bits cover blend, lighting, cull, depth and colour state, so every
        // change in this method is undone by the matching pop.
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_DEPTH_TEST);

        // Place the tablet in front of the face.
        GL11.glTranslatef(0.72F, 1.32F, -1.62F);
        // Face the player.
        GL11.glRotatef(90F, 0F, 1F, 0F);
        // Tilt the top edge down.
        GL11.glRotatef(-8F, 1F, 0F, 0F);
        // Slight corner tilt, small enough to keep the screen readable.
        GL11.glRotatef(-3.5F, 0F, 1F, 0F);
        GL11.glRotatef(2F, 0F, 0F, 1F);
        // Mirror and scale logical units down to world size.
        GL11.glScalef(-0.0080F, -0.0080F, -0.0080F);

        int bodyW = BODY_W;
        int bodyH = BODY_H;
        int bodyX = 0;
        int bodyY = 0;
        // With a 180 by 110 body, the screen is 156 by 82 at (12, 12). The larger 16-unit bottom
        // margin leaves room for the HUD strip.
        int scrX = bodyX + 12;
        int scrY = bodyY + 12;
        int scrW = bodyW - 24;
        int scrH = bodyH - 28;

        byte kind = tablet.getKind();

        // 0) Render the player's hands holding the tablet with depth
        //    testing and depth writes enabled.
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        GL11.glDepthMask(true);
        renderHoldingHands(mc, p, bodyW, bodyH);
        // Depth writes stay off for the tablet frame and inner scene.
        GL11.glDepthMask(false);

        // 1) Tablet body — dark shell with subtle edge accent.
        drawBody(bodyX, bodyY, bodyW, bodyH, scrX, scrY, scrW, scrH, kind, stack);

        // 2) Inner scene (only during fade).
        if (TabletScanState.isFadeActive(kind)) {
            renderInnerScene(mc, kind, scrX, scrY, scrW, scrH);
        }

        // Restore depth-write state for the rest of the world rendering.
        GL11.glDepthMask(true);
        GL11.glPopAttrib();
        GL11.glPopMatrix();
    }

    /**
     * Draws the two arms holding the tablet in a fixed pose, textured with
     * the player's skin.
     */
    private static void renderHoldingHands(Minecraft mc, EntityClientPlayerMP p, int bodyW, int bodyH) {
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_POLYGON_BIT | GL11.GL_CURRENT_BIT);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_CULL_FACE);
        // The scene is mirrored by the negative scale, so flip the winding.
        GL11.glFrontFace(GL11.GL_CW);
        GL11.glColor4f(1f, 1f, 1f, 1f);

        // Skin — use SCS's resolver so we match whatever skin the player
        // wears. On any error the currently bound texture is kept.
        try {
            ResourceLocation skin = SCSAbstractClientPlayer.getLocationSkin(p.func_70005_c_());
            SCSAbstractClientPlayer.getDownloadImageSkin(skin, p.func_70005_c_());
            mc.field_71446_o.func_110577_a(skin);
        } catch (Throwable ignored) {}

        // Scale the biped arm up to the tablet's logical units.
        float scale = 120f;
        // Shoulder pivots sit below the tablet body so the arms reach up
        // toward it.
        float shoulderY = bodyH + 20f;

        // --- Model left arm (field_78113_g) ---
        GL11.glPushMatrix();
        GL11.glTranslatef(bodyW * 0.82f, shoulderY, 0f);
        GL11.glScalef(scale, scale, scale);
        // A rotation of PI about X swings the arm from hanging down to pointing up toward the
        // tablet in this mirrored space.
        HOLDER_MODEL.field_78113_g.field_78795_f = (float) Math.PI; // forward
        HOLDER_MODEL.field_78113_g.field_78796_g = 0f;
        // The two arms take opposite Z leans (-0.18 and 0.18) so both angle toward the tablet's
        // middle.
        HOLDER_MODEL.field_78113_g.field_78808_h = -0.18f; // slight inward lean toward tablet
        // 0.0625 is one model pixel, i.e. 1/16 of a unit. The box is then enlarged by the scale of
        // 120 above.
        HOLDER_MODEL.field_78113_g.func_78785_a(0.0625f);
        GL11.glPopMatrix();

        // --- Model right arm (field_78112_f), leaning the opposite way ---
        GL11.glPushMatrix();
        GL11.glTranslatef(bodyW * 0.20f, shoulderY, 0f);
        GL11.glScalef(scale, scale, scale);
        HOLDER_MODEL.field_78112_f.field_78795_f = (float) Math.PI; // forward
        HOLDER_MODEL.field_78112_f.field_78796_g = 0f;
        HOLDER_MODEL.field_78112_f.field_78808_h = 0.18f; // lean inward toward tablet
        HOLDER_MODEL.field_78112_f.func_78785_a(0.0625f);
        GL11.glPopMatrix();

        // Winding is reset explicitly because GL_POLYGON_BIT is popped after this point and other
        // code expects counter-clockwise winding.
        GL11.glFrontFace(GL11.GL_CCW); // restore to GL default
        GL11.glPopAttrib();
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }

    private void drawBody(int x, int y, int w, int h, int sx, int sy, int sw, int sh,
                          byte kind, ItemStack stack) {
        // Shell
        Gui.func_73734_a(x, y, x + w, y + h, 0xFF111418);
        // Top highlight + side bevels for a tactile read
        Gui.func_73734_a(x,          y,          x + w,      y + 2,      0xFF3B434D);
        Gui.func_73734_a(x,          y,          x + 2,      y + h,      0xFF313842);
        Gui.func_73734_a(x,          y + h - 2,  x + w,      y + h,      0xFF06080B);
        Gui.func_73734_a(x + w - 2,  y,          x + w,      y + h,      0xFF06080B);

        // Screen frame — color depends on active state + kind. Idle tablets
        // show the screen background color as bezel; the active screen
        // switches to the accent color.
        int bezelOn  = bezelActiveColor(kind);
        int bezelOff = screenBgColor(kind);
        int screenBg = screenBgColor(kind);
        int gridLine = gridLineColor(kind);
        boolean fade = TabletScanState.isFadeActive(kind);

        // Full-bright lightmap so the screen is lit uniformly.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240f, 240f);
        GL11.glColor4f(1f, 1f, 1f, 1f);

        // Bezel segments
        Gui.func_73734_a(sx - 2, sy - 2, sx + sw + 2, sy, fade ? bezelOn : bezelOff);
        Gui.func_73734_a(sx - 2, sy + sh, sx + sw + 2, sy + sh + 2, fade ? bezelOn : bezelOff);
        Gui.func_73734_a(sx - 2, sy,      sx,          sy + sh,     fade ? bezelOn : bezelOff);
        Gui.func_73734_a(sx + sw, sy,     sx + sw + 2, sy + sh,     fade ? bezelOn : bezelOff);

        // Screen body
        Gui.func_73734_a(sx, sy, sx + sw, sy + sh, screenBg);

        // Faint grid inside (active state only — quiet when dark)
        if (fade) {
            int grid = 10; // logical px
            // With sh 82 and a 10-unit step, there are 8 horizontal lines from sy + 10 to sy + 80.
            // sw 156 gives 15 vertical lines.
            for (int gy = sy + grid; gy < sy + sh; gy += grid) {
                Gui.func_73734_a(sx + 1, gy, sx + sw - 1, gy + 1, gridLine);
            }
            for (int gx = sx + grid; gx < sx + sw; gx += grid) {
                Gui.func_73734_a(gx, sy + 1, gx + 1, sy + sh - 1, gridLine);
            }
        }

        // ---- Bottom HUD strip — charge LED + cell bar ----
        int charge = ItemTablet.getCharge(stack);
        boolean active = TabletScanState.isFadeActive(kind);
        int ledColor = kind == 0 ? CHEST_COLOR : 0xFF4ECBFF;
        // Backplate slab
        Gui.func_73734_a(x + 12, y + h - 12, x + w - 12, y + h - 8, 0xFF0D1116);
        // Small status LED on the left of the strip
        Gui.func_73734_a(x + 15, y + h - 11, x + 28, y + h - 9,
                charge <= 0 ? Color.RED.getRGB() : (active ? ledColor : 0xFF2CCB5A));
        // 10 charging cells
        for (int i = 0; i < 10; i++) {
            // Ten cells 6 units apart, each 4 wide, span x + 60 to x + 118.
            int cx = x + 60 + i * 6;
            int cy = y + h - 11;
            // Cells with an index below charge are lit. A charge of 10 or more lights all of them,
            // and 0 or less lights none.
            int col = i < charge ? 0xFF2CCB5A : 0xFF39414A;
            Gui.func_73734_a(cx, cy, cx + 4, cy + 2, col);
        }

        // ---- Idle screen content (only when not scanning) ----
        if (!active) {
            drawIdleScreenText(sx, sy, sw, sh, charge, kind);
        }
    }

    /** Accent used for the bezel while the inner scene is live. */
    private static int bezelActiveColor(byte kind) {
        return kind == 0 ? 0xFF40A878 : 0xFF2878DC;
    }

    /** Screen background color; also used for the idle bezel. */
    private static int screenBgColor(byte kind) {
        return kind == 0 ? 0xFF051F0E : 0xFF050E25;
    }

    /** Faint grid line color under active scanning. */
    private static int gridLineColor(byte kind) {
        return kind == 0 ? 0x4D188866 : 0x4D2878DC;
    }

    /** Accent for the idle screen's primary label. */
    private static int idlePrimaryColor(byte kind) {
        return kind == 0 ? 0xFF66AA88 : 0xFF6699CC;
    }

    /** Lighter accent for the idle screen's second label. */
    private static int idleAccentColor(byte kind) {
        return kind == 0 ? 0xFFAAFFCC : 0xFFAACCFF;
    }

    /**
     * Draws the two-line idle label in the middle of the screen:
     *   • Charged:  "Для использования" / "Нажмите [KEY]"
     *   • Depleted: "Устройство разряжено" / "Требуется зарядка"
     *
     * The key name is taken from the {@code ClientProxy.interact} keybind.
     */
    private static void drawIdleScreenText(int sx, int sy, int sw, int sh, int charge, byte kind) {
        FontRenderer fr = Minecraft.func_71410_x().field_71466_p;
        // Without a font renderer, the idle text is skipped rather than failing.
        if (fr == null) return;

        String line1, line2;
        int color1, color2;
        if (charge <= 0) {
            line1 = "Устройство разряжено";
            line2 = "Требуется зарядка";
            color1 = 0xFFFF5555; // red
            color2 = 0xFFFF5555;
        } else {
            String key = describeKey(ClientProxy.interact.func_151463_i());
            line1 = "Для использования";
            line2 = "Нажмите [" + key + "]";
            color1 = idlePrimaryColor(kind);
            color2 = idleAccentColor(kind);
        }

        // Measure for centring
        int line1W = fr.func_78256_a(line1);
        int line2W = fr.func_78256_a(line2);
        int lineH  = fr.field_78288_b;
        int totalH = lineH * 2 + 2;
        // The block is centred vertically. For sh 82 and a 9-unit font, totalH is 20 and the block
        // starts at sy + 31. Text wider than the screen gets a negative offset and runs past both
        // edges.
        int blockY = sy + (sh - totalH) / 2;
        int line1X = sx + (sw - line1W) / 2;
        int line2X = sx + (sw - line2W) / 2;

        fr.func_78276_b(line1, line1X, blockY,          color1);
        fr.func_78276_b(line2, line2X, blockY + lineH + 2, color2);
    }

    /**
     * Human-readable name for an LWJGL keyboard code, or for a mouse button
     * stored as a negative code (button index - 100).
     */
    private static String describeKey(int keyCode) {
        if (keyCode < 0) {
            // Mouse bindings are stored as button index minus 100, so -100 is button 0.
            String mb = Mouse.getButtonName(keyCode + 100);
            return mb != null ? "M" + mb : "?";
        }
        String name = Keyboard.getKeyName(keyCode);
        return name != null ? name : "?";
    }

    // -----------------------------------------------------------------
    //                       Inner 3D scene
    // -----------------------------------------------------------------

    /**
     * Renders the inner scene for one tablet mode.
     *
     * <p>For the player mode the target players are rendered as 3D models.
     * For the chest mode a square marker is drawn per
     * {@link TabletScanState.Target}, clipped to the bezel rectangle
     * (sx, sy, sw, sh in logical units).
     */
    private void renderInnerScene(Minecraft mc, byte kind, int sx, int sy, int sw, int sh) {
        EntityClientPlayerMP p = mc.field_71439_g;
        if (p == null) return;

        List<TabletScanState.Target> targets = TabletScanState.snapshotTargets(kind);
        if (targets.isEmpty()) return;

        float alpha = TabletScanState.getAlpha(kind);
        // An alpha at or below 0.001 would draw nothing visible, so the whole pass is skipped.
        if (alpha <= 0.001f) return;

        // Compute the screen-space rectangle of the bezel and scissor to it
        // — prevents any draw from leaking outside the tablet frame.
        // Also used to configure the viewport for the player mode.
        int[] pixelRect = projectScreenRect(sx, sy, sw, sh);
        // Player mode returns before the chest-mode scissor is enabled. It sets its own scissor
        // inside a pushed attribute block.
        if (kind == 1) {
            // Player-mode: render 3D character models into the tablet
            // screen via a temporary viewport + projection matrix swap.
            renderPlayerInnerScene3D(mc, p, targets, alpha, pixelRect);
            return;
        }

        // Scissoring is only enabled for a non-empty rectangle, and it is disabled again at the
        // end of this method.
        boolean scissor = pixelRect != null && pixelRect[2] > 0 && pixelRect[3] > 0;
        if (scissor) {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            GL11.glScissor(pixelRect[0], pixelRect[1], pixelRect[2], pixelRect[3]);
        }

        float pt = mc.field_71428_T.field_74281_c;
        // Values are interpolated between the previous and current tick by the partial tick, so
        // markers do not stutter between ticks.
        float pitch = p.field_70127_C + (p.field_70125_A - p.field_70127_C) * pt;
        float yaw   = p.field_70126_B + (p.field_70177_z - p.field_70126_B) * pt;
        double cx = p.field_70169_q + (p.field_70165_t - p.field_70169_q) * pt;
        // The camera sits at eye height: the feet position plus 1.62, minus field_70129_M,
        // matching the offset used in the player-mode camera.
        double cy = p.field_70167_r + (p.field_70163_u - p.field_70167_r) * pt + 1.62 - p.field_70129_M;
        double cz = p.field_70166_s + (p.field_70161_v - p.field_70166_s) * pt;

        // Use the player's base FOV setting; dynamic FOV modifiers are not
        // applied here.
        float fovDegrees = mc.field_71474_y.field_74334_X;
        float aspect = (float) sw / (float) sh;
        ProjCtx ctx = new ProjCtx(pitch, yaw, cx, cy, cz, fovDegrees, aspect, sx, sy, sw, sh);

        for (TabletScanState.Target t : targets) {
            // The 0.5 offsets aim at the centre of the target block rather than its corner.
            double wx = t.worldX + 0.5;
            double wy = t.worldY + 0.5;
            double wz = t.worldZ + 0.5;
            double dx = wx - cx, dy = wy - cy, dz = wz - cz;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            float distAlpha = alphaByDistance(dist);
            // Targets at 64 blocks or further come out fully transparent and are skipped before
            // projecting.
            if (distAlpha <= 0.001f) continue;

            float[] pos = ctx.project(wx, wy, wz);
            if (pos == null) continue;

            int markerSize = sizeByDistance(dist);
            drawMarker(pos[0], pos[1], markerSize, withAlpha(CHEST_COLOR, alpha * distAlpha));
        }

        if (scissor) {
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }
    }

    /**
     * Renders the target players as 3D models inside the tablet's screen
     * rectangle. A temporary GL viewport + perspective projection matching
     * the bezel rectangle (in pixels) is set up, using the player's current
     * yaw/pitch/eye position, so the targets appear at their relative
     * positions. Each model goes through the entity's registered
     * {@link Render}.
     */
    private void renderPlayerInnerScene3D(Minecraft mc, EntityClientPlayerMP p,
                                          List<TabletScanState.Target> targets,
                                          float alpha, int[] pixelRect) {
        // A rectangle smaller than 4 pixels on either side is skipped, which also keeps the aspect
        // ratio divide away from zero.
        if (pixelRect == null || pixelRect[2] < 4 || pixelRect[3] < 4) return;
        float pt = mc.field_71428_T.field_74281_c;
        float pitch  = p.field_70127_C + (p.field_70125_A - p.field_70127_C) * pt;
        float yaw    = p.field_70126_B + (p.field_70177_z - p.field_70126_B) * pt;
        double cx = p.field_70169_q + (p.field_70165_t - p.field_70169_q) * pt;
        double cy = p.field_70167_r + (p.field_70163_u - p.field_70167_r) * pt + 1.62 - p.field_70129_M;
        double cz = p.field_70166_s + (p.field_70161_v - p.field_70166_s) * pt;

        GL11.glPushAttrib(GL11.GL_SCISSOR_BIT | GL11.GL_ENABLE_BIT | GL11.GL_VIEWPORT_BIT
                | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
        // Confine rendering to the bezel rect.
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(pixelRect[0], pixelRect[1], pixelRect[2], pixelRect[3]);
        // The viewport is set to the same rectangle as the scissor, so the perspective below fills
        // exactly the tablet screen.
        GL11.glViewport(pixelRect[0], pixelRect[1], pixelRect[2], pixelRect[3]);

        // Replace the projection matrix with one matching the tablet
        // screen's aspect ratio.
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        Project.gluPerspective(70.0f,
                (float) pixelRect[2] / (float) pixelRect[3], 0.05f, 256.0f);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        // Mirror the player camera transform: pitch, yaw, then translate
        // back by the eye position.
        GL11.glRotatef(pitch, 1f, 0f, 0f);
        // The yaw is offset by 180° to match the ProjCtx rotation, and the translate comes last,
        // so the eye position is removed before any rotation.
        GL11.glRotatef(yaw + 180f, 0f, 1f, 0f);
        GL11.glTranslated(-cx, -cy, -cz);

        // Depth test on so the models overlap correctly.
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1f, 1f, 1f, 1f);
        RenderHelper.func_74519_b(); // dir light
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240f, 240f);

        for (TabletScanState.Target t : targets) {
            renderTargetPlayerModel(mc, t, pt);
        }

        // This undoes the lighting enabled above before the matrices and attributes are popped.
        RenderHelper.func_74518_a(); // restore
        GL11.glDepthMask(true);
        GL11.glPopMatrix(); // modelview
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPopMatrix(); // projection
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        // The viewport, scissor, depth, enable and lighting state were all saved by the push above
        // and come back here. Matrix modes are popped first so the modelview is current
        // afterwards.
        GL11.glPopAttrib(); // restores viewport, scissor, depth, etc.
        // Re-assert the colour state left dirty by the model pass.
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }

    /**
     * Renders one target player through its {@link Render} from
     * {@link RenderManager}. Skips targets without an entity id, entities
     * that are not live visible players, and entities without a renderer.
     */
    private static void renderTargetPlayerModel(Minecraft mc, TabletScanState.Target t, float pt) {
        // A negative entity id marks a target with no entity to draw.
        if (t.entityId < 0) return;
        Entity ent = mc.field_71441_e.func_73045_a(t.entityId);
        if (!(ent instanceof EntityPlayer)) return;
        // Dead or invisible players are not shown.
        if (ent.field_70128_L || ent.func_82150_aj()) return;
        RenderManager rm = RenderManager.field_78727_a;
        Render render = rm.func_78713_a(ent);
        if (render == null) return;
        // The last-tick render positions are used for interpolation, matching how the world
        // renderer positions the entity.
        double rx = ent.field_70142_S + (ent.field_70165_t - ent.field_70142_S) * pt;
        double ry = ent.field_70137_T + (ent.field_70163_u - ent.field_70137_T) * pt;
        double rz = ent.field_70136_U + (ent.field_70161_v - ent.field_70136_U) * pt;
        float yaw = ent.field_70126_B + (ent.field_70177_z - ent.field_70126_B) * pt;
        // Temporarily point the render manager's living entity at the
        // target, restoring it afterwards.
        EntityLivingBase savedLiving = rm.field_78734_h;
        try {
            // This cast cannot fail, because EntityPlayer extends EntityLivingBase.
            rm.field_78734_h = (EntityLivingBase) ent;
            render.func_76976_a(rm);
            render.func_76986_a(ent, rx, ry, rz, yaw, pt);
        } catch (Throwable ignored) {
        } finally {
            // The saved living entity is restored even if rendering throws, so the render manager
            // keeps pointing at the real viewer.
            rm.field_78734_h = savedLiving;
        }
    }

    /**
     * Projects the four corners of the tablet screen rectangle (in logical
     * coords) to pixel coordinates via gluProject, then builds the box
     * enclosing the four projected points, clamped to the viewport. Returns
     * {@code [minX, minY, width, height]} in GL pixel coords (lower-left
     * origin), or {@code null} if projecting any corner fails.
     */
    private int[] projectScreenRect(int sx, int sy, int sw, int sh) {
        mvScratch.clear();
        prScratch.clear();
        vpScratch.clear();
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX,  mvScratch);
        GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, prScratch);
        GL11.glGetInteger(GL11.GL_VIEWPORT,        vpScratch);

        float[][] corners = {
                { sx,        sy,        0f },
                { sx + sw,   sy,        0f },
                { sx + sw,   sy + sh,   0f },
                { sx,        sy + sh,   0f }
        };
        float minX =  Float.POSITIVE_INFINITY, minY =  Float.POSITIVE_INFINITY;
        // Starting from the opposite infinities means the first corner always sets both the
        // minimum and the maximum.
        float maxX = -Float.POSITIVE_INFINITY, maxY = -Float.POSITIVE_INFINITY;
        for (int i = 0; i < 4; i++) {
            outScratch.clear();
            // gluProject reads each matrix from the buffer's current position, so all three are
            // rewound before every corner. The projected result is then read by absolute index
            // from outScratch.
            mvScratch.position(0); prScratch.position(0); vpScratch.position(0);
            boolean ok = Project.gluProject(
                    corners[i][0], corners[i][1], corners[i][2],
                    mvScratch, prScratch, vpScratch, outScratch);
            // A corner that fails to project makes the whole rectangle unknown. A null result
            // disables scissoring in chest mode and skips the player-mode scene.
            if (!ok) return null;
            float px = outScratch.get(0);
            float py = outScratch.get(1);
            if (px < minX) minX = px;
            if (py < minY) minY = py;
            if (px > maxX) maxX = px;
            if (py > maxY) maxY = py;
        }
        vpScratch.position(0);
        int vpx = vpScratch.get(0);
        int vpy = vpScratch.get(1);
        int vpw = vpScratch.get(2);
        int vph = vpScratch.get(3);
        int rx = (int) Math.floor(minX);
        int ry = (int) Math.floor(minY);
        // Floor the minimum and ceil the maximum so the box fully covers the projected corners.
        // For example, x from 10.3 to 50.7 gives rx 10 and rw 51 - 10 = 41.
        int rw = (int) Math.ceil(maxX) - rx;
        int rh = (int) Math.ceil(maxY) - ry;
        // clamp to viewport so glScissor doesn't trip on negatives
        if (rx < vpx) { rw -= vpx - rx; rx = vpx; }
        if (ry < vpy) { rh -= vpy - ry; ry = vpy; }
        if (rx + rw > vpx + vpw) rw = vpx + vpw - rx;
        if (ry + rh > vpy + vph) rh = vpy + vph - ry;
        return new int[] { rx, ry, rw, rh };
    }

    /** Draws a screen-axis-aligned filled square centred at {@code (lx, ly)} in logical coords. */
    private static void drawMarker(float lx, float ly, int size, int color) {
        // The square always spans exactly size units. For size 5, half is 2, so it runs from
        // round(lx) - 2 to round(lx) + 3.
        int half = size / 2;
        int x1 = Math.round(lx) - half;
        int y1 = Math.round(ly) - half;
        int x2 = x1 + size;
        int y2 = y1 + size;
        Gui.func_73734_a(x1, y1, x2, y2, color);
    }

    /** Size of the projected marker based on target distance. */
    private static int sizeByDistance(double dist) {
        // Nearer targets get larger markers: 5 below 8 blocks, 4 below 24, 3 below 48, and 2
        // beyond.
        if (dist < 8.0)  return 5;
        if (dist < 24.0) return 4;
        if (dist < 48.0) return 3;
        return 2;
    }

    /** Multiplies the alpha byte of a packed ARGB color by the given factor. */
    private static int withAlpha(int color, float alphaMul) {
        int origA = (color >>> 24) & 0xFF;
        // Only the alpha byte is scaled; RGB is kept. 0xFF times 0.5 rounds to 128. The clamp
        // keeps factors outside 0..1 within a byte.
        int newA = Math.round(origA * alphaMul);
        if (newA < 0) newA = 0;
        if (newA > 255) newA = 255;
        return (newA << 24) | (color & 0x00FFFFFF);
    }

    /** Distance-based alpha — 1 at 0m, 0 at 64m, linear in between. */
    private static float alphaByDistance(double dist) {
        // The alpha fades linearly with distance. At 32 blocks t is 0.5 and alpha is 0.5; at 64
        // blocks or more, alpha is 0.
        double t = dist / 64.0;
        if (t < 0) t = 0;
        if (t > 1) t = 1;
        return (float) (1.0 - t);
    }

    /**
     * Pinhole projection context — packages the camera position and
     * precomputed trig so {@link #project(double, double, double)} is cheap
     * to call once per target.
     */
    private static final class ProjCtx {
        /**
         * Trig values are computed once per frame, and project() does only arithmetic for each
         * target.
         */
        final float pitchCos, pitchSin, yawCos, yawSin;
        final double cx, cy, cz;
        final double fProj;   // 1 / tan(vfov / 2)
        final float aspect;
        final int sx, sy, sw, sh;
        ProjCtx(float pitch, float yaw, double cx, double cy, double cz,
                float vertFovDeg, float aspect, int sx, int sy, int sw, int sh) {
            // Minecraft's yaw is offset by 180° from the view rotation used
            // here, matching the camera transform of the player mode.
            double pitchRad = Math.toRadians(pitch);
            // The 180° offset matches the glRotatef(yaw + 180f) in the player-mode camera, so both
            // modes place targets in the same directions.
            double yawRad   = Math.toRadians(yaw + 180.0);
            this.pitchCos = (float) Math.cos(pitchRad);
            this.pitchSin = (float) Math.sin(pitchRad);
            this.yawCos   = (float) Math.cos(yawRad);
            this.yawSin   = (float) Math.sin(yawRad);
            this.cx = cx; this.cy = cy; this.cz = cz;
            // For a 70° vertical FOV, tan(35°) is about 0.700, so fProj is about 1.43.
            this.fProj = 1.0 / Math.tan(Math.toRadians(vertFovDeg) / 2.0);
            this.aspect = aspect;
            this.sx = sx; this.sy = sy; this.sw = sw; this.sh = sh;
        }

        /**
         * Transforms a world-space point into tablet-local 2D coordinates.
         * Returns {@code null} if the point lies behind the camera plane;
         * results are clamped to ±32000.
         */
        float[] project(double wx, double wy, double wz) {
            // 1) translate by camera position
            double tx = wx - cx, ty = wy - cy, tz = wz - cz;
            // 2) rotate by yaw (Y axis)
            double r1x =  tx * yawCos + tz * yawSin;
            double r1y =  ty;
            // This is a standard rotation about Y. The ordering (yaw first, then pitch) mirrors
            // the camera in the player mode, where pitch is applied outermost.
            double r1z = -tx * yawSin + tz * yawCos;
            // 3) rotate by pitch (X axis)
            double r2x = r1x;
            double r2y = r1y * pitchCos - r1z * pitchSin;
            double r2z = r1y * pitchSin + r1z * pitchCos;
            // 4) project — camera looks down -Z in view space
            if (r2z >= -0.05) return null; // behind camera
            // This is a perspective divide with the horizontal scale narrowed by the aspect ratio.
            // With fProj about 1.43 (70°), an aspect of about 1.9, r2x 1 and r2z -5, ndcX is about
            // 0.15.
            double ndcX = (fProj / aspect) * r2x / (-r2z);
            double ndcY =  fProj * r2y / (-r2z);
            // 5) NDC to tablet-local logical coords.
            float lx = (float) (sx + ((ndcX * 0.5) + 0.5) * sw);
            // Logical Y grows downward on the tablet, so NDC Y is flipped. ndcY 1 maps to the top
            // edge sy, -1 maps to sy + sh, and 0 maps to the middle.
            float ly = (float) (sy + (1.0 - ((ndcY * 0.5) + 0.5)) * sh);
            // 6) clamp far off-screen values; clipping to the screen is
            //    handled by the caller's scissor.
            float limit = 32000f;
            if (lx > limit) lx = limit;
            if (lx < -limit) lx = -limit;
            if (ly > limit) ly = limit;
            if (ly < -limit) ly = -limit;
            return new float[] { lx, ly };
        }
    }
}
