/*
 * Turns a GUI ID into a server-side container or a client-side screen for one trader. The x
 * argument carries the trader's entity ID rather than a block coordinate, and y and z are ignored.
 * Both sides resolve the entity the same way. They return null, so nothing opens, when the entity
 * is missing, is not an EntityTrader, or the ID is unknown.
 */
package ru.garrarel.mods.npcmod.trader.client.gui;

import cpw.mods.fml.common.network.IGuiHandler;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

import ru.garrarel.mods.npcmod.trader.TradeSystem;
import ru.garrarel.mods.npcmod.trader.client.gui.setup.GuiTraderSetup;
import ru.garrarel.mods.npcmod.trader.client.gui.trader.GuiBulkSell;
import ru.garrarel.mods.npcmod.trader.client.gui.trader.GuiTrade;
import ru.garrarel.mods.npcmod.trader.common.container.bulksell.ContainerBulkSell;
import ru.garrarel.mods.npcmod.trader.common.container.setup.ContainerTraderSetup;
import ru.garrarel.mods.npcmod.trader.common.container.trader.ContainerTrade;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;

public class GuiHandler implements IGuiHandler {

    @Override
    public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        EntityTrader trader = findTrader(world, x);
        if (trader == null) return null;

        // Both methods check the IDs in the same order, so each container pairs with its matching
        // screen.
        if (ID == TradeSystem.GUI_TRADE) {
            return new ContainerTrade(player, trader);
        }
        if (ID == TradeSystem.GUI_SETUP) {
            return new ContainerTraderSetup(player, trader);
        }
        if (ID == TradeSystem.GUI_BULK_SELL) {
            return new ContainerBulkSell(player, trader);
        }
        return null;
    }

    @Override
    public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        EntityTrader trader = findTrader(world, x);
        if (trader == null) return null;

        if (ID == TradeSystem.GUI_TRADE) {
            return new GuiTrade(player, trader);
        }
        if (ID == TradeSystem.GUI_SETUP) {
            return new GuiTraderSetup(player, trader);
        }
        if (ID == TradeSystem.GUI_BULK_SELL) {
            return new GuiBulkSell(player, trader);
        }
        return null;
    }

    /**
     * The lookup is by entity ID in the given world; a null result fails instanceof, so a missing
     * entity also yields null.
     */
    private EntityTrader findTrader(World world, int entityId) {
        Entity e = world.func_73045_a(entityId);
        return (e instanceof EntityTrader) ? (EntityTrader) e : null;
    }
}
