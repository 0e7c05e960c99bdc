package ru.garrarel.mods.keycard.network;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Deferred cancellation of the player's hold session.
 */
class KeycardNetworkManager$2 implements Runnable {

   final EntityPlayerMP player;
   final KeycardNetworkManager owner;


   KeycardNetworkManager$2(KeycardNetworkManager owner, EntityPlayerMP player) {
      this.owner = owner;
      this.player = player;
   }

   public void run() {
      // The false flag is passed through to cancelHold unchanged.
      KeycardNetworkManager.serverHandler.cancelHold(this.player, false);
   }
}
