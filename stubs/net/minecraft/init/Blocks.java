// Stand-in for Minecraft 1.7.10: Blocks, only the members this project calls.
package net.minecraft.init;

import net.minecraft.block.Block;

public class Blocks {
    public static final Block field_150350_a = get("air");
    public static final Block field_150348_b = get("stone");
    public static final Block field_150349_c = get("grass");
    public static final Block field_150346_d = get("dirt");
    public static final Block field_150357_h = get("bedrock");
    public static final Block field_150364_r = get("log");
    public static final Block field_150329_H = get("tallgrass");
    public static final Block field_150327_N = get("yellow_flower");
    public static final Block field_150328_O = get("red_flower");
    public static final Block field_150480_ab = get("fire");
    public static final Block field_150486_ae = get("chest");
    public static final Block field_150431_aC = get("snow_layer");
    public static final Block field_150467_bQ = get("anvil");
    public static final Block field_150363_s = get("log2");

    private static Block get(String name) {
        return (Block) Block.field_149771_c.func_82594_a(name);
    }
}
