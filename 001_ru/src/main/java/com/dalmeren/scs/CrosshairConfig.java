/*
 * Keeps the client's crosshair settings in static fields, saves them as compressed NBT in
 * SCSData/data_crosshair.dat under the game directory, and converts them to and from a
 * semicolon-separated share code. save writes every field under a short key. load overwrites only
 * the fields whose key is present, so keys missing from an older file keep their current values.
 * The share code carries shape, color, gap, length, width, outline, dot, dynamic, alpha and
 * hitmarker size, but not isCustom, hideWhenScoped or newHitmarker. Importing a code marks the
 * settings custom and saves them at once.
 */
package com.dalmeren.scs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class CrosshairConfig {
    public enum CrosshairShape { CROSS, T_SHAPE, CIRCLE, SQUARE, DOT_ONLY }

    public static boolean isCustom = false;
    public static int color = 0x00FF00;
    public static CrosshairShape shape = CrosshairShape.CROSS;

    public static double gap = 5.0;
    public static double length = 6.0;
    public static double width = 2.0;
    public static boolean outline = true;
    public static boolean dot = false;
    public static boolean dynamic = true;

    public static double alpha = 1.0;
    public static float hitmarkerSize = 1.0f;
    public static boolean hideWhenScoped = false;
    public static boolean newHitmarker = true;

    private static final String FILE_NAME = "data_crosshair.dat";

    public static void save() {
        try {
            File file = new File(Minecraft.func_71410_x().field_71412_D, "SCSData/" + FILE_NAME);
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

            NBTTagCompound nbt = new NBTTagCompound();
            nbt.func_74757_a("isCustom", isCustom);
            nbt.func_74768_a("color", color);
            // The shape is stored as the enum ordinal, as in the share code, so reordering the
            // CrosshairShape constants changes what existing files and codes select.
            nbt.func_74768_a("shape", shape.ordinal());
            nbt.func_74780_a("gap", gap);
            nbt.func_74780_a("len", length);
            nbt.func_74780_a("wid", width);
            nbt.func_74757_a("out", outline);
            nbt.func_74757_a("dot", dot);
            nbt.func_74757_a("dyn", dynamic);
            nbt.func_74780_a("alp", alpha);
            nbt.func_74776_a("hSize", hitmarkerSize);
            nbt.func_74757_a("hideScope", hideWhenScoped);
            nbt.func_74757_a("newHit", newHitmarker);

            CompressedStreamTools.func_74799_a(nbt, new FileOutputStream(file));
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void load() {
        try {
            File file = new File(Minecraft.func_71410_x().field_71412_D, "SCSData/" + FILE_NAME);
            // With no file, every field keeps its default.
            if (!file.exists()) return;
            NBTTagCompound nbt = CompressedStreamTools.func_74796_a(new FileInputStream(file));

            if (nbt.func_74764_b("isCustom")) isCustom = nbt.func_74767_n("isCustom");
            if (nbt.func_74764_b("color")) color = nbt.func_74762_e("color");
            // An ordinal outside values() throws. The catch below then leaves the fields read
            // before it set and the ones after it unchanged.
            if (nbt.func_74764_b("shape")) shape = CrosshairShape.values()[nbt.func_74762_e("shape")];
            if (nbt.func_74764_b("gap")) gap = nbt.func_74769_h("gap");
            if (nbt.func_74764_b("len")) length = nbt.func_74769_h("len");
            if (nbt.func_74764_b("wid")) width = nbt.func_74769_h("wid");
            if (nbt.func_74764_b("out")) outline = nbt.func_74767_n("out");
            if (nbt.func_74764_b("dot")) dot = nbt.func_74767_n("dot");
            if (nbt.func_74764_b("dyn")) dynamic = nbt.func_74767_n("dyn");
            if (nbt.func_74764_b("alp")) alpha = nbt.func_74769_h("alp");
            if (nbt.func_74764_b("hSize")) hitmarkerSize = nbt.func_74760_g("hSize");
            if (nbt.func_74764_b("hideScope")) hideWhenScoped = nbt.func_74767_n("hideScope");
            if (nbt.func_74764_b("newHit")) newHitmarker = nbt.func_74767_n("newHit");

        } catch (Exception e) { e.printStackTrace(); }
    }

    // ==========================================
    // ЭКСПОРТ И ИМПОРТ (SHARE CODES)
    // ==========================================
    public static String getShareCode() {
        StringBuilder sb = new StringBuilder();
        // With the defaults the code reads SCSv2;0;65280;5.0;6.0;2.0;true;false;true;1.0;1.0, with
        // the color written in decimal.
        sb.append("SCSv2;"); // Версия формата
        sb.append(shape.ordinal()).append(";");
        sb.append(color).append(";");
        sb.append(gap).append(";");
        sb.append(length).append(";");
        sb.append(width).append(";");
        sb.append(outline).append(";");
        sb.append(dot).append(";");
        sb.append(dynamic).append(";");
        sb.append(alpha).append(";");
        sb.append(hitmarkerSize);
        return sb.toString();
    }

    public static boolean loadFromShareCode(String code) {
        try {
            // split drops trailing empty fields. A code that passes the prefix check but has fewer
            // than nine parts throws an index exception, and the method then returns false.
            String[] p = code.split(";");
            if (!p[0].startsWith("SCS")) return false; // Защита от дурака

            // Fields are assigned in order, so a bad value partway through leaves the earlier
            // fields changed, isCustom untouched and nothing saved.
            shape = CrosshairShape.values()[Integer.parseInt(p[1])];
            color = Integer.parseInt(p[2]);
            gap = Double.parseDouble(p[3]);
            length = Double.parseDouble(p[4]);
            width = Double.parseDouble(p[5]);
            // Boolean.parseBoolean yields true only for "true" in any letter case; any other text
            // becomes false without an error.
            outline = Boolean.parseBoolean(p[6]);
            dot = Boolean.parseBoolean(p[7]);
            dynamic = Boolean.parseBoolean(p[8]);
            // Alpha and hitmarker size are optional, so a nine-field code keeps their current
            // values.
            if (p.length > 9) alpha = Double.parseDouble(p[9]);
            if (p.length > 10) hitmarkerSize = Float.parseFloat(p[10]);

            isCustom = true; 
            save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
