package ru.garrarel.mods.newbie.manager;

import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.newbie.database.NewbieRecord;

class NewbieManager$1 implements Consumer<NewbieRecord> {
   final NewbieManager manager;
   final EntityPlayerMP player;

   NewbieManager$1(final NewbieManager manager, final EntityPlayerMP player) {
      this.manager = manager;
      this.player = player;
   }

   /**
    * Called on a database thread, so it only queues the work. Player handling must happen on the
    * main thread.
    */
   public void accept(final NewbieRecord rec) {
      this.manager.runOnMainThread(new NewbieManager$1$1(this, rec));
   }
}
