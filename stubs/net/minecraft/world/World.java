// Stand-in for Minecraft 1.7.10: World, only the members this project calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.profiler.Profiler;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.ExplosionEvent;

/**
 * Blocks set live in a map keyed by x,y,z (absent = the ground: the overworld's flat ground of
 * bedrock at y 0, dirt at y 1-2 and grass at y 3, air elsewhere), entities and tile entities in
 * lists; chunks are empty holders created on demand.
 */
public abstract class World implements IBlockAccess {
    public List field_72996_f = new ArrayList();
    public List field_147482_g = new ArrayList();
    public List field_73010_i = new ArrayList();
    public float field_73003_n;
    public float field_73004_o;
    public float field_73017_q;
    public float field_73018_p;
    public EnumDifficulty field_73013_u = EnumDifficulty.NORMAL;
    public Random field_73012_v = new Random();
    public final WorldProvider field_73011_w;
    protected IChunkProvider field_73020_y;
    protected final ISaveHandler field_73019_z;
    protected WorldInfo field_72986_A;
    public MapStorage field_72988_C;
    public MapStorage perWorldStorage;
    public final Profiler field_72984_F;
    public boolean field_72995_K;

    private final Map<Long, Block> blocks = new HashMap<Long, Block>();
    private final Map<Long, Integer> metadata = new HashMap<Long, Integer>();
    private final Map<Long, TileEntity> tileEntities = new HashMap<Long, TileEntity>();
    private final Map<Long, Chunk> chunks = new HashMap<Long, Chunk>();
    private final Map<Long, Integer> blockLight = new HashMap<Long, Integer>();

    /** Client-side constructor, as WorldClient uses it. */
    public World(ISaveHandler saveHandler, String name, WorldProvider provider, WorldSettings settings, Profiler profiler) {
        this.field_73019_z = saveHandler;
        this.field_72984_F = profiler;
        this.field_72986_A = new WorldInfo(settings, name);
        this.field_73011_w = provider;
        this.field_72988_C = new MapStorage(saveHandler);
        this.perWorldStorage = this.field_72988_C;
        provider.func_76558_a(this);
        this.field_73020_y = this.func_72970_h();
        this.calculateInitialWeather();
    }

    /** Server-side constructor. */
    public World(ISaveHandler saveHandler, String name, WorldSettings settings, WorldProvider provider, Profiler profiler) {
        this.field_73019_z = saveHandler;
        this.field_72984_F = profiler;
        this.field_72988_C = new MapStorage(saveHandler);
        this.field_72986_A = saveHandler == null ? null : saveHandler.func_75757_d();
        if (this.field_72986_A == null) {
            this.field_72986_A = new WorldInfo(settings, name);
        } else {
            this.field_72986_A.func_76062_a(name);
        }
        this.field_73011_w = provider != null ? provider : new WorldProviderSurface();
        this.field_73011_w.func_76558_a(this);
        this.perWorldStorage = this.field_72988_C;
        this.field_73020_y = this.func_72970_h();
        this.calculateInitialWeather();
    }

    protected abstract IChunkProvider func_72970_h();

    protected abstract int func_152379_p();

    public abstract Entity func_73045_a(int id);

    public void calculateInitialWeather() {
        this.field_73011_w.calculateInitialWeather();
    }

    public void calculateInitialWeatherBody() {
        if (this.field_72986_A.func_76059_o()) this.field_73004_o = 1.0F;
        if (this.field_72986_A.func_76061_m()) this.field_73017_q = 1.0F;
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) y & 0xFFFL) << 26 | ((long) z & 0x3FFFFFFL);
    }

    private static long chunkKey(int cx, int cz) {
        return (long) cx & 0xFFFFFFFFL | ((long) cz & 0xFFFFFFFFL) << 32;
    }

    // ---- blocks ----

    /** The flat world's block at height y where no block was set (the overworld only). */
    private Block ground(int y) {
        if (field_73011_w.field_76574_g != 0 || y < 0 || y > 3) return Blocks.field_150350_a;
        return y == 0 ? Blocks.field_150357_h : y == 3 ? Blocks.field_150349_c : Blocks.field_150346_d;
    }

    @Override
    public Block func_147439_a(int x, int y, int z) {
        Block b = blocks.get(key(x, y, z));
        return b == null ? ground(y) : b;
    }

    @Override
    public int func_72805_g(int x, int y, int z) {
        Integer m = metadata.get(key(x, y, z));
        return m == null ? 0 : m;
    }

    @Override
    public boolean func_147437_c(int x, int y, int z) {
        return func_147439_a(x, y, z) == Blocks.field_150350_a;
    }

    @Override
    public int func_72800_K() {
        return 256;
    }

    public int func_72940_L() {
        // Fixed at 256 in this stub, whereas the game gives 128 for a provider with no sky.
        return 256;
    }

    public boolean func_72899_e(int x, int y, int z) {
        // Only the height is checked here, whereas the game also needs the chunk holding x and z
        // to exist.
        return y >= 0 && y < 256;
    }

    protected boolean func_72916_c(int cx, int cz) {
        // Every chunk counts as present here, whereas the game asks its chunk provider.
        return true;
    }

    public boolean func_147465_d(int x, int y, int z, Block block, int meta, int flags) {
        // The flags argument is ignored, so no neighbour update, client sync or light update
        // follows, and the call returns true even when block and meta are unchanged, where the
        // game returns false.
        if (y < 0 || y >= 256) return false;
        long k = key(x, y, z);
        Block old = func_147439_a(x, y, z);
        int oldMeta = func_72805_g(x, y, z);
        if ((block == null || block == Blocks.field_150350_a) && ground(y) == Blocks.field_150350_a) {
            blocks.remove(k);
            metadata.remove(k);
        } else if (block == null || block == Blocks.field_150350_a) {
            blocks.put(k, Blocks.field_150350_a);
            metadata.remove(k);
        } else {
            blocks.put(k, block);
            metadata.put(k, meta & 15);
        }
        if (old != block && old != null && old != Blocks.field_150350_a && !field_72995_K) {
            old.func_149749_a(this, x, y, z, old, oldMeta);
        }
        if (old != block || block == null) {
            func_147475_p(x, y, z);
        }
        if (block != null && block != Blocks.field_150350_a && block.hasTileEntity(meta & 15) && tileEntities.get(k) == null) {
            TileEntity te = block.createTileEntity(this, meta & 15);
            if (te != null) func_147455_a(x, y, z, te);
        }
        return true;
    }

    public boolean func_147468_f(int x, int y, int z) {
        return func_147465_d(x, y, z, Blocks.field_150350_a, 0, 3);
    }

    public boolean func_72921_c(int x, int y, int z, int meta, int flags) {
        // Flags are ignored and true is returned even when the metadata is unchanged, whereas the
        // game returns false then and notifies by the flags.
        long k = key(x, y, z);
        if (func_147437_c(x, y, z)) return false;
        blocks.put(k, func_147439_a(x, y, z));
        metadata.put(k, meta & 15);
        return true;
    }

    /**
     * Empty here, whereas the game passes the range to its world listeners to re-render.
     */
    public void func_147458_c(int x1, int y1, int z1, int x2, int y2, int z2) {
    }

    public static boolean func_147466_a(IBlockAccess world, int x, int y, int z) {
        Block b = world.func_147439_a(x, y, z);
        return b != null && b != Blocks.field_150350_a;
    }

    public int func_72976_f(int x, int z) {
        int top = 0;
        for (Map.Entry<Long, Block> e : blocks.entrySet()) {
            long k = e.getKey();
            int bx = (int) (k >> 38);
            int bz = (int) (k << 38 >> 38);
            int by = (int) (k << 26 >> 52);
            if (bx == x && bz == z && by + 1 > top && e.getValue() != Blocks.field_150350_a) top = by + 1;
        }
        for (int y = 3; y >= top; y--) {
            if (!func_147437_c(x, y, z)) return y + 1;
        }
        return top;
    }

    public boolean func_72937_j(int x, int y, int z) {
        return y >= func_72976_f(x, z);
    }

    public boolean func_72953_d(AxisAlignedBB box) {
        // Always false here, whereas the game reports whether any block in the box is a liquid.
        return false;
    }

    // ---- saving: the blocks set, their tile entities and the entities but players ----

    /** What the game's chunks would save: blocks set (by registry name), tile entities, entities. */
    protected net.minecraft.nbt.NBTTagCompound writeChunks() {
        net.minecraft.nbt.NBTTagList list = new net.minecraft.nbt.NBTTagList();
        for (Map.Entry<Long, Block> e : blocks.entrySet()) {
            long k = e.getKey();
            net.minecraft.nbt.NBTTagCompound b = new net.minecraft.nbt.NBTTagCompound();
            b.func_74768_a("x", (int) (k >> 38));
            b.func_74768_a("y", (int) (k << 26 >> 52));
            b.func_74768_a("z", (int) (k << 38 >> 38));
            String name = Block.field_149771_c.func_148750_c(e.getValue());
            if (name == null) continue; // a block never registered has no name to load it by
            b.func_74778_a("id", name);
            b.func_74768_a("meta", func_72805_g(b.func_74762_e("x"), b.func_74762_e("y"), b.func_74762_e("z")));
            list.func_74742_a(b);
        }
        net.minecraft.nbt.NBTTagCompound root = new net.minecraft.nbt.NBTTagCompound();
        root.func_74782_a("Blocks", list);
        list = new net.minecraft.nbt.NBTTagList();
        for (TileEntity te : tileEntities.values()) {
            net.minecraft.nbt.NBTTagCompound t = new net.minecraft.nbt.NBTTagCompound();
            te.func_145841_b(t);
            list.func_74742_a(t);
        }
        root.func_74782_a("TileEntities", list);
        list = new net.minecraft.nbt.NBTTagList();
        for (Object o : field_72996_f) {
            net.minecraft.nbt.NBTTagCompound t = new net.minecraft.nbt.NBTTagCompound();
            if (!(o instanceof EntityPlayer) && ((Entity) o).func_70039_c(t)) list.func_74742_a(t);
        }
        root.func_74782_a("Entities", list);
        return root;
    }

    /** Puts back what writeChunks saved: entities are made through EntityList and read their own data. */
    protected void readChunks(net.minecraft.nbt.NBTTagCompound root) {
        net.minecraft.nbt.NBTTagList list = root.func_150295_c("Blocks", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            net.minecraft.nbt.NBTTagCompound b = list.func_150305_b(i);
            Block block = (Block) Block.field_149771_c.func_82594_a(b.func_74779_i("id"));
            if (block != null) func_147465_d(b.func_74762_e("x"), b.func_74762_e("y"), b.func_74762_e("z"), block, b.func_74762_e("meta"), 2);
        }
        list = root.func_150295_c("TileEntities", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            net.minecraft.nbt.NBTTagCompound t = list.func_150305_b(i);
            TileEntity te = func_147438_o(t.func_74762_e("x"), t.func_74762_e("y"), t.func_74762_e("z"));
            if (te != null) te.func_145839_a(t);
            else if ((te = TileEntity.func_145827_c(t)) != null) func_147455_a(te.field_145851_c, te.field_145848_d, te.field_145849_e, te);
        }
        list = root.func_150295_c("Entities", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            Entity e = net.minecraft.entity.EntityList.func_75615_a(list.func_150305_b(i), this);
            if (e != null) func_72838_d(e);
            // each mount saved inside its rider ("Riding") is made and mounted again
            for (net.minecraft.nbt.NBTTagCompound t = list.func_150305_b(i); e != null && t.func_150297_b("Riding", 10); t = t.func_74775_l("Riding")) {
                Entity mount = net.minecraft.entity.EntityList.func_75615_a(t.func_74775_l("Riding"), this);
                if (mount != null) {
                    func_72838_d(mount);
                    e.func_70078_a(mount);
                }
                e = mount;
            }
        }
    }

    // ---- light (stored, not propagated) ----

    public int func_72972_b(EnumSkyBlock type, int x, int y, int z) {
        // Sky light is always full here and block light is only what was stored, whereas the game
        // keeps both per chunk and propagates them.
        if (type == EnumSkyBlock.Sky) return 15;
        Integer v = blockLight.get(key(x, y, z));
        return v == null ? 0 : v;
    }

    public void func_72915_b(EnumSkyBlock type, int x, int y, int z, int value) {
        if (type == EnumSkyBlock.Block) blockLight.put(key(x, y, z), value);
    }

    public boolean func_147463_c(EnumSkyBlock type, int x, int y, int z) {
        // Nothing is recomputed here; the call only returns true.
        return true;
    }

    public int func_72957_l(int x, int y, int z) {
        // The sky part here is a fixed 15 by day or 4 by night, whereas the game takes stored sky
        // light minus the current sky darkening.
        return Math.max(func_72972_b(EnumSkyBlock.Block, x, y, z), func_72935_r() ? 15 : 4);
    }

    // ---- tile entities ----

    @Override
    public TileEntity func_147438_o(int x, int y, int z) {
        return tileEntities.get(key(x, y, z));
    }

    public void func_147455_a(int x, int y, int z, TileEntity te) {
        if (te == null) return;
        func_147475_p(x, y, z);
        te.func_145834_a(this);
        te.field_145851_c = x;
        te.field_145848_d = y;
        te.field_145849_e = z;
        te.func_145829_t();
        tileEntities.put(key(x, y, z), te);
        field_147482_g.add(te);
    }

    public void func_147475_p(int x, int y, int z) {
        TileEntity te = tileEntities.remove(key(x, y, z));
        if (te != null) {
            te.func_145843_s();
            field_147482_g.remove(te);
        }
    }

    // ---- chunks ----

    public Chunk func_72964_e(int cx, int cz) {
        // Unlike the game, which asks its chunk provider, chunks come from this world's own map
        // and the provider is never consulted.
        long k = chunkKey(cx, cz);
        Chunk c = chunks.get(k);
        if (c == null) {
            c = new Chunk(this, cx, cz);
            chunks.put(k, c);
        }
        return c;
    }

    public IChunkProvider func_72863_F() {
        return field_73020_y;
    }

    // ---- entities ----

    /** Adds the entity (players to the player list too) after Forge's EntityJoinWorldEvent. */
    public boolean func_72838_d(Entity entity) {
        boolean isPlayer = entity instanceof EntityPlayer;
        entity.field_70170_p = this;
        if (isPlayer && !field_73010_i.contains(entity)) {
            field_73010_i.add(entity);
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this)) && !isPlayer) {
            return false;
        }
        int cx = MathHelper.func_76128_c(entity.field_70165_t / 16.0D);
        int cz = MathHelper.func_76128_c(entity.field_70161_v / 16.0D);
        if (!field_72996_f.contains(entity)) {
            func_72964_e(cx, cz).func_76612_a(entity);
            field_72996_f.add(entity);
        }
        func_72923_a(entity);
        return true;
    }

    protected void func_72923_a(Entity entity) {
    }

    protected void func_72847_b(Entity entity) {
    }

    /** Marks the entity dead; the next tick drops it from the loaded list. */
    public void func_72900_e(Entity entity) {
        // Riders and mounts are not dismounted here, nor sleeping flags updated, whereas the game
        // unmounts both before marking the entity dead.
        entity.func_70106_y();
        if (entity instanceof EntityPlayer) {
            field_73010_i.remove(entity);
        }
    }

    public List func_72839_b(Entity exclude, AxisAlignedBB box) {
        List result = new ArrayList();
        for (Object o : new ArrayList(field_72996_f)) {
            Entity e = (Entity) o;
            if (e != exclude && !e.field_70128_L && e.field_70121_D.func_72326_a(box)) result.add(e);
        }
        return result;
    }

    public List func_72872_a(Class type, AxisAlignedBB box) {
        List result = new ArrayList();
        for (Object o : new ArrayList(field_72996_f)) {
            Entity e = (Entity) o;
            if (type.isInstance(e) && !e.field_70128_L && e.field_70121_D.func_72326_a(box)) result.add(e);
        }
        return result;
    }

    /** Block and entity collision boxes that intersect the given box. */
    public List func_72945_a(Entity entity, AxisAlignedBB box) {
        List result = new ArrayList();
        // Each block adds at most one box here, its collision box, whereas the game lets a block
        // add several through addCollisionBoxesToList, as stairs do.
        int x0 = MathHelper.func_76128_c(box.field_72340_a), x1 = MathHelper.func_76128_c(box.field_72336_d + 1.0D);
        int y0 = MathHelper.func_76128_c(box.field_72338_b), y1 = MathHelper.func_76128_c(box.field_72337_e + 1.0D);
        int z0 = MathHelper.func_76128_c(box.field_72339_c), z1 = MathHelper.func_76128_c(box.field_72334_f + 1.0D);
        long span = (long) (x1 - x0) * (y1 - y0) * (z1 - z0);
        if (span > blocks.size()) {
            for (Map.Entry<Long, Block> e : new ArrayList<Map.Entry<Long, Block>>(blocks.entrySet())) {
                long k = e.getKey();
                int bx = (int) (k >> 38), by = (int) (k << 26 >> 52), bz = (int) (k << 38 >> 38);
                if (bx >= x0 && bx < x1 && by >= y0 && by < y1 && bz >= z0 && bz < z1) {
                    addBlockBox(e.getValue(), bx, by, bz, box, result);
                }
            }
            // the ground's layers within the box, one box each (holes dug in it are not seen here)
            for (int y = Math.max(y0, 0); y < Math.min(y1, 4); y++) {
                if (ground(y) != Blocks.field_150350_a) result.add(AxisAlignedBB.func_72330_a(x0, y, z0, x1, y + 1, z1));
            }
        } else {
            for (int x = x0; x < x1; x++) {
                for (int y = y0; y < y1; y++) {
                    for (int z = z0; z < z1; z++) {
                        addBlockBox(func_147439_a(x, y, z), x, y, z, box, result);
                    }
                }
            }
        }
        for (Object o : func_72839_b(entity, box.func_72314_b(0.25D, 0.25D, 0.25D))) {
            Entity e = (Entity) o;
            AxisAlignedBB bb = e.func_70046_E();
            if (bb != null && bb.func_72326_a(box)) result.add(bb);
            if (entity != null) {
                bb = entity.func_70114_g(e);
                if (bb != null && bb.func_72326_a(box)) result.add(bb);
            }
        }
        return result;
    }

    private void addBlockBox(Block b, int x, int y, int z, AxisAlignedBB box, List result) {
        if (b == Blocks.field_150350_a) return;
        AxisAlignedBB bb = b.func_149668_a(this, x, y, z);
        if (bb != null && bb.func_72326_a(box)) result.add(bb);
    }

    public boolean func_72855_b(AxisAlignedBB box) {
        return func_72917_a(box, null);
    }

    public boolean func_72917_a(AxisAlignedBB box, Entity exclude) {
        for (Object o : func_72839_b(exclude, box)) {
            Entity e = (Entity) o;
            if (!e.field_70128_L && e.field_70156_m) return false;
        }
        return true;
    }

    public EntityPlayer func_72890_a(Entity entity, double maxDistance) {
        return func_72977_a(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, maxDistance);
    }

    public EntityPlayer func_72977_a(double x, double y, double z, double maxDistance) {
        double best = -1.0D;
        EntityPlayer result = null;
        for (Object o : field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            double d = p.func_70092_e(x, y, z);
            if ((maxDistance < 0.0D || d < maxDistance * maxDistance) && (best == -1.0D || d < best)) {
                best = d;
                result = p;
            }
        }
        return result;
    }

    public EntityPlayer func_72856_b(Entity entity, double maxDistance) {
        return func_72846_b(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, maxDistance);
    }

    public EntityPlayer func_72846_b(double x, double y, double z, double maxDistance) {
        double best = -1.0D;
        EntityPlayer result = null;
        for (Object o : field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            // Sneaking and invisibility do not shorten the reach here, whereas the game scales
            // maxDistance for them.
            if (p.field_71075_bZ.field_75102_a || !p.func_70089_S()) continue;
            double d = p.func_70092_e(x, y, z);
            if ((maxDistance < 0.0D || d < maxDistance * maxDistance) && (best == -1.0D || d < best)) {
                best = d;
                result = p;
            }
        }
        return result;
    }

    /** Updates every loaded entity once (onUpdate), drops dead ones, then ticks tile entities. */
    public void func_72939_s() {
        for (Object o : new ArrayList(field_72996_f)) {
            Entity e = (Entity) o;
            // A rider ticks through its mount.
            if (e.field_70154_o != null && !e.field_70154_o.field_70128_L && e.field_70154_o.field_70153_n == e) continue;
            if (!e.field_70128_L) {
                func_72870_g(e);
            }
        }
        for (Iterator it = field_72996_f.iterator(); it.hasNext(); ) {
            Entity e = (Entity) it.next();
            if (e.field_70128_L) {
                it.remove();
                if (e instanceof EntityPlayer) field_73010_i.remove(e);
                if (e.field_70175_ag) func_72964_e(e.field_70176_ah, e.field_70164_aj).func_76622_b(e);
                e.field_70175_ag = false;
                func_72847_b(e);
            }
        }
        for (Object o : new ArrayList(field_147482_g)) {
            TileEntity te = (TileEntity) o;
            // Invalid tile entities are only skipped here; the game removes them from the list and
            // from their chunk.
            if (!te.func_145837_r()) te.func_145845_h();
        }
    }

    public void func_72870_g(Entity entity) {
        func_72866_a(entity, true);
    }

    public void func_72866_a(Entity entity, boolean force) {
        if (entity.field_70128_L) return;
        // With force false the game moves the entity between chunks without ticking it, and saves
        // its last-tick position first; this stub ticks it anyway and saves none.
        if (force && entity.field_70154_o != null) entity.func_70098_U();
        else entity.func_70071_h_();
        if (entity.field_70128_L) return;
        int cx = MathHelper.func_76128_c(entity.field_70165_t / 16.0D);
        int cz = MathHelper.func_76128_c(entity.field_70161_v / 16.0D);
        int cy = Math.max(0, Math.min(15, MathHelper.func_76128_c(entity.field_70163_u / 16.0D)));
        if (!entity.field_70175_ag || entity.field_70176_ah != cx || entity.field_70164_aj != cz || entity.field_70162_ai != cy) {
            if (entity.field_70175_ag) func_72964_e(entity.field_70176_ah, entity.field_70164_aj).func_76622_b(entity);
            func_72964_e(cx, cz).func_76612_a(entity);
        }
        if (entity.field_70153_n != null) {
            if (!entity.field_70153_n.field_70128_L && entity.field_70153_n.field_70154_o == entity) {
                func_72870_g(entity.field_70153_n);
            } else {
                entity.field_70153_n.field_70154_o = null;
                entity.field_70153_n = null;
            }
        }
    }

    // ---- time, weather, info ----

    public void func_72835_b() {
        field_72986_A.func_82572_b(field_72986_A.func_82573_f() + 1L);
        if (func_82736_K().func_82766_b("doDaylightCycle")) field_72986_A.func_76068_b(field_72986_A.func_76073_f() + 1L);
    }

    public long func_82737_E() {
        return field_72986_A.func_82573_f();
    }

    public long func_72820_D() {
        return field_72986_A.func_76073_f();
    }

    public void func_72877_b(long time) {
        field_72986_A.func_76068_b(time);
    }

    /** getSpawnPoint */
    public net.minecraft.util.ChunkCoordinates func_72861_E() {
        return new net.minecraft.util.ChunkCoordinates(field_72986_A.func_76079_c(), field_72986_A.func_76075_d(), field_72986_A.func_76074_e());
    }

    public WorldInfo func_72912_H() {
        return field_72986_A;
    }

    public ISaveHandler func_72860_G() {
        return field_73019_z;
    }

    public GameRules func_82736_K() {
        return field_72986_A.func_82574_x();
    }

    public boolean func_72935_r() {
        // Day is read from the time of day alone here, whereas Forge's provider asks whether the
        // sky darkening is below 4.
        long t = func_72820_D() % 24000L;
        return t < 12300L || t > 23850L;
    }

    public float func_72826_c(float partialTicks) {
        int t = (int) (func_72820_D() % 24000L);
        float f = ((float) t + partialTicks) / 24000.0F - 0.25F;
        if (f < 0.0F) ++f;
        if (f > 1.0F) --f;
        float f1 = f;
        f = 1.0F - (float) ((Math.cos((double) f * Math.PI) + 1.0D) / 2.0D);
        return f1 + (f - f1) / 3.0F;
    }

    public float func_72971_b(float partialTicks) {
        return getSunBrightnessFactor(partialTicks);
    }

    public float getSunBrightnessFactor(float partialTicks) {
        float angle = func_72826_c(partialTicks);
        // Rain and thunder do not dim the result here, as they do in Forge's version.
        float f = 1.0F - (MathHelper.func_76134_b(angle * (float) Math.PI * 2.0F) * 2.0F + 0.5F);
        if (f < 0.0F) f = 0.0F;
        if (f > 1.0F) f = 1.0F;
        return 1.0F - f;
    }

    public float func_72867_j(float partialTicks) {
        return field_73003_n + (field_73004_o - field_73003_n) * partialTicks;
    }

    public void func_72882_A() {
    }

    // ---- sound, particles, explosions, ray traces ----

    public void func_72956_a(Entity entity, String sound, float volume, float pitch) {
    }

    /**
     * These sound, effect and particle calls do nothing here; the game passes them to its world
     * listeners.
     */
    public void func_72908_a(double x, double y, double z, String sound, float volume, float pitch) {
    }

    public void func_72980_b(double x, double y, double z, String sound, float volume, float pitch, boolean distanceDelay) {
    }

    public void func_72889_a(EntityPlayer player, int type, int x, int y, int z, int data) {
    }

    public void func_72869_a(String particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    public Explosion func_72876_a(Entity exploder, double x, double y, double z, float size, boolean smoking) {
        return func_72885_a(exploder, x, y, z, size, false, smoking);
    }

    public Explosion func_72885_a(Entity exploder, double x, double y, double z, float size, boolean flaming, boolean smoking) {
        Explosion explosion = new Explosion(this, exploder, x, y, z, size);
        explosion.field_77286_a = flaming;
        explosion.field_82755_b = smoking;
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion))) return explosion;
        explosion.func_77278_a();
        explosion.func_77279_a(true);
        return explosion;
    }

    public MovingObjectPosition func_72933_a(Vec3 from, Vec3 to) {
        return func_147447_a(from, to, false, false, false);
    }

    /** Steps block by block from one point to the other and returns the first block box hit. */
    public MovingObjectPosition func_147447_a(Vec3 from, Vec3 to, boolean stopOnLiquid, boolean ignoreNoBox, boolean returnLastUncollidable) {
        double dx = to.field_72450_a - from.field_72450_a;
        double dy = to.field_72448_b - from.field_72448_b;
        double dz = to.field_72449_c - from.field_72449_c;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Samples every quarter block and ignores stopOnLiquid and returnLastUncollidable, unlike
        // the game's exact cell walk with each block's own ray trace, so a ray grazing a block's
        // corner can be missed.
        int steps = Math.max(1, (int) Math.ceil(len * 4.0D));
        int lastX = Integer.MIN_VALUE, lastY = Integer.MIN_VALUE, lastZ = Integer.MIN_VALUE;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / (double) steps;
            int x = MathHelper.func_76128_c(from.field_72450_a + dx * t);
            int y = MathHelper.func_76128_c(from.field_72448_b + dy * t);
            int z = MathHelper.func_76128_c(from.field_72449_c + dz * t);
            if (x == lastX && y == lastY && z == lastZ) continue;
            lastX = x;
            lastY = y;
            lastZ = z;
            Block b = func_147439_a(x, y, z);
            if (b == Blocks.field_150350_a) continue;
            AxisAlignedBB bb = b.func_149668_a(this, x, y, z);
            if (bb == null) {
                if (ignoreNoBox) continue;
                bb = AxisAlignedBB.func_72330_a(x, y, z, x + 1, y + 1, z + 1);
            }
            MovingObjectPosition hit = bb.func_72327_a(from, to);
            if (hit != null) {
                return new MovingObjectPosition(x, y, z, hit.field_72310_e, hit.field_72307_f);
            }
        }
        return null;
    }

    public void func_72854_c() {
    }
}
