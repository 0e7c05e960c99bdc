/*
 * Builds a fresh casino screen from the case list in a PacketCaseSync and displays it, replacing
 * whatever screen is open.
 */
package ru.garrarel.mods.shop.client.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;

import ru.garrarel.mods.shop.client.gui.GuiShopCasino;
import ru.garrarel.mods.shop.common.packets.PacketCaseSync;

public final class PacketCaseSyncHandlerClient implements IMessageHandler<PacketCaseSync, IMessage> {
   public PacketCaseSyncHandlerClient() {}

   public IMessage onMessage(final PacketCaseSync packetCaseSync, final MessageContext messageContext) {
      try {
         final GuiShopCasino casino = new GuiShopCasino();
         // Copied into a new list so that sorting does not reorder the packet's own data.
         final List<PacketCaseSync.Entry> entries = new ArrayList<>(packetCaseSync.getData());

         // Sorted by ascending cost, so costs 500, 100 and 300 are added as 100, 300, 500. Equal
         // costs keep their packet order because Collections.sort is stable.
         Collections.sort(entries, new Comparator<PacketCaseSync.Entry>() {
            @Override
            public int compare(final PacketCaseSync.Entry first, final PacketCaseSync.Entry second) {
               return first.cost - second.cost;
            }
         });
         for (final PacketCaseSync.Entry e : entries) {
            casino.addChest(e.description, e.cost, e.buyItem, e.buyPrice);
         }

         // The screen is shown only after every entry has been added.
         Minecraft.func_71410_x().func_147108_a(casino);
      }
      catch (Throwable ex) {}

      return null;
   }
}
