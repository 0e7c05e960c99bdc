package ru.garrarel.client.realism;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.nio.FloatBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GLContext;

import ru.garrarel.SCS;
import ru.garrarel.config.RealismConfig;

/**
 * Vertex-shader realism for the terrain pass:
 * <ul>
 *   <li><b>Wind</b> — swaying foliage.
 *   <li><b>Trampling</b> — foliage bends away from the local player.
 * </ul>
 *
 * <p>Which vertices sway is decided by their vertex alpha: values just below 1
 * select a half or a full sway, everything else is left untouched. The
 * shader also writes an opaque colour, so the marker alpha never shows.</p>
 *
 * <p>The wind field is evaluated at the world position
 * {@code invView * eye + camFrac}, where the camera and player positions are
 * passed wrapped to {@link #PHASE_WRAP} so they stay precise as floats.
 * If the program cannot be built, the effect is disabled for the session.</p>
 */
@SideOnly(Side.CLIENT)
public final class WindShader {

    /** Vertex alpha markers, as 0..255. */
    public static final int ALPHA_NONE = 255; // no sway
    /**
     * 250/255 is about 0.980, inside the shader's (0.971, 0.990) band, which selects the 0.45 sway
     * factor.
     */
    public static final int ALPHA_HALF = 250; // 0.980 — half sway
    /**
     * 245/255 is about 0.961, inside (0.955, 0.971], which selects the full 1.0 sway factor; 255
     * falls outside both bands and never sways.
     */
    public static final int ALPHA_FULL = 245; // 0.961 — full sway

    /** Period for wrapping world coordinates before they are sent as floats. */
    private static final float PHASE_WRAP = 4096.0f;

    // --- GLSL 1.20 source: fixed-function transform + displacement ----------

    private static final String VERTEX_SRC = "#version 120\n"
            + "uniform float time;\n"
            + "uniform vec3  camFrac;\n"
            + "uniform mat4  invView;\n"
            + "uniform float strength;\n"
            + "uniform vec2  windDir;\n"
            + "uniform vec3  playerPos;\n"
            + "void main() {\n"
            + "    vec4 v = gl_Vertex;\n"
            + "    vec4 eye = gl_ModelViewMatrix * v;\n"
            + "    float a = gl_Color.a;\n"
            + "    float wave = 0.0;\n"
            + "    if (a < 0.990 && a > 0.955) wave = a > 0.971 ? 0.45 : 1.0;\n"
            + "    if (wave > 0.0 && strength > 0.0) {\n"
            + "        vec3 w = (invView * eye).xyz + camFrac;\n"
            + "        float p = w.x * 0.42 + w.z * 0.31;\n"
            + "        float s = sin(p + time * 1.7) * 0.55\n"
            + "                + sin(p * 2.7 - time * 2.9) * 0.27\n"
            + "                + sin(w.x * 1.9 - w.z * 1.4 + time * 4.3) * 0.18;\n"
            + "        float gust = 0.65 + 0.35 * sin(w.x * 0.045 + w.z * 0.037 + time * 0.31);\n"
            + "        vec2 off = windDir * (s * wave * strength * gust);\n"
            + "        vec3 d = w - playerPos;\n"
            + "        d.y *= 0.6;\n"
            + "        float dist = length(d);\n"
            + "        if (dist < 1.4) {\n"
            + "            float push = (1.4 - dist) / 1.4;\n"
            + "            off += normalize(vec2(d.x, d.z) + vec2(0.001, 0.001)) * (push * push * 0.28 * wave);\n"
            + "        }\n"
            + "        v.x += off.x;\n"
            + "        v.z += off.y;\n"
            + "        v.y -= (abs(off.x) + abs(off.y)) * 0.35;\n"
            + "        eye = gl_ModelViewMatrix * v;\n"
            + "    }\n"
            + "    gl_Position = gl_ProjectionMatrix * eye;\n"
            + "    gl_FrontColor = vec4(gl_Color.rgb, 1.0);\n"
            + "    gl_BackColor = gl_FrontColor;\n"
            + "    gl_TexCoord[0] = gl_TextureMatrix[0] * gl_MultiTexCoord0;\n"
            + "    gl_TexCoord[1] = gl_TextureMatrix[1] * gl_MultiTexCoord1;\n"
            + "    gl_FogFragCoord = length(eye.xyz);\n"
            + "}\n";

    // --- State --------------------------------------------------------------

    private static final FloatBuffer MATRIX = BufferUtils.createFloatBuffer(16);
    private static final float[] MV = new float[16];
    private static final float[] INV = new float[16];

    private static boolean initialized;
    private static boolean broken;

    private static int program;
    private static int uTime;
    private static int uCamFrac;
    private static int uInvView;
    private static int uStrength;
    private static int uWindDir;
    private static int uPlayerPos;

    private static boolean bound;

    private WindShader() {}

    public static boolean isBroken() {
        return broken;
    }

    /**
     * Binds the wind program for pass 0 when realism and wind are enabled,
     * using the current MODELVIEW matrix.
     */
    public static void begin(EntityLivingBase view, int pass, double partialTicks) {
        // Defensive: never leave a program bound across a pass boundary if the
        // previous end() was skipped.
        if (bound) {
            // Calling end() first means a skipped end() cannot leave the program bound into a pass
            // where it does not apply.
            end();
        }
        if (pass != 0 || broken || view == null) {
            return;
        }
        if (!RealismConfig.ENABLED || RealismConfig.WIND <= 0.001f) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) {
            return;
        }
        init();
        if (broken) {
            return;
        }
        // Another shader program is already bound.
        if (GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM) != 0) {
            return;
        }

        // The camera position is interpolated the same way the renderer does, so camFrac matches
        // the view for this partial tick.
        double camX = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * partialTicks;
        double camY = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * partialTicks;
        double camZ = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * partialTicks;

        // inverse(modelview), rigid transform: transpose(R) | -transpose(R)*t.
        MATRIX.clear();
        // Reads the matrix as it stands when begin() is called, so any later MODELVIEW change in
        // the pass is not reflected in invView.
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, MATRIX);
        MATRIX.get(MV);
        // This assumes MODELVIEW has no scale at this point; with scale present, invView would not
        // be a true inverse and the world position used for the wind field would be skewed.
        invertRigid(MV, INV);
        MATRIX.clear();
        MATRIX.put(INV);
        MATRIX.flip();

        float rain = mc.field_71441_e.func_72867_j((float) partialTicks);
        // Rain raises strength by up to 55 percent. With WIND at 1 and full rain, the result is
        // 0.13 * 1.55 = 0.2015.
        float strength = 0.13f * RealismConfig.WIND * (1.0f + 0.55f * rain);

        // Taking the clock modulo 4000 seconds keeps the float time small enough that the sine
        // phases keep fractional precision.
        float time = (float) ((System.nanoTime() % 4_000_000_000_000L) / 1e9);
        // One full turn of the wind direction takes about 2π/0.021, roughly 299 seconds of shader
        // time.
        float dirAngle = time * 0.021f;

        GL20.glUseProgram(program);
        GL20.glUniform1f(uTime, time);
        GL20.glUniform1f(uStrength, strength);
        GL20.glUniform2f(uWindDir, (float) Math.cos(dirAngle), (float) Math.sin(dirAngle));
        GL20.glUniform3f(uCamFrac, wrap(camX), wrap(camY), wrap(camZ));
        GL20.glUniformMatrix4(uInvView, false, MATRIX);

        Entity self = mc.field_71439_g;
        if (self != null) {
            double px = self.field_70142_S + (self.field_70165_t - self.field_70142_S) * partialTicks;
            double py = self.field_70137_T + (self.field_70163_u - self.field_70137_T) * partialTicks;
            double pz = self.field_70136_U + (self.field_70161_v - self.field_70136_U) * partialTicks;
            // Wrapped with the same period as camFrac, so w - playerPos stays consistent in the
            // trampling distance test.
            GL20.glUniform3f(uPlayerPos, wrap(px), wrap(py), wrap(pz));
        } else {
            // No player: place it far away so the trampling term never applies.
            GL20.glUniform3f(uPlayerPos, 1e9f, 1e9f, 1e9f);
        }

        // Set only after glUseProgram succeeded, so end() unbinds only what this method actually
        // bound.
        bound = true;
    }

    /** Unbinds the wind program if it is bound. */
    public static void end() {
        if (!bound) {
            return;
        }
        bound = false;
        GL20.glUseProgram(0);
    }

    // --- Internals ----------------------------------------------------------

    private static float wrap(double v) {
        // Result is in [0, 4096). For example, -10.5 becomes 4085.5, so negative coordinates wrap
        // upward instead of producing negative phases.
        return (float) (v - Math.floor(v / PHASE_WRAP) * PHASE_WRAP);
    }

    private static void init() {
        if (initialized) {
            return;
        }
        // Set before any attempt, so a failed build is never retried; broken then keeps the effect
        // off for the session.
        initialized = true;
        int shader = 0;
        try {
            // The shader uses GLSL 1.20, so an OpenGL 2.1 context is required.
            if (!GLContext.getCapabilities().OpenGL21) {
                broken = true;
                SCS.logger.warn("[realism] OpenGL 2.1 unavailable, wind disabled");
                return;
            }
            shader = GL20.glCreateShader(GL20.GL_VERTEX_SHADER);
            GL20.glShaderSource(shader, VERTEX_SRC);
            GL20.glCompileShader(shader);
            if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
                // On failure, fail() deletes the shader and any program, and resets program to 0.
                fail("compile: " + GL20.glGetShaderInfoLog(shader, 512), shader);
                return;
            }
            program = GL20.glCreateProgram();
            GL20.glAttachShader(program, shader);
            GL20.glLinkProgram(program);
            if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
                fail("link: " + GL20.glGetProgramInfoLog(program, 512), shader);
                return;
            }
            // The linked program no longer needs the shader object.
            GL20.glDetachShader(program, shader);
            GL20.glDeleteShader(shader);
            uTime = GL20.glGetUniformLocation(program, "time");
            uCamFrac = GL20.glGetUniformLocation(program, "camFrac");
            uInvView = GL20.glGetUniformLocation(program, "invView");
            uStrength = GL20.glGetUniformLocation(program, "strength");
            uWindDir = GL20.glGetUniformLocation(program, "windDir");
            uPlayerPos = GL20.glGetUniformLocation(program, "playerPos");
        } catch (Throwable t) {
            // Any exception during setup is treated the same as a compile or link failure.
            fail(String.valueOf(t), shader);
        }
    }

    /**
     * Cleanup errors are swallowed so that reporting the original reason is never masked.
     */
    private static void fail(String reason, int shader) {
        broken = true;
        SCS.logger.warn("[realism] wind shader disabled, " + reason);
        try {
            if (shader != 0) {
                GL20.glDeleteShader(shader);
            }
            if (program != 0) {
                GL20.glDeleteProgram(program);
            }
        } catch (Throwable ignored) {
        }
        program = 0;
    }

    /**
     * Inverts a rigid-body column-major matrix (rotation + translation, no
     * scale).
     */
    private static void invertRigid(float[] m, float[] out) {
        // The upper 3x3 is transposed; column i of the output, in column-major layout, receives
        // row i of the input.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                out[j * 4 + i] = m[i * 4 + j];
            }
            out[i * 4 + 3] = 0;
        }
        float tx = m[12], ty = m[13], tz = m[14];
        for (int i = 0; i < 3; i++) {
            // Computes -transpose(R)*t: each output component is the negated dot product of column
            // i of R with the translation.
            out[12 + i] = -(m[i * 4] * tx + m[i * 4 + 1] * ty + m[i * 4 + 2] * tz);
        }
        out[15] = 1;
    }
}
