package ru.garrarel.squads.common;

import java.util.UUID;

import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.AxisAlignedBB;

/**
 * Region fields start as null; a base with null regions matches no position.
 */
public class SquadBase {
    /** Base id. */
    public final UUID id;
    /** Internal base name. */
    public String name;
    /** Display name of the base. Null or empty - show {@link #name}. */
    public String displayName;

    // ------------------------------------------------------------------ location

    public int posX, posY, posZ;

    // ------------------------------------------------------------------ state

    public BaseState state = BaseState.FREE;
    /** Base level (defines attackers' access, storage/transport availability and terms). */
    public BaseLevel level = BaseLevel.SMALL;
    /** The squad that owns the base, or null. */
    public UUID capturedBy;
    /** When the current possession began. */
    public long capturedAtUnix;

    // ------------------------------------------------------------------ counters

    /** Capture points. */
    public int points;
    /** Countdown. */
    public int timer;

    // ------------------------------------------------------------------ player counts

    /** Allied and enemy player counts in the region. */
    public int alliesInRegion;
    public int enemiesInRegion;

    // ------------------------------------------------------------------ regions

    /** Region of the base. */
    public AxisAlignedBB baseRegion;
    /** Protection region. */
    public AxisAlignedBB protectionRegion;
    /** Attack region. */
    public AxisAlignedBB attackRegion;
    /** Capture region. */
    public AxisAlignedBB captureRegion;

    // ------------------------------------------------------------------ misc

    public boolean captureEnabledFlag;
    /** Vehicles stored at the base, as NBT. */
    public NBTTagList storedVehicles = new NBTTagList();

    /**
     * displayName starts equal to name; clearing it makes display() fall back to name.
     */
    public SquadBase(UUID id, String name, int posX, int posY, int posZ) {
        this.id = id;
        this.name = name;
        this.displayName = name;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
    }

    /** Show name: display name if set, otherwise name. */
    public String display() {
        return displayName != null && !displayName.isEmpty() ? displayName : name;
    }

    // ------------------------------------------------------------------ region checks

    public boolean inProtection(double x, double y, double z) {
        return inAabb(protectionRegion, x, y, z);
    }

    public boolean inAttack(double x, double y, double z) {
        return inAabb(attackRegion, x, y, z);
    }

    public boolean inBase(double x, double y, double z) {
        return inAabb(baseRegion, x, y, z);
    }

    /** Capture region, falling back to the attack region and then the protection region. */
    public AxisAlignedBB anyCaptureRegion() {
        if (captureRegion != null)
            return captureRegion;
        if (attackRegion != null)
            return attackRegion;
        return protectionRegion;
    }

    /**
     * Bounds are inclusive on every axis, so a point on a face or corner counts as inside.
     */
    private static boolean inAabb(AxisAlignedBB r, double x, double y, double z) {
        return r != null
                && x >= r.field_72340_a && x <= r.field_72336_d
                && y >= r.field_72338_b && y <= r.field_72337_e
                && z >= r.field_72339_c && z <= r.field_72334_f;
    }
}
