// Stand-in for Minecraft 1.7.10: PlayerProfileCache, only the members this project calls.
package net.minecraft.server.management;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

/** Profiles of players seen on this server, kept in usercache.json; no Mojang lookups. */
public class PlayerProfileCache {
    private final Map<String, GameProfile> byName = new LinkedHashMap<String, GameProfile>();
    private final File usercacheFile;

    public PlayerProfileCache(MinecraftServer server, File file) {
        this.usercacheFile = file;
        load();
    }

    public synchronized void func_152649_a(GameProfile profile) {
        if (profile == null || profile.getName() == null) return;
        byName.put(profile.getName().toLowerCase(), profile);
        func_152658_c();
    }

    public synchronized GameProfile func_152655_a(String name) {
        return name == null ? null : byName.get(name.toLowerCase());
    }

    private void load() {
        if (usercacheFile == null || !usercacheFile.isFile()) return;
        try {
            Reader r = new InputStreamReader(new FileInputStream(usercacheFile), "UTF-8");
            try {
                JsonElement root = new JsonParser().parse(r);
                if (!root.isJsonArray()) return;
                for (JsonElement el : root.getAsJsonArray()) {
                    JsonObject o = el.getAsJsonObject();
                    if (!o.has("name") || !o.has("uuid")) continue;
                    GameProfile p = new GameProfile(UUID.fromString(o.get("uuid").getAsString()), o.get("name").getAsString());
                    byName.put(p.getName().toLowerCase(), p);
                }
            } finally {
                r.close();
            }
        } catch (Exception e) {
            System.err.println("Could not read " + usercacheFile + ": " + e);
        }
    }

    public synchronized void func_152658_c() {
        if (usercacheFile == null) return;
        JsonArray arr = new JsonArray();
        for (GameProfile p : byName.values()) {
            if (p.getId() == null) continue;
            // Entries carry only name and uuid here. Minecraft also writes an expiresOn date and
            // drops expired entries when loading.
            JsonObject o = new JsonObject();
            o.addProperty("name", p.getName());
            o.addProperty("uuid", p.getId().toString());
            arr.add(o);
        }
        try {
            Writer w = new OutputStreamWriter(new FileOutputStream(usercacheFile), "UTF-8");
            try {
                w.write(arr.toString());
            } finally {
                w.close();
            }
        } catch (Exception e) {
            System.err.println("Could not write " + usercacheFile + ": " + e);
        }
    }
}
