/*
 * Chat command that loads the chest list from ChestsSaveData for the sender's world. It sends one
 * header line with the number of entries, then one line per chest giving its name and whole-number
 * coordinates.
 */
package ru.garrarel.looting.server.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

import ru.garrarel.looting.common.block.BlockChest;
import ru.garrarel.looting.common.data.ChestsSaveData;

public class CommandGetChests extends CommandBase
{
    public String func_71517_b()
    {
        return "modchest";
    }

    public String func_71518_a(ICommandSender condition)
    {
        return "/modchest";
    }

    private void deleteChestBlockOrQueue(World world, BlockChest.ChestOnMap chest)
    {
    }

    /** Lists the loot chests placed on the map: type and position. */
    public void func_71515_b(ICommandSender sender, String[] args)
    {
        ChestsSaveData data = ChestsSaveData.getOrCreateData(sender.func_130014_f_());
        sender.func_145747_a(new ChatComponentText("§6Лут-сундуков на карте: §f" + data.chests.size()));
        for (BlockChest.ChestOnMap chest : data.chests)
        {
            // The int casts truncate toward zero, so a chest at x = -3.7 is shown as -3, not -4.
            sender.func_145747_a(new ChatComponentText("§e" + chest.name + " §f" + (int) chest.pos.x + " " + (int) chest.pos.y + " " + (int) chest.pos.z));
        }
    }
}
