/*
 * Client-side cache of squads, members, bases and upgrade modules, filled from server packets and
 * read by chat and GUI code and by interaction checks. handleClient picks a reader by packet id,
 * and each reader decodes fields in a fixed order into the shared static maps and fields. The
 * query methods look up the local player's squad through myParkSquadId and myRole, which only the
 * player-squad packet sets and a squad deletion clears. The init packet resets squads and members
 * but not bases. Base state packets update base objects built by the base list, or create
 * placeholders for unknown ids.
 */
package ru.garrarel.squads.client;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.squads.client.gui.GuiBaseGarage;
import ru.garrarel.squads.client.gui.GuiVerifyRename;
import ru.garrarel.squads.common.BaseLevel;
import ru.garrarel.squads.common.BaseState;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.common.SquadPlayer;
import ru.garrarel.squads.network.SquadsNetwork;

/**
 * Клиентский кэш состояния сквадов: тег, имя, очки игрока, членов скваад, позицию баз.
 * <p>
 * Заполняется пакетами с сервера через {@link ru.garrarel.squads.network.SquadsNetwork}.
 */
@SideOnly(Side.CLIENT)
public class SquadsClient {

    /**
     * Set by packet 0, which also empties the caches, and reset to false by the init packet.
     */
    public static boolean disabled = false;
    /**
     * Overwritten by the init packet; mySlots uses it as a lower bound on a squad's slot count.
     */
    public static int defaultSlots = 5;
    public static int capturePointsMax = 60;
    public static int defencePointsMax = 60;

    /**
     * Keyed by squad uuid; insertion order is kept, so tag and squad lookups by name search in
     * arrival order.
     */
    public static final LinkedHashMap<UUID, Squad> squads = new LinkedHashMap<UUID, Squad>();
    /** Кэш всех баз. Ключ — uuid базы. */
    public static final LinkedHashMap<UUID, SquadBase> bases = new LinkedHashMap<UUID, SquadBase>();
    /** Участники каждого скваада (кэш для отображения). */
    public static final LinkedHashMap<UUID, List<SquadPlayer>> membersBySquad = new LinkedHashMap<UUID, List<SquadPlayer>>();

    /** Наш скваад и роль. */
    public static UUID myParkSquadId = null;
    public static Role myRole = null;
    /**
     * Server-sent membership timestamp, 0 while not in a squad.
     */
    public static long myMemberSince = 0L;
    public static UUID openedSquadId = null;

    /** Модули прокачки (из конфига сервера). */
    public static final List<UpgradeModuleInfo> upgradeModules = new ArrayList<UpgradeModuleInfo>();

    /**
     * Null both when not in a squad and when our squad's record has not arrived yet.
     */
    public static Squad mySquad() {
        if (myParkSquadId == null) return null;
        return squads.get(myParkSquadId);
    }

    /**
     * The squad's own slots never go below the default: with defaultSlots 5, s.slots 3 gives 5 and
     * s.slots 8 gives 8.
     */
    public static int mySlots() {
        Squad s = mySquad();
        return s != null ? Math.max(defaultSlots, s.slots) : defaultSlots;
    }

    /**
     * Returns the cached list itself, so callers see later replacements only after calling again.
     */
    public static List<SquadPlayer> myMembers() {
        if (myParkSquadId == null) return Collections.emptyList();
        List<SquadPlayer> m = membersBySquad.get(myParkSquadId);
        return m != null ? m : Collections.<SquadPlayer>emptyList();
    }

    /** Участник ли этот ник нашего скваада? */
    public static boolean isSquadmate(String name) {
        // Guests and an unknown role count as nobody's squadmate, not even themselves.
        if (myParkSquadId == null || myRole == Role.GUEST || myRole == null) return false;
        // для собственного ника тоже true
        if (Minecraft.func_71410_x().field_71439_g != null && name.equalsIgnoreCase(Minecraft.func_71410_x().field_71439_g.func_70005_c_()))
            return true;
        // Scans all entries but only the one keyed by our squad id can match.
        for (Map.Entry<UUID, List<SquadPlayer>> e : membersBySquad.entrySet()) {
            if (!e.getKey().equals(myParkSquadId)) continue;
            for (SquadPlayer sp : e.getValue()) {
                // Name matching ignores case, and guest entries never count.
                if (sp.role != Role.GUEST && sp.name.equalsIgnoreCase(name)) return true;
            }
        }
        return false;
    }

    /** Возвращает squad-тег игрока (или ""). */
    public static String squadTag(String playerName) {
        // Returns the tag of the first non-guest match whose squad record is cached; a match
        // without a record keeps the search going.
        for (Map.Entry<UUID, List<SquadPlayer>> e : membersBySquad.entrySet()) {
            for (SquadPlayer sp : e.getValue()) {
                if (sp.role == Role.GUEST) continue;
                if (sp.name.equalsIgnoreCase(playerName)) {
                    Squad s = squads.get(e.getKey());
                    if (s != null) return s.tag;
                }
            }
        }
        return "";
    }

    /** Находит Squad по нику игрока-участника. */
    public static Squad squadOf(String playerName) {
        for (Map.Entry<UUID, List<SquadPlayer>> e : membersBySquad.entrySet()) {
            for (SquadPlayer sp : e.getValue()) {
                if (sp.role == Role.GUEST) continue;
                // Unlike squadTag, the first non-guest match returns at once, even if its squad
                // record is missing and the result is null.
                if (sp.name.equalsIgnoreCase(playerName)) return squads.get(e.getKey());
            }
        }
        return null;
    }

    /**
     * Собирает префикс для чата из закэшированного состояния; только для верифицированных сквадов.
     */
    public static String verifiedTagPrefix(String playerName) {
        Squad s = squadOf(playerName);
        // Builds a colour-code prefix: tagColor 'c' and tag "ABC" give "§c[ABC]§r "; unverified
        // squads or unknown players get "".
        return (s != null && s.verified)
                ? "\u00a7" + Squad.sanitizeTagColor(s.tagColor) + "[" + s.tag + "]\u00a7r "
                : "";
    }

    // ------------------------------------------------------------------ из сети

    public static void handleClient(PacketBuffer buf, byte id) {
        // Ids 7 and 10, and any other unlisted id, are ignored; 5 and 6 share the member reader.
        switch (id) {
            // Unlike init, this also drops the base cache.
            case 0:   disabled = true; squads.clear(); bases.clear(); membersBySquad.clear(); break;
            case 1:   onInit(buf); break;
            case 2:   onSquadRecord(buf); break;
            case 3:   onSquadDeleted(buf); break;
            case 4:   onPlayerSquad(buf); break;
            case 5:
            case 6:   onMembers(buf); break;
            case 8:   onBaseList(buf); break;
            case 9:   onBasesState(buf); break;
            case 11:
                // Writes the received string straight into the local player's chat.
                Minecraft.func_71410_x().field_71439_g.func_145747_a(new ChatComponentText(
                        ByteBufUtils.readUTF8String(buf)));
                break;
            case 12:  onUpgradesInfo(buf); break;
            case 13:  openVerifyRename(); break;
            case 14:  onBaseGarage(buf); break;
            case 15:  onBlacklist(buf); break;
            default:  break;
        }
    }

    /** Чёрные списки кланов, которые прислал сервер (отображаемые имена). */
    public static final Map<UUID, List<String>> blacklistBySquad = new LinkedHashMap<UUID, List<String>>();

    /**
     * Replaces that squad's whole blacklist with the names read after a short count.
     */
    private static void onBlacklist(PacketBuffer buf) {
        UUID id = SquadsNetwork.readUUID(buf);
        int n = buf.readShort();
        List<String> list = new ArrayList<String>(n);
        for (int i = 0; i < n; i++) list.add(ByteBufUtils.readUTF8String(buf));
        blacklistBySquad.put(id, list);
    }

    /** Состояние открытого garage-окна одной базы. */
    public static UUID baseGarageId = null;
    /**
     * Read as an unsigned byte, so 0 to 255.
     */
    public static int baseGarageCap = 0;
    public static final List<String> baseGarageNames = new ArrayList<String>();

    /**
     * Reads base id, capacity and names before opening the screen, so a newly created
     * GuiBaseGarage sees fresh data; an already open one is kept and reads the refreshed statics.
     */
    private static void onBaseGarage(PacketBuffer buf) {
        baseGarageId = SquadsNetwork.readUUID(buf);
        baseGarageCap = buf.readUnsignedByte();
        baseGarageNames.clear();
        int n = buf.readUnsignedByte();
        for (int i = 0; i < n; i++) baseGarageNames.add(ByteBufUtils.readUTF8String(buf));
        Minecraft mc = Minecraft.func_71410_x();
        if (!(mc.field_71462_r instanceof GuiBaseGarage))
            mc.func_147108_a(new GuiBaseGarage(mc.field_71462_r, baseGarageId));
    }

    private static void openVerifyRename() {
        Minecraft mc = Minecraft.func_71410_x();
        GuiScreen current = mc.field_71462_r;
        // The current screen is handed over so the new one can return to it.
        mc.func_147108_a(new GuiVerifyRename(current));
    }

    private static void onInit(PacketBuffer buf) {
        // Squads and members are rebuilt from the record list, while bases and our own squad
        // fields stay as they were.
        disabled = false;
        squads.clear();
        membersBySquad.clear();
        defaultSlots = buf.readUnsignedByte();
        capturePointsMax = buf.readShort();
        defencePointsMax = buf.readShort();
        // A signed short count; zero or negative reads no records.
        int n = buf.readShort();
        for (int i = 0; i < n; i++) {
            readSquadRecord(buf);
        }
    }

    private static void onSquadRecord(PacketBuffer buf) {
        readSquadRecord(buf);
    }

    private static void onSquadDeleted(PacketBuffer buf) {
        UUID id = SquadsNetwork.readUUID(buf);
        squads.remove(id);
        membersBySquad.remove(id);
        if (id.equals(myParkSquadId)) {
            myParkSquadId = null;
            myRole = null;
        }
    }

    /**
     * Every field is read before the cache is touched, so the read order must match the server's
     * write order exactly.
     */
    private static void readSquadRecord(PacketBuffer buf) {
        UUID id = SquadsNetwork.readUUID(buf);
        String tag = ByteBufUtils.readUTF8String(buf);
        String name = ByteBufUtils.readUTF8String(buf);
        long created = buf.readLong();
        int points = buf.readInt();
        boolean verified = buf.readBoolean();
        boolean renamed = buf.readBoolean();

        long balance = buf.readLong();
        int slots = buf.readInt();
        // The colour byte goes through sanitizeTagColor before being stored.
        char tagColor = Squad.sanitizeTagColor((char) buf.readUnsignedByte());
        int upgradeCount = buf.readShort();
        Map<String, Integer> upgrades = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < upgradeCount; i++) {
            String k = ByteBufUtils.readUTF8String(buf);
            int v = buf.readInt();
            upgrades.put(k, v);
        }
        int warnings = buf.readUnsignedByte();

        // An existing Squad is updated in place so references held elsewhere stay current; its
        // creation time is not overwritten.
        Squad existing = squads.get(id);
        if (existing == null) {
            Squad s = new Squad(id, tag, name, created, points);
            s.verified = verified;
            s.renamedAfterVerify = renamed;
            s.activityBalance = balance;
            s.slots = slots;
            s.tagColor = tagColor;
            s.warnings = warnings;
            s.upgrades.putAll(upgrades);
            squads.put(id, s);
        } else {
            existing.tag = tag;
            existing.name = name;
            existing.powerPoints = points;
            existing.verified = verified;
            existing.renamedAfterVerify = renamed;
            existing.activityBalance = balance;
            existing.slots = slots;
            existing.tagColor = tagColor;
            existing.warnings = warnings;
            // Clearing first removes upgrades the server no longer lists.
            existing.upgrades.clear();
            existing.upgrades.putAll(upgrades);
        }
    }

    private static void onPlayerSquad(PacketBuffer buf) {
        boolean in = buf.readBoolean();
        // A false flag ends the packet: no id, role or timestamp follow.
        if (!in) {
            myParkSquadId = null;
            myRole = null;
            myMemberSince = 0L;
            return;
        }
        myParkSquadId = SquadsNetwork.readUUID(buf);
        // The role comes from its ordinal as an unsigned byte.
        myRole = Role.byOrdinal(buf.readUnsignedByte());
        myMemberSince = buf.readLong();
    }

    private static void onMembers(PacketBuffer buf) {
        UUID id = SquadsNetwork.readUUID(buf);
        // The whole member list of the squad is replaced, not merged.
        int n = buf.readShort();
        List<SquadPlayer> list = new ArrayList<SquadPlayer>(n);
        for (int i = 0; i < n; i++) {
            String name = ByteBufUtils.readUTF8String(buf);
            Role role = Role.byOrdinal(buf.readUnsignedByte());
            long since = buf.readLong();
            int kills = buf.readInt();
            int deaths = buf.readInt();
            int combatPoints = buf.readInt();
            boolean online = buf.readBoolean();
            // Each member records the squad id read at the head of the packet.
            SquadPlayer sp = new SquadPlayer(name, id, role, since);
            sp.cachedKills = kills;
            sp.cachedDeaths = deaths;
            sp.combatPoints = combatPoints;
            sp.online = online;
            list.add(sp);
        }
        membersBySquad.put(id, list);
    }

    private static void onBaseList(PacketBuffer buf) {
        // A full replacement: new SquadBase objects carry no state, owner or timer until a base
        // state packet arrives.
        bases.clear();
        int n = buf.readShort();
        for (int i = 0; i < n; i++) {
            UUID id = SquadsNetwork.readUUID(buf);
            String name = ByteBufUtils.readUTF8String(buf);
            String display = ByteBufUtils.readUTF8String(buf);
            int x = buf.readInt();
            // The y coordinate travels as a short, x and z as ints.
            int y = buf.readShort();
            int z = buf.readInt();
            SquadBase b = new SquadBase(id, name, x, y, z);
            b.displayName = display;
            b.protectionRegion = readAabb(buf);
            b.captureRegion = readAabb(buf);
            b.baseRegion = readAabb(buf);
            b.attackRegion = readAabb(buf);
            b.captureEnabledFlag = buf.readBoolean();
            b.level = BaseLevel.byOrdinal(buf.readUnsignedByte());
            bases.put(id, b);
        }
    }

    private static AxisAlignedBB readAabb(PacketBuffer buf) {
        // A false presence flag means no region and no doubles follow.
        if (!buf.readBoolean()) return null;
        // Reads the first corner, then the opposite one, and builds the box from both.
        double x0 = buf.readDouble(), y0 = buf.readDouble(), z0 = buf.readDouble();
        double x1 = buf.readDouble(), y1 = buf.readDouble(), z1 = buf.readDouble();
        return AxisAlignedBB.func_72330_a(x0, y0, z0, x1, y1, z1);
    }

    /**
     * Имеет ли право игрок ломать/ставить блоки в точке (x,y,z).
     * <ul>
     *   <li>Вне protection-региона баз в состоянии LOCKED / DEFENCE — да;</li>
     *   <li>Внутри такого региона: креатив — да; иначе только участники скваада-владельца, гости — нет.</li>
     * </ul>
     */
    public static boolean isAllowedToInteract(double x, double y, double z) {
        // The first LOCKED or DEFENCE base whose protection region holds the point decides; bases
        // in other states never block.
        for (SquadBase b : bases.values()) {
            if (b.protectionRegion == null) continue;
            if (b.state == BaseState.LOCKED || b.state == BaseState.DEFENCE) {
                if (b.inProtection(x, y, z)) {
                    Minecraft mc = Minecraft.func_71410_x();
                    // The capability flag checked here is the creative-mode exemption named in the
                    // doc above.
                    if (mc.field_71439_g != null && mc.field_71439_g.field_71075_bZ.field_75098_d) return true;
                    // A non-guest is allowed only when our squad is the base's capturedBy owner.
                    if (myParkSquadId != null && myRole != null && myRole != Role.GUEST)
                        return myParkSquadId.equals(b.capturedBy);
                    return false;
                }
            }
        }
        // No protected region covers the point.
        return true;
    }

    /**
     * Можно ли открыть дверь в точке (x,y,z): креатив и штурм (CAPTURING / DEFENCE) — да,
     * ничейная база — да, иначе только участники скваада-владельца.
     */
    public static boolean isAllowedToOpenDoor(double x, double y, double z) {
        Minecraft mc = Minecraft.func_71410_x();
        // Checked before any base, so creative mode opens every door.
        if (mc.field_71439_g != null && mc.field_71439_g.field_71075_bZ.field_75098_d) return true;
        for (SquadBase b : bases.values()) {
            // FREE bases are skipped, and the first other base whose base region holds the point
            // gives the answer.
            if (b.state == BaseState.FREE) continue;
            if (!b.inBase(x, y, z)) continue;
            if (b.state == BaseState.CAPTURING || b.state == BaseState.DEFENCE) return true;
            if (b.capturedBy == null) return true;
            if (myParkSquadId != null && myRole != null && myRole != Role.GUEST)
                return myParkSquadId.equals(b.capturedBy) && myRole.countsAsMember();
            return false;
        }
        return true; // не находимся в какой-либо base-region — пропускаем
    }

    private static void onBasesState(PacketBuffer buf) {
        // Each entry is an id and a state ordinal followed by fields that depend on the state.
        int n = buf.readShort();
        for (int i = 0; i < n; i++) {
            UUID id = SquadsNetwork.readUUID(buf);
            BaseState st = BaseState.byOrdinal(buf.readUnsignedByte());
            SquadBase b = bases.get(id);
            if (b == null) {
                // An unknown id gets a placeholder named "?" at the origin, which the put below
                // stores in the cache.
                b = new SquadBase(id, "?", 0, 0, 0);
            }
            b.state = st;
            // Counts are zeroed first so LOCKED and default states show no players in the region.
            b.alliesInRegion = 0;
            b.enemiesInRegion = 0;
            switch (st) {
                case LOCKED:
                    b.capturedBy = SquadsNetwork.readUUID(buf);
                    // LOCKED sends its timer as an int, while DEFENCE and CAPTURING send a short.
                    b.timer = buf.readInt();
                    break;
                case DEFENCE:
                    b.capturedBy = SquadsNetwork.readUUID(buf);
                    b.timer = buf.readShort();
                    b.points = buf.readShort();
                    b.alliesInRegion = buf.readUnsignedByte();
                    b.enemiesInRegion = buf.readUnsignedByte();
                    break;
                case CAPTURING:
                    b.capturedBy = SquadsNetwork.readUUID(buf);
                    b.timer = buf.readShort();
                    b.points = buf.readShort();
                    b.alliesInRegion = buf.readUnsignedByte();
                    b.enemiesInRegion = buf.readUnsignedByte();
                    break;
                default:
                    // Any other state, FREE included, drops the owner, points and timer.
                    b.capturedBy = null;
                    b.points = 0;
                    b.timer = 0;
                    break;
            }
            bases.put(id, b);
        }
    }

    /** Запись модуля прокачки — данные, которые прислал сервер. */
    public static class UpgradeModuleInfo {
        /**
         * Lookup key of the module, as sent by the server.
         */
        public String key;
        public String displayName;
        public String description;
        /**
         * Level cap, read as a short.
         */
        public int maxLevel;
        public int baseValue;
        public int valuePerLevel;
        /**
         * Read as a long, unlike the int value fields.
         */
        public long costPerLevel;
    }

    private static void onUpgradesInfo(PacketBuffer buf) {
        // The module list is replaced whole on every packet.
        upgradeModules.clear();
        int n = buf.readShort();
        for (int i = 0; i < n; i++) {
            UpgradeModuleInfo m = new UpgradeModuleInfo();
            m.key = ByteBufUtils.readUTF8String(buf);
            m.displayName = ByteBufUtils.readUTF8String(buf);
            m.description = ByteBufUtils.readUTF8String(buf);
            m.maxLevel = buf.readShort();
            m.baseValue = buf.readInt();
            m.valuePerLevel = buf.readInt();
            m.costPerLevel = buf.readLong();
            upgradeModules.add(m);
        }
    }

    public static int maxMembers = 5;

    /**
     * Drops the smallest unit once a larger one shows: 90061 gives "1д 1ч 1м", 125 gives "2м 5с",
     * 7 gives "7с".
     */
    public static String formatTimer(int sec) {
        // Negative input is clamped, so it prints "0с".
        if (sec < 0) sec = 0;
        int d = sec / 86400;
        int h = (sec % 86400) / 3600;
        int m = (sec % 3600) / 60;
        int s = sec % 60;
        if (d > 0) return d + "д " + h + "ч " + m + "м";
        if (h > 0) return h + "ч " + m + "м";
        if (m > 0) return m + "м " + s + "с";
        return s + "с";
    }
}
