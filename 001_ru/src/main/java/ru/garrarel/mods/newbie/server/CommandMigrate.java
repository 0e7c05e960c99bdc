/*
 * Admin command that starts a database migration without waiting for it and reports the result to
 * whoever ran it. The start notice is sent at once, and runMigrationAsync is given a callback that
 * receives the inserted count. That callback reposts the reply through runOnMainThread, so the
 * sender is messaged from the queue that PlayerJoinHandler drains at the end of each server tick.
 */
package ru.garrarel.mods.newbie.server;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.newbie.manager.NewbieManager;

/**
 * /newbiemigrate — миграция: помечает всех существующих
 * launcher_users как PRO.
 */
public class CommandMigrate extends CommandBase {

    private final NewbieManager manager;

    public CommandMigrate(NewbieManager manager) {
        this.manager = manager;
    }

    @Override
    public String func_71517_b() { return "newbiemigrate"; }

    @Override
    public List<String> func_71514_a() {
        return Arrays.asList("newbie_migrate");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/newbiemigrate - пометить всех существующих launcher_users как PRO";
    }

    @Override
    public int func_82362_a() { return 4; }

    @Override
    public void func_71515_b(final ICommandSender sender, String[] args) {
        sender.func_145747_a(new ChatComponentText("§e[ShadowNewbie] Запускаю миграцию..."));
        manager.getDatabase().runMigrationAsync(new Consumer<Integer>() {
            @Override public void accept(final Integer inserted) {
                manager.runOnMainThread(new Runnable() {
                    @Override public void run() {
                        // A null or negative count means failure. Zero still counts as success
                        // with nothing marked: inserted = 0 prints the completion text ending in
                        // 0.
                        if (inserted == null || inserted < 0) {
                            sender.func_145747_a(new ChatComponentText(
                                    "§c[ShadowNewbie] Миграция упала. Смотри лог сервера."));
                        } else {
                            sender.func_145747_a(new ChatComponentText(
                                    "§a[ShadowNewbie] Миграция завершена. Помечено как PRO: §f" + inserted));
                        }
                    }
                });
            }
        });
    }
}
