package ru.garrarel.looting.client.render;

/**
 * Тип рендера лут-сундука: модели в сборке нет, блок рисуется обычным кубом (тип 0)
 * с иконкой planks_oak.
 */
public class RenderChest {

    /**
     * Render type 0 is the standard full-cube block renderer.
     */
    public static int renderID = 0;
}
