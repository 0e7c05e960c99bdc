/*
 * Holds one queued log row: the target table name, two player strings, an action string, and the
 * creation time in epoch milliseconds, which the constructor captures.
 */
package ru.garrarel.mods.logs.manager;

public class LogEntry {
    public String table;        // friends_logs, house_logs, shop_logs, trade_logs, items_logs
    public String player;
    public String player2;
    public String action;
    public long time;

    public LogEntry(String table, String player, String player2, String action) {
        this.table = table;
        this.player = player;
        this.player2 = player2;
        this.action = action;
        this.time = System.currentTimeMillis();
    }
}
