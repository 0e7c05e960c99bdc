/*
 * Player command that ends a player's stay on the newbie server by handing them to
 * promoteAndSendHome. Two guards run first: the sender must be an EntityPlayerMP, and
 * config.isNewbieServer() must be true. Each refusal sends a red chat line and stops.
 */
package ru.garrarel.mods.newbie.server;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.newbie.config.NewbieConfig;
import ru.garrarel.mods.newbie.manager.NewbieManager;

/**
 * /start — выход с обучающего сервера.
 */
public class CommandStart extends CommandBase {

    private final NewbieConfig  config;
    private final NewbieManager manager;

    public CommandStart(NewbieConfig config, NewbieManager manager) {
        this.config  = config;
        this.manager = manager;
    }

    @Override
    public String func_71517_b() { return "start"; }

    @Override
    public List<String> func_71514_a() {
        return Arrays.asList("startgame", "begin");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/start - закончить обучение и вернуться на основной сервер";
    }

    /**
     * Returns 0 here, while the admin commands in this package return 4; func_71519_b below also
     * returns true with no condition.
     */
    @Override
    public int func_82362_a() { return 0; }

    @Override
    public boolean func_71519_b(ICommandSender sender) { return true; }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (!(sender instanceof EntityPlayerMP)) {
            sender.func_145747_a(new ChatComponentText("§cЭта команда доступна только игрокам."));
            return;
        }
        EntityPlayerMP player = (EntityPlayerMP) sender;

        if (!config.isNewbieServer()) {
            player.func_145747_a(new ChatComponentText(
                    "§cЭта команда работает только на обучающем сервере."));
            return;
        }

        // Promotion and the move home are left to NewbieManager. PlayerJoinHandler makes the same
        // call when a newbie's time expires.
        manager.promoteAndSendHome(player);
    }
}
