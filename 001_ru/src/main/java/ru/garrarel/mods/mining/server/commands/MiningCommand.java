/*
 * Implements the operator /mining command for managing drill points: adding one at the player's
 * position, removing, listing, starting or stopping a drill, reporting the next automatic run,
 * reloading config and giving the drill item. Changes to points go to MiningConfig first;
 * MiningManager then rebuilds or drops the per-point states and saves. reload additionally pushes
 * the config to all players. Replies are sent to the sender as chat text through msg.
 */
package ru.garrarel.mods.mining.server.commands;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.mining.MiningMod;
import ru.garrarel.mods.mining.config.MiningConfig;
import ru.garrarel.mods.mining.server.MiningManager;
import ru.garrarel.mods.mining.server.MiningState;

/**
 * Admin command {@code /mining}; offers tab completion for its subcommands.
 */
public class MiningCommand extends CommandBase {

    @Override
    public String func_71517_b() { return "mining"; }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/mining <add|remove|list|start|stop|next|reload|give>";
    }

    @Override
    public int func_82362_a() { return 2; } // операторы

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // No arguments, or an unrecognised subcommand, just prints the usage line.
        if (args.length == 0) {
            msg(sender, "§e" + func_71518_a(sender));
            return;
        }
        MiningManager mm = MiningManager.getInstance();
        // Lower-casing makes the subcommand match case-insensitive.
        String sub = args[0].toLowerCase();
        if ("add".equals(sub)) {
            // add needs the sender to be a player; dimension, position and yaw are handed to
            // addPoint, which returns the new point's id.
            EntityPlayerMP p = CommandBase.func_71521_c(sender);
            int id = MiningConfig.addPoint(p.field_71093_bK, p.field_70165_t, p.field_70163_u, p.field_70161_v, p.field_70177_z);
            // States are rebuilt before saving so the new point has a state when the save is
            // written.
            mm.rebuildStates();
            mm.save();
            msg(sender, "§aТочка добычи #" + id + " добавлена.");
        } else if ("remove".equals(sub)) {
            if (args.length < 2) { msg(sender, "§c/mining remove <id>"); return; }
            // A non-numeric id makes parseInt throw a command error, which aborts the subcommand
            // before anything changes.
            int id = CommandBase.func_71526_a(sender, args[1]);
            // The config entry is removed first; the state is dropped and saved only if that point
            // existed.
            if (!MiningConfig.removePoint(id)) { msg(sender, "§cНет точки #" + id); return; }
            mm.removeState(id);
            mm.save();
            msg(sender, "§aТочка добычи #" + id + " удалена.");
        } else if ("list".equals(sub)) {
            List<MiningConfig.Point> pts = MiningConfig.getPoints();
            msg(sender, "§6Точки добычи: §f" + pts.size());
            long now = System.currentTimeMillis();
            // Each point's position in the config list is used as the id passed to getState.
            for (int i = 0; i < pts.size(); i++) {
                MiningConfig.Point p = pts.get(i);
                MiningState st = mm.getState(i);
                String status = st != null && st.isWorking()
                        ? "§aработает, осталось " + MiningManager.formatLeft(st.endsAtMs - now) : "§7ожидает";
                // Coordinates are truncated to whole numbers for display.
                msg(sender, "§e#" + i + " §f" + p.dim + ": " + (int) p.x + ", " + (int) p.y + ", " + (int) p.z + " " + status);
            }
        } else if ("start".equals(sub) || "stop".equals(sub)) {
            if (args.length < 2) { msg(sender, "§c/mining " + sub + " <id>"); return; }
            int id = CommandBase.func_71526_a(sender, args[1]);
            MiningState st = mm.getState(id);
            // A null state means no drill exists for that id.
            if (st == null) { msg(sender, "§cНет точки #" + id); return; }
            if ("start".equals(sub)) {
                if (st.isWorking()) { msg(sender, "§cБуровая #" + id + " уже работает."); return; }
                mm.start(st);
                msg(sender, "§aБуровая #" + id + " запущена.");
            } else {
                if (!st.isWorking()) { msg(sender, "§cБуровая #" + id + " не работает."); return; }
                mm.stop(st);
                msg(sender, "§aБуровая #" + id + " остановлена.");
            }
        } else if ("next".equals(sub)) {
            // Shows the time until the manager's next scheduled automatic start.
            msg(sender, "§6Следующий автозапуск через §f" + MiningManager.formatLeft(mm.getNextRunAtMs() - System.currentTimeMillis()));
        } else if ("reload".equals(sub)) {
            // The order matters: load the new config, rebuild states to match its points, then
            // sync it to every client.
            MiningConfig.load();
            mm.rebuildStates();
            mm.syncConfigToAll();
            msg(sender, "§aКонфиг перезагружен.");
        } else if ("give".equals(sub)) {
            // With a name argument the item goes to that player, and an unknown name throws a
            // command error; without one the sender must be a player.
            EntityPlayerMP p = args.length > 1 ? CommandBase.func_82359_c(sender, args[1]) : CommandBase.func_71521_c(sender);
            p.field_71071_by.func_70441_a(new ItemStack(MiningMod.drillItem));
            msg(sender, "§aВыдано: буровая установка → " + p.func_70005_c_());
        } else {
            msg(sender, "§e" + func_71518_a(sender));
        }
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args.length == 1) {
            // Completion is offered only for the first argument, filtered by the typed prefix;
            // null means no suggestions for later arguments.
            return CommandBase.func_71530_a(args, new String[]{"add","remove","list","start","stop","next","reload","give"});
        }
        return null;
    }

    private static void msg(ICommandSender to, String text) {
        to.func_145747_a(new ChatComponentText(text));
    }
}
