/*
 * Defines a Potion subclass for boost effects and registers eighteen of them under fixed ids 30 to
 * 47 into public static fields. register must run before any of those fields is read. It first
 * calls extendPotionArray, which, by reflection, replaces the static Potion array with a 256-entry
 * copy whenever the current one is shorter, so that the high ids fit. Every instance passes false
 * as isBad and gets an unlocalised name and icon coordinates in its constructor.
 */
package ru.garrarel.boost;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.potion.Potion;

public class BoostPotion extends Potion {

    public static BoostPotion DAMAGE_BOOST;
    public static BoostPotion MISS_CHANCE;
    public static BoostPotion SPEED_BOOST;
    public static BoostPotion REGEN_BOOST;
    public static BoostPotion PASSIVE_REGEN_BOOST;
    public static BoostPotion DEFEND_BADS_BOOST;
    public static BoostPotion DEFEND_BLEEDING_BOOST;
    public static BoostPotion HP_BOOST;
    public static BoostPotion JUMP_BOOST;
    public static BoostPotion DEFEND_FRACTURE_BOOST;
    public static BoostPotion RELOAD_SPEED_BOOST;
    public static BoostPotion REDUCE_SPREAD_BOOST;
    public static BoostPotion REDUCE_RECOIL_BOOST;
    public static BoostPotion RADAR_BOOST;
    public static BoostPotion IGNORE_MISS_BOOST;
    public static BoostPotion WATER_BREATH_BOOST;
    public static BoostPotion SUPER_RADAR_BOOST;
    public static BoostPotion SHIELD_RELOAD_BOOST;

    /**
     * Sets the name through func_76390_b and the icon cell through the overridden func_76399_b;
     * several potions share cell (0, 0).
     */
    protected BoostPotion(int id, boolean isBad, int color, String name, int iconX, int iconY) {
        super(id, isBad, color);
        this.func_76390_b(name);
        this.func_76399_b(iconX, iconY);
    }

    public static void register() {
        extendPotionArray();

        // The ids 30 to 47 depend on the array having just been grown to 256 entries by the call
        // above.
        DAMAGE_BOOST           = new BoostPotion(30, false, 0xFF4444, "potion.boost_damage", 0, 0);
        MISS_CHANCE            = new BoostPotion(31, false, 0x44AAFF, "potion.boost_miss",   1, 0);
        SPEED_BOOST            = new BoostPotion(32, false, 0x55FF55, "potion.boost_speed",   0, 1);
        REGEN_BOOST            = new BoostPotion(33, false, 0xFF88FF, "potion.boost_regen",   1, 1);
        PASSIVE_REGEN_BOOST    = new BoostPotion(34, false, 0xFF88FF, "potion.boost_passive_regen", 1, 1);
        DEFEND_BADS_BOOST      = new BoostPotion(35, false, 0xFF4444, "potion.boost_defend_bads", 0, 0);
        DEFEND_BLEEDING_BOOST  = new BoostPotion(36, false, 0xFF4444, "potion.boost_defend_bleeding", 0, 0);
        HP_BOOST               = new BoostPotion(37, false, 0xFF6666, "potion.boost_hp",      0, 0);
        JUMP_BOOST             = new BoostPotion(38, false, 0x66FF66, "potion.boost_jump",    0, 0);
        DEFEND_FRACTURE_BOOST  = new BoostPotion(39, false, 0xCCCCCC, "potion.boost_defend_fracture", 0, 0);
        RELOAD_SPEED_BOOST     = new BoostPotion(40, false, 0xFFFF55, "potion.boost_reload_speed",  0, 0);
        REDUCE_SPREAD_BOOST    = new BoostPotion(41, false, 0xFFFF55, "potion.boost_reduce_spread",       0, 0);
        REDUCE_RECOIL_BOOST    = new BoostPotion(42, false, 0xFFFF55, "potion.boost_reduce_recoil",       0, 0);
        RADAR_BOOST            = new BoostPotion(43, false, 0xFFFF55, "potion.boost_radar",       0, 0);
        IGNORE_MISS_BOOST      = new BoostPotion(44, false, 0xFFAA00, "potion.boost_ignore_miss",       0, 0);
        WATER_BREATH_BOOST     = new BoostPotion(45, false, 0x44AAFF, "potion.boost_water_breath",  0, 0);
        SUPER_RADAR_BOOST      = new BoostPotion(46, false, 0xFFFF00, "potion.boost_super_radar",   0, 0);
        SHIELD_RELOAD_BOOST    = new BoostPotion(47, false, 0x4477FF, "potion.boost_shield_reload", 0, 0);
    }

    private static void extendPotionArray() {
        Potion[] current = Potion.field_76425_a;
        // A null array means Potion has not been initialised, so registration fails at once.
        if (current == null) {
            throw new IllegalStateException("Potion.potionTypes == null");
        }
        // An array that already has 256 or more entries is left alone, so a second call returns
        // here.
        if (current.length >= 256) return;

        try {
            Potion[] newArray = new Potion[256];
            // Existing potions keep their indices in the larger copy.
            System.arraycopy(current, 0, newArray, 0, current.length);

            Field field;
            try {
                // Tries the name potionTypes first, then field_76425_a, so the lookup works under
                // either field name.
                field = Potion.class.getDeclaredField("potionTypes");
            } catch (NoSuchFieldException e) {
                field = Potion.class.getDeclaredField("field_76425_a");
            }

            field.setAccessible(true);

            // Снимаем final, чтобы подменить статический массив зелий
            Field modifiersField = Field.class.getDeclaredField("modifiers");
            modifiersField.setAccessible(true);
            // Clears the FINAL bit in the Field object's own modifiers, which lets set() overwrite
            // the static final array.
            modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);

            field.set(null, newArray);

            // Reads the field back to confirm the replacement took effect.
            Potion[] updated = (Potion[]) field.get(null);
            if (updated == null || updated.length < 256) {
                throw new IllegalStateException("Potion array not extended");
            }

        } catch (Exception e) {
            throw new RuntimeException("Failed to extend potion array", e);
        }
    }

    /**
     * Delegates to the base setter, then returns this instance.
     */
    @Override
    public Potion func_76399_b(int x, int y) {
        super.func_76399_b(x, y);
        return this;
    }

    /**
     * Returns false for every boost potion, whatever icon coordinates its constructor set.
     */
    public boolean func_76400_d() {
        return false;
    }
}
