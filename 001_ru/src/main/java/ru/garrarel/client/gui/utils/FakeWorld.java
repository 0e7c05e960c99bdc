/*
 * Builds a World that reads and writes nothing: the constructor hands the superclass a save
 * handler and a provider, and the handler supplies a world info. Each of these is a shared static
 * singleton nested in this class. Their overrides answer with constants or null, or have empty
 * bodies, and the World overrides below do the same, returning false, true, 0 or null without
 * consulting any storage. Every FakeWorld therefore shares one FakeSave and one FakeWorldProvider.
 */
package ru.garrarel.client.gui.utils;

import java.io.File;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.MinecraftException;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.IChunkLoader;
import net.minecraft.world.storage.IPlayerFileData;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.WorldInfo;

public class FakeWorld extends World {
    public FakeWorld() {
        // The name is empty and two arguments are null; the save handler and provider are the
        // static singletons, not new objects for each world.
        super(FakeSave.instance, "", null, FakeWorldProvider.instance, null);
    }

    @Override
    public boolean func_72899_e(int x, int y, int z) {
        // Answers false for any x, y and z.
        return false;
    }

    @Override
    protected boolean func_72916_c(int p_72916_1_, int p_72916_2_) {
        return true;
    }

    @Override
    protected IChunkProvider func_72970_h() {
        // No chunk provider is supplied; this yields null.
        return null;
    }

    @Override
    protected int func_152379_p() {
        return 0;
    }

    @Override
    public Entity func_73045_a(int p_73045_1_) {
        return null;
    }

    public static class FakeSave implements ISaveHandler {
        /**
         * Passed to the superclass by every FakeWorld constructor, so all instances share this one
         * handler.
         */
        public static FakeSave instance = new FakeSave();

        @Override
        public WorldInfo func_75757_d() {
            // The only getter in this handler that returns an object, the shared FakeWorldInfo;
            // the others return null.
            return FakeWorldInfo.instance;
        }

        @Override
        public void func_75762_c() throws MinecraftException {
        }

        @Override
        public IChunkLoader func_75763_a(WorldProvider p_75763_1_) {
            return null;
        }

        @Override
        public void func_75755_a(WorldInfo p_75755_1_, NBTTagCompound p_75755_2_) {
        }

        @Override
        public void func_75761_a(WorldInfo p_75761_1_) {
        }

        @Override
        public IPlayerFileData func_75756_e() {
            return null;
        }

        @Override
        public void func_75759_a() {
        }

        @Override
        public File func_75765_b() {
            return null;
        }

        @Override
        public File func_75758_b(String p_75758_1_) {
            return null;
        }

        @Override
        public String func_75760_g() {
            return null;
        }
    }

    public static class FakeWorldInfo extends WorldInfo {
        public static FakeWorldInfo instance = new FakeWorldInfo();

        public FakeWorldInfo() {
        }

        @Override
        public boolean func_76070_v() {
            return true;
        }

        @Override
        public int func_76076_i() {
            return 0;
        }
    }

    public static class FakeWorldProvider extends WorldProvider {
        public static FakeWorldProvider instance = new FakeWorldProvider();

        @Override
        protected void func_76572_b() {
        }

        @Override
        public void calculateInitialWeather() {
        }

        @Override
        public String func_80007_l() {
            // A constant name that does not depend on any world state.
            return "FAKE";
        }
    }
}
