/*
 * One row of the experience leaderboard, holding a player name, their experience and a premium
 * flag kept as an int.
 */
package ru.garrarel.mods.battlepass.server;

/** Строка для «Топа по опыту». */
public class TopEntry {

    private String username = "";
    private int exp;
    /** Ненулевое значение — у игрока премиум. */
    private int prime;

    public TopEntry() {
    }

    /**
     * Leaves prime at 0; it is set separately through setPrime.
     */
    public TopEntry(String username, int exp) {
        this.username = username;
        this.exp = exp;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getPrime() {
        return prime;
    }

    public void setPrime(int prime) {
        this.prime = prime;
    }
}
