// Stand-in for Minecraft 1.7.10: WorldSettings, only the members this project calls.
package net.minecraft.world;

public final class WorldSettings {
    private final long seed;
    private final WorldSettings.GameType theGameType;
    private final boolean mapFeaturesEnabled;
    private final boolean hardcoreEnabled;

    /**
     * No world type is taken here, unlike vanilla's constructor, which also takes a WorldType.
     */
    public WorldSettings(long seed, WorldSettings.GameType gameType, boolean mapFeatures, boolean hardcore) {
        this.seed = seed;
        this.theGameType = gameType;
        this.mapFeaturesEnabled = mapFeatures;
        this.hardcoreEnabled = hardcore;
    }

    public long func_77160_d() {
        return seed;
    }

    public WorldSettings.GameType func_77162_e() {
        return theGameType;
    }

    public boolean func_77164_g() {
        return mapFeaturesEnabled;
    }

    public boolean func_77158_f() {
        return hardcoreEnabled;
    }

    public static enum GameType {
        NOT_SET(-1, ""), SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure");

        int id;
        String name;

        GameType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int func_77148_a() {
            return id;
        }

        public static WorldSettings.GameType func_77146_a(int id) {
            for (GameType t : values()) {
                if (t.id == id) return t;
            }
            return SURVIVAL;
        }
    }
}
