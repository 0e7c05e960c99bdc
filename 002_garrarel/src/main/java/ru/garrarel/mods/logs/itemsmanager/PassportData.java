/*
 * World saved data holding one passport per item tag. A passport records origin owner, creation
 * time and reason, last owner and time, the ordered holders and a last location per owner. Loading
 * rebuilds the map from a compound list named passports; saving writes every passport back into
 * that list. get fetches the instance from the world's per-world storage, creating and registering
 * an empty one when the lookup finds none.
 */
package ru.garrarel.mods.logs.itemsmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

public class PassportData extends WorldSavedData {

    /**
     * Key under which the data is registered and looked up; changing it means previously saved
     * passports are no longer found.
     */
    public static final String DATA_NAME = "uuidtrack_passports";

    public final Map<String, Passport> passports = new HashMap<String, Passport>();

    public PassportData() {
        super(DATA_NAME);
    }

    public PassportData(String name) {
        super(name);
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {

            // Clearing first makes a reload replace the map rather than merge into it.
            passports.clear();

            // Type 10 selects compound entries; the holders list below uses 8 for strings, per the
            // NBT tag type ids.
            NBTTagList list = nbt.func_150295_c("passports", 10);

            for (int i = 0; i < list.func_74745_c(); i++) {

                NBTTagCompound p = list.func_150305_b(i);
                Passport pass = Passport.fromNBT(p);

                // A passport saved with a null tag was written as an empty string by toNBT and is
                // dropped here.
                if (pass.uid != null && pass.uid.length() > 0) {
                    passports.put(pass.uid, pass);
                }
            }
        }

        @Override
        public void func_76187_b(NBTTagCompound nbt) {

            NBTTagList list = new NBTTagList();

            for (Passport p : passports.values()) {
                list.func_74742_a(p.toNBT());
            }

            nbt.func_74782_a("passports", list);
        }

        public static PassportData get(World w) {

            PassportData data = (PassportData) w.perWorldStorage.func_75742_a(
                    PassportData.class, DATA_NAME
            );

            // Registering the new instance lets later lookups in this world find it instead of
            // creating another.
            if (data == null) {
                data = new PassportData(DATA_NAME);
                w.perWorldStorage.func_75745_a(DATA_NAME, data);
            }

            return data;
        }

        /**
         * One item's history. holders gains an entry only when the owner differs from the last
         * one, so sightings A, A, B, A are stored as A, B, A.
         */
        public static class Passport {

            public String uid;
            public UUID originOwner;
            public long createdAtMillis;
            public String createdReason;

            public UUID lastOwner;
            public long lastSeenAtMillis;

            public final ArrayList<UUID> holders = new ArrayList<UUID>();
            public final HashMap<String, String> lastLocations = new HashMap<String, String>();

            /**
             * Unparsable ids become null instead of throwing: in holders they are skipped, while
             * origin and lastOwner stay null.
             */
            public static Passport fromNBT(NBTTagCompound n) {

                Passport p = new Passport();

                p.uid = n.func_74779_i("uid");

                if (n.func_74764_b("origin")) {
                    p.originOwner = safeUuid(n.func_74779_i("origin"));
                }

                p.createdAtMillis = n.func_74763_f("createdAt");
                p.createdReason = n.func_74779_i("createdReason");

                if (n.func_74764_b("lastOwner")) {
                    p.lastOwner = safeUuid(n.func_74779_i("lastOwner"));
                }

                p.lastSeenAtMillis = n.func_74763_f("lastSeenAt");

                NBTTagList hs = n.func_150295_c("holders", 8);
                for (int i = 0; i < hs.func_74745_c(); i++) {
                    UUID u = safeUuid(hs.func_150307_f(i));
                    if (u != null) p.holders.add(u);
                }

                NBTTagList locs = n.func_150295_c("locs", 10);
                for (int i = 0; i < locs.func_74745_c(); i++) {

                    NBTTagCompound c = locs.func_150305_b(i);

                    String k = c.func_74779_i("k");
                    String v = c.func_74779_i("v");

                    // Location entries with an empty key are dropped, while an empty value is
                    // kept.
                    if (k != null && k.length() > 0) {
                        p.lastLocations.put(k, v);
                    }
                }

                return p;
            }

            public NBTTagCompound toNBT() {

                NBTTagCompound n = new NBTTagCompound();

                // Null strings are written as empty strings, while null origin and lastOwner are
                // left out entirely, so on reload they stay null.
                n.func_74778_a("uid", uid == null ? "" : uid);

                if (originOwner != null) {
                    n.func_74778_a("origin", originOwner.toString());
                }

                n.func_74772_a("createdAt", createdAtMillis);
                n.func_74778_a("createdReason", createdReason == null ? "" : createdReason);

                if (lastOwner != null) {
                    n.func_74778_a("lastOwner", lastOwner.toString());
                }

                n.func_74772_a("lastSeenAt", lastSeenAtMillis);

                NBTTagList hs = new NBTTagList();
                for (UUID u : holders) {
                    hs.func_74742_a(new NBTTagString(u.toString()));
                }
                n.func_74782_a("holders", hs);

                NBTTagList locs = new NBTTagList();

                // Each map entry becomes a compound with k as the owner key and v as the location
                // text.
                for (Map.Entry<String, String> e : lastLocations.entrySet()) {

                    NBTTagCompound c = new NBTTagCompound();

                    c.func_74778_a("k", e.getKey());
                    c.func_74778_a("v", e.getValue());

                    locs.func_74742_a(c);
                }

                n.func_74782_a("locs", locs);

                return n;
            }

            /**
             * Catches every exception, so null or malformed input yields null.
             */
            private static UUID safeUuid(String s) {
                try {
                    return UUID.fromString(s);
                } catch (Exception e) {
                    return null;
                }
            }
        }
    }
