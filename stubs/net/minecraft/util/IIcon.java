// Stand-in for Minecraft 1.7.10: IIcon, only the members this project calls.
package net.minecraft.util;

public interface IIcon {
    int func_94211_a();

    int func_94216_b();

    float func_94209_e();

    float func_94212_f();

    float func_94214_a(double u);

    float func_94206_g();

    float func_94210_h();

    float func_94207_b(double v);

    String func_94215_i();
}
