package ru.garrarel.mods.npcmod.trader.server.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

import net.minecraft.server.MinecraftServer;

/**
 * MlkConfigManager is a class responsible for handling configuration storage and
 * config file creation.
 */
public class MlkConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The config file name; createDefault writes JSON to whatever file it is given under this
     * name.
     */
    private static final String CONFIG_NAME = "npctraderbd.cfg";

    /**
     * Stays null until something assigns it, so callers of getConfig must handle null.
     */
    private static MlkConfig config;

    /**
     * Reads config/npctraderbd.cfg of the server, writing the default first when it is missing.
     */
    public static void init() {
        File file = MinecraftServer.func_71276_C().func_71209_f("config" + File.separator + CONFIG_NAME);
        if (!file.exists()) {
            createDefault(file);
        }
        try (Reader r = new FileReader(file)) {
            config = GSON.fromJson(r, MlkConfig.class);
        } catch (Exception e) {
            System.out.println("[MlkConfigManager] Failed to read config.");
            e.printStackTrace();
        }
    }

    public static MlkConfig getConfig() {
        return config;
    }

    /**
     * Writes a placeholder config with localhost credentials; an I/O failure is printed and
     * swallowed, leaving no file.
     */
    private static void createDefault(File file) {
        MlkConfig def = new MlkConfig();
        MlkConfig.MySqlSettings s = new MlkConfig.MySqlSettings();
        s.setDatabaseUrl("jdbc:mysql://localhost:3306/database?useUnicode=true" +
                "&characterEncoding=utf8&useSSL=false");
        s.setDatabaseUser("user");
        s.setDatabasePassword("password");
        s.setDatabaseTable("users");
        def.setMySqlSettings(s);

        // try-with-resources closes the writer even if serialization throws, so the file handle is
        // never leaked.
        try (Writer w = new FileWriter(file)) {
            GSON.toJson(def, w);
            System.out.println("[MlkConfigManager] Created default config: " + file.getPath());
        } catch (Exception e) {
            System.out.println("[MlkConfigManager] Failed to create default config.");
            e.printStackTrace();
        }
    }
}
