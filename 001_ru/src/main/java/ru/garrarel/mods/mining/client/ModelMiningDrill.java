/*
 * Holds the drill's OBJ model and one texture per named part, both in static fields filled once.
 * load parses the model and builds the texture array. render loads on demand, then binds each
 * part's texture before drawing that part, in PARTS order.
 */
package ru.garrarel.mods.mining.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

import ru.garrarel.client.models.SCSObject;

/**
 * OBJ-модель буровой: 6 частей, каждая со своей текстурой.
 */
@SideOnly(Side.CLIENT)
public final class ModelMiningDrill {

    /**
     * Each row pairs a group name in the OBJ with a texture path under the garrarel domain. The
     * row index also indexes the textures array.
     */
    private static final String[][] PARTS = {
            { "drill",        "obj/mining_drill_d.png" },
            { "drillPieces",  "obj/mining_drillpieces_d.png" },
            { "drillBody",    "obj/mining_drillbody_d.png" },
            { "drillTop",     "obj/mining_drilltop_d.png" },
            { "drillHydr",    "obj/mining_drillhydr_d.png" },
            { "drillLeg",     "obj/mining_drillleg_d.png" },
    };

    private static SCSObject model;
    private static ResourceLocation[] textures;

    private ModelMiningDrill() {}

    /** Лениво парсим OBJ 1 раз + готовим текстуры. */
    public static void load() {
        // The model field doubles as the loaded flag, so later calls return at once.
        if (model != null) return;
        model = new SCSObject("mining_drill.obj",
                ModelMiningDrill.class.getResourceAsStream("/assets/garrarel/obj/mining_drill.obj"));
        textures = new ResourceLocation[PARTS.length];
        for (int i = 0; i < PARTS.length; i++) {
            textures[i] = new ResourceLocation("garrarel", PARTS[i][1]);
        }
    }

    /** Рисуем все части с их текстурами (биндим текстуру, потом вызываем renderPart). */
    public static void render() {
        if (model == null) load();
        // If the model is still null after loading, nothing is drawn.
        if (model == null) return;
        for (int i = 0; i < PARTS.length; i++) {
            // A bind is needed before every part because each part has its own texture.
            Minecraft.func_71410_x().func_110434_K().func_110577_a(textures[i]);
            model.renderPart(PARTS[i][0]);
        }
    }
}
