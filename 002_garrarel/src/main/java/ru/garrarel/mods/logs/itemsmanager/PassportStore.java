/*
 * Wrapper over a world's PassportData that creates passports on demand and records first sighting,
 * each later holder and a location per owner. It marks the data dirty after each change so it is
 * saved.
 */
package ru.garrarel.mods.logs.itemsmanager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.World;

public final class PassportStore {

    private final PassportData data;
    private final Set<String> pendingDelete = new HashSet<String>();

    private PassportStore(PassportData d) {
        this.data = d;
    }

    public static PassportStore get(World w) {
        // Builds a new wrapper on each call; all state lives in the PassportData it wraps.
        return new PassportStore(PassportData.get(w));
    }

    public PassportData.Passport getOrCreate(String uid) {

        PassportData.Passport p = data.passports.get(uid);

        if (p == null) {

            p = new PassportData.Passport();
            p.uid = uid;

            data.passports.put(uid, p);
            data.func_76185_a();
        }

        return p;
    }

    public void onFirstSeen(String uid, java.util.UUID owner, String reason) {

        PassportData.Passport p = getOrCreate(uid);

        // The origin fields are set only once, so a later call for the same tag leaves them as
        // they are, though it still records the owner below.
        if (p.originOwner == null && owner != null) {

            p.originOwner = owner;
            p.createdAtMillis = System.currentTimeMillis();
            p.createdReason = reason == null ? "FIRST_SEEN" : reason;
        }

        onOwnerSeen(uid, owner, "FIRST_SEEN");
    }

    public void onOwnerSeen(String uid, java.util.UUID owner, String reason) {

        if (uid == null || owner == null) return;

        PassportData.Passport p = getOrCreate(uid);

        // Example: sightings by A, A, then B leave holders as [A, B]; seeing the same owner again
        // only refreshes lastOwner and the time.
        if (p.holders.isEmpty() || !p.holders.get(p.holders.size() - 1).equals(owner)) {
            p.holders.add(owner);
        }

        p.lastOwner = owner;
        p.lastSeenAtMillis = System.currentTimeMillis();

        data.func_76185_a();
    }

    public void updateLocation(String uid, java.util.UUID owner, String loc) {

        if (uid == null || owner == null || loc == null) return;

        PassportData.Passport p = getOrCreate(uid);

        // Keyed by the owner's id string, so each owner keeps only its latest location.
        p.lastLocations.put(owner.toString(), loc);

        data.func_76185_a();
    }

    public PassportData data() {
        return data;
    }
}
