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

import ru.garrarel.looting.client.render.RenderChest;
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
        // The name is keyed by block position only: (10, 64, -5) gives "airchest_10_64_-5". The
        // same coordinates in another dimension yield the same name.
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
        // Without a running server instance, the message is dropped silently.
        if (srv != null)
            srv.func_71203_ab().func_148539_a(new ChatComponentText(msg));
    }

    private static String fmtTime(long ms) {
        // Rounds up to whole seconds, so 61 001 ms becomes 62 s and prints "1:02", and 0 prints
        // "0:00". Minutes never roll over into hours, so one hour prints "60:00".
        long s = (ms + 999) / 1000, m = s / 60, sec = s % 60;
        return m + ":" + (sec < 10 ? "0" : "") + sec;
    }

    public static class ChestOnMap {
        public Vector3f pos;
        public int meta;
        public String name;
        public long respawnTime;
        /**
         * These fields are transient, so a serializer that honors the modifier keeps only pos,
         * meta, name and respawnTime.
         */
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
        // The box is inset by 1/16 on each horizontal side and is 14/16 tall.
        func_149676_a(0.0625F, 0.0F, 0.0625F, 0.9375F, 0.875F, 0.9375F);
    }

    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister iconRegister) {
        field_149761_L = iconRegister.func_94245_a("planks_oak");
    }

    @Override
    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase player, ItemStack stack) {
        // Snaps yaw to the nearest quarter turn in 0..3. Yaw 90 gives 1. Yaw -90 gives floor(-0.5)
        // = -1, which & 3 maps to 3.
        int facing = MathHelper.func_76128_c((double) (player.field_70177_z * 4.0F / 360.0F) + 0.5D) & 3;
        world.func_72921_c(x, y, z, facing, 2);
    }

    @Override
    public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
    }

    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player,
                                 int side, float hitX, float hitY, float hitZ) {
        return true;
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
