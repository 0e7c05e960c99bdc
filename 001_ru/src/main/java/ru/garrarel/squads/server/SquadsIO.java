package ru.garrarel.squads.server;

import java.io.File;

public class SquadsIO {
    /**
     * All squad data is kept in one file with this name inside the given folder.
     */
    private static final String FILE_NAME = "save.dat";

    public static void load(File dir) {
    }

    public static void save(File dir) {
    }
}
