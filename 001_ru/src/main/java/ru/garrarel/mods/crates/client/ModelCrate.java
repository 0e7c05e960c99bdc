/*
 * Loads Crate.obj into an SCSObject only when the effective side is client, and render draws it
 * only if that load happened, so an instance built elsewhere renders nothing.
 */
package ru.garrarel.mods.crates.client;

import cpw.mods.fml.common.FMLCommonHandler;

import ru.garrarel.client.models.SCSObject;

public class ModelCrate {

    private SCSObject model;

    public ModelCrate() {
        model = null;
        if (FMLCommonHandler.instance().getEffectiveSide().isClient()) {
            model = new SCSObject(
                    "Crate.obj",
                    getClass().getResourceAsStream("/assets/garrarel/obj/Crate.obj")
            );
        }
    }

    public void render() {
        if (model != null) {
            model.renderAll();
        }
    }
}
