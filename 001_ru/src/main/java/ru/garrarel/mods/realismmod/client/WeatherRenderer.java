/*
 * Draws rain or snow as a fixed pool of particles held in parallel arrays around the interpolated
 * camera position. render reads intensity and weather type from the client and derives a frame
 * step from the system clock. It seeds the arrays when needed, then simulate moves and wraps the
 * first count particles, and draw sends them to the tessellator in one batch with lazily built
 * textures. Positions are kept in world coordinates but drawn relative to the camera, and seeded,
 * lastNanos, windAngle and time carry over between frames.
 */
package ru.garrarel.mods.realismmod.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.IRenderHandler;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.realismmod.common.WeatherType;

/**
 * Client-side persistent-particle weather renderer. Up to 1600 particles live
 * in a box around the camera, fall past it and drift with the wind; particles
 * leaving the box are wrapped back in. Respects game pause.
 */
@SideOnly(Side.CLIENT)
public class WeatherRenderer extends IRenderHandler {

    /**
     * Sizes every array; rain can use all slots, while snow uses at most 1000.
     */
    private static final int MAX = 1600;

    /**
     * Particle box around the camera position: RADIUS horizontally, from BELOW
     * under it up to ABOVE over it.
     */
    private static final float RADIUS = 14.0F;
    private static final float BELOW = 8.0F;
    private static final float ABOVE = 16.0F;
    /**
     * Full vertical extent of 24 blocks, used both when seeding and when wrapping particles
     * vertically.
     */
    private static final float HEIGHT = BELOW + ABOVE;

    private final WeatherClient client;
    private final Random rand = new Random();

    // SoA particle storage: position + per-particle variation.
    private final float[] px = new float[MAX];
    private final float[] py = new float[MAX];
    private final float[] pz = new float[MAX];
    private final float[] speed = new float[MAX];
    private final float[] phase = new float[MAX];
    private final float[] size = new float[MAX];

    /**
     * While false, the next render re-seeds all MAX slots before simulating.
     */
    private boolean seeded;
    /**
     * Zero means no earlier frame, so render falls back to a 0.016 s step.
     */
    private long lastNanos;
    /**
     * Grows by 0.05 rad per second, and wind points along (cos, sin) of it, so a full turn takes
     * about 126 s.
     */
    private float windAngle;
    /**
     * Seconds of unpaused animation, used as the clock for the snow sway.
     */
    private float time;

    private ResourceLocation rainTex;
    private ResourceLocation snowTex;

    public WeatherRenderer(WeatherClient client) {
        this.client = client;
    }

    /** Drop particles so a new world/weather re-seeds cleanly. */
    public void reset() {
        seeded = false;
    }

    @Override
    public void render(float partialTicks, WorldClient world, Minecraft mc) {
        float intensity = client.getIntensity(partialTicks);
        WeatherType type = client.getCurrent();
        // Clearing the seed flag here makes the next spell of weather start from a fresh spread;
        // lastNanos is kept, so its first step is clamped to 0.1 s.
        if (type == WeatherType.CLEAR || intensity <= 0.0F) {
            seeded = false;
            return;
        }
        EntityLivingBase cam = mc.field_71451_h;
        if (cam == null) {
            return;
        }

        // Interpolates between the previous and current tick position by partialTicks so particles
        // follow the camera smoothly.
        double cx = cam.field_70142_S + (cam.field_70165_t - cam.field_70142_S) * partialTicks;
        double cy = cam.field_70137_T + (cam.field_70163_u - cam.field_70137_T) * partialTicks;
        double cz = cam.field_70136_U + (cam.field_70161_v - cam.field_70136_U) * partialTicks;

        long now = System.nanoTime();
        // A 33 ms frame gives dt 0.033, but a 2 s stall gives only 0.1, so rain moves at most
        // about 2.1 blocks in one step.
        float dt = lastNanos == 0L ? 0.016F : Math.min(0.1F, (now - lastNanos) / 1.0E9F);
        lastNanos = now;
        // Freeze motion while the game is paused, but still draw the last state.
        if (mc.func_147113_T()) {
            dt = 0.0F;
        }
        time += dt;
        windAngle += dt * 0.05F;

        if (!seeded) {
            seed(cx, cy, cz);
        }

        boolean snow = type == WeatherType.SNOW;
        // With intensity in 0..1, rain at 0.5 gives 1600 * 0.675 = 1080 particles and snow at 1.0
        // gives 1000.
        int count = (int) ((snow ? 1000 : MAX) * (0.35F + 0.65F * intensity));
        // Only slots below count move and draw; the rest keep their old positions until count
        // rises again.
        simulate(count, dt, snow, cx, cy, cz);
        draw(mc, world, count, snow, intensity, cx, cy, cz);
    }

    // --- simulation -------------------------------------------------------

    private void seed(double cx, double cy, double cz) {
        for (int i = 0; i < MAX; i++) {
            // Spreads particles evenly over the box, within 14 blocks on x and z and from 8 below
            // to 16 above the camera.
            px[i] = (float) cx + (rand.nextFloat() * 2.0F - 1.0F) * RADIUS;
            py[i] = (float) cy - BELOW + rand.nextFloat() * HEIGHT;
            pz[i] = (float) cz + (rand.nextFloat() * 2.0F - 1.0F) * RADIUS;
            // speed is 0.75..1.25, phase 0..2π and size 0.6..1.4; they vary fall rate, sway
            // timing, and quad size and alpha.
            speed[i] = 0.75F + rand.nextFloat() * 0.5F;
            phase[i] = rand.nextFloat() * 6.2832F;
            size[i] = 0.6F + rand.nextFloat() * 0.8F;
        }
        seeded = true;
    }

    private void simulate(int count, float dt, boolean snow, double cx, double cy, double cz) {
        float wx = MathHelper.func_76134_b(windAngle);
        float wz = MathHelper.func_76126_a(windAngle);
        for (int i = 0; i < count; i++) {
            if (snow) {
                // Two sinusoids at different rates and per-particle offsets make each flake drift
                // on its own path.
                float sway = MathHelper.func_76126_a(time * 0.9F + phase[i]) * 0.55F;
                float sway2 = MathHelper.func_76134_b(time * 0.6F + phase[i] * 1.7F) * 0.35F;
                px[i] += (wx * 0.7F + sway) * dt;
                pz[i] += (wz * 0.7F + sway2) * dt;
                // Snow falls 1.125..1.875 blocks/s and rain 12.75..21.25 blocks/s, depending on
                // speed.
                py[i] -= 1.5F * speed[i] * dt;
            } else {
                px[i] += wx * 2.6F * dt;
                pz[i] += wz * 2.6F * dt;
                py[i] -= 17.0F * speed[i] * dt;
            }
            // wrap shifts by one box width at most, so a particle stays in range only if it is
            // less than three radii from the camera.
            px[i] = wrap(px[i], (float) cx, RADIUS);
            pz[i] = wrap(pz[i], (float) cz, RADIUS);
            float bottom = (float) cy - BELOW;

            // Particles that fell below the box respawn at the top at a new
            // horizontal spot; ones above the box are shifted down.
            if (py[i] < bottom) {
                // Keeps any overshoot, so a particle 0.3 below the bottom reappears 23.7 above it.
                py[i] += HEIGHT;
                px[i] = (float) cx + (rand.nextFloat() * 2.0F - 1.0F) * RADIUS;
                pz[i] = (float) cz + (rand.nextFloat() * 2.0F - 1.0F) * RADIUS;
            } else if (py[i] > bottom + HEIGHT) {
                // Happens when the camera drops and leaves particles above the box.
                py[i] -= HEIGHT;
            }
        }
    }

    /** Wrap a horizontal coordinate back into the ring centered at cam. */
    private static float wrap(float v, float center, float r) {
        // With center 0 and r 14, v = 15 gives d = 15 > 14, so the method returns -13 on the
        // opposite side.
        float d = v - center;
        if (d > r) {
            return v - 2.0F * r;
        }
        if (d < -r) {
            return v + 2.0F * r;
        }
        return v;
    }

    // --- render -----------------------------------------------------------

    private void draw(Minecraft mc, WorldClient world, int count, boolean snow, float intensity,
                      double cx, double cy, double cz) {
        ensureTextures(mc);
        mc.func_110434_K().func_110577_a(snow ? snowTex : rainTex);
        // Light weather with the camera entity's brightness so it dims in shadow
        // and at night.
        int light = mc.field_71451_h.func_70070_b(1.0F);
        // Splits the packed brightness into its low and high 16 bits as the two lightmap
        // coordinates.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b,
                light & 0xFFFF, light >> 16);
        // The floor of 0.15 keeps weather faintly visible even at full darkness.
        float sun = Math.max(0.15F, world.func_72971_b(1.0F));

        GL11.glPushMatrix();
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.01F);
        // Depth writes are off so overlapping translucent particles don't hide one another, and
        // culling is off so quads show from both sides.
        GL11.glDepthMask(false);
        GL11.glEnable(GL11.GL_FOG);

        float wx = MathHelper.func_76134_b(windAngle) * 2.6F;
        float wz = MathHelper.func_76126_a(windAngle) * 2.6F;
        // These camera orientation vectors build billboards that face the viewer; rain uses only
        // rX and rZ, so its streaks stay upright.
        float rX = ActiveRenderInfo.field_74588_d;
        float rXZ = ActiveRenderInfo.field_74589_e;
        float rZ = ActiveRenderInfo.field_74586_f;
        float rYZ = ActiveRenderInfo.field_74587_g;
        float rXY = ActiveRenderInfo.field_74596_h;

        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        for (int i = 0; i < count; i++) {
            float x = px[i];
            float y = py[i];
            float z = pz[i];
            int hx = MathHelper.func_76141_d(x);
            int hz = MathHelper.func_76141_d(z);
            // Skips particles below the height the world reports for their column, so none show
            // beneath that surface.
            if (y < world.func_72976_f(hx, hz)) {
                continue;
            }
            float dx = (float) (x - cx);
            float dy = (float) (y - cy);
            float dz = (float) (z - cz);
            float dist = dx * dx + dy * dy + dz * dz;
            // 254.8 is about 15.96 squared, so particles past about 16 blocks are dropped; alpha
            // stays full while far ≥ 0.5, out to about 11.3 blocks.
            float far = 1.0F - dist / 254.79999F;
            if (far <= 0.0F) {
                continue;
            }

            if (snow) {
                // Half-size runs from 0.075 to 0.115 over the size range.
                float s = 0.045F + 0.05F * size[i];
                float alpha = (0.55F + 0.35F * size[i]) * Math.min(1.0F, far * 2.0F) * intensity;
                t.func_78369_a(0.95F * sun + 0.05F, 0.96F * sun + 0.04F, 1.0F, alpha);
                // Corners go counter to the texture's v axis so the dot maps unflipped onto the
                // camera-facing quad.
                t.func_78374_a(dx - rX * s - rYZ * s, dy - rXZ * s, dz - rZ * s - rXY * s, 0.0D, 1.0D);
                t.func_78374_a(dx - rX * s + rYZ * s, dy + rXZ * s, dz - rZ * s + rXY * s, 0.0D, 0.0D);
                t.func_78374_a(dx + rX * s + rYZ * s, dy + rXZ * s, dz + rZ * s + rXY * s, 1.0D, 0.0D);
                t.func_78374_a(dx + rX * s - rYZ * s, dy - rXZ * s, dz + rZ * s - rXY * s, 1.0D, 1.0D);
            } else {
                // k is the time to fall len at base speed, so the top end leans with the wind;
                // size 1 and speed 1 give len 1.05 and about 0.16 blocks of lean.
                float len = (0.55F + 0.5F * size[i]) * speed[i];
                float k = len / 17.0F;
                float tx = dx + wx * k;
                float ty = dy + len;
                float tz = dz + wz * k;
                // Half-width of each streak, spread along the camera's horizontal right axis.
                float w = 0.022F;
                float alpha = (0.22F + 0.2F * size[i]) * Math.min(1.0F, far * 2.0F) * intensity;
                // The 0.10 added to each channel keeps rain slightly visible when sun is at its
                // floor.
                t.func_78369_a(0.72F * sun + 0.10F, 0.78F * sun + 0.10F, 0.9F * sun + 0.10F, alpha);
                t.func_78374_a(dx - rX * w, dy, dz - rZ * w, 0.0D, 1.0D);
                t.func_78374_a(tx - rX * w, ty, tz - rZ * w, 0.0D, 0.0D);
                t.func_78374_a(tx + rX * w, ty, tz + rZ * w, 1.0D, 0.0D);
                t.func_78374_a(dx + rX * w, dy, dz + rZ * w, 1.0D, 1.0D);
            }
        }
        // All quads go out in one draw call after the loop.
        t.func_78381_a();

        // Restores the render state changed above, including alpha test 0.1 and opaque white
        // color.
        GL11.glDepthMask(true);
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.1F);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glPopMatrix();
    }

    /** Generate the streak (rain) and soft-dot (snow) textures once. */
    private void ensureTextures(Minecraft mc) {
        // Both textures are built together, so checking rainTex alone is enough.
        if (rainTex != null) {
            return;
        }
        DynamicTexture rain = new DynamicTexture(4, 32);
        int[] rp = rain.func_110565_c();
        for (int y = 0; y < 32; y++) {
            float v = y / 31.0F;
            float fade = (float) Math.sin(v * Math.PI);
            for (int x = 0; x < 4; x++) {
                float edge = (x == 0 || x == 3) ? 0.45F : 1.0F;
                // Alpha follows a sine along the streak, so the top and bottom rows are
                // transparent; the outer columns are scaled to 45%.
                int a = (int) (255.0F * fade * edge);
                rp[y * 4 + x] = (a << 24) | 0xE8F0FF;
            }
        }
        rain.func_110564_a();
        // Registering the dynamic texture under this name returns the location bound later in
        // draw.
        rainTex = mc.func_110434_K().func_110578_a("scs_realism_rain", rain);

        DynamicTexture snow = new DynamicTexture(16, 16);
        int[] sp = snow.func_110565_c();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                float ddx = (x + 0.5F - 8.0F) / 8.0F;
                float ddy = (y + 0.5F - 8.0F) / 8.0F;
                float d = (float) Math.sqrt(ddx * ddx + ddy * ddy);
                // Radial falloff from the center: alpha is (1 - d)^1.6, and pixels at distance 1
                // or more, such as the corners, are fully transparent.
                float a = d >= 1.0F ? 0.0F : (float) Math.pow(1.0F - d, 1.6D);
                sp[y * 16 + x] = ((int) (255.0F * a) << 24) | 0xFFFFFF;
            }
        }
        snow.func_110564_a();
        snowTex = mc.func_110434_K().func_110578_a("scs_realism_snow", snow);
    }
}
