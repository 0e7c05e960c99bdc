/*
 * Implements a server command, named LCDebug as in its usage text, that inspects and tunes lag
 * compensation and ballistics while the server runs. The command method dispatches on the first
 * argument case-insensitively and writes straight into shared state: LC.instance fields, LCConfig
 * statics, the lag compensator's snapshot buffer and Ballistics. Every branch answers through
 * reply, and ballistics changes are followed by PacketHandler.sendBallistics.
 */
package com.dalmeren.lc;

import com.dalmeren.scs.Ballistics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

import com.dalmeren.common.guns.GunType;
import com.dalmeren.common.guns.ItemGun;
import com.dalmeren.common.guns.PlayerGunModifiers;
import com.dalmeren.lc.network.PacketHandler;

public class CommandDebug extends CommandBase {
    public String func_71517_b() {
        return "LCDebug";
    }

    public String func_71518_a(ICommandSender commandSender) {
        return "unknown";
    }

    /**
     * Names with shot debug lines enabled. The setDebug toggle adds a name only when it is absent,
     * so that path never creates duplicates.
     */
    public static ArrayList<String> players = new ArrayList<String>();

    /** Returns a short info string about the current bullet speed (per tick and per second)
     *  and the estimated lead needed on a target 100 blocks away. */
    private static String speedInfo() {
        float s = Ballistics.bulletSpeed;
        // Flight time over 100 blocks in ticks, times 0.05 seconds per tick, times 4.3. At 10
        // blocks per tick this is 100/10 = 10 ticks, then 0.5 s, then 2.15 blocks.
        double leadAt100 = 100.0 / s * 0.05 * 4.3;
        return String.format("Скорость пули: %.1f бл/тик (%.0f бл/сек), упреждение на 100 бл ~%.2f блока",
                s, s * 20.0F, leadAt100);
    }

    public void func_71515_b(ICommandSender commandSender, String[] strings) {
        if (strings.length == 0) {
            reply(commandSender, "/LCDebug setDebug <игрок> | setSnapshot <n> | setInterp <n> | setOffset <n> | setSpeed <бл/тик> | ballistics | reload | damage <игрок> <урон|clear>");
            return;
        }
        LC lc = LC.instance;
        String sub = strings[0];
        // Each branch checks its own argument count. A known subcommand with too few arguments,
        // such as setDebug with no name, falls through to the unknown-subcommand reply.
        if ("setDebug".equalsIgnoreCase(sub) && strings.length > 1) {
            // Toggles the debug lines of the player's shots.
            String name = strings[1];
            // remove returns true when the name was present, so a listed name is switched off and
            // an absent one is added as on.
            boolean on = !players.remove(name);
            if (on) players.add(name);
            reply(commandSender, "Отладка лагкомпенсации для " + name + ": " + (on ? "вкл" : "выкл"));
        } else if ("setSnapshot".equalsIgnoreCase(sub) && strings.length > 1) {
            // The range 10 to 200 matches the snapshotCount bounds in LCConfig. The value goes
            // into LCConfig and the live buffer is resized; the ballistics branch reports the
            // buffer's own count.
            int n = func_71532_a(commandSender, strings[1], 10, 200);
            LCConfig.snapshotCount = n;
            lc.lagCompensator.resize(n);
            reply(commandSender, "Снапшотов: " + n);
        } else if ("setInterp".equalsIgnoreCase(sub) && strings.length > 1) {
            lc.interpolationLagTicks = func_71532_a(commandSender, strings[1], 0, 20);
            reply(commandSender, "Задержка интерполяции: " + lc.interpolationLagTicks + " тиков");
        } else if ("setOffset".equalsIgnoreCase(sub) && strings.length > 1) {
            lc.offset = func_71532_a(commandSender, strings[1], 0, 20);
            reply(commandSender, "Окно поиска: " + (lc.offset == 0 ? "динамическое" : lc.offset + " тиков"));
        } else if ("setSpeed".equalsIgnoreCase(sub) && strings.length > 1) {
            // The parsed double is narrowed to float for setBulletSpeed, and the new state goes
            // through PacketHandler before the reply reports it.
            Ballistics.setBulletSpeed((float) func_82363_b(commandSender, strings[1]));
            PacketHandler.sendBallistics();
            reply(commandSender, speedInfo());
        } else if ("ballistics".equalsIgnoreCase(sub)) {
            reply(commandSender, speedInfo());
            reply(commandSender, String.format("Дальность: %.0f бл, догон: %d тиков, поиск по джиттеру: %s, снапшотов: %d, интерполяция: %d, окно: %d",
                    Ballistics.maxRange, Ballistics.maxCatchUpTicks, Ballistics.catchUpJitterSearch,
                    lc.lagCompensator.snapshotCount(), lc.interpolationLagTicks, lc.offset));
        } else if ("reload".equalsIgnoreCase(sub)) {
            // Both reloads run before sendBallistics so the sent state carries the reloaded
            // values. LCConfig.reload applies interpolation and offset but does not resize the
            // snapshot buffer.
            LCConfig.reload();
            Ballistics.reload();
            PacketHandler.sendBallistics();
            reply(commandSender, "Конфиги перезагружены. " + speedInfo());
        } else if ("damage".equalsIgnoreCase(sub) && strings.length > 2) {
            // Overrides the damage of the gun the player holds, for that player only.
            EntityPlayerMP target = func_82359_c(commandSender, strings[1]);
            ItemStack held = target.func_71045_bC();
            if (held == null || !(held.func_77973_b() instanceof ItemGun)) {
                reply(commandSender, target.func_70005_c_() + " не держит оружие");
                return;
            }
            GunType type = ((ItemGun) held.func_77973_b()).type;
            // After clearing, the reply shows the value getDamage returns for the held stack.
            if ("clear".equalsIgnoreCase(strings[2])) {
                PlayerGunModifiers.clear(target, type, "damage");
                reply(commandSender, "Урон " + type.shortName + " для " + target.func_70005_c_() + " сброшен: " + type.getDamage(held));
            } else {
                float value = (float) func_82363_b(commandSender, strings[2]);
                PlayerGunModifiers.setDamage(target, type, value);
                reply(commandSender, "Урон " + type.shortName + " для " + target.func_70005_c_() + ": " + value);
            }
        } else {
            reply(commandSender, "Неизвестная подкоманда: " + sub);
        }
    }

    private static void reply(ICommandSender sender, String text) {
        sender.func_145747_a(new ChatComponentText(text));
    }

    /**
     * Completion candidates are the eight subcommand names that the dispatch above handles.
     */
    public List func_71516_a(ICommandSender ics, String[] arguments) {
        return func_71530_a(arguments, new String[]{"setDebug", "setSnapshot", "setInterp", "setOffset", "setSpeed", "ballistics", "reload", "damage"});
    }
}
