/*
 * Main-thread half of a sync: passes the captured player, lists and flag, plus the fetched
 * balance, to sendSync.
 */
package ru.garrarel.mods.wipesystem.server;

class SyncTaskReply implements Runnable {
    final int balance;
    final SyncTask outer;
    SyncTaskReply(SyncTask outer, int balance) { this.outer = outer; this.balance = balance; }
    public void run() {
        outer.manager.sendSync(outer.player, outer.entries, outer.air, balance, outer.openGui);
    }
}
