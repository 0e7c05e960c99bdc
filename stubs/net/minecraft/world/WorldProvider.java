// Stand-in for Minecraft 1.7.10: WorldProvider, only the members this project calls.
package net.minecraft.world;

import net.minecraft.util.ChunkCoordinates;
import net.minecraftforge.client.IRenderHandler;

public abstract class WorldProvider {
    public World field_76579_a;
    public boolean field_76575_d;
    public boolean field_76576_e;
    public float[] field_76573_f = new float[16];
    public int field_76574_g;
    private IRenderHandler weatherRenderer;
    private IRenderHandler skyRenderer;
    private IRenderHandler cloudRenderer;

    public final void func_76558_a(World world) {
        this.field_76579_a = world;
        this.func_76572_b();
        this.func_76556_a();
    }

    protected void func_76556_a() {
        for (int i = 0; i <= 15; ++i) {
            float f = 1.0F - (float) i / 15.0F;
            this.field_76573_f[i] = (1.0F - f) / (f * 3.0F + 1.0F);
        }
    }

    protected void func_76572_b() {
    }

    public abstract String func_80007_l();

    public static WorldProvider func_76570_a(int dimension) {
        // Every id gets a surface provider here, whereas the game builds the provider registered
        // for that id, such as the Nether's for -1.
        WorldProvider p = new WorldProviderSurface();
        p.field_76574_g = dimension;
        return p;
    }

    public IRenderHandler getWeatherRenderer() {
        return weatherRenderer;
    }

    public void setWeatherRenderer(IRenderHandler renderer) {
        this.weatherRenderer = renderer;
    }

    public void calculateInitialWeather() {
        field_76579_a.calculateInitialWeatherBody();
    }

}
