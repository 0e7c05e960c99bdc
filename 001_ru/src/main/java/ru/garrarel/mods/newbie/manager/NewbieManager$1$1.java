package ru.garrarel.mods.newbie.manager;

import ru.garrarel.mods.newbie.database.NewbieRecord;

// Hands the looked-up record back to the manager on the main thread.
class NewbieManager$1$1 implements Runnable {
   final NewbieManager$1 parent;
   final NewbieRecord rec;

   NewbieManager$1$1(final NewbieManager$1 parent, final NewbieRecord rec) {
      this.parent = parent;
      this.rec = rec;
   }

   public void run() {
      // Runs on the main thread when the queue is drained. The record is null if none was found or
      // the lookup failed.
      this.parent.manager.handleJoinResolved(this.parent.player, this.rec);
   }
}
