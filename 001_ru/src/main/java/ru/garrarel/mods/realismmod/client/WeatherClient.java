package ru.garrarel.mods.realismmod.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

import ru.garrarel.config.RealismConfig;
import ru.garrarel.mods.realismmod.common.WeatherType;

/**
 * Client-side weather state: applies the server's latest weather, eases the
 * visual intensity in/out so transitions are smooth, runs looping weather
 * sounds, and sets the vanilla rain flag while rain is shown.
 */
@SideOnly(Side.CLIENT)
public final class WeatherClient {

    private static final WeatherClient INSTANCE = new WeatherClient();

    /**
     * At 20 ticks per second, 300 ticks is 15 s from 0 to full intensity or back.
     */
    private static final float FADE_PER_TICK = 1.0F / 300.0F; // ~15 s fade

    private static final ResourceLocation SOUND_RAIN = new ResourceLocation("garrarel:realism.rain");
    private static final ResourceLocation SOUND_WIND = new ResourceLocation("garrarel:realism.wind");
    private static final ResourceLocation SOUND_SNOW = new ResourceLocation("garrarel:realism.snow");

    private final WeatherRenderer renderer = new WeatherRenderer(this);

    private WeatherType target = WeatherType.CLEAR;
    private WeatherType current = WeatherType.CLEAR;
    private float intensity;
    private float prevIntensity;

    private WeatherSound rainSound;
    private WeatherSound windSound;
    private WeatherSound snowSound;

    private WeatherClient() {}

    public static WeatherClient getInstance() {
        return INSTANCE;
    }

    public void register() {
        FMLCommonHandler.instance().bus().register(this);
        MinecraftForge.EVENT_BUS.register(this);
    }

    /** Called when a PacketWeather arrives from the server. */
    public void onWeatherPacket(WeatherType type, int secondsLeft) {
        // Only the target changes here; the visible switch and fade happen in onClientTick.
        // secondsLeft is not used.
        this.target = type;
    }

    public WeatherType getCurrent() {
        return current;
    }

    /** Interpolated intensity for rendering. */
    public float getIntensity(float partialTicks) {
        // Blends last and current tick values so rendering between ticks stays smooth; at
        // partialTicks 0.5 with 0.4 and 0.5 it gives 0.45.
        return prevIntensity + (intensity - prevIntensity) * partialTicks;
    }

    public boolean isActive() {
        return current != WeatherType.CLEAR && intensity > 0.0F;
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        WorldClient world = mc.field_71441_e;
        prevIntensity = intensity;
        // With no world or player everything drops to clear at once so the next world starts
        // without leftover weather.
        if (world == null || mc.field_71439_g == null) {
            current = WeatherType.CLEAR;
            intensity = 0.0F;
            prevIntensity = 0.0F;
            renderer.reset();
            return;
        }

        // Make sure our renderer draws the weather of this world.
        if (world.field_73011_w.getWeatherRenderer() != renderer) {
            world.field_73011_w.setWeatherRenderer(renderer);
        }

        // State machine: hold the old weather while fading out, then switch.
        if (current == WeatherType.CLEAR && target != WeatherType.CLEAR) {
            current = target; // snap on immediately, ramp intensity up
        }
        boolean fadingOut = current != target;
        if (fadingOut) {
            // Weather change, e.g. rain to snow: the old type fades to 0 before switching, so two
            // types are never drawn together.
            intensity = Math.max(0.0F, intensity - FADE_PER_TICK);
            if (intensity <= 0.0F) {
                current = target;
            }
        } else if (current != WeatherType.CLEAR) {
            intensity = Math.min(1.0F, intensity + FADE_PER_TICK);
        }

        // Drive the vanilla rain flag while rain is shown, and keep the rain
        // time high so it doesn't run out.
        boolean vanillaRain = current == WeatherType.RAIN && intensity > 0.0F;
        if (world.func_72912_H().func_76059_o() != vanillaRain) {
            world.func_72912_H().func_76084_b(vanillaRain);
        }
        // Once the rain timer gets low it is pushed to 1073741823 ticks so vanilla never ends the
        // rain while it is shown.
        if (vanillaRain && world.func_72912_H().func_76083_p() < 1000) {
            world.func_72912_H().func_76080_g(1073741823);
        }

        tickSounds(mc);
    }

    private void tickSounds(Minecraft mc) {
        float user = RealismConfig.WEATHER_VOLUME;
        boolean rain = current == WeatherType.RAIN;
        boolean snow = current == WeatherType.SNOW;
        float rainVol = rain ? intensity * user : 0.0F;
        // Wind plays with rain only, at 35% of its volume.
        float windVol = rain ? intensity * 0.35F * user : 0.0F;
        float snowVol = snow ? intensity * user : 0.0F;
        rainSound = ensureSound(mc, rainSound, SOUND_RAIN, rainVol);
        windSound = ensureSound(mc, windSound, SOUND_WIND, windVol);
        snowSound = ensureSound(mc, snowSound, SOUND_SNOW, snowVol);
    }

    private static WeatherSound ensureSound(Minecraft mc, WeatherSound sound,
                                            ResourceLocation res, float targetVolume) {
        // A finished sound is dropped so a new one can be started if still needed.
        if (sound != null && sound.isDone()) sound = null;
        if (sound == null) {
            // No sound is started at zero volume; a running one keeps playing with target volume
            // 0.
            if (targetVolume <= 0.0F) return null;
            sound = new WeatherSound(res, targetVolume);
            mc.func_147118_V().func_147682_a(sound);
        }
        sound.setTargetVolume(targetVolume);
        return sound;
    }

    /**
     * Weather fog: exponential fog whose density grows with intensity,
     * thicker for snow than for rain. Returns true when it set the fog.
     */
    public boolean applyFogDensity(EntityViewRenderEvent.FogDensity event) {
        if (!isActive()) return false;
        float i = getIntensity((float) event.renderPartialTicks);
        // At full intensity snow gives 0.034 and rain 0.022.
        float density = current == WeatherType.SNOW
                ? 0.012F + 0.022F * i  // snow
                : 0.008F + 0.014F * i; // rain: lighter
        GL11.glFogi(GL11.GL_FOG_MODE, GL11.GL_EXP2);
        event.density = density;
        // Cancelling makes the changed density take effect instead of the default fog.
        event.setCanceled(true);
        return true;
    }

    /** Tint the horizon/fog color so weather mutes the background. */
    @SubscribeEvent
    public void onFogColors(EntityViewRenderEvent.FogColors event) {
        if (!isActive()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;
        float i = getIntensity((float) event.renderPartialTicks);
        // Floor of 0.12 keeps the tint from going fully black at night.
        float day = Math.max(0.12F, mc.field_71441_e.func_72971_b((float) event.renderPartialTicks));
        float tr, tg, tb;
        if (current == WeatherType.SNOW) { // bright overcast
            tr = 0.80F * day; tg = 0.83F * day; tb = 0.88F * day;
        } else { // rain: darker grey
            tr = 0.40F * day; tg = 0.43F * day; tb = 0.48F * day;
        }
        // At most 80% of the way to the tint, so some of the original sky colour always remains.
        float mix = i * 0.80F;
        event.red += (tr - event.red) * mix;
        event.green += (tg - event.green) * mix;
        event.blue += (tb - event.blue) * mix;
    }

}
