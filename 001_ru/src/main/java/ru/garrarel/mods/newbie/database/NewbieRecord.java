package ru.garrarel.mods.newbie.database;

/**
 * Строка таблицы newbie_status (поля названы как столбцы, sql2o заполняет их по именам).
 */
public class NewbieRecord {

    private String username;
    private String status;
    /**
     * These names must stay equal to the column names, or sql2o leaves the fields unset.
     */
    private long assigned_at;
    private long newbie_expires_at;

    public String getStatus() { return status; }
    public long getNewbie_expires_at() { return newbie_expires_at; }
}
