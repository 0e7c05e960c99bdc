/*
 * Opens the case roulette screen on the client when a PacketCaseRoulette arrives. It does so only
 * while the casino screen or an earlier roulette screen is open, so a spin result never appears
 * over an unrelated screen.
 */
package ru.garrarel.mods.shop.client.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import net.minecraft.client.Minecraft;

import ru.garrarel.mods.shop.client.gui.GuiCaseRoulette;
import ru.garrarel.mods.shop.client.gui.GuiShopCasino;
import ru.garrarel.mods.shop.common.packets.PacketCaseRoulette;

public final class PacketCaseRouletteHandlerClient implements IMessageHandler<PacketCaseRoulette, IMessage> {
    public PacketCaseRouletteHandlerClient() {}

    public IMessage onMessage(final PacketCaseRoulette packet, final MessageContext messageContext) {
        try {
            final Minecraft mc = Minecraft.func_71410_x();
            // Packets with no reels or an empty pool are ignored, so GuiCaseRoulette is never
            // built from empty data.
            if (packet.reels.isEmpty() || packet.pool.isEmpty()) {
                return null;
            }
			GuiShopCasino casino = null;
            if (mc.field_71462_r instanceof GuiShopCasino) {
                casino = (GuiShopCasino) mc.field_71462_r;
            } else {
                // From a roulette screen, its casino is reused so the new roulette screen is tied
                // to the same casino instance rather than to a fresh one.
                if (!(mc.field_71462_r instanceof GuiCaseRoulette)) {
                    return null;
                }
                casino = ((GuiCaseRoulette) mc.field_71462_r).getCasino();
            }
            mc.func_147108_a(new GuiCaseRoulette(casino, packet));
        }
        catch (Throwable ex) {}
        return null;
    }
}
