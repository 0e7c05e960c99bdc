/*
 * Implements a placeable loot chest. Each placed chest is recorded in the world's ChestsSaveData
 * as a ChestOnMap with its position, facing and config type, and the record is removed when the
 * block is broken. On the server, opening a chest whose respawn time has passed refills its
 * TileEntityChest from the matching ModConfig.Chest and schedules the next refill before the
 * inventory opens. Static helpers build air-chest zone names, format times and broadcast chat
 * messages.
 */
package ru.garrarel.looting.common.block;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.garrarel.looting.client.render.RenderChest;
import ru.garrarel.looting.common.config.ModConfig;
import ru.garrarel.looting.common.data.ChestsSaveData;
import ru.garrarel.looting.common.tile.TileEntityChest;
import ru.garrarel.looting.other.Vector3f;

public class BlockChest extends Block implements ITileEntityProvider {
    public static boolean flag = false;

    /** Захват воздушного сундука: 5 минут (300 секунд) */
    public static final long AIR_CAPTURE_MS = 300_000L;

    public static final int AIR_NOFLY_RADIUS        = 300;
    public static final int AIR_NO_TELEPORT_RADIUS  = 100;

    /** Имя зоны для воздушного сундука */
    public static String airZoneName(int x, int y, int z) {
        // A chest at (10, 64, -5) gives "airchest_10_64_-5"; negative coordinates keep their minus
        // sign.
        return "airchest_" + x + "_" + y + "_" + z;
    }

    /**
     * Проверка попадания точки в зону захвата воздушного сундука; сейчас всегда false.
     */
    public static boolean isCoordInAirCaptureZone(double px, double pz, int dimId) {
        return false;
    }

    public static void broadcast(String msg) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        // When no server instance exists, the message is dropped without error.
        if (srv != null)
            srv.func_71203_ab().func_148539_a(new ChatComponentText(msg));
    }

    private static String fmtTime(long ms) {
        // Rounds up to whole seconds before splitting: 61,500 ms gives 62 s and "1:02", 1 ms gives
        // "0:01", and 0 gives "0:00".
        long s = (ms + 999) / 1000, m = s / 60, sec = s % 60;
        return m + ":" + (sec < 10 ? "0" : "") + sec;
    }

    /**
     * Holds one saved record per chest position. respawnTime starts at 0, so the first server-side
     * open of a new chest refills it whenever its type is found in the config. captureStart and
     * capturer are transient, so any serialization that honours that modifier leaves them out.
     */
    public static class ChestOnMap {
        public Vector3f pos;
        public int meta;
        public String name;
        public long respawnTime;
        public transient long captureStart;
        public transient String capturer;

        public ChestOnMap(Vector3f pos, String name, int meta) {
            this.pos = pos;
            this.name = name;
            this.meta = meta;
            this.respawnTime = 0L;
        }
    }

    public BlockChest() {
        super(Material.field_151575_d);
        func_149663_c("chestBlock");
        func_149722_s();
        // The bounds inset the box by 1/16 on x and z and make it 14/16 tall.
        func_149676_a(0.0625F, 0.0F, 0.0625F, 0.9375F, 0.875F, 0.9375F);
    }

    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister iconRegister) {
        field_149761_L = iconRegister.func_94245_a("planks_oak");
    }

    @Override
    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase player, ItemStack stack) {
        // Maps the yaw to one of four facings. Yaw 90 gives floor(1.5) = 1, and yaw -90 gives
        // floor(-0.5) = -1, then -1 & 3 = 3.
        int facing = MathHelper.func_76128_c((double) (player.field_70177_z * 4.0F / 360.0F) + 0.5D) & 3;
        world.func_72921_c(x, y, z, facing, 2);
        if (world.field_72995_K) return;
        // The chest type is the config entry named like the (renamed) stack, else the first one.
        String type = "";
        ModConfig.Chest byName = stack != null ? ModConfig.getChest(stack.func_82833_r()) : null;
        if (byName != null) type = byName.name;
        else if (!ModConfig.chests.isEmpty()) type = ModConfig.chests.get(0).name;
        ChestsSaveData data = ChestsSaveData.getOrCreateData(world);
        ChestOnMap old = data.get(x, y, z);
        // Removing any existing record first keeps at most one record per position.
        if (old != null) data.chests.remove(old);
        data.chests.add(new ChestOnMap(new Vector3f(x, y, z), type, facing));
        data.func_76185_a();
    }

    @Override
    public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
        // Only the server edits saved data, and the record goes before world.func_147475_p runs on
        // either side.
        if (!world.field_72995_K) {
            ChestsSaveData data = ChestsSaveData.getOrCreateData(world);
            ChestOnMap chest = data.get(x, y, z);
            if (chest != null) {
                data.chests.remove(chest);
                data.func_76185_a();
            }
        }
        world.func_147475_p(x, y, z);
    }

    /**
     * Opens the chest; when its respawn time has come it is first refilled from the config of its
     * type, and the next respawn is scheduled.
     */
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player,
                                 int side, float hitX, float hitY, float hitZ) {
        if (world.field_72995_K) return true;
        TileEntity te = world.func_147438_o(x, y, z);
        // Without a TileEntityChest here, the click is still consumed but nothing opens.
        if (!(te instanceof TileEntityChest)) return true;
        TileEntityChest tile = (TileEntityChest) te;
        ChestsSaveData data = ChestsSaveData.getOrCreateData(world);
        ChestOnMap chest = data.get(x, y, z);
        long now = System.currentTimeMillis();
        // With respawnSeconds 600, an open at time now refills the chest and sets respawnTime to
        // now + 600,000 ms; the 1000L literal keeps this in long arithmetic. If the type is no
        // longer in the config, nothing refills and respawnTime stays due, so each later open
        // retries.
        if (chest != null && chest.respawnTime <= now) {
            ModConfig.Chest cfg = ModConfig.getChest(chest.name);
            if (cfg != null) {
                fill(tile, cfg, world);
                chest.respawnTime = now + cfg.respawnSeconds * 1000L;
                data.func_76185_a();
            }
        }
        player.func_71007_a(tile);
        return true;
    }

    private static void fill(TileEntityChest tile, ModConfig.Chest cfg, World world) {
        // Clears the old contents, then each loot entry that rolls a stack takes the next index of
        // a shuffled slot list, so items land in distinct random slots. A null roll uses no slot,
        // and with 27 slots only the first 27 non-null rolls are placed.
        tile.clear();
        List<Integer> slots = new ArrayList<Integer>();
        for (int i = 0; i < tile.func_70302_i_(); i++) slots.add(i);
        Collections.shuffle(slots, world.field_73012_v);
        int idx = 0;
        for (ModConfig.Loot l : cfg.items) {
            if (idx >= slots.size()) break;
            ItemStack st = l.roll(world.field_73012_v);
            if (st != null) tile.func_70299_a(slots.get(idx++), st);
        }
    }

    @Override
    public int func_149645_b() {
        return RenderChest.renderID;
    }

    @Override
    public boolean func_149662_c() {
        return false;
    }

    @Override
    public boolean func_149686_d() {
        return false;
    }

    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityChest();
    }
}
