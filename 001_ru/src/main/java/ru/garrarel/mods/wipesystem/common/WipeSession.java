package ru.garrarel.mods.wipesystem.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Клиентские данные вайп-скупщика, присланные сервером: таблица
 * продажи, витрина воздуха и баланс.
 */
public final class WipeSession {

    private static final WipeTable TABLE = new WipeTable();

    /**
     * Whole lists are swapped rather than edited, so readers on other threads see a complete list.
     */
    private static volatile List<WipeAir> air = Collections.emptyList();
    /**
     * -1 means no balance has arrived from the server yet.
     */
    private static volatile int balance = -1;
    private static volatile boolean received;

    private WipeSession() {
    }

    /** Общий (для процесса) список продажи скупщика. */
    public static WipeTable table() {
        return TABLE;
    }

    /** Полное заполнение из пакета синхронизации. */
    public static void accept(List<WipeEntry> entries, List<WipeAir> airList, int bal) {
        TABLE.replace(entries);
        // A copy is stored, so later changes to the caller's list do not reach the session.
        air = (airList == null) ? Collections.<WipeAir>emptyList() : new ArrayList<WipeAir>(airList);
        balance = bal;
        // Set last, after table, air and balance are in place.
        received = true;
    }

    public static List<WipeAir> air() {
        return air;
    }

    public static int balance() {
        return balance;
    }

    public static boolean received() {
        return received;
    }
}
