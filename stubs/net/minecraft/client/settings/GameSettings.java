// Stand-in for Minecraft 1.7.10: GameSettings, only the members this project calls.
package net.minecraft.client.settings;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import org.lwjgl.input.Keyboard;

/** Default client options; nothing is read from or written to options.txt. */
public class GameSettings {
    /** fancyGraphics */
    public boolean field_74347_j = true;
    public int field_74362_aa;
    /** fovSetting (degrees) */
    public float field_74334_X = 70.0F;
    /** advancedItemTooltips */
    public boolean field_82882_x;
    /** hideGUI */
    public boolean field_74319_N;
    /** keyBindForward */
    public KeyBinding field_74351_w = new KeyBinding("key.forward", 17, "key.categories.movement");
    /** keyBindLeft */
    public KeyBinding field_74370_x = new KeyBinding("key.left", 30, "key.categories.movement");
    /** keyBindBack */
    public KeyBinding field_74368_y = new KeyBinding("key.back", 31, "key.categories.movement");
    /** keyBindRight */
    public KeyBinding field_74366_z = new KeyBinding("key.right", 32, "key.categories.movement");
    /** keyBindJump */
    public KeyBinding field_74314_A = new KeyBinding("key.jump", 57, "key.categories.movement");
    /** keyBindSneak */
    public KeyBinding field_74311_E = new KeyBinding("key.sneak", 42, "key.categories.movement");
    /** keyBindAttack (mouse button 0), keyBindUseItem (mouse button 1), keyBindDrop */
    public KeyBinding field_74312_F = new KeyBinding("key.attack", -100, "key.categories.gameplay");
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99, "key.categories.gameplay");
    public KeyBinding field_74316_C = new KeyBinding("key.drop", 16, "key.categories.gameplay");
    /** keyBindInventory */
    public KeyBinding field_151445_Q = new KeyBinding("key.inventory", 18, "key.categories.inventory");

    public GameSettings(Minecraft mc, File dataDir) {
    }

    /** getKeyDisplayString: mouse buttons are negative codes (-100 is button 0). */
    public static String func_74298_c(int keyCode) {
        return keyCode < 0 ? I18n.func_135052_a("key.mouseButton", new Object[] {Integer.valueOf(keyCode + 101)})
                : Keyboard.getKeyName(keyCode);
    }
}
