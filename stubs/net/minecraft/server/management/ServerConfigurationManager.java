// Stand-in for Minecraft 1.7.10: ServerConfigurationManager, only the members this project calls.
package net.minecraft.server.management;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.IPlayerFileData;

/**
 * The player list. Operators are kept by lower-case name in run/ops.json (vanilla layout:
 * [{"uuid":..,"name":..,"level":4}]).
 */
public class ServerConfigurationManager {
    private final MinecraftServer field_72400_f;
    public final List field_72404_b = new ArrayList();
    private IPlayerFileData field_72412_k;
    private final Map<String, Integer> ops = new LinkedHashMap<String, Integer>();
    private final Map<String, String> opIds = new LinkedHashMap<String, String>();
    private final File opsFile;

    public ServerConfigurationManager(MinecraftServer server) {
        this.field_72400_f = server;
        this.opsFile = server.func_71209_f("ops.json");
        loadOps();
    }

    public void func_72364_a(WorldServer[] worlds) {
        this.field_72412_k = worlds[0].func_72860_G().func_75756_e();
    }

    public NBTTagCompound func_72380_a(EntityPlayerMP player) {
        return field_72412_k == null ? null : field_72412_k.func_75752_b(player);
    }

    protected void func_72391_b(EntityPlayerMP player) {
        if (field_72412_k != null) field_72412_k.func_75753_a(player);
    }

    /** Adds the player to the list and spawns it in its dimension's world (saved data read first). */
    public void func_72377_c(EntityPlayerMP player) {
        // A player already in the list is ignored in this stub. Minecraft's playerLoggedIn has no
        // such check.
        if (field_72404_b.contains(player)) return;
        func_72380_a(player);
        field_72400_f.func_152358_ax().func_152649_a(player.func_146103_bH());
        field_72404_b.add(player);
        WorldServer world = field_72400_f.func_71218_a(player.field_71093_bK);
        world.func_72838_d(player);
    }

    /** Saves the player's data, removes it from its world and from the list. */
    public void func_72367_e(EntityPlayerMP player) {
        func_72391_b(player);
        WorldServer world = player.field_70170_p instanceof WorldServer
                ? (WorldServer) player.field_70170_p : field_72400_f.func_71218_a(player.field_71093_bK);
        if (world != null) world.func_72900_e(player);
        field_72404_b.remove(player);
    }

    /** respawnPlayer: the stand-in revives the same player at its world's spawn (the game makes a new entity). */
    public EntityPlayerMP func_72368_a(EntityPlayerMP player, int dimension, boolean conqueredEnd) {
        WorldServer world = field_72400_f.func_71218_a(dimension);
        if (player.field_70170_p != null && player.field_70170_p != world) {
            player.field_70170_p.field_72996_f.remove(player);
            player.field_70170_p.field_73010_i.remove(player);
        }
        player.field_71093_bK = dimension;
        player.field_70170_p = world;
        player.field_70128_L = false;
        player.field_70725_aQ = 0;
        player.func_70606_j(player.func_110138_aP());
        net.minecraft.util.ChunkCoordinates spawn = world.func_72861_E();
        player.func_70634_a(spawn.field_71574_a + 0.5D, spawn.field_71572_b, spawn.field_71573_c + 0.5D);
        world.func_72838_d(player);
        // the game's new player is a clone of the old one: here both are the same entity
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.Clone(player, player, !conqueredEnd));
        cpw.mods.fml.common.FMLCommonHandler.instance().firePlayerRespawnEvent(player);
        return player;
    }

    public void func_72389_g() {
        for (Object o : field_72404_b) func_72391_b((EntityPlayerMP) o);
    }

    public EntityPlayerMP func_152612_a(String name) {
        for (Object o : field_72404_b) {
            EntityPlayerMP p = (EntityPlayerMP) o;
            if (p.func_70005_c_().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public String[] func_72369_d() {
        String[] names = new String[field_72404_b.size()];
        for (int i = 0; i < names.length; i++) names[i] = ((EntityPlayerMP) field_72404_b.get(i)).func_70005_c_();
        return names;
    }

    public int func_72394_k() {
        return field_72404_b.size();
    }

    /** Server console line plus the message to every player. */
    public void func_148539_a(IChatComponent message) {
        func_148544_a(message, true);
    }

    public void func_148544_a(IChatComponent message, boolean system) {
        // The system flag is ignored here, so both kinds go out alike. Minecraft sends the message
        // as a chat or a system packet according to it.
        field_72400_f.func_145747_a(message);
        for (Object o : new ArrayList(field_72404_b)) ((EntityPlayerMP) o).func_145747_a(message);
    }

    // ---- operators ----

    public boolean func_152596_g(GameProfile profile) {
        return opLevel(profile) > 0;
    }

    public void func_152605_a(GameProfile profile) {
        ops.put(profile.getName().toLowerCase(), field_72400_f.func_110455_j());
        if (profile.getId() != null) opIds.put(profile.getName().toLowerCase(), profile.getId().toString());
        saveOps();
    }

    public void func_152610_b(GameProfile profile) {
        ops.remove(profile.getName().toLowerCase());
        opIds.remove(profile.getName().toLowerCase());
        saveOps();
    }

    private int opLevel(GameProfile profile) {
        if (profile == null) return 0;
        if (profile.getName() != null) {
            // Looks up by lower-case name first, falling back to the uuid. Minecraft's op list
            // keys its entries by uuid.
            Integer level = ops.get(profile.getName().toLowerCase());
            if (level != null) return level;
        }
        if (profile.getId() != null) {
            for (Map.Entry<String, String> e : opIds.entrySet()) {
                if (e.getValue().equalsIgnoreCase(profile.getId().toString())) return ops.get(e.getKey());
            }
        }
        return 0;
    }

    private void loadOps() {
        if (opsFile == null || !opsFile.isFile()) return;
        try {
            Reader r = new InputStreamReader(new FileInputStream(opsFile), "UTF-8");
            try {
                JsonElement root = new JsonParser().parse(r);
                if (!root.isJsonArray()) return;
                for (JsonElement el : root.getAsJsonArray()) {
                    JsonObject o = el.getAsJsonObject();
                    // An entry with a name but no uuid still makes an operator in this stub.
                    // Minecraft drops entries that lack a uuid.
                    if (!o.has("name")) continue;
                    String name = o.get("name").getAsString().toLowerCase();
                    ops.put(name, o.has("level") ? o.get("level").getAsInt() : field_72400_f.func_110455_j());
                    if (o.has("uuid")) opIds.put(name, o.get("uuid").getAsString());
                }
            } finally {
                r.close();
            }
        } catch (Exception e) {
            System.err.println("Could not read " + opsFile + ": " + e);
        }
    }

    private void saveOps() {
        if (opsFile == null) return;
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, Integer> e : ops.entrySet()) {
            JsonObject o = new JsonObject();
            if (opIds.containsKey(e.getKey())) o.addProperty("uuid", opIds.get(e.getKey()));
            o.addProperty("name", e.getKey());
            o.addProperty("level", e.getValue());
            arr.add(o);
        }
        try {
            Writer w = new OutputStreamWriter(new FileOutputStream(opsFile), "UTF-8");
            try {
                w.write(arr.toString());
            } finally {
                w.close();
            }
        } catch (Exception e) {
            System.err.println("Could not write " + opsFile + ": " + e);
        }
    }
}
