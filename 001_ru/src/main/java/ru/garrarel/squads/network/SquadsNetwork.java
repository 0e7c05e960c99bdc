/*
 * Encodes the clan state that the server sends to clients on one custom channel. Each sender
 * starts a buffer with an opcode byte through newBuf, appends fields in a fixed order, and passes
 * it to send, which targets one player or everyone when the player is null. The client must read
 * the fields with exactly this order and width. Enum values travel as ordinals, so reordering
 * Role, BaseLevel or the base state enum changes the wire format. Squad records, member lists and
 * boxes go through shared helpers so that every packet encodes them the same way.
 */
package ru.garrarel.squads.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;

import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.common.BaseLevel;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.common.SquadPlayer;
import ru.garrarel.squads.common.SquadUpgrades;
import ru.garrarel.squads.server.SquadsServer;

/**
 * Сетевой канал кланов. Каждый пакет — byte opcode + данные.
 * Пакет без адресата (p == null) рассылается всем игрокам.
 */
public class SquadsNetwork {

    /**
     * Both directions use this channel, and server and client opcodes overlap numerically, so an
     * opcode's meaning depends on which side receives it.
     */
    public static final String CHANNEL = "SCSSquads";

    // S: server→client
    public static final byte S_DISABLED          = 0;
    public static final byte S_INIT              = 1;
    public static final byte S_SQUAD_CREATED     = 2;
    public static final byte S_SQUAD_DELETED     = 3;
    public static final byte S_PLAYER_SQUAD      = 4;
    public static final byte S_SQUAD_INFO        = 5;
    public static final byte S_MEMBER_LIST       = 6;
    public static final byte S_PLAYER_SEARCH     = 7;
    public static final byte S_BASE_LIST         = 8;
    public static final byte S_BASES_STATE       = 9;
    public static final byte S_CHAT              = 11;
    public static final byte S_UPGRADES_INFO     = 12;
    public static final byte S_OPEN_VERIFY_RENAME = 13;
    public static final byte S_BASE_GARAGE       = 14;
    public static final byte S_BLACKLIST         = 15;

    // C: client→server
    public static final byte C_CREATE_SQUAD      = 0;
    public static final byte C_SQUAD_INFO_REQ    = 1;
    public static final byte C_MEMBERS_REQ       = 2;
    public static final byte C_SEARCH_REQ        = 3;
    public static final byte C_REQUEST_JOIN      = 4;
    public static final byte C_REQUEST_JOIN2     = 5;
    public static final byte C_ACCEPT_JOIN       = 6;
    public static final byte C_TELEPORT          = 7;
    public static final byte C_KICK              = 8;
    public static final byte C_QUIT              = 9;
    public static final byte C_SET_ROLE          = 12;
    public static final byte C_RENAME_AFTER_VERIFY = 13;
    public static final byte C_BUY_UPGRADE       = 14;
    public static final byte C_WITHDRAW          = 15;
    public static final byte C_OPEN_STORAGE      = 16;
    public static final byte C_USE_VERIFICATION  = 17;
    public static final byte C_SET_TAG_COLOR     = 18;
    public static final byte C_BASE_GARAGE_OPEN  = 19;
    public static final byte C_BASE_VEH_SAVE     = 20;
    public static final byte C_BASE_VEH_TAKE     = 21;
    public static final byte C_BLACKLIST_REQ     = 22;
    public static final byte C_BLACKLIST_ADD     = 23;
    public static final byte C_BLACKLIST_REMOVE  = 24;

    private static ByteBuf newBuf(byte opcode) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(opcode);
        return buf;
    }

    private static void send(EntityPlayerMP p, ByteBuf buf) {
        FMLProxyPacket pkt = new FMLProxyPacket(buf, CHANNEL);
        // A null target broadcasts the packet to every connected player.
        if (p != null) SquadsMod.network.sendTo(pkt, p);
        else SquadsMod.network.sendToAll(pkt);
    }

    private static void writeUUID(ByteBuf buf, UUID u) {
        // A UUID travels as two longs, most significant first, which matches the argument order
        // that readUUID passes to the UUID constructor.
        buf.writeLong(u.getMostSignificantBits());
        buf.writeLong(u.getLeastSignificantBits());
    }

    public static UUID readUUID(ByteBuf buf) {
        return new UUID(buf.readLong(), buf.readLong());
    }

    // ─── S → client ────────────────────────────────────────────────────────

    public static void sendDisabled(EntityPlayerMP p) { send(p, newBuf(S_DISABLED)); }

    public static void sendInit(EntityPlayerMP p) {
        ByteBuf buf = newBuf(S_INIT);
        // defaultSlots goes out as a single byte and capturePoints as shorts; the client has to
        // read them with the same widths.
        buf.writeByte(SquadsServer.config.defaultSlots);
        buf.writeShort(SquadsServer.config.capturePoints);
        buf.writeShort(SquadsServer.config.capturePoints);
        // Существующие кланы.
        buf.writeShort(SquadsServer.writableSquads.size());
        // The short count written just before is followed by that many records, in the same layout
        // that S_SQUAD_CREATED carries.
        for (Squad s : SquadsServer.writableSquads.values()) writeSquadRecord(buf, s);
        send(p, buf);
    }

    public static void sendSquadCreated(EntityPlayerMP p, Squad s) {
        ByteBuf buf = newBuf(S_SQUAD_CREATED);
        writeSquadRecord(buf, s);
        send(p, buf);
    }

    public static void sendSquadDeleted(EntityPlayerMP p, Squad s) {
        ByteBuf buf = newBuf(S_SQUAD_DELETED);
        writeUUID(buf, s.id);
        send(p, buf);
    }

    public static void sendPlayerSquad(EntityPlayerMP p, Squad s) {
        ByteBuf buf = newBuf(S_PLAYER_SQUAD);
        // A player without a clan gets only a false flag; otherwise the squad id, the role ordinal
        // and the join time follow.
        if (s == null) {
            buf.writeBoolean(false);
        } else {
            buf.writeBoolean(true);
            writeUUID(buf, s.id);
            SquadPlayer sp = SquadsServer.getSquadPlayer(p.func_70005_c_());
            // If no player record is found, role ordinal 0 and join time 0 are sent in its place.
            buf.writeByte(sp != null ? sp.role.ordinal() : 0);
            buf.writeLong(sp != null ? sp.memberSinceUnix : 0);
        }
        send(p, buf);
    }

    /**
     * The payload is identical to sendMemberList; only the opcode differs.
     */
    public static void sendSquadInfo(EntityPlayerMP p, Squad s) {
        ByteBuf buf = newBuf(S_SQUAD_INFO);
        writeUUID(buf, s.id);
        writeMembers(buf, s, p);
        send(p, buf);
    }

    public static void sendMemberList(EntityPlayerMP p, Squad s) {
        ByteBuf buf = newBuf(S_MEMBER_LIST);
        writeUUID(buf, s.id);
        writeMembers(buf, s, p);
        send(p, buf);
    }

    /**
     * Записывает список участников клана. Участники с ролью ADMIN видны только
     * адресату, который сам ADMIN этого клана, либо самому себе.
     *
     * @param viewer адресат, или null — тогда все ADMIN скрыты.
     */
    private static void writeMembers(ByteBuf buf, Squad s, EntityPlayerMP viewer) {
        List<SquadPlayer> visible = new ArrayList<SquadPlayer>();
        boolean viewerIsAdminMember = false;
        if (viewer != null) {
            SquadPlayer vsp = SquadsServer.writablePlayers.get(viewer.func_70005_c_());
            // The viewer counts as an ADMIN here only if their record points at this squad, so an
            // ADMIN of another clan still has this clan's ADMIN rows hidden.
            viewerIsAdminMember = vsp != null && vsp.squad.equals(s.id) && vsp.role == Role.ADMIN;
        }
        for (SquadPlayer sp : SquadsServer.writablePlayers.values()) {
            // Every known player record is scanned and filtered by squad id, so the cost grows
            // with the number of all players, not with the clan size.
            if (!sp.squad.equals(s.id)) continue;
            // Строка самого адресата проходит всегда; прочих ADMIN видит только ADMIN клана.
            if (sp.role == Role.ADMIN && !viewerIsAdminMember
                    && !(viewer != null && sp.name.equalsIgnoreCase(viewer.func_70005_c_()))) {
                continue;
            }
            // Example: a MEMBER viewing a clan that has ADMIN "A" gets their own row but not A's,
            // while an ADMIN of that clan gets both; the self-match ignores case.
            visible.add(sp);
        }
        // The count is written after filtering, so it always equals the number of rows that
        // follow.
        buf.writeShort(visible.size());
        for (SquadPlayer sp : visible) {
            ByteBufUtils.writeUTF8String(buf, sp.name);
            buf.writeByte(sp.role.ordinal());
            buf.writeLong(sp.memberSinceUnix);
            // Для онлайн-игроков берём актуальные счётчики из ExtendedPlayer,
            // для остальных — сохранённые значения.
            int kills = sp.cachedKills;
            int deaths = sp.cachedDeaths;
            // The online flag written at the end of the row comes from this same lookup.
            EntityPlayerMP online = SquadsServer.onlinePlayer(sp.name);
            if (online != null) {
                ExtendedPlayer ep = ExtendedPlayer.get(online);
                if (ep != null) {
                    kills = ep.getPlayersKills();
                    deaths = ep.getDeath();
                }
            }
            buf.writeInt(kills);
            buf.writeInt(deaths);
            buf.writeInt(sp.combatPoints);
            buf.writeBoolean(online != null);
        }
    }

    public static void sendBaseList(EntityPlayerMP p) {
        ByteBuf buf = newBuf(S_BASE_LIST);
        // The time is read once, so every base's capture window is judged at the same instant.
        long nowSec = System.currentTimeMillis() / 1000L;
        buf.writeShort(SquadsServer.writableBases.size());
        for (SquadBase b : SquadsServer.writableBases.values()) {
            writeUUID(buf, b.id);
            ByteBufUtils.writeUTF8String(buf, b.name);
            ByteBufUtils.writeUTF8String(buf, b.display());
            buf.writeInt(b.posX);
            // posY is sent as a short, while posX and posZ are ints.
            buf.writeShort(b.posY);
            buf.writeInt(b.posZ);
            // AABB зон; для отсутствующей зоны пишется только false.
            writeAabb(buf, b.protectionRegion);
            writeAabb(buf, b.captureRegion);
            writeAabb(buf, b.baseRegion);
            writeAabb(buf, b.attackRegion);
            // Открыто ли сейчас окно захвата базы.
            buf.writeBoolean(SquadsServer.isWindowOpenFor(b, nowSec));
            // Уровень базы; без уровня считается SMALL.
            buf.writeByte((b.level != null ? b.level : BaseLevel.SMALL).ordinal());
        }
        send(p, buf);
    }

    private static void writeAabb(ByteBuf buf, AxisAlignedBB aabb) {
        // The layout is a presence boolean, then min x, y, z and max x, y, z as doubles; a missing
        // zone costs only the one byte.
        if (aabb == null) { buf.writeBoolean(false); return; }
        buf.writeBoolean(true);
        buf.writeDouble(aabb.field_72340_a); buf.writeDouble(aabb.field_72338_b); buf.writeDouble(aabb.field_72339_c);
        buf.writeDouble(aabb.field_72336_d); buf.writeDouble(aabb.field_72337_e); buf.writeDouble(aabb.field_72334_f);
    }

    public static void sendBasesState(EntityPlayerMP p) {
        ByteBuf buf = newBuf(S_BASES_STATE);
        buf.writeShort(SquadsServer.writableBases.size());
        for (SquadBase b : SquadsServer.writableBases.values()) {
            writeUUID(buf, b.id);
            buf.writeByte(b.state.ordinal());
            // Only LOCKED, DEFENCE and CAPTURING append data; any other state sends only the id
            // and the ordinal. LOCKED writes its timer as an int, while the other two write it as
            // a short followed by points and counts, so the client must branch in the same way.
            switch (b.state) {
                case LOCKED:
                    writeUUID(buf, b.capturedBy);
                    buf.writeInt(b.timer);
                    break;
                case DEFENCE:
                case CAPTURING:
                    writeUUID(buf, b.capturedBy);
                    buf.writeShort(b.timer);
                    buf.writeShort(b.points);
                    // Число своих и чужих в зоне, ограниченное 255.
                    buf.writeByte(Math.min(255, b.alliesInRegion));
                    // With the cap, an enemy count of 300 arrives as 255.
                    buf.writeByte(Math.min(255, b.enemiesInRegion));
                    break;
            }
        }
        send(p, buf);
    }

    public static void sendChat(EntityPlayerMP p, String text) {
        ByteBuf buf = newBuf(S_CHAT);
        ByteBufUtils.writeUTF8String(buf, text);
        send(p, buf);
    }

    /** Просит клиента открыть GUI «смена тега/имени после верификации». */
    public static void sendOpenVerifyRename(EntityPlayerMP p) {
        // The packet carries only the opcode and no data.
        send(p, newBuf(S_OPEN_VERIFY_RENAME));
    }

    /** Список зарегистрированных модулей прокачки. */
    public static void sendUpgradesInfo(EntityPlayerMP p) {
        ByteBuf buf = newBuf(S_UPGRADES_INFO);
        // all() follows registration order, so clients receive the modules in the order they were
        // registered.
        List<SquadUpgrades.Module> modules = SquadUpgrades.all();
        buf.writeShort(modules.size());
        for (SquadUpgrades.Module m : modules) {
            ByteBufUtils.writeUTF8String(buf, m.key);
            ByteBufUtils.writeUTF8String(buf, m.displayName);
            ByteBufUtils.writeUTF8String(buf, m.description);
            buf.writeShort(m.maxLevel);
            buf.writeInt(m.baseValue);
            buf.writeInt(m.valuePerLevel);
            // Only the flat per-level cost is sent, which matches costFor, as that method ignores
            // the level.
            buf.writeLong(m.costPerLevel);
        }
        send(p, buf);
    }

    /** Гараж базы — вместимость и имена сохранённых ТС. */
    public static void sendBaseGarage(EntityPlayerMP p, SquadBase b) {
        ByteBuf buf = newBuf(S_BASE_GARAGE);
        writeUUID(buf, b.id);
        // The capacity and the name count each take one byte on the wire.
        buf.writeByte(SquadsServer.baseVehicleCap(b));
        List<String> names = SquadsServer.listBaseVehicles(b);
        buf.writeByte(names.size());
        for (String n : names) ByteBufUtils.writeUTF8String(buf, n);
        send(p, buf);
    }

    /** Чёрный список клана — отображаемые имена. */
    public static void sendBlacklist(EntityPlayerMP p, Squad s) {
        ByteBuf buf = newBuf(S_BLACKLIST);
        writeUUID(buf, s.id);
        buf.writeShort(s.blacklist.size());
        // Only the map's values, the display names, are sent; the keys are not written.
        for (String display : s.blacklist.values()) {
            ByteBufUtils.writeUTF8String(buf, display);
        }
        send(p, buf);
    }

    // ─── helpers ────────────────────────────────────────────────────────────

    private static void writeSquadRecord(ByteBuf buf, Squad s) {
        // Shared by sendInit and sendSquadCreated, so both packets carry identical squad records.
        writeUUID(buf, s.id);
        ByteBufUtils.writeUTF8String(buf, s.tag);
        ByteBufUtils.writeUTF8String(buf, s.name);
        buf.writeLong(s.createdAtUnix);
        // Очки силы клана — сумма боевых очков его участников.
        buf.writeInt(SquadsServer.sumCombatPoints(s));
        buf.writeBoolean(s.verified);
        buf.writeBoolean(s.renamedAfterVerify);
        buf.writeLong(s.activityBalance);
        buf.writeInt(SquadsServer.slotsFor(s));
        buf.writeByte(Squad.sanitizeTagColor(s.tagColor));
        // Прокаченные модули клана.
        buf.writeShort(s.upgrades.size());
        // Each upgrade is written as its module key and its current level, in the map's iteration
        // order, after a short count.
        for (Map.Entry<String, Integer> e : s.upgrades.entrySet()) {
            ByteBufUtils.writeUTF8String(buf, e.getKey());
            buf.writeInt(e.getValue());
        }
        // The warnings byte ends the record.
        buf.writeByte(s.warnings);
    }

}
