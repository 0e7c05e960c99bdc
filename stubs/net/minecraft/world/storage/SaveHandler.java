// Stand-in for Minecraft 1.7.10: SaveHandler, only the members this project calls.
package net.minecraft.world.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.MinecraftException;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.chunk.storage.IChunkLoader;

/** A world folder: level.dat (gzipped NBT), data/NAME.dat map storage and players/UUID.dat. */
public class SaveHandler implements ISaveHandler, IPlayerFileData {
    private final File worldDirectory;
    private final File playersDirectory;
    private final File mapDataDir;
    private final String saveDirectoryName;

    public SaveHandler(File savesDirectory, String directoryName, boolean playersDirectory) {
        this.worldDirectory = new File(savesDirectory, directoryName);
        this.worldDirectory.mkdirs();
        this.playersDirectory = new File(worldDirectory, "playerdata");
        this.mapDataDir = new File(worldDirectory, "data");
        this.mapDataDir.mkdirs();
        this.saveDirectoryName = directoryName;
        if (playersDirectory) this.playersDirectory.mkdirs();
    }

    @Override
    public File func_75765_b() {
        return worldDirectory;
    }

    @Override
    public void func_75762_c() throws MinecraftException {
        // Only checks that the world folder exists or can be made; vanilla compares the timestamp
        // it wrote to session.lock and throws when another process has taken the lock, and no
        // session.lock is written here.
        if (!worldDirectory.isDirectory() && !worldDirectory.mkdirs()) {
            throw new MinecraftException("Failed to check session lock, aborting");
        }
    }

    @Override
    public IChunkLoader func_75763_a(WorldProvider provider) {
        // Null here, while vanilla's base SaveHandler throws and its Anvil handler returns a chunk
        // loader.
        return null;
    }

    @Override
    public WorldInfo func_75757_d() {
        for (String name : new String[] {"level.dat", "level.dat_old"}) {
            File f = new File(worldDirectory, name);
            if (!f.exists()) continue;
            try {
                NBTTagCompound root = readCompressed(f);
                return new WorldInfo(root.func_74775_l("Data"));
            } catch (Exception e) {
                System.err.println("Failed to read " + f + ": " + e);
            }
        }
        return null;
    }

    @Override
    public void func_75755_a(WorldInfo info, NBTTagCompound playerTag) {
        // The player tag is ignored here; vanilla stores it under Player inside level.dat's Data.
        func_75761_a(info);
    }

    /** Writes level.dat through a temporary file, keeping the previous one as level.dat_old. */
    @Override
    public void func_75761_a(WorldInfo info) {
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("Data", info.func_76066_a());
        try {
            File tmp = new File(worldDirectory, "level.dat_new");
            File old = new File(worldDirectory, "level.dat_old");
            File cur = new File(worldDirectory, "level.dat");
            writeCompressed(root, tmp);
            if (old.exists()) old.delete();
            if (cur.exists()) cur.renameTo(old);
            if (cur.exists()) cur.delete();
            tmp.renameTo(cur);
            if (tmp.exists()) tmp.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IPlayerFileData func_75756_e() {
        return this;
    }

    @Override
    public void func_75759_a() {
    }

    @Override
    public File func_75758_b(String name) {
        return new File(mapDataDir, name + ".dat");
    }

    @Override
    public String func_75760_g() {
        return saveDirectoryName;
    }

    @Override
    public void func_75753_a(EntityPlayer player) {
        try {
            playersDirectory.mkdirs();
            NBTTagCompound tag = new NBTTagCompound();
            player.func_70109_d(tag);
            File tmp = new File(playersDirectory, player.func_110124_au().toString() + ".dat.tmp");
            File dst = new File(playersDirectory, player.func_110124_au().toString() + ".dat");
            writeCompressed(tag, tmp);
            if (dst.exists()) dst.delete();
            tmp.renameTo(dst);
        } catch (Exception e) {
            System.err.println("Failed to save player data for " + player.func_70005_c_() + ": " + e);
        }
    }

    @Override
    public NBTTagCompound func_75752_b(EntityPlayer player) {
        File f = new File(playersDirectory, player.func_110124_au().toString() + ".dat");
        if (!f.isFile()) return null;
        try {
            NBTTagCompound tag = readCompressed(f);
            player.func_70020_e(tag);
            return tag;
        } catch (Exception e) {
            System.err.println("Failed to load player data for " + player.func_70005_c_() + ": " + e);
            return null;
        }
    }

    @Override
    public String[] func_75754_f() {
        String[] names = playersDirectory.list();
        if (names == null) return new String[0];
        List<String> result = new ArrayList<String>();
        for (String n : names) {
            if (n.endsWith(".dat")) result.add(n.substring(0, n.length() - 4));
        }
        return result.toArray(new String[0]);
    }

    static NBTTagCompound readCompressed(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            return CompressedStreamTools.func_74796_a(in);
        } finally {
            in.close();
        }
    }

    static void writeCompressed(NBTTagCompound tag, File f) throws IOException {
        OutputStream out = new FileOutputStream(f);
        try {
            CompressedStreamTools.func_74799_a(tag, out);
        } finally {
            out.close();
        }
    }
}
