/*
 * On the client this proxy binds RenderTrader to EntityTrader when registerRenderers() is called.
 */
package ru.garrarel.mods.npcmod.trader.client;

import cpw.mods.fml.client.registry.RenderingRegistry;

import ru.garrarel.mods.npcmod.trader.client.render.RenderTrader;
import ru.garrarel.mods.npcmod.trader.common.CommonProxy;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;

/**
 * Client side of the trader proxy: the trader's renderer.
 */
public class ClientProxy extends CommonProxy {

    @Override
    public void registerRenderers() {
        RenderingRegistry.registerEntityRenderingHandler(EntityTrader.class, new RenderTrader());
    }
}
