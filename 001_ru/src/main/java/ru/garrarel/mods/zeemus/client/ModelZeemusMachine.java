/*
 * Lazily loads one OBJ model from the classpath into a static SCSObject and draws it; load does
 * nothing once the model exists, and render loads on first use when needed and draws nothing while
 * the model is still null.
 */
package ru.garrarel.mods.zeemus.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import ru.garrarel.client.models.SCSObject;

@SideOnly(Side.CLIENT)
public final class ModelZeemusMachine {

    private static SCSObject model;

    private ModelZeemusMachine() {}

    public static void load() {
        if (model != null) return;
        model = new SCSObject("zeemus_machine.obj",
                ModelZeemusMachine.class.getResourceAsStream("/assets/garrarel/obj/zeemus_machine.obj"));
    }

    public static void render() {
        if (model == null) load();
        if (model == null) return;
        model.renderAll();
    }
}
