// Stand-in for Minecraft 1.7.10: AxisAlignedBB, only the members this project calls.
package net.minecraft.util;

public class AxisAlignedBB {
    public double field_72340_a;
    public double field_72338_b;
    public double field_72339_c;
    public double field_72336_d;
    public double field_72337_e;
    public double field_72334_f;

    public static AxisAlignedBB func_72330_a(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    protected AxisAlignedBB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.field_72340_a = minX;
        this.field_72338_b = minY;
        this.field_72339_c = minZ;
        this.field_72336_d = maxX;
        this.field_72337_e = maxY;
        this.field_72334_f = maxZ;
    }

    /** New box stretched toward the given offsets (addCoord). */
    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        double minX = field_72340_a, minY = field_72338_b, minZ = field_72339_c;
        double maxX = field_72336_d, maxY = field_72337_e, maxZ = field_72334_f;
        if (x < 0.0D) minX += x;
        if (x > 0.0D) maxX += x;
        if (y < 0.0D) minY += y;
        if (y > 0.0D) maxY += y;
        if (z < 0.0D) minZ += z;
        if (z > 0.0D) maxZ += z;
        return func_72330_a(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** New box grown by the amounts on every side (expand). */
    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return func_72330_a(field_72340_a - x, field_72338_b - y, field_72339_c - z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    /** New box moved by the offsets (getOffsetBoundingBox). */
    public AxisAlignedBB func_72325_c(double x, double y, double z) {
        return func_72330_a(field_72340_a + x, field_72338_b + y, field_72339_c + z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    /** Moves this box in place and returns it (offset), as in 1.7.10. */
    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        field_72340_a += x;
        field_72338_b += y;
        field_72339_c += z;
        field_72336_d += x;
        field_72337_e += y;
        field_72334_f += z;
        return this;
    }

    public boolean func_72326_a(AxisAlignedBB other) {
        return other.field_72336_d > field_72340_a && other.field_72340_a < field_72336_d
                && other.field_72337_e > field_72338_b && other.field_72338_b < field_72337_e
                && other.field_72334_f > field_72339_c && other.field_72339_c < field_72334_f;
    }

    /** calculateYOffset: how far the other box may move by dy before it meets this one. */
    public double func_72323_b(AxisAlignedBB other, double dy) {
        if (other.field_72336_d <= field_72340_a || other.field_72340_a >= field_72336_d
                || other.field_72334_f <= field_72339_c || other.field_72339_c >= field_72334_f) return dy;
        if (dy > 0.0D && other.field_72337_e <= field_72338_b) dy = Math.min(dy, field_72338_b - other.field_72337_e);
        if (dy < 0.0D && other.field_72338_b >= field_72337_e) dy = Math.max(dy, field_72337_e - other.field_72338_b);
        return dy;
    }

    /** calculateXOffset */
    public double func_72316_a(AxisAlignedBB other, double dx) {
        if (other.field_72337_e <= field_72338_b || other.field_72338_b >= field_72337_e
                || other.field_72334_f <= field_72339_c || other.field_72339_c >= field_72334_f) return dx;
        if (dx > 0.0D && other.field_72336_d <= field_72340_a) dx = Math.min(dx, field_72340_a - other.field_72336_d);
        if (dx < 0.0D && other.field_72340_a >= field_72336_d) dx = Math.max(dx, field_72336_d - other.field_72340_a);
        return dx;
    }

    /** calculateZOffset */
    public double func_72322_c(AxisAlignedBB other, double dz) {
        if (other.field_72336_d <= field_72340_a || other.field_72340_a >= field_72336_d
                || other.field_72337_e <= field_72338_b || other.field_72338_b >= field_72337_e) return dz;
        if (dz > 0.0D && other.field_72334_f <= field_72339_c) dz = Math.min(dz, field_72339_c - other.field_72334_f);
        if (dz < 0.0D && other.field_72339_c >= field_72334_f) dz = Math.max(dz, field_72334_f - other.field_72339_c);
        return dz;
    }

    public AxisAlignedBB func_72329_c() {
        return func_72330_a(field_72340_a, field_72338_b, field_72339_c, field_72336_d, field_72337_e, field_72334_f);
    }

    /** The first point where the segment from start to end enters this box, or null. */
    public MovingObjectPosition func_72327_a(Vec3 start, Vec3 end) {
        Vec3 minXv = start.func_72429_b(end, field_72340_a);
        Vec3 maxXv = start.func_72429_b(end, field_72336_d);
        Vec3 minYv = start.func_72435_c(end, field_72338_b);
        Vec3 maxYv = start.func_72435_c(end, field_72337_e);
        Vec3 minZv = start.func_72434_d(end, field_72339_c);
        Vec3 maxZv = start.func_72434_d(end, field_72334_f);
        if (!isVecInYZ(minXv)) minXv = null;
        if (!isVecInYZ(maxXv)) maxXv = null;
        if (!isVecInXZ(minYv)) minYv = null;
        if (!isVecInXZ(maxYv)) maxYv = null;
        if (!isVecInXY(minZv)) minZv = null;
        if (!isVecInXY(maxZv)) maxZv = null;
        Vec3 hit = null;
        if (minXv != null && (hit == null || start.func_72436_e(minXv) < start.func_72436_e(hit))) hit = minXv;
        if (maxXv != null && (hit == null || start.func_72436_e(maxXv) < start.func_72436_e(hit))) hit = maxXv;
        if (minYv != null && (hit == null || start.func_72436_e(minYv) < start.func_72436_e(hit))) hit = minYv;
        if (maxYv != null && (hit == null || start.func_72436_e(maxYv) < start.func_72436_e(hit))) hit = maxYv;
        if (minZv != null && (hit == null || start.func_72436_e(minZv) < start.func_72436_e(hit))) hit = minZv;
        if (maxZv != null && (hit == null || start.func_72436_e(maxZv) < start.func_72436_e(hit))) hit = maxZv;
        if (hit == null) return null;
        int side = -1;
        if (hit == minXv) side = 4;
        if (hit == maxXv) side = 5;
        if (hit == minYv) side = 0;
        if (hit == maxYv) side = 1;
        if (hit == minZv) side = 2;
        if (hit == maxZv) side = 3;
        return new MovingObjectPosition(0, 0, 0, side, hit);
    }

    private boolean isVecInYZ(Vec3 v) {
        return v != null && v.field_72448_b >= field_72338_b && v.field_72448_b <= field_72337_e
                && v.field_72449_c >= field_72339_c && v.field_72449_c <= field_72334_f;
    }

    private boolean isVecInXZ(Vec3 v) {
        return v != null && v.field_72450_a >= field_72340_a && v.field_72450_a <= field_72336_d
                && v.field_72449_c >= field_72339_c && v.field_72449_c <= field_72334_f;
    }

    private boolean isVecInXY(Vec3 v) {
        return v != null && v.field_72450_a >= field_72340_a && v.field_72450_a <= field_72336_d
                && v.field_72448_b >= field_72338_b && v.field_72448_b <= field_72337_e;
    }

    @Override
    public String toString() {
        return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> " + field_72336_d + ", " + field_72337_e + ", " + field_72334_f + "]";
    }
}
