// Stand-in for Minecraft 1.7.10: BiomeGenBase, only the members this project calls.
package net.minecraft.world.biome;

public class BiomeGenBase {
    private static final BiomeGenBase[] field_76773_a = new BiomeGenBase[256];
    /**
     * Only these five ids are filled here, so the array from func_150565_n holds null at every
     * other id; vanilla fills many more.
     */
    public static final BiomeGenBase field_76771_b = new BiomeGenBase(0).func_76735_a("Ocean");
    public static final BiomeGenBase field_76772_c = new BiomeGenBase(1).func_76735_a("Plains");
    public static final BiomeGenBase field_76769_d = new BiomeGenBase(2).func_76735_a("Desert");
    public static final BiomeGenBase field_76767_f = new BiomeGenBase(4).func_76735_a("Forest");
    public static final BiomeGenBase field_76781_i = new BiomeGenBase(7).func_76735_a("River");

    public final int field_76756_M;
    public String field_76791_y;

    public BiomeGenBase(int id) {
        this.field_76756_M = id;
        field_76773_a[id] = this;
    }

    protected BiomeGenBase func_76735_a(String name) {
        this.field_76791_y = name;
        return this;
    }

    public static BiomeGenBase[] func_150565_n() {
        return field_76773_a;
    }

}
