/*
 * Server command that refills hunger and the mod's water value for the sender or a named player,
 * limiting each player sender to one use per ten minutes. The target is resolved before the
 * cooldown check. waitsForCooldown is package-visible and static, and CommandHeal calls it with
 * its own map, so the feed and heal cooldowns run separately.
 */
package ru.garrarel.server.commands;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.entity.ExtendedPlayer;

public class CommandFeed extends CommandBase {

    /**
     * Maps each sender name to the time in ms of that sender's last use that passed the cooldown;
     * entries are only added or overwritten here.
     */
    public static final HashMap<String, Long> cooldownsfeed = new HashMap<>();
    public static final long COOLDOWN_TIME = 600_000L; // 10 minutes in ms

    @Override
    public String func_71517_b() {
        return "feed";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/feed [player]";
    }

    @Override
    public List func_71514_a() {
        return Arrays.asList("eat");
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // With no argument the sender is the target. This runs before the cooldown check, so the
        // cooldown is recorded only after a target has been found.
        EntityPlayerMP target = args.length == 0 ? func_71521_c(sender) : func_82359_c(sender, args[0]);
        if (waitsForCooldown(cooldownsfeed, sender)) return;
        target.func_71024_bL().func_75122_a(20, 20f);
        ExtendedPlayer.get(target).setWater(100);
        // The target gets its own message only when it is not the sender, so feeding yourself
        // produces a single line.
        if (target != sender) target.func_145747_a(new ChatComponentText("§aВас накормили."));
        sender.func_145747_a(new ChatComponentText("§aИгрок " + target.func_70005_c_() + " накормлен."));
    }

    /**
     * A player sender may use the command once per COOLDOWN_TIME; the console has no cooldown.
     * Tells a waiting player how long is left, else records the use.
     */
    static boolean waitsForCooldown(HashMap<String, Long> cooldowns, ICommandSender sender) {
        if (!(sender instanceof EntityPlayerMP)) return false;
        Long last = cooldowns.get(sender.func_70005_c_());
        long now = System.currentTimeMillis();
        if (last != null && now - last < COOLDOWN_TIME) {
            // Seconds left are rounded up by adding one after integer division: with 90,500 ms
            // elapsed, (600,000 - 90,500) / 1000 + 1 = 509 + 1 = 510.
            sender.func_145747_a(new ChatComponentText("§cПодождите ещё " + ((COOLDOWN_TIME - (now - last)) / 1000 + 1) + " с."));
            return true;
        }
        // Only a use that passes records the time, so attempts made while waiting do not restart
        // the wait.
        cooldowns.put(sender.func_70005_c_(), now);
        return false;
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        // Only the first argument is completed, against the name list the server returns; other
        // positions get null.
        if (args.length == 1) {
            return func_71530_a(args, MinecraftServer.func_71276_C().func_71213_z());
        }
        return null;
    }
}
