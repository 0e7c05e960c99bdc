package ru.garrarel.mods.keycard.network;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Deferred call so the hold is handled later with the coordinates captured at creation.
 */
class KeycardNetworkManager$1 implements Runnable {

   final EntityPlayerMP player;
   final int x;
   final int y;
   final int z;
   final KeycardNetworkManager owner;


   KeycardNetworkManager$1(KeycardNetworkManager owner, EntityPlayerMP player, int x, int y, int z) {
      this.owner = owner;
      this.player = player;
      this.x = x;
      this.y = y;
      this.z = z;
   }

   public void run() {
      // Fails with an NPE if setServerHandler was never called.
      KeycardNetworkManager.serverHandler.handleHold(this.player, this.x, this.y, this.z);
   }
}
