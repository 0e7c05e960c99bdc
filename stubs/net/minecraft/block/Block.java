// Stand-in for Minecraft 1.7.10: Block, only the members this project calls.
package net.minecraft.block;

import java.util.ArrayList;
import java.util.Random;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IIcon;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.RegistryNamespacedDefaultedByKey;
import net.minecraft.util.StatCollector;
import net.minecraft.util.Vec3;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class Block {
    public static final RegistryNamespaced field_149771_c = new RegistryNamespacedDefaultedByKey("air");
    public static final Block.SoundType field_149769_e = new Block.SoundType("stone", 1.0F, 1.0F);
    public static final Block.SoundType field_149766_f = new Block.SoundType("wood", 1.0F, 1.0F);
    public static final Block.SoundType field_149767_g = new Block.SoundType("gravel", 1.0F, 1.0F);
    public static final Block.SoundType field_149779_h = new Block.SoundType("grass", 1.0F, 1.0F);
    public static final Block.SoundType field_149780_i = new Block.SoundType("stone", 1.0F, 1.0F);
    public static final Block.SoundType field_149777_j = new Block.SoundType("stone", 1.0F, 1.5F);
    /**
     * Vanilla's glass sound breaks with dig.glass; without that override this one breaks with
     * dig.stone.
     */
    public static final Block.SoundType field_149778_k = new Block.SoundType("stone", 1.0F, 1.0F);
    public static final Block.SoundType field_149775_l = new Block.SoundType("cloth", 1.0F, 1.0F);
    public static final Block.SoundType field_149776_m = new Block.SoundType("sand", 1.0F, 1.0F);
    public static final Block.SoundType field_149773_n = new Block.SoundType("snow", 1.0F, 1.0F);
    /**
     * Vanilla's ladder sound breaks with dig.wood; here it gives dig.ladder.
     */
    public static final Block.SoundType field_149774_o = new Block.SoundType("ladder", 1.0F, 1.0F);
    /**
     * Vanilla's anvil sound breaks with dig.stone and places with random.anvil_land; here both
     * give dig.anvil.
     */
    public static final Block.SoundType field_149788_p = new Block.SoundType("anvil", 0.3F, 1.0F);

    protected boolean field_149787_q;
    protected int field_149786_r;
    protected boolean field_149785_s;
    protected int field_149784_t;
    protected boolean field_149783_u;
    protected float field_149782_v;
    protected float field_149781_w;
    protected boolean field_149790_y = true;
    protected boolean field_149789_z;
    protected boolean field_149758_A;
    protected double field_149759_B;
    protected double field_149760_C;
    protected double field_149754_D;
    protected double field_149755_E;
    protected double field_149756_F;
    protected double field_149757_G;
    public Block.SoundType field_149762_H;
    public float field_149763_I;
    protected final Material field_149764_J;
    public float field_149765_K;
    private CreativeTabs field_149772_a;
    private String field_149770_b;
    protected IIcon field_149761_L;
    protected String field_149768_d;

    protected Block(Material material) {
        this.field_149762_H = field_149769_e;
        this.field_149763_I = 1.0F;
        this.field_149765_K = 0.6F;
        this.field_149764_J = material;
        this.func_149676_a(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
        this.field_149787_q = this.func_149662_c();
        this.field_149786_r = this.func_149662_c() ? 255 : 0;
        this.field_149785_s = !material.func_76228_b();
    }

    public static int func_149682_b(Block block) {
        return field_149771_c.func_148757_b(block);
    }

    public static Block func_149729_e(int id) {
        return (Block) field_149771_c.func_148754_a(id);
    }

    public static Block func_149634_a(Item item) {
        return func_149729_e(Item.func_150891_b(item));
    }

    public static Block func_149684_b(String name) {
        if (field_149771_c.func_148741_d(name)) {
            return (Block) field_149771_c.func_82594_a(name);
        }
        try {
            return (Block) field_149771_c.func_148754_a(Integer.parseInt(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** registerBlocks: the vanilla blocks the project reads, under their vanilla ids and names. */
    public static void func_149671_p() {
        // Vanilla registers every block and has no such guard. Here only the listed blocks exist,
        // so other names and ids are not in the registry.
        if (field_149771_c.func_148741_d("air")) {
            return;
        }
        // Each entry is a plain Block rather than vanilla's subclass. So air here reports an
        // opaque cube with opacity 255, and the chest has no tile entity.
        field_149771_c.func_148756_a(0, "air", new Block(Material.field_151579_a).func_149663_c("air"));
        field_149771_c.func_148756_a(1, "stone", new Block(Material.field_151576_e).func_149711_c(1.5F).func_149752_b(10.0F).func_149663_c("stone"));
        field_149771_c.func_148756_a(2, "grass", new Block(Material.field_151577_b).func_149711_c(0.6F).func_149663_c("grass"));
        field_149771_c.func_148756_a(3, "dirt", new Block(Material.field_151578_c).func_149711_c(0.5F).func_149663_c("dirt"));
        field_149771_c.func_148756_a(7, "bedrock", new Block(Material.field_151576_e).func_149711_c(-1.0F).func_149752_b(6000000.0F).func_149663_c("bedrock"));
        field_149771_c.func_148756_a(17, "log", new Block(Material.field_151575_d).func_149711_c(2.0F).func_149663_c("log"));
        field_149771_c.func_148756_a(31, "tallgrass", new Block(Material.field_151582_l).func_149663_c("tallgrass"));
        field_149771_c.func_148756_a(37, "yellow_flower", new Block(Material.field_151585_k).func_149663_c("flower1"));
        field_149771_c.func_148756_a(38, "red_flower", new Block(Material.field_151585_k).func_149663_c("flower2"));
        field_149771_c.func_148756_a(51, "fire", new Block(Material.field_151581_o).func_149663_c("fire"));
        field_149771_c.func_148756_a(54, "chest", new Block(Material.field_151575_d).func_149711_c(2.5F).func_149663_c("chest"));
        field_149771_c.func_148756_a(78, "snow_layer", new Block(Material.field_151597_y).func_149711_c(0.1F).func_149663_c("snow"));
        field_149771_c.func_148756_a(145, "anvil", new Block(Material.field_151574_g).func_149711_c(5.0F).func_149663_c("anvil"));
        field_149771_c.func_148756_a(162, "log2", new Block(Material.field_151575_d).func_149711_c(2.0F).func_149663_c("log"));
    }

    static {
        // Registration runs on class load, where vanilla leaves it to the game's bootstrap.
        func_149671_p();
    }

    public Block func_149672_a(Block.SoundType sound) {
        this.field_149762_H = sound;
        return this;
    }

    public Block func_149713_g(int opacity) {
        this.field_149786_r = opacity;
        return this;
    }

    public Block func_149715_a(float light) {
        this.field_149784_t = (int) (15.0F * light);
        return this;
    }

    public Block func_149752_b(float resistance) {
        this.field_149781_w = resistance * 3.0F;
        return this;
    }

    public Block func_149711_c(float hardness) {
        this.field_149782_v = hardness;
        if (this.field_149781_w < hardness * 5.0F) {
            this.field_149781_w = hardness * 5.0F;
        }
        return this;
    }

    public Block func_149722_s() {
        this.func_149711_c(-1.0F);
        return this;
    }

    public float func_149712_f(World world, int x, int y, int z) {
        return this.field_149782_v;
    }

    public Block func_149675_a(boolean ticks) {
        this.field_149789_z = ticks;
        return this;
    }

    public Block func_149647_a(CreativeTabs tab) {
        this.field_149772_a = tab;
        return this;
    }

    public CreativeTabs func_149708_J() {
        return this.field_149772_a;
    }

    public Block func_149663_c(String name) {
        this.field_149770_b = name;
        return this;
    }

    public String func_149739_a() {
        return "tile." + this.field_149770_b;
    }

    public String func_149732_F() {
        return StatCollector.func_74838_a(this.func_149739_a() + ".name");
    }

    public Block func_149658_d(String texture) {
        this.field_149768_d = texture;
        return this;
    }

    protected String func_149641_N() {
        return this.field_149768_d == null ? "MISSING_ICON_BLOCK_" + func_149682_b(this) + "_" + this.field_149770_b : this.field_149768_d;
    }

    public Material func_149688_o() {
        return this.field_149764_J;
    }

    public final void func_149676_a(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        this.field_149759_B = (double) minX;
        this.field_149760_C = (double) minY;
        this.field_149754_D = (double) minZ;
        this.field_149755_E = (double) maxX;
        this.field_149756_F = (double) maxY;
        this.field_149757_G = (double) maxZ;
    }

    public double func_149704_x() {
        return this.field_149759_B;
    }

    public double func_149753_y() {
        return this.field_149755_E;
    }

    public double func_149665_z() {
        return this.field_149760_C;
    }

    public double func_149669_A() {
        return this.field_149756_F;
    }

    public double func_149706_B() {
        return this.field_149754_D;
    }

    public double func_149693_C() {
        return this.field_149757_G;
    }

    public void func_149719_a(IBlockAccess world, int x, int y, int z) {
    }

    public AxisAlignedBB func_149668_a(World world, int x, int y, int z) {
        // Vanilla Block returns the box unconditionally and leaves null to subclasses such as air
        // and plants. Here every material that fails this check has no box, flowers and fire
        // included.
        if (!this.field_149764_J.func_76228_b()) {
            return null;
        }
        return AxisAlignedBB.func_72330_a((double) x + this.field_149759_B, (double) y + this.field_149760_C, (double) z + this.field_149754_D, (double) x + this.field_149755_E, (double) y + this.field_149756_F, (double) z + this.field_149757_G);
    }

    public AxisAlignedBB func_149633_g(World world, int x, int y, int z) {
        return AxisAlignedBB.func_72330_a((double) x + this.field_149759_B, (double) y + this.field_149760_C, (double) z + this.field_149754_D, (double) x + this.field_149755_E, (double) y + this.field_149756_F, (double) z + this.field_149757_G);
    }

    public boolean func_149678_a(int meta, boolean hitLiquids) {
        return this.func_149703_v();
    }

    /** isCollidable: false for air, as vanilla's BlockAir. */
    public boolean func_149703_v() {
        return this.field_149764_J != Material.field_151579_a;
    }

    /** collisionRayTrace: the segment's entry point into this block's bounds at (x, y, z), or null. */
    public MovingObjectPosition func_149731_a(World world, int x, int y, int z, Vec3 start, Vec3 end) {
        this.func_149719_a(world, x, y, z);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a((double) x + this.field_149759_B, (double) y + this.field_149760_C, (double) z + this.field_149754_D, (double) x + this.field_149755_E, (double) y + this.field_149756_F, (double) z + this.field_149757_G);
        MovingObjectPosition hit = box.func_72327_a(start, end);
        return hit == null ? null : new MovingObjectPosition(x, y, z, hit.field_72310_e, hit.field_72307_f);
    }

    public boolean func_149662_c() {
        return true;
    }

    public boolean func_149686_d() {
        return true;
    }

    public int func_149645_b() {
        return 0;
    }

    public boolean func_149721_r() {
        return this.field_149764_J.func_76218_k() && this.func_149686_d() && !this.func_149744_f();
    }

    public boolean func_149744_f() {
        return false;
    }

    public int func_149701_w() {
        return 0;
    }

    /**
     * Empty here, so field_149761_L stays null and the icon getters return null. Vanilla registers
     * the icon named by func_149641_N.
     */
    public void func_149651_a(IIconRegister register) {
    }

    public IIcon func_149691_a(int side, int meta) {
        return this.field_149761_L;
    }

    public IIcon func_149673_e(IBlockAccess world, int x, int y, int z, int side) {
        return this.func_149691_a(side, world.func_72805_g(x, y, z));
    }

    public final IIcon func_149733_h(int side) {
        return this.func_149691_a(side, 0);
    }

    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
    }

    public void func_149714_e(World world, int x, int y, int z, int meta) {
    }

    public void func_149726_b(World world, int x, int y, int z) {
    }

    public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
    }

    public void func_149695_a(World world, int x, int y, int z, Block neighbor) {
    }

    public void func_149674_a(World world, int x, int y, int z, Random rand) {
    }

    public void func_149664_b(World world, int x, int y, int z, int meta) {
    }

    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ) {
        return false;
    }

    public void func_149699_a(World world, int x, int y, int z, EntityPlayer player) {
    }

    /**
     * getPlayerRelativeBlockHardness (Forge's blockStrength): the share of the block a player digs a
     * tick, the held item's dig speed over hardness over 30; 0 for an unbreakable block (hardness below 0).
     */
    public float func_149737_a(EntityPlayer player, World world, int x, int y, int z) {
        // Vanilla also applies the player's break-speed effects. It divides by 100 instead of 30
        // when the held item cannot harvest the block. Bare-handed on stone: 1 / 1.5 / 30 ≈ 0.022
        // a tick, about 45 ticks.
        float hardness = this.func_149712_f(world, x, y, z);
        if (hardness < 0.0F) return 0.0F;
        ItemStack held = player.func_71045_bC();
        return (held == null ? 1.0F : held.func_77973_b().func_150893_a(held, this)) / hardness / 30.0F;
    }

    /** onBlockHarvested: called before a player breaks the block. */
    public void func_149681_a(World world, int x, int y, int z, int meta, EntityPlayer player) {
    }

    /** harvestBlock: the player's exhaustion, then the block's drops (dropBlockAsItem). */
    public void func_149636_a(World world, EntityPlayer player, int x, int y, int z, int meta) {
        player.func_71020_j(0.025F);
        if (world.field_72995_K) return;
        // Unlike vanilla, no stat is counted, silk touch and the doTileDrops rule are ignored, and
        // fortune is always 0. Each stack spawns at the block's centre rather than at a random
        // offset.
        for (ItemStack stack : this.getDrops(world, x, y, z, meta, 0)) {
            net.minecraft.entity.item.EntityItem item = new net.minecraft.entity.item.EntityItem(world,
                    x + 0.5D, y + 0.5D, z + 0.5D, stack);
            item.field_145804_b = 10;
            world.func_72838_d(item);
        }
    }

    public boolean func_149742_c(World world, int x, int y, int z) {
        Block here = world.func_147439_a(x, y, z);
        return here == null || here.field_149764_J.func_76222_j();
    }

    public Item func_149650_a(int meta, Random rand, int fortune) {
        return Item.func_150898_a(this);
    }

    public int func_149745_a(Random rand) {
        return 1;
    }

    public int func_149692_a(int meta) {
        return 0;
    }

    public Item func_149694_d(World world, int x, int y, int z) {
        return Item.func_150898_a(this);
    }

    /**
     * Forge instead adds one-item stacks in a loop over a fortune-aware count, using the world's
     * random.
     */
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int metadata, int fortune) {
        ArrayList<ItemStack> ret = new ArrayList<ItemStack>();
        Item item = this.func_149650_a(metadata, new Random(), fortune);
        if (item != null) {
            ret.add(new ItemStack(item, this.func_149745_a(new Random()), this.func_149692_a(metadata)));
        }
        return ret;
    }

    public boolean hasTileEntity(int metadata) {
        return this instanceof ITileEntityProvider;
    }

    public TileEntity createTileEntity(World world, int metadata) {
        return this instanceof ITileEntityProvider ? ((ITileEntityProvider) this).func_149915_a(world, metadata) : null;
    }

    public int getLightValue() {
        return this.field_149784_t;
    }

    /**
     * A fixed value for every position, unlike vanilla, which reads the world's light there.
     */
    public int func_149677_c(IBlockAccess world, int x, int y, int z) {
        return 15728880;
    }

    public int func_149720_d(IBlockAccess world, int x, int y, int z) {
        return 16777215;
    }

    public int func_149717_k() {
        return this.field_149786_r;
    }

    public int func_149750_m() {
        return this.field_149784_t;
    }

    public static class SoundType {
        public final String field_150501_a;
        public final float field_150499_b;
        public final float field_150500_c;

        public SoundType(String name, float volume, float frequency) {
            this.field_150501_a = name;
            this.field_150499_b = volume;
            this.field_150500_c = frequency;
        }

        public float func_150497_c() {
            return this.field_150499_b;
        }

        public float func_150494_d() {
            return this.field_150500_c;
        }

        public String func_150495_a() {
            return "dig." + this.field_150501_a;
        }

        public String func_150498_e() {
            return "step." + this.field_150501_a;
        }

        public String func_150496_b() {
            return this.func_150495_a();
        }
    }
}
