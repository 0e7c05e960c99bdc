// Stand-in for Minecraft 1.7.10: WorldInfo, only the members this project calls.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.GameRules;
import net.minecraft.world.WorldSettings;

public class WorldInfo {
    private long randomSeed;
    private int spawnX;
    private int spawnY = 4; // on the flat ground
    private int spawnZ;
    private long totalTime;
    private long worldTime;
    private long lastTimePlayed;
    private String levelName = "world";
    private int saveVersion = 19133;
    private boolean raining;
    private int rainTime;
    private boolean thundering;
    private int thunderTime;
    private WorldSettings.GameType theGameType = WorldSettings.GameType.SURVIVAL;
    private boolean mapFeaturesEnabled = true;
    private boolean hardcore;
    private boolean allowCommands;
    private boolean initialized;
    private GameRules theGameRules = new GameRules();

    protected WorldInfo() {
    }

    public WorldInfo(NBTTagCompound tag) {
        this.randomSeed = tag.func_74763_f("RandomSeed");
        if (tag.func_74764_b("GameType")) this.theGameType = WorldSettings.GameType.func_77146_a(tag.func_74762_e("GameType"));
        this.mapFeaturesEnabled = !tag.func_74764_b("MapFeatures") || tag.func_74767_n("MapFeatures");
        this.spawnX = tag.func_74762_e("SpawnX");
        this.spawnY = tag.func_74762_e("SpawnY");
        this.spawnZ = tag.func_74762_e("SpawnZ");
        this.totalTime = tag.func_74763_f("Time");
        this.worldTime = tag.func_74764_b("DayTime") ? tag.func_74763_f("DayTime") : totalTime;
        this.lastTimePlayed = tag.func_74763_f("LastPlayed");
        this.levelName = tag.func_74779_i("LevelName");
        this.saveVersion = tag.func_74762_e("version");
        this.rainTime = tag.func_74762_e("rainTime");
        this.raining = tag.func_74767_n("raining");
        this.thunderTime = tag.func_74762_e("thunderTime");
        this.thundering = tag.func_74767_n("thundering");
        this.hardcore = tag.func_74767_n("hardcore");
        this.initialized = !tag.func_74764_b("initialized") || tag.func_74767_n("initialized");
        // A missing allowCommands gives false here, while vanilla falls back to whether the game
        // type is creative.
        this.allowCommands = tag.func_74767_n("allowCommands");
        if (tag.func_74764_b("GameRules")) theGameRules.func_82768_a(tag.func_74775_l("GameRules"));
    }

    public WorldInfo(WorldSettings settings, String name) {
        // A null settings keeps the defaults here, where vanilla reads the settings without a
        // check.
        if (settings != null) {
            this.randomSeed = settings.func_77160_d();
            this.theGameType = settings.func_77162_e();
            this.mapFeaturesEnabled = settings.func_77164_g();
            this.hardcore = settings.func_77158_f();
        }
        this.levelName = name;
    }

    /**
     * Terrain type and generator fields are neither read nor written here, unlike vanilla, which
     * keeps them in level.dat.
     */
    public NBTTagCompound func_76066_a() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74772_a("RandomSeed", randomSeed);
        tag.func_74768_a("GameType", theGameType.func_77148_a());
        tag.func_74757_a("MapFeatures", mapFeaturesEnabled);
        tag.func_74768_a("SpawnX", spawnX);
        tag.func_74768_a("SpawnY", spawnY);
        tag.func_74768_a("SpawnZ", spawnZ);
        tag.func_74772_a("Time", totalTime);
        tag.func_74772_a("DayTime", worldTime);
        tag.func_74772_a("LastPlayed", System.currentTimeMillis());
        tag.func_74778_a("LevelName", levelName == null ? "" : levelName);
        tag.func_74768_a("version", saveVersion);
        tag.func_74768_a("rainTime", rainTime);
        tag.func_74757_a("raining", raining);
        tag.func_74768_a("thunderTime", thunderTime);
        tag.func_74757_a("thundering", thundering);
        tag.func_74757_a("hardcore", hardcore);
        tag.func_74757_a("allowCommands", allowCommands);
        tag.func_74757_a("initialized", initialized);
        tag.func_74782_a("GameRules", theGameRules.func_82770_a());
        return tag;
    }

    public int func_76079_c() {
        return spawnX;
    }

    public int func_76075_d() {
        return spawnY;
    }

    public int func_76074_e() {
        return spawnZ;
    }

    public long func_82573_f() {
        return totalTime;
    }

    public long func_76073_f() {
        return worldTime;
    }

    public void func_82572_b(long time) {
        this.totalTime = time;
    }

    public void func_76068_b(long time) {
        this.worldTime = time;
    }

    public void func_76062_a(String name) {
        this.levelName = name;
    }

    public int func_76076_i() {
        return 0;
    }

    public boolean func_76061_m() {
        return thundering;
    }

    public void func_76069_a(boolean thundering) {
        this.thundering = thundering;
    }

    public int func_76071_n() {
        return thunderTime;
    }

    public void func_76090_f(int time) {
        this.thunderTime = time;
    }

    public boolean func_76059_o() {
        return raining;
    }

    public void func_76084_b(boolean raining) {
        this.raining = raining;
    }

    public int func_76083_p() {
        return rainTime;
    }

    public void func_76080_g(int time) {
        this.rainTime = time;
    }

    public boolean func_76070_v() {
        return initialized;
    }

    public GameRules func_82574_x() {
        return theGameRules;
    }
}
