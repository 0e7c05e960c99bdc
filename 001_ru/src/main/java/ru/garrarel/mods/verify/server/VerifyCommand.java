/*
 * Handles the /verify chat command; senders other than players get an error message. A 30-second
 * cooldown per lowercase name limits repeat use. Once a use is accepted,
 * VerifyManager.checkVerifiedAsyncus receives a callback that creates a verification code. The
 * callback then sends the player instructions with a clickable bot link and the code.
 */
package ru.garrarel.mods.verify.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;

import ru.garrarel.mods.verify.manager.VerifyManager;

public class VerifyCommand extends CommandBase {

    private final VerifyManager verifyManager;

    private static final long COOLDOWN_MS = 30_000;
    /**
     * Holds the last accepted use per lowercase name, in epoch milliseconds, shared by all
     * players.
     */
    private final Map<String, Long> lastUsed = new ConcurrentHashMap<>();

    public VerifyCommand(VerifyManager verifyManager) {
        this.verifyManager = verifyManager;
    }

    @Override
    public String func_71517_b() {
        return "verify";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/verify";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return true;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (!(sender instanceof EntityPlayerMP)) {
            sender.func_145747_a(new ChatComponentText("§cЭту команду может использовать только игрок."));
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) sender;
        String nickname = player.func_70005_c_();
        // Lowercasing makes names that differ only in case share one cooldown entry.
        String key = nickname.toLowerCase();

        long now = System.currentTimeMillis();
        Long last = lastUsed.get(key);
        if (last != null && (now - last) < COOLDOWN_MS) {
            // Rounds the remaining time up to whole seconds. At 12,345 ms elapsed, 17,655 ms
            // remain and (17,655 + 999) / 1000 gives 18. At 29,001 ms it gives 1, never 0.
            long secondsLeft = (COOLDOWN_MS - (now - last) + 999) / 1000;
            player.func_145747_a(new ChatComponentText(
                    "§2Верификация §8| §cПодождите §cещё §e" + secondsLeft + "§c сек."
            ));
            return;
        }
        // The time is written before the async check starts, so a repeat within COOLDOWN_MS is
        // refused whatever that check does.
        lastUsed.put(key, now);

        // Whether and when this callback runs is up to checkVerifiedAsyncus; each run calls
        // createCode once.
        verifyManager.checkVerifiedAsyncus(nickname, player, () -> {
            // Создаём код
            String code = verifyManager.createCode(nickname);

            // Clicking opens the bot URL and hovering shows a hint. The style goes only on
            // botLink, so the surrounding text keeps its own colours.
            ChatStyle linkStyle = new ChatStyle()
                    .func_150238_a(EnumChatFormatting.AQUA)
                    .func_150228_d(true)
                    .func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://t.me/example_verify_bot?start=0"))
                    .func_150209_a(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                            new ChatComponentText("§7Открыть §b@example_verify_bot §7в браузере")));

            ChatComponentText botLink = new ChatComponentText("@example_verify_bot");
            botLink.func_150255_a(linkStyle);

            // The link is appended as a sibling, giving one chat line that mixes plain text with
            // the clickable name.
            ChatComponentText line1 = new ChatComponentText(" §8• §7Перейдите §7в §7Telegram-бота: ");
            line1.func_150257_a(botLink);
            line1.func_150257_a(new ChatComponentText(" §8(кликабельно)"));

            player.func_145747_a(new ChatComponentText("§2▶ §nВерификация аккаунта"));
            player.func_145747_a(new ChatComponentText("§7Ваш §7код §7верификации §7готов."));
            // Empty components act as blank spacer lines between sections.
            player.func_145747_a(new ChatComponentText(""));
            player.func_145747_a(new ChatComponentText("§2Инструкция:"));
            player.func_145747_a(line1);
            player.func_145747_a(new ChatComponentText(" §8• §7Отправьте §7боту §7ваш §7код §7верификации"));
            player.func_145747_a(new ChatComponentText(" §8• §7После §7подтверждения §7аккаунт §7будет §7верифицирован"));
            player.func_145747_a(new ChatComponentText(""));
            player.func_145747_a(new ChatComponentText("§2Ваш код:"));
            player.func_145747_a(new ChatComponentText(" §8» §e" + code));
            player.func_145747_a(new ChatComponentText(""));
            player.func_145747_a(new ChatComponentText("§7Нажмите §7на §7ссылку §7выше, §7чтобы §7открыть §7бота"));
        });
    }
}
