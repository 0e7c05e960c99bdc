package ru.garrarel.looting.server.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.world.World;

import ru.garrarel.looting.common.block.BlockChest;

/**
 * Server command registered under the name "modchest"; the usage string mirrors that name with a
 * leading slash.
 */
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

    /**
     * Takes a world and one chest entry; the body currently does nothing, so callers see no
     * effect.
     */
    private void deleteChestBlockOrQueue(World world, BlockChest.ChestOnMap chest)
    {
    }

    public void func_71515_b(ICommandSender sender, String[] args)
    {

    }
}
