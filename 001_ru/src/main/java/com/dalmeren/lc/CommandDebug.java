package com.dalmeren.lc;

import com.dalmeren.scs.Ballistics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

public class CommandDebug extends CommandBase {
    public String func_71517_b() {
        return "LCDebug";
    }

    public String func_71518_a(ICommandSender commandSender) {
        return "unknown";
    }

    public static ArrayList<String> players = new ArrayList<String>();

    /** Returns a short info string about the current bullet speed (per tick and per second)
     *  and the estimated lead needed on a target 100 blocks away. */
    private static String speedInfo() {
        float s = Ballistics.bulletSpeed;
        // Time to cover 100 blocks is 100/s ticks, times 0.05 s per tick, times 4.3; e.g. s=20
        // gives 5 ticks, 0.25 s and a lead of about 1.08 blocks.
        double leadAt100 = 100.0 / s * 0.05 * 4.3;
        // The Russian text reads "bullet speed, blocks/tick (blocks/sec), lead at 100 blocks"; the
        // per-second figure is s times 20 ticks.
        return String.format("Скорость пули: %.1f бл/тик (%.0f бл/сек), упреждение на 100 бл ~%.2f блока",
                s, s * 20.0F, leadAt100);
    }

    public void func_71515_b(ICommandSender commandSender, String[] strings) { }
    public List func_71516_a(ICommandSender ics, String[] arguments) {
        // Tab completion offers these subcommand names only for the first argument's prefix.
        return func_71530_a(arguments, new String[]{"setDebug", "setSnapshot", "setInterp", "setOffset", "setSpeed", "ballistics", "reload", "damage"});
    }
}
