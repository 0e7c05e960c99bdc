/*
 * Reloads the trophy kit configuration through StatsKits.reload and reports the number of kits it
 * returns in the sender's chat.
 */
package ru.garrarel.mods.stats;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

/** /statscfgreload — перезагрузить конфиг наборов трофеев. */
public class CommandStatsCfgReload extends CommandBase {

    @Override
    public String func_71517_b() { return "statscfgreload"; }

    @Override
    public String func_71518_a(ICommandSender sender) { return "/statscfgreload"; }

    @Override
    public int func_82362_a() { return 2; }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        int count = StatsKits.reload();
        sender.func_145747_a(new ChatComponentText("§6[Stats] §7Конфиг наборов перезагружен. Наборов трофеев: §f" + count + "§7."));
    }
}
