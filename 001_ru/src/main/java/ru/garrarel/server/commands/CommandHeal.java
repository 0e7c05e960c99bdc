/*
 * Server command that heals the sender, a named player, or, with "*", every entry in the server's
 * player list. Healing clears the mod's bleeding flag, starts a heal, refills food and water and
 * removes one potion effect. It reuses CommandFeed.waitsForCooldown with its own map. Permission
 * level 0 together with an always-true access check lets any sender run it.
 */
package ru.garrarel.server.commands;

import java.util.HashMap;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.Potion;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.entity.ExtendedPlayer;

public class CommandHeal extends CommandBase {

    public static final HashMap<String, Long> cooldownsheal = new HashMap<>();

    @Override
    public String func_71517_b() {
        return "heal";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/heal [player|*]";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // target stays null for no argument or "*", and both of those branches return before it is
        // read. A named player is resolved before the cooldown is checked.
        EntityPlayerMP target = args.length == 0 || "*".equals(args[0]) ? null : func_82359_c(sender, args[0]);
        if (CommandFeed.waitsForCooldown(cooldownsheal, sender)) return;
        if (args.length == 0) {
            healPlayer(func_71521_c(sender));
            sender.func_145747_a(new ChatComponentText("§aВы вылечены."));
            return;
        }
        if ("*".equals(args[0])) {
            // Iterates the raw player list field and casts each entry to EntityPlayer.
            for (Object o : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
                healPlayer((EntityPlayer) o);
            }
            sender.func_145747_a(new ChatComponentText("§aВсе игроки вылечены."));
            return;
        }
        healPlayer(target);
        // Unlike feed, a sender who names themselves receives both messages.
        target.func_145747_a(new ChatComponentText("§aВас вылечили."));
        sender.func_145747_a(new ChatComponentText("§aИгрок " + target.func_70005_c_() + " вылечен."));
    }

    private static void healPlayer(EntityPlayer target) {
        ExtendedPlayer extPlayer = ExtendedPlayer.get(target);
        extPlayer.bleeding = false;
        extPlayer.startHeal(20f, 5f);
        target.func_71024_bL().func_75122_a(20, 20f);
        extPlayer.setWater(100);
        target.func_82170_o(Potion.field_76421_d.field_76415_H);
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args.length == 1) {
            return func_71530_a(args, MinecraftServer.func_71276_C().func_71213_z());
        }
        return null;
    }

    /**
     * Combined with the always-true permission check below, every sender, players included, can
     * run heal without operator rights.
     */
    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return true;
    }
}
