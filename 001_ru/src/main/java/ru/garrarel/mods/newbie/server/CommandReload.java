/*
 * Admin command that rereads the configuration through the manager's config object and tells the
 * sender whether it worked. Both success and failure are reported in chat and in the server log.
 * Only the config reload is attempted, as the success text itself notes.
 */
package ru.garrarel.mods.newbie.server;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.newbie.NewbieMod;
import ru.garrarel.mods.newbie.manager.NewbieManager;

/**
 * /newbiereload — перечитывание config/shadownewbie.cfg с диска.
 *
 * MySQL НЕ переподключается - после смены настроек БД нужен рестарт.
 */
public class CommandReload extends CommandBase {

    private final NewbieManager manager;

    public CommandReload(NewbieManager manager) {
        this.manager = manager;
    }

    @Override
    public String func_71517_b() { return "newbiereload"; }

    @Override
    public List<String> func_71514_a() {
        return Arrays.asList("newbie_reload");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/newbiereload - перечитать config/shadownewbie.cfg с диска";
    }

    @Override
    public int func_82362_a() { return 4; }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // Any Exception from reload is caught here, so a bad file is reported instead of escaping
        // the command. If e.getMessage() is null, the chat text ends in the word null.
        try {
            manager.getConfig().reload();
            sender.func_145747_a(new ChatComponentText(
                    "§a[ShadowNewbie] Конфиг перечитан. §7(MySQL не переподключается - перезапустите сервер если меняли БД)"));
            NewbieMod.LOGGER.info("[ShadowNewbie] Config reloaded by " + sender.func_70005_c_());
        } catch (Exception e) {
            sender.func_145747_a(new ChatComponentText(
                    "§c[ShadowNewbie] Ошибка перезагрузки конфига: " + e.getMessage()));
            NewbieMod.LOGGER.error("[ShadowNewbie] Config reload failed", e);
        }
    }
}
