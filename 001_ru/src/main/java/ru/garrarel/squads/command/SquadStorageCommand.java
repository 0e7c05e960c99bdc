/*
 * Player command that opens one storage bank of the base currently held by the sender's squad. It
 * checks squad membership and then looks up the held base. It converts the 1-based bank number the
 * player typed into a 0-based index and passes it to the packet handler.
 */
package ru.garrarel.squads.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.squads.common.BaseStorage;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.common.SquadPlayer;
import ru.garrarel.squads.network.SquadsPacketHandler;
import ru.garrarel.squads.server.SquadsServer;

/**
 * /storage — squad storage command.
 */
public class SquadStorageCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "storage";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return sender instanceof EntityPlayer;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/storage [номер_склада, 1..10]";
    }

    /**
     * Opens a bank of the base the sender's squad holds, through the same checks as the clan
     * window's storage button; without a number the first bank opens.
     */
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        EntityPlayerMP p = (EntityPlayerMP) sender;
        SquadPlayer me = SquadsServer.getSquadPlayer(p.func_70005_c_());
        // Any role other than GUEST counts here, so a moderator in temporary ADMIN mode can open
        // the storage of the clan they joined.
        if (me == null || !me.role.isInSquad()) {
            msg(sender, "\u00a76[Кланы] \u00a7cВы не состоите в клане.");
            return;
        }
        SquadBase b = SquadsServer.heldBaseOf(me.squad);
        // A squad with no held base stops here before any argument is parsed.
        if (b == null) {
            msg(sender, "\u00a76[Кланы] \u00a7cУ вашего клана нет закреплённой базы.");
            return;
        }
        // The bounds passed are 1 and BaseStorage.MAX_BANKS. Example: /storage 3 gives 3 and opens
        // index 2, and with no argument index 0 opens. After the subtraction below, this matches
        // BaseStorage's 0-based bank range.
        int bank = args.length > 0 ? func_71532_a(sender, args[0], 1, BaseStorage.MAX_BANKS) : 1;
        SquadsPacketHandler.openStorage(p, b.id, bank - 1);
    }

    private static void msg(ICommandSender s, String text) {
        s.func_145747_a(new ChatComponentText(text));
    }
}
