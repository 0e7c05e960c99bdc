/*
 * Admin command that sends one online player to the newbie server. It first resolves a target: the
 * sender itself when no argument is given, or the online player named by args[0]. It then checks
 * that the config has a redirect ip, messages both sides, and hands the target, the ip and a log
 * tag to NewbieManager.redirect.
 */
package ru.garrarel.mods.newbie.server;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.newbie.config.NewbieConfig;
import ru.garrarel.mods.newbie.manager.NewbieManager;

/**
 * /tonewbie — ручной админский перенос игрока на обучающий сервер.
 */
public class CommandToNewbie extends CommandBase {

    private final NewbieConfig  config;
    private final NewbieManager manager;

    public CommandToNewbie(NewbieConfig config, NewbieManager manager) {
        this.config  = config;
        this.manager = manager;
    }

    @Override
    public String func_71517_b() { return "tonewbie"; }

    @Override
    public List<String> func_71514_a() {
        return Arrays.asList("newbieserver", "gonewbie");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/tonewbie [игрок] - перенести себя или указанного игрока на обучающий сервер";
    }

    @Override
    public int func_82362_a() { return 4; }

    @SuppressWarnings("unchecked")
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        EntityPlayerMP target;
        // With no argument the sender is the target, which only works for a player, so the console
        // must give a name. Arguments after the first are ignored.
        if (args.length == 0) {
            if (!(sender instanceof EntityPlayerMP)) {
                sender.func_145747_a(new ChatComponentText("§cУкажите ник: /tonewbie <игрок> (из консоли нужен явный игрок)."));
                return;
            }
            target = (EntityPlayerMP) sender;
        } else {
        	EntityPlayerMP t = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(args[0]);
        	
            if (t == null) {
                sender.func_145747_a(new ChatComponentText("§cИгрок §f" + args[0] + " §cне найден онлайн."));
                return;
            }
            target = t;
        }

        String ip = config.getRedirectIp();
        // Checked after the target is found, so an unknown name is reported before a missing ip.
        // An empty string is rejected the same way as null.
        if (ip == null || ip.isEmpty()) {
            sender.func_145747_a(new ChatComponentText("§cIP обучающего сервера не задан (redirectIp в конфиге пуст)."));
            return;
        }

        // When the sender targets itself, the same player receives both this line and the next
        // one.
        sender.func_145747_a(new ChatComponentText("§e[ShadowNewbie] Переношу §f"
                + target.func_70005_c_() + " §eна §f" + ip));
        target.func_145747_a(new ChatComponentText(
                "§eАдминистратор переносит вас на обучающий сервер..."));
        manager.redirect(target, ip, "[REDIRECT] " + ip);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<String> func_71516_a(ICommandSender sender, String[] args) {
        // Completion is offered only for the first argument, matched against the list from
        // func_71213_z; any later position gets null.
        if (args.length == 1) {
            return func_71530_a(args,
                    MinecraftServer.func_71276_C().func_71213_z());
        }
        return null;
    }
}
