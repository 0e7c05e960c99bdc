package ru.garrarel.juggernaut;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;

/**
 * Модульная броня: даёт доступ к модулю сета и отрисовке.
 */
public interface IModularArmor {

    /**
     * Модуль, общий для всего сета
     */
    ArmorModule getModule();

    /**
     * Client-only. Calling this on a dedicated server fails because ModelBiped is not present
     * there.
     */
    @SideOnly(Side.CLIENT)
    void render(ModelBiped render);

}
