/*
 * Builds a World entirely from stubs that touch no disk, chunk data or server. Every save-handler
 * call does nothing or returns null, except the world-info lookup, which returns the shared
 * FakeWorldInfo. The provider reports the dimension name "FAKE". Each nested stub is a single
 * static instance reused by every FakeWorld.
 */
package ru.garrarel.client.gui.menu;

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
	public static class FakeSave implements ISaveHandler {
		public static FakeSave instance = new FakeSave();
		
		public WorldInfo func_75757_d() {
			return FakeWorldInfo.instance;
		}

		public void func_75762_c() throws MinecraftException {
		}

		public IChunkLoader func_75763_a(WorldProvider p_75763_1_) {
			return null;
		}

		public void func_75755_a(WorldInfo tagCompund, NBTTagCompound p_75755_2_) {
		}

		public void func_75761_a(WorldInfo p_75761_1_) {
		}

		public IPlayerFileData func_75756_e() {
			return null;
		}

		public void func_75759_a() {
		}

		public File func_75765_b() {
			return null;
		}

		public File func_75758_b(String p_75758_1_) {
			return null;
		}

		public String func_75760_g() {
			return null;
		}
	}

	public static class FakeWorldInfo extends WorldInfo {
		public static FakeWorldInfo instance = new FakeWorldInfo();

		public boolean func_76070_v() {
			return true;
		}

		public int func_76076_i() {
			return 0;
		}
	}

	public static class FakeWorldProvider extends WorldProvider {
		public static FakeWorldProvider instance = new FakeWorldProvider();

		protected void func_76572_b() {
		}

		public String func_80007_l() {
			return "FAKE";
		}

		public void calculateInitialWeather() {
		}
	}

	public FakeWorld() {
		// The world name is empty, and the other two constructor arguments besides the stub save
		// handler and provider are null.
		super(FakeSave.instance, "", null, FakeWorldProvider.instance, null);
	}
	
	/**
	 * Every block coordinate reports false here, while the chunk check below reports true for
	 * every chunk.
	 */
	@Override
	public boolean func_72899_e(int p_72899_1_, int p_72899_2_, int p_72899_3_) {
		return false;
	}
	
	@Override
	protected boolean func_72916_c(int p_72916_1_, int p_72916_2_) {
		return true;
	}

	/**
	 * No chunk provider is created, the render distance is 0, and no entity is found by id.
	 */
	@Override
	protected IChunkProvider func_72970_h() {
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
}
