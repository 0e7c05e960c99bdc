package ru.garrarel.client.optimize;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraftforge.common.MinecraftForge;

/** Единая точка включения occlusion-логики (регистрация обработчиков). */
@SideOnly(Side.CLIENT)
public final class ClientOptimize {

    public static final boolean ENABLED = true;

    /** Игроки ближе N блоков видны всегда (raycast скрытие — только дальше). */
    public static final double ALWAYS_VISIBLE_DISTANCE = 4.0D;

    /** Дальше этого расстояния игрок считается видимым без raycast'а. */
    public static final double MAX_RAYCAST_DISTANCE = 96.0D;

    /** Сколько тиков игрок остаётся видимым после последнего успешного теста видимости. */
    public static final long HYSTERESIS_TICKS = 4L;

    private static boolean initialized;

    private ClientOptimize() {}

    /** Идемпотентная инициализация: зарегистрировать occlusion event-handler. */
    public static void init() {
        // A second call returns here, so the same handler is never registered twice and each tick
        // does not run the visibility pass twice.
        if (initialized) return;
        initialized = true;
        PlayerOcclusion handler = new PlayerOcclusion();
        // One instance on both buses: the Forge bus carries world and render events, while the
        // tick event that onClientTick listens for comes only on the FML bus.
        MinecraftForge.EVENT_BUS.register(handler);
        FMLCommonHandler.instance().bus().register(handler);
    }
}
