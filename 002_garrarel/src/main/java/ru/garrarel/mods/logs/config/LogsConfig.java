/*
 * Reads the database host, user and password from a properties file, first writing a default file
 * with those three keys when none exists.
 */
package ru.garrarel.mods.logs.config;

import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Properties;

public class LogsConfig {

    public static class mysql {
        public String host;
        public String user;
        public String password;

    }


    /**
     * Never throws: any failure while creating or reading the file is printed, and each field not
     * read before it keeps null. A key missing from the file also gives null, so callers must cope
     * with null settings.
     */
    public static mysql load(File file) {
        mysql settings = new mysql();
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
                PrintWriter writer = new PrintWriter(file);
                writer.println("host=127.0.0.1:3306/minecraft");
                writer.println("user=username");
                writer.println("password=password");
                writer.close();

            }

            Properties prop = new Properties();
            FileReader in = new FileReader(file);
            prop.load(in);
            settings.host = prop.getProperty("host");
            settings.user = prop.getProperty("user");
            settings.password = prop.getProperty("password");


        }
        catch (Exception e) {
            e.printStackTrace();
        }
            return settings;
    }
}
