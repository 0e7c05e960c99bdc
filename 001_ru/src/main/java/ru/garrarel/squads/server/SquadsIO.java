/*
 * Keeps the squads state in one gzip-compressed NBT file, save.dat: squads, players, bases,
 * squad-to-base capture links, base storages and six schedule timestamps, all held in
 * SquadsServer's static fields. load resets that state and then fills it from the file's lists in
 * a fixed order. save builds the same tree from the current state and swaps it in through a
 * temporary file. The two share the unreadable flag, so a failed parse blocks saving until a load
 * succeeds. Roles, states and levels are stored by ordinal, so reordering those enum constants
 * changes what existing saves mean.
 */
package ru.garrarel.squads.server;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.AxisAlignedBB;

import ru.garrarel.squads.common.BaseLevel;
import ru.garrarel.squads.common.BaseState;
import ru.garrarel.squads.common.BaseStorage;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.common.SquadPlayer;

public class SquadsIO {
    /**
     * Also the stem of the temporary name save.dat.tmp used while saving.
     */
    private static final String FILE_NAME = "save.dat";

    /**
     * Set while the file on disk could not be read, so that save keeps it instead of writing the
     * emptied data over it.
     */
    private static boolean unreadable = false;

    /**
     * Replaces the in-memory squads, players, bases, storages and schedule with the file's
     * content; a missing file leaves everything empty.
     */
    public static void load(File dir) {
        // Clearing runs before any check, so a null directory, a missing file or a read failure
        // all leave the state empty.
        SquadsServer.writableSquads.clear();
        SquadsServer.writablePlayers.clear();
        SquadsServer.writableBases.clear();
        SquadsServer.squadToCapturedBases.clear();
        SquadsServer.baseStorages.clear();
        SquadsServer.captureEnabled.clear();
        SquadsServer.nextEventUnix = 0L;
        SquadsServer.windowEndsUnix = 0L;
        SquadsServer.lastWindowEndUnix = 0L;
        SquadsServer.smallNextEventUnix = 0L;
        SquadsServer.smallWindowEndsUnix = 0L;
        SquadsServer.smallLastWindowEndUnix = 0L;
        // Reset here so that a successful later load allows saving again.
        unreadable = false;
        if (dir == null) return;
        File file = new File(dir, FILE_NAME);
        if (!file.exists()) return;
        NBTTagCompound root;
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            root = CompressedStreamTools.func_74796_a(in);
        } catch (Exception e) {
            e.printStackTrace();
            // The state stays empty here, and this flag stops save from writing that empty state
            // over the unread file.
            unreadable = true;
            return;
        }

        // Type 10 asks for a list of compounds, and 8 (below) for strings. A missing key gives an
        // empty list, so an absent section simply loads nothing.
        NBTTagList list = root.func_150295_c("squads", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound t = list.func_150305_b(i);
            Squad s = new Squad(readUUID(t, "id"), t.func_74779_i("tag"), t.func_74779_i("name"), t.func_74763_f("created"));
            s.verified = t.func_74767_n("verified");
            s.renamedAfterVerify = t.func_74767_n("renamed");
            s.activityBalance = t.func_74763_f("balance");
            s.warnings = t.func_74762_e("warnings");
            // Only these two keys are guarded; other missing keys read as 0, false or an empty
            // string.
            if (t.func_74764_b("slots")) s.slots = t.func_74762_e("slots");
            // The colour is stored as an int and cast back to a char before sanitizeTagColor
            // checks it.
            if (t.func_74764_b("tagColor")) s.tagColor = Squad.sanitizeTagColor((char) t.func_74762_e("tagColor"));
            NBTTagCompound up = t.func_74775_l("upgrades");
            // The key set comes back untyped, hence the cast; each key is an upgrade name mapped
            // to its stored int.
            for (Object k : up.func_150296_c()) s.setUpgrade((String) k, up.func_74762_e((String) k));
            NBTTagList bl = t.func_150295_c("blacklist", 8);
            for (int j = 0; j < bl.func_74745_c(); j++) {
                String n = bl.func_150307_f(j);
                // Keyed by lower-case name with the original spelling as value, so names differing
                // only in case keep the last one read. save writes only the values, and the keys
                // are rebuilt here.
                s.blacklist.put(n.toLowerCase(), n);
            }
            SquadsServer.writableSquads.put(s.id, s);
        }

        list = root.func_150295_c("players", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound t = list.func_150305_b(i);
            // Older files stored the role by name (PRIVATE for a member).
            Role role = t.func_150297_b("role", 8) ? Role.fromLegacyName(t.func_74779_i("role")) : Role.byOrdinal(t.func_74762_e("role"));
            SquadPlayer sp = new SquadPlayer(t.func_74779_i("name"), readUUID(t, "squad"), role, t.func_74763_f("since"));
            sp.cachedKills = t.func_74762_e("kills");
            sp.cachedDeaths = t.func_74762_e("deaths");
            sp.combatPoints = t.func_74762_e("combat");
            // Players are keyed by name; a repeated name keeps the last entry.
            SquadsServer.writablePlayers.put(sp.name, sp);
        }

        list = root.func_150295_c("bases", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound t = list.func_150305_b(i);
            SquadBase b = new SquadBase(readUUID(t, "id"), t.func_74779_i("name"), t.func_74762_e("x"), t.func_74762_e("y"), t.func_74762_e("z"));
            if (t.func_74764_b("display")) b.displayName = t.func_74779_i("display");
            b.state = BaseState.byOrdinal(t.func_74762_e("state"));
            // Older files stored the level by name (TINY, MEDIUM).
            BaseLevel lvl = t.func_150297_b("level", 8) ? BaseLevel.byName(t.func_74779_i("level")) : BaseLevel.byOrdinal(t.func_74762_e("level"));
            // A level lookup that yields null falls back to SMALL.
            b.level = lvl != null ? lvl : BaseLevel.SMALL;
            // Ownership is read only when capturedByMost exists, which save writes only for owned
            // bases.
            if (t.func_74764_b("capturedByMost")) b.capturedBy = readUUID(t, "capturedBy");
            b.capturedAtUnix = t.func_74763_f("capturedAt");
            b.points = t.func_74762_e("points");
            // A region missing from the file comes back null.
            b.baseRegion = readAabb(t, "baseRegion");
            b.protectionRegion = readAabb(t, "protectionRegion");
            b.attackRegion = readAabb(t, "attackRegion");
            b.captureRegion = readAabb(t, "captureRegion");
            // The vehicle list is kept as the raw NBT list and written back unchanged by save.
            b.storedVehicles = t.func_150295_c("vehicles", 10);
            SquadsServer.writableBases.put(b.id, b);
            // Only enabled bases get an entry; a false flag leaves the map without one.
            if (t.func_74767_n("captureEnabled")) SquadsServer.captureEnabled.put(b.id, Boolean.TRUE);
        }

        list = root.func_150295_c("captured", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound t = list.func_150305_b(i);
            // Each compound links one squad to one captured base, and the links are restored only
            // after every base is loaded.
            SquadsServer.addCapturedBase(readUUID(t, "squad"), readUUID(t, "base"));
        }

        list = root.func_150295_c("storages", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound t = list.func_150305_b(i);
            BaseStorage st = new BaseStorage();
            // BaseStorage decodes its own contents from the data sub-compound.
            st.readNBT(t.func_74775_l("data"));
            SquadsServer.baseStorages.put(readUUID(t, "base"), st);
        }

        // Missing timestamps read as 0, the same values set during the reset above.
        SquadsServer.nextEventUnix = root.func_74763_f("nextEventUnix");
        SquadsServer.windowEndsUnix = root.func_74763_f("windowEndsUnix");
        SquadsServer.lastWindowEndUnix = root.func_74763_f("lastWindowEndUnix");
        SquadsServer.smallNextEventUnix = root.func_74763_f("smallNextEventUnix");
        SquadsServer.smallWindowEndsUnix = root.func_74763_f("smallWindowEndsUnix");
        SquadsServer.smallLastWindowEndUnix = root.func_74763_f("smallLastWindowEndUnix");
    }

    /**
     * Writes to a temporary file first and then replaces the old one, so a failed write keeps the
     * previous save.
     */
    public static void save(File dir) {
        // Skipped while the last load failed, so the file that could not be read stays on disk.
        if (dir == null || unreadable) return;
        NBTTagCompound root = new NBTTagCompound();

        NBTTagList list = new NBTTagList();
        for (Squad s : SquadsServer.writableSquads.values()) {
            NBTTagCompound t = new NBTTagCompound();
            writeUUID(t, "id", s.id);
            t.func_74778_a("tag", s.tag);
            t.func_74778_a("name", s.name);
            t.func_74772_a("created", s.createdAtUnix);
            t.func_74757_a("verified", s.verified);
            t.func_74757_a("renamed", s.renamedAfterVerify);
            t.func_74772_a("balance", s.activityBalance);
            t.func_74768_a("warnings", s.warnings);
            // Written every time, so the presence checks in load succeed on the next read.
            t.func_74768_a("slots", s.slots);
            // The char widens to an int here; load casts it back.
            t.func_74768_a("tagColor", s.tagColor);
            NBTTagCompound up = new NBTTagCompound();
            for (Map.Entry<String, Integer> e : s.upgrades.entrySet()) up.func_74768_a(e.getKey(), e.getValue());
            t.func_74782_a("upgrades", up);
            NBTTagList bl = new NBTTagList();
            // Only the original spellings are stored; load derives the lower-case keys from them.
            for (String n : s.blacklist.values()) bl.func_74742_a(new net.minecraft.nbt.NBTTagString(n));
            t.func_74782_a("blacklist", bl);
            list.func_74742_a(t);
        }
        root.func_74782_a("squads", list);

        list = new NBTTagList();
        for (SquadPlayer sp : SquadsServer.writablePlayers.values()) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74778_a("name", sp.name);
            writeUUID(t, "squad", sp.squad);
            // Stored as an ordinal, which load reads back with byOrdinal.
            t.func_74768_a("role", sp.role.ordinal());
            t.func_74772_a("since", sp.memberSinceUnix);
            t.func_74768_a("kills", sp.cachedKills);
            t.func_74768_a("deaths", sp.cachedDeaths);
            t.func_74768_a("combat", sp.combatPoints);
            list.func_74742_a(t);
        }
        root.func_74782_a("players", list);

        list = new NBTTagList();
        for (SquadBase b : SquadsServer.writableBases.values()) {
            NBTTagCompound t = new NBTTagCompound();
            writeUUID(t, "id", b.id);
            t.func_74778_a("name", b.name);
            if (b.displayName != null) t.func_74778_a("display", b.displayName);
            t.func_74768_a("x", b.posX);
            t.func_74768_a("y", b.posY);
            t.func_74768_a("z", b.posZ);
            t.func_74768_a("state", b.state.ordinal());
            // The level comes from SquadsServer.levelOf rather than straight from b.level, and is
            // saved as its ordinal.
            t.func_74768_a("level", SquadsServer.levelOf(b).ordinal());
            // Only owned bases get the capturedByMost and capturedByLeast keys that load tests
            // for.
            if (b.capturedBy != null) writeUUID(t, "capturedBy", b.capturedBy);
            t.func_74772_a("capturedAt", b.capturedAtUnix);
            t.func_74768_a("points", b.points);
            writeAabb(t, "baseRegion", b.baseRegion);
            writeAabb(t, "protectionRegion", b.protectionRegion);
            writeAabb(t, "attackRegion", b.attackRegion);
            writeAabb(t, "captureRegion", b.captureRegion);
            t.func_74782_a("vehicles", b.storedVehicles);
            // Saved for every base from isCaptureEnabled; load turns it back into a map entry only
            // when true.
            t.func_74757_a("captureEnabled", SquadsServer.isCaptureEnabled(b));
            list.func_74742_a(t);
        }
        root.func_74782_a("bases", list);

        list = new NBTTagList();
        // Each squad's set is flattened into one compound per squad-base pair; a squad with an
        // empty set writes nothing.
        for (Map.Entry<UUID, Set<UUID>> e : SquadsServer.squadToCapturedBases.entrySet()) {
            for (UUID baseId : e.getValue()) {
                NBTTagCompound t = new NBTTagCompound();
                writeUUID(t, "squad", e.getKey());
                writeUUID(t, "base", baseId);
                list.func_74742_a(t);
            }
        }
        root.func_74782_a("captured", list);

        list = new NBTTagList();
        for (Map.Entry<UUID, BaseStorage> e : SquadsServer.baseStorages.entrySet()) {
            NBTTagCompound t = new NBTTagCompound();
            writeUUID(t, "base", e.getKey());
            t.func_74782_a("data", e.getValue().writeNBT());
            list.func_74742_a(t);
        }
        root.func_74782_a("storages", list);

        root.func_74772_a("nextEventUnix", SquadsServer.nextEventUnix);
        root.func_74772_a("windowEndsUnix", SquadsServer.windowEndsUnix);
        root.func_74772_a("lastWindowEndUnix", SquadsServer.lastWindowEndUnix);
        root.func_74772_a("smallNextEventUnix", SquadsServer.smallNextEventUnix);
        root.func_74772_a("smallWindowEndsUnix", SquadsServer.smallWindowEndsUnix);
        root.func_74772_a("smallLastWindowEndUnix", SquadsServer.smallLastWindowEndUnix);

        try {
            if (!dir.exists()) dir.mkdirs();
            File tmp = new File(dir, FILE_NAME + ".tmp");
            File file = new File(dir, FILE_NAME);
            CompressedStreamTools.func_74799_a(root, new java.io.FileOutputStream(tmp));
            // The old file is deleted first because File.renameTo is not guaranteed to replace an
            // existing target on every platform.
            if (file.exists() && !file.delete()) throw new java.io.IOException("cannot replace " + file);
            if (!tmp.renameTo(file)) throw new java.io.IOException("cannot write " + file);
        } catch (Exception e) {
            // A failure is only logged. The in-memory state is untouched, so a later save can try
            // again.
            e.printStackTrace();
        }
    }

    private static void writeUUID(NBTTagCompound t, String key, UUID u) {
        // Two longs per UUID under suffixed keys, e.g. key "id" becomes idMost and idLeast.
        t.func_74772_a(key + "Most", u.getMostSignificantBits());
        t.func_74772_a(key + "Least", u.getLeastSignificantBits());
    }

    private static UUID readUUID(NBTTagCompound t, String key) {
        return new UUID(t.func_74763_f(key + "Most"), t.func_74763_f(key + "Least"));
    }

    private static void writeAabb(NBTTagCompound t, String key, AxisAlignedBB a) {
        // A null region writes no key, and readAabb returns null for a missing key, so null
        // survives a save and load.
        if (a == null) return;
        NBTTagCompound r = new NBTTagCompound();
        r.func_74780_a("x0", a.field_72340_a);
        r.func_74780_a("y0", a.field_72338_b);
        r.func_74780_a("z0", a.field_72339_c);
        r.func_74780_a("x1", a.field_72336_d);
        r.func_74780_a("y1", a.field_72337_e);
        r.func_74780_a("z1", a.field_72334_f);
        t.func_74782_a(key, r);
    }

    private static AxisAlignedBB readAabb(NBTTagCompound t, String key) {
        if (!t.func_74764_b(key)) return null;
        NBTTagCompound r = t.func_74775_l(key);
        // Rebuilds the box from its stored minimum corner, then its maximum corner.
        return AxisAlignedBB.func_72330_a(r.func_74769_h("x0"), r.func_74769_h("y0"), r.func_74769_h("z0"),
                r.func_74769_h("x1"), r.func_74769_h("y1"), r.func_74769_h("z1"));
    }
}
