/*
 * ZombieType defines each zombie variant's spawn weight, combat stats, hitbox size, alert speed
 * multiplier and texture index list, and holds the lookups that map stored ids, names or weighted
 * rolls back to a variant. Render scales derive from hitbox size, relative to the 1.85-tall
 * walker.
 */
package ru.garrarel.mods.zombie.entity;

import java.util.Random;

/**
 * Constructor order is weight, health, speed, damage, knockback resistance, follow range, width,
 * height, alert multiplier, textures.
 */
public enum ZombieType {

    WALKER  ("Ходячий", 46, 20,  0.235D,  3,   0.0D,  14, 0.6F, 1.85F, 1.0D, new int[]{ 0,  3,  4,  5,  8, 10, 11, 12, 14, 15, 16, 17 }),
    CRAWLER ("Ползун",  15, 14,  0.135D,  4,   0.0D,  10, 0.7F, 0.7F,  1.3D, new int[]{ 0,  2,  6,  7, 12, 13, 14, 17 }),
    RUNNER  ("Бегун",   12, 12,  0.300D,  3,   0.0D,  20, 0.55F, 1.8F, 1.55D, new int[]{ 0,  5, 10, 12, 15, 17 }),
    BLOATER ("Разбухший", 8, 50, 0.145D,  6,  0.85D,  12, 0.9F, 1.9F, 1.0D, new int[]{ 6,  7, 14, 17 }),
    SCREAMER("Крикун",   6, 12,  0.260D,  1,   0.0D,  26, 0.6F, 1.85F, 1.2D, new int[]{ 1,  2, 13 }),
    SOLDIER ("Военный", 8, 32,  0.245D,  7,  0.40D,  16, 0.65F, 1.9F, 1.1D, new int[]{ 3,  8,  9, 11, 16 });

    public final String displayName;
    public double weight;
    public double health;
    public double speed;
    public double damage;
    public double knockbackResist;
    public double followRange;
    public float  width;
    public float  height;
    public double alertSpeedMult;
    public int[]  textures;

    ZombieType(String displayName, double weight, double health, double speed,
               double damage, double kbr, double range, float width, float height,
               double alert, int[] tex) {
        this.displayName = displayName;
        this.weight = weight;
        this.health = health;
        this.speed = speed;
        this.damage = damage;
        this.knockbackResist = kbr;
        this.followRange = range;
        this.width = width;
        this.height = height;
        this.alertSpeedMult = alert;
        this.textures = tex;
    }

    public boolean isProne() {
        return this == CRAWLER;
    }

    /**
     * Runner and screamer never sleep; every other type can.
     */
    public boolean canSleep()

    { return this != RUNNER && this != SCREAMER; }

    /**
     * Crawlers keep scale 1 because their model is already low; others scale by height, e.g.
     * soldier 1.9 / 1.85 ≈ 1.03.
     */
    public float renderScaleY() {
        if (isProne()) return 1.0F;
        return height / 1.85F;
    }

    public float renderScaleXZ() {
        if (isProne()) return 1.0F;
        if (this == BLOATER) return 1.3F;
        // Width term: soldier 0.65 / 0.6 * 0.85 ≈ 0.92 loses to its height term ≈ 1.03; walker
        // yields max(1.0, 0.85) = 1.0.
        return Math.max(height / 1.85F, (width / 0.6F) * 0.85F);
    }

    /**
     * Ids are ordinals; any out-of-range id falls back to WALKER, not null.
     */
    public static ZombieType byId(int id) {
        ZombieType[] all = values();
        if (id < 0 || id >= all.length) return WALKER;
        return all[id];
    }

    /**
     * Matches the constant name ignoring case, not displayName; returns null on null or no match.
     */
    public static ZombieType byName(String name) {
        if (name == null) return null;
        for (ZombieType t : values()) if (t.name().equalsIgnoreCase(name)) return t;
        return null;
    }

    /**
     * Weighted roll: a non-null weights array is read by ordinal and needs at least one entry per
     * type; negatives count as zero. With default weights the total is 95, so a roll of 50 passes
     * WALKER (46), leaves 4 < 15 and picks CRAWLER. A zero total gives WALKER.
     */
    public static ZombieType pick(Random rand, double[] weights) {
        ZombieType[] all = values();
        double total = 0;
        for (int i = 0; i < all.length; i++) total += weights != null ? Math.max(0, weights[i]) : all[i].weight;
        if (total <= 0) return WALKER;

        double roll = rand.nextDouble() * total;
        for (int i = 0; i < all.length; i++) {
            double w = weights != null ? Math.max(0, weights[i]) : all[i].weight;
            if (roll < w) return all[i];
            roll -= w;
        }
        return WALKER;
    }
}
