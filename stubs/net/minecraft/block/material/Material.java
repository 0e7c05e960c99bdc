// Stand-in for Minecraft 1.7.10: Material, only the members this project calls.
package net.minecraft.block.material;

public class Material {
    public static final Material field_151579_a = new Material(false, false, false, true);
    public static final Material field_151577_b = new Material(true, true, false, false);
    public static final Material field_151578_c = new Material(true, true, false, false);
    public static final Material field_151575_d = new Material(true, true, false, false).func_76226_g();
    public static final Material field_151576_e = new Material(true, true, false, false);
    public static final Material field_151573_f = new Material(true, true, false, false);
    public static final Material field_151574_g = new Material(true, true, false, false);
    public static final Material field_151586_h = new Material(false, false, true, true);
    public static final Material field_151587_i = new Material(false, false, true, true);
    public static final Material field_151584_j = new Material(true, true, false, false).func_76226_g();
    public static final Material field_151585_k = new Material(false, false, false, false);
    public static final Material field_151582_l = new Material(false, false, false, true).func_76226_g();
    public static final Material field_151583_m = new Material(true, true, false, false);
    public static final Material field_151580_n = new Material(true, true, false, false).func_76226_g();
    public static final Material field_151581_o = new Material(false, false, false, true);
    public static final Material field_151595_p = new Material(true, true, false, false);
    public static final Material field_151594_q = new Material(false, false, false, false);
    public static final Material field_151593_r = new Material(false, false, false, false).func_76226_g();
    public static final Material field_151592_s = new Material(true, true, false, false);
    public static final Material field_151591_t = new Material(true, true, false, false);
    public static final Material field_151590_u = new Material(true, true, false, false).func_76226_g();
    public static final Material field_151589_v = new Material(true, true, false, false);
    public static final Material field_151588_w = new Material(true, true, false, false);
    public static final Material field_151598_x = new Material(true, true, false, false);
    public static final Material field_151597_y = new Material(false, false, false, true);
    public static final Material field_151596_z = new Material(true, true, false, false);
    public static final Material field_151570_A = new Material(true, true, false, false);
    public static final Material field_151571_B = new Material(true, true, false, false);
    public static final Material field_151572_C = new Material(true, true, false, false);
    public static final Material field_151566_D = new Material(true, true, false, false);
    public static final Material field_151567_E = new Material(false, false, false, false);
    public static final Material field_151568_F = new Material(true, true, false, false);
    public static final Material field_151569_G = new Material(true, false, false, false);

    /**
     * Vanilla materials also carry translucency, tool-requirement and push-mobility flags; none
     * exist here.
     */
    private final boolean solid;
    private final boolean blocksMovement;
    private final boolean liquid;
    private boolean replaceable;
    private boolean canBurn;

    private Material(boolean solid, boolean blocksMovement, boolean liquid, boolean replaceable) {
        this.solid = solid;
        this.blocksMovement = blocksMovement;
        this.liquid = liquid;
        this.replaceable = replaceable;
    }

    /**
     * The map colour is ignored and not stored.
     */
    public Material(MapColor color) {
        this(true, true, false, false);
    }

    protected Material func_76226_g() {
        this.canBurn = true;
        return this;
    }

    protected Material func_76219_n() {
        this.replaceable = true;
        return this;
    }

    public boolean func_76224_d() {
        return this.liquid;
    }

    public boolean func_76220_a() {
        return this.solid;
    }

    public boolean func_76228_b() {
        return this.blocksMovement;
    }

    public boolean func_76217_h() {
        return this.canBurn;
    }

    public boolean func_76222_j() {
        return this.replaceable;
    }

    public boolean func_76230_c() {
        return this.solid;
    }

    /**
     * With no translucency here, materials that vanilla marks translucent, such as glass, leaves
     * and ice, count as opaque.
     */
    public boolean func_76218_k() {
        return this.solid && !this.liquid;
    }
}
