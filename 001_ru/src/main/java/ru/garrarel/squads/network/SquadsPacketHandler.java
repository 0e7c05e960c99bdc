/*
 * Serves the "SCSSquads" channel for squad management. handleServerSide switches on the packet id
 * and sends each request to one private handler, while handleClientSide passes every client packet
 * to SquadsClient. Each server handler reads its whole payload first, then finds the sender's
 * SquadPlayer through SquadsServer.getSquadPlayer and checks role rights and squad or base
 * ownership. Only then does it change the shared SquadsServer maps (writablePlayers,
 * writableSquads, writableBases) or call SquadsServer operations. A refused request gets a chat
 * message through SquadsServer.msg and changes nothing; results go back through SquadsNetwork send
 * methods and broadcast helpers.
 */
package ru.garrarel.squads.network;

import com.dalmeren.common.driveables.EntityDriveable;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.WorldServer;

import ru.garrarel.bridge.BukkitCommandBridge;
import ru.garrarel.cunches.IVehicle;
import ru.garrarel.mods.battlepass.Battlepass;
import ru.garrarel.mods.keycard.region.KeycardRoom;
import ru.garrarel.network.IPacketHandler;
import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.common.BaseState;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.common.SquadPlayer;
import ru.garrarel.squads.common.SquadUpgrades;
import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.squads.server.SquadsStore;

/**
 * Holds no fields, so every handler works only on the packet buffer, the sender and the static
 * state in SquadsServer and SquadsStore.
 */
public class SquadsPacketHandler implements IPacketHandler {

    @Override
    public String getChannel() {
        return "SCSSquads";
    }

    @Override
    public void handleServerSide(PacketBuffer buf, byte id, WorldServer world, EntityPlayerMP player) {
        // Each handler reads its own payload, so the order of reads in a handler must match the
        // order the sender wrote the fields. An id with no case falls to default and the buffer is
        // left unread.
        switch (id) {
            case SquadsNetwork.C_CREATE_SQUAD:        onCreate(buf, player); break;
            case SquadsNetwork.C_SQUAD_INFO_REQ:      onSquadInfoReq(buf, player); break;
            case SquadsNetwork.C_MEMBERS_REQ:         onMembersReq(buf, player); break;
            // The two join ids run the same checks and differ only in the reply: false sends the
            // member list, true sends the squad info.
            case SquadsNetwork.C_REQUEST_JOIN:        onJoinReq(buf, player, false); break;
            case SquadsNetwork.C_REQUEST_JOIN2:       onJoinReq(buf, player, true); break;
            case SquadsNetwork.C_ACCEPT_JOIN:         onAccept(buf, player); break;
            case SquadsNetwork.C_TELEPORT:            onTeleport(buf, player); break;
            case SquadsNetwork.C_KICK:                onKick(buf, player); break;
            case SquadsNetwork.C_QUIT:                onQuit(player); break;
            case SquadsNetwork.C_SET_ROLE:            onSetRole(buf, player); break;
            case SquadsNetwork.C_RENAME_AFTER_VERIFY: onRenameAfterVerify(buf, player); break;
            case SquadsNetwork.C_BUY_UPGRADE:         onBuyUpgrade(buf, player); break;
            case SquadsNetwork.C_WITHDRAW:            onWithdraw(buf, player); break;
            case SquadsNetwork.C_OPEN_STORAGE:        onOpenStorage(buf, player); break;
            case SquadsNetwork.C_USE_VERIFICATION:    onUseVerification(player); break;
            case SquadsNetwork.C_SET_TAG_COLOR:       onSetTagColor(buf, player); break;
            case SquadsNetwork.C_BASE_GARAGE_OPEN:    onBaseGarageOpen(buf, player); break;
            case SquadsNetwork.C_BASE_VEH_SAVE:       onBaseVehSave(buf, player); break;
            case SquadsNetwork.C_BASE_VEH_TAKE:       onBaseVehTake(buf, player); break;
            case SquadsNetwork.C_BLACKLIST_REQ:       onBlacklistReq(buf, player); break;
            case SquadsNetwork.C_BLACKLIST_ADD:       onBlacklistAdd(buf, player); break;
            case SquadsNetwork.C_BLACKLIST_REMOVE:    onBlacklistRemove(buf, player); break;
            default: break;
        }
    }

    /**
     * The blacklist belongs to the sender's own squad, and only roles that may manage it see or
     * change it; the requested squad id is read and otherwise not used.
     */
    private Squad blacklistSquadFor(EntityPlayerMP player, SquadPlayer me) {
        // A sender with no squad record counts as having no rights, so outsiders get the same
        // refusal as low-ranked members.
        if (me == null || !me.role.canManageBlacklist()) {
            SquadsServer.msg(player, "§6[Кланы] §cНедостаточно прав для управления чёрным списком.");
            return null;
        }
        // This can still return null if the squad id has no entry, so each caller checks the
        // result before using it.
        return SquadsServer.writableSquads.get(me.squad);
    }

    private void onBlacklistReq(PacketBuffer buf, EntityPlayerMP player) {
        SquadsNetwork.readUUID(buf);
        SquadPlayer me = SquadsServer.getSquadPlayer(player.func_70005_c_());
        Squad s = blacklistSquadFor(player, me);
        if (s != null) SquadsNetwork.sendBlacklist(player, s);
    }

    private void onBlacklistAdd(PacketBuffer buf, EntityPlayerMP player) {
        String name = ByteBufUtils.readUTF8String(buf);
        SquadPlayer me = SquadsServer.getSquadPlayer(player.func_70005_c_());
        Squad s = blacklistSquadFor(player, me);
        // me is non-null here because blacklistSquadFor returns a squad only after checking that
        // me is non-null. The sender's role is passed on so blacklistAdd can take rank into
        // account.
        if (s != null) SquadsServer.blacklistAdd(s, name, player, me.role);
    }

    private void onBlacklistRemove(PacketBuffer buf, EntityPlayerMP player) {
        String name = ByteBufUtils.readUTF8String(buf);
        SquadPlayer me = SquadsServer.getSquadPlayer(player.func_70005_c_());
        Squad s = blacklistSquadFor(player, me);
        if (s != null) SquadsServer.blacklistRemove(s, name, player);
    }

    private void onCreate(PacketBuffer buf, EntityPlayerMP player) {
        SquadsStore store = SquadsStore.get(player);
        // squadCreateAttempt is a per-player counter kept in SquadsStore, and any value above zero
        // blocks creation. The message shows it as seconds left.
        if (store.squadCreateAttempt > 0) {
            SquadsServer.msg(player, "§6[Кланы] §cПодождите §f" + store.squadCreateAttempt + " §cсек. до следующей попытки.");
            return;
        }
        // the packet may carry two strings; they are read and ignored
        if (buf.isReadable()) {
            try { ByteBufUtils.readUTF8String(buf); } catch (Exception ignored) {}
            try { ByteBufUtils.readUTF8String(buf); } catch (Exception ignored) {}
        }
        // The cooldown is set before createSquad runs, so it applies whether or not creation
        // succeeds.
        store.squadCreateAttempt = 5;
        SquadsServer.createSquad(player);
    }

    private void onSquadInfoReq(PacketBuffer buf, EntityPlayerMP player) {
        UUID id = SquadsNetwork.readUUID(buf);
        // An unknown squad id sends nothing back and shows no error.
        Squad s = SquadsServer.writableSquads.get(id);
        if (s != null) SquadsNetwork.sendSquadInfo(player, s);
    }

    private void onMembersReq(PacketBuffer buf, EntityPlayerMP player) {
        UUID id = SquadsNetwork.readUUID(buf);
        Squad s = SquadsServer.writableSquads.get(id);
        if (s != null) SquadsNetwork.sendMemberList(player, s);
    }

    private void onJoinReq(PacketBuffer buf, EntityPlayerMP player, boolean sendInfo) {
        UUID id = SquadsNetwork.readUUID(buf);
        Squad s = SquadsServer.writableSquads.get(id);
        // A request for a squad id that does not exist is dropped without a message.
        if (s == null) return;
        SquadPlayer existing = SquadsServer.getSquadPlayer(player.func_70005_c_());
        // A record whose role does not count as in-squad does not block a new request. Only a
        // current membership does.
        if (existing != null && existing.role.isInSquad()) {
            SquadsServer.msg(player, "§6[Кланы] §cВы уже состоите в клане. Сначала покиньте текущий.");
            return;
        }
        if (s.isBlacklisted(player.func_70005_c_())) {
            SquadsServer.msg(player, "§6[Кланы] §cВы в чёрном списке клана §f[" + s.tag + "] " + s.name + "§c.");
            return;
        }
        // A join request is stored as membership with Role.GUEST. onAccept later promotes it to
        // MEMBER, and broadcastSquad and the role checks leave guests out.
        SquadsServer.addPlayerToSquad(s, player.func_70005_c_(), Role.GUEST);
        SquadsServer.msg(player, "§6[Кланы] §7Заявка на вступление в клан §f[" + s.tag + "] " + s.name + " §7отправлена.");
        if (sendInfo) {
            SquadsNetwork.sendSquadInfo(player, s);
        } else {
            SquadsNetwork.sendMemberList(player, s);
        }
        // notify officers/leader of the new request
        notifySquadOfficers(s, "§6[Кланы] §7Получена заявка на вступление от игрока §f" + player.func_70005_c_() + "§7.");
    }

    private void onAccept(PacketBuffer buf, EntityPlayerMP player) {
        String target = ByteBufUtils.readUTF8String(buf);
        SquadPlayer me = SquadsServer.getSquadPlayer(player.func_70005_c_());
        // A null record or a role without canAcceptApplications stops the handler before the
        // target is looked up.
        if (me == null || !me.role.canAcceptApplications()) {
            SquadsServer.msg(player, "§6[Кланы] §cНедостаточно прав для приёма заявок.");
            return;
        }
        SquadPlayer cand = SquadsServer.writablePlayers.get(target);
        // The target must be a GUEST of the acceptor's own squad, which means a pending request to
        // this squad. An existing member, or a guest of another squad, gets the same not-found
        // reply.
        if (cand == null || !cand.squad.equals(me.squad) || cand.role != Role.GUEST) {
            SquadsServer.msg(player, "§6[Кланы] §cЗаявка от этого игрока не найдена.");
            return;
        }
        Squad s = SquadsServer.writableSquads.get(me.squad);
        int memberCount = SquadsServer.countMembers(s);
        int slots = SquadsServer.slotsFor(s);
        // For example, 10 members with 10 slots gives 10 >= 10, so the request is refused. With 9
        // members it passes and the squad reaches 10.
        if (memberCount >= slots) {
            SquadsServer.msg(player, "§6[Кланы] §cЛимит участников клана достигнут (§f" + slots + "§c). Расширьте слоты в улучшениях.");
            return;
        }
        cand.role = Role.MEMBER;
        // Membership time is stored in Unix seconds: milliseconds divided by 1000, with integer
        // division.
        cand.memberSinceUnix = System.currentTimeMillis() / 1000L;
        EntityPlayerMP candP = SquadsServer.onlinePlayer(cand.name);
        // An offline candidate gets no sync or message now; the role change is still made in
        // writablePlayers.
        if (candP != null) {
            SquadsNetwork.sendPlayerSquad(candP, s);
            SquadsServer.msg(candP, "§6[Кланы] §7Заявка одобрена. Вы приняты в клан §f[" + s.tag + "] " + s.name + "§7.");
        }
        SquadsServer.broadcastMembers(s);
        broadcastSquad(s, "§6[Кланы] §7Игрок §f" + cand.name + " §7принят в клан.");
    }

    private void onTeleport(PacketBuffer buf, EntityPlayerMP player) {
        // Optional payload: base UUID. Without it, the squad's captured base is used.
        UUID baseId = null;
        // A base id is read only when at least 16 bytes remain. A failed read leaves baseId null
        // and falls back to the captured base.
        if (buf.isReadable(16)) {
            try { baseId = SquadsNetwork.readUUID(buf); } catch (Exception ignored) {}
        }
        SquadPlayer sp = SquadsServer.getSquadPlayer(player.func_70005_c_());
        if (sp == null || !sp.role.isInSquad()) {
            SquadsServer.msg(player, "§6[Кланы] §cВы не состоите в клане.");
            return;
        }
        SquadBase base = null;
        if (baseId != null) base = SquadsServer.writableBases.get(baseId);
        // This covers both a missing id and an id not found in writableBases.
        if (base == null) base = SquadsServer.getCapturedBase(sp.squad);
        // A base picked by its id must still be captured by the sender's squad, so a client cannot
        // teleport to another squad's base by naming it.
        if (base == null || !sp.squad.equals(base.capturedBy)) {
            SquadsServer.msg(player, "§6[Кланы] §cУ вашего клана нет доступных баз.");
            return;
        }
        // Only bases in LOCKED or DEFENCE state allow teleport. Any other state is refused even
        // when the squad holds the base.
        if (base.state != BaseState.LOCKED && base.state != BaseState.DEFENCE) {
            SquadsServer.msg(player, "§6[Кланы] §cТелепортация доступна только на закреплённую за кланом базу.");
            return;
        }
        // cooldown and combat/movement delay checks
        long now = System.currentTimeMillis();
        SquadsStore store = SquadsStore.get(player);
        long sinceTP = now - store.lastSquadTeleport;
        long cooldown = SquadsServer.config.teleportCooldown * 1000L;
        // Example: teleportCooldown 60 gives 60000 ms. If 45000 ms have passed since the last
        // teleport, the wait shown is (60000 - 45000) / 1000 = 15 seconds.
        if (sinceTP < cooldown) {
            SquadsServer.msg(player, "§6[Кланы] §cПерезарядка телепортации: §f" + ((cooldown - sinceTP) / 1000L) + " §cсек.");
            return;
        }
        long sincePVP = now - store.lastPVPtime;
        long sinceMove = now - store.lastWalkTime;
        long delay = SquadsServer.config.teleportDelay * 1000L;
        if (sincePVP < delay || sinceMove < delay) {
            // The wait is the longer of the two remaining delays. With a 5000 ms delay, sincePVP
            // 1000 and sinceMove 3000, the result is max(4000, 2000) / 1000 = 4. Integer division
            // shows 0 when less than a second remains.
            long wait = Math.max(delay - sincePVP, delay - sinceMove) / 1000L;
            SquadsServer.msg(player, "§6[Кланы] §cТелепортация заблокирована. Подождите §f" + wait + " §cсек. после боя или движения.");
            return;
        }
        // Teleport is blocked within 100 blocks of a keycard room.
        KeycardRoom warZoneHere = BukkitCommandBridge.getKeycardRoomNear(player.field_70165_t, player.field_70161_v, player.field_71093_bK, 100);
        if (warZoneHere != null) {
            SquadsServer.msg(player, "§cТелепорт §cзаблокирован! §cВы §cнаходитесь §cвозле §cключ-§cкарты!");
            return;
        }
        // The timestamp is written only after every check passes, so a refused attempt does not
        // restart the cooldown.
        store.lastSquadTeleport = now;
        // Adding 0.5 on X and Z places the player at the centre of the base block. Y is used as
        // stored.
        player.func_70634_a(base.posX + 0.5D, base.posY, base.posZ + 0.5D);
        SquadsServer.msg(player, "§6[Кланы] §7Выполнена телепортация на базу §f" + base.display() + "§7.");
    }

    private void onKick(PacketBuffer buf, EntityPlayerMP player) {
        String target = ByteBufUtils.readUTF8String(buf);
        SquadPlayer me = SquadsServer.getSquadPlayer(player.func_70005_c_());
        // These early returns give no message when the sender or the target is missing.
        if (me == null) return;
        SquadPlayer victim = SquadsServer.writablePlayers.get(target);
        // Kicking yourself is rejected here; leaving goes through onQuit instead.
        if (victim == null || !victim.squad.equals(me.squad) || victim.name.equals(me.name)) return;
        if (!me.role.canKickRole(victim.role)) {
            SquadsServer.msg(player, "§6[Кланы] §cНедостаточно прав для исключения этого игрока.");
            return;
        }
        SquadsServer.kickPlayer(victim);
        // The squad is looked up by the kicker's squad id, and broadcastSquad returns quietly if
        // it is missing.
        broadcastSquad(SquadsServer.writableSquads.get(me.squad), "§6[Кланы] §7Игрок §f" + victim.name + " §7исключён из клана.");
    }

    private void onQuit(EntityPlayerMP player) {
        SquadPlayer me = SquadsServer.getSquadPlayer(player.func_70005_c_());
        if (me == null) return;
        Squad s = SquadsServer.writableSquads.get(me.squad);
        // Three paths: the HEAD disbands the squad, an ADMIN leaves temporary moderation, and any
        // other role leaves normally.
        if (me.role == Role.HEAD) {
            // the leader disbands the squad, but not while it holds a base
            if (SquadsServer.getCapturedBase(s.id) != null) {
                SquadsServer.msg(player, "§6[Кланы] §cЛидер не может покинуть клан, пока удерживается база.");
                return;
            }
            SquadsServer.disbandSquad(s);
            SquadsServer.msg(player, "§6[Кланы] §7Клан распущен.");
            Battlepass.taskexp(player, "clan_disband_1", 1);
        } else if (me.role == Role.ADMIN) {
            // An ADMIN is also removed from adminTempSquads, so the temporary moderation entry
            // does not outlive the membership.
            SquadsServer.kickPlayer(me);
            SquadsServer.adminTempSquads.remove(me.name);
            SquadsServer.msg(player, "§6[Кланы] §7Режим модерации клана завершён.");
        } else {
            SquadsServer.kickPlayer(me);
            SquadsServer.msg(player, "§6[Кланы] §7Вы покинули клан.");
            // The message goes out after kickPlayer, to the members broadcastSquad still finds in
            // the squad.
            if (s != null) broadcastSquad(s, "§6[Кланы] §7Игрок §f" + player.func_70005_c_() + " §7покинул клан.");
        }
    }

    /** Checks the point against the base region, or a 48-block radius around the base when no region is set. */
    private static boolean inBaseRegion(SquadBase b, double x, double y, double z) {
        // A configured region decides the check by itself, through inBase.
        if (b.baseRegion != null) return b.inBase(x, y, z);
        double dx = x - (b.posX + 0.5D), dz = z - (b.posZ + 0.5D);
        // Without a region the check is horizontal only, and Y is ignored. Squared distance avoids
        // a square root. Example: posX 100 gives a centre of 100.5, and a point at x 140.5 with
        // the same z has dx 40, so 1600 <= 2304 and it is inside. At x 150, dx is 49.5, so 2450.25
        // > 2304 and it is outside.
        return dx * dx + dz * dz <= 48D * 48D;
    }

    /**
     * Shared gate for the three garage handlers. It returns the base only when the sender is
     * OFFICER or higher, the base is captured by the sender's squad, and the sender stands in the
     * base area; otherwise it returns null.
     */
    private SquadBase garageBaseFor(EntityPlayerMP player, UUID baseId) {
        SquadBase b = SquadsServer.writableBases.get(baseId);
        // An unknown base id or a missing squad returns null without a message; the other refusals
        // send one.
        if (b == null) return null;
        SquadPlayer me = SquadsServer.getSquadPlayer(player.func_70005_c_());
        if (me == null || me.role.lowerThan(Role.OFFICER)) {
            SquadsServer.msg(player, "§6[Кланы] §cГараж доступен офицеру и выше.");
            return null;
        }
        Squad s = SquadsServer.writableSquads.get(me.squad);
        if (s == null) return null;
        if (b.capturedBy == null || !b.capturedBy.equals(s.id)) {
            SquadsServer.msg(player, "§6[Кланы] §cЭта база не принадлежит вашему клану.");
            return null;
        }
        // The player's position fields are passed as x, y and z. When the base has no region, the
        // 48-block fallback applies.
        if (!inBaseRegion(b, player.field_70165_t, player.field_70163_u, player.field_70161_v)) {
            SquadsServer.msg(player, "§6[Кланы] §cГараж доступен только на территории базы.");
            return null;
        }
        return b;
    }

    private void onBaseGarageOpen(PacketBuffer buf, EntityPlayerMP player) {
        UUID baseId = SquadsNetwork.readUUID(buf);
        SquadBase b = garageBaseFor(player, baseId);
        if (b == null) return;
        SquadsNetwork.sendBaseGarage(player, b);
    }

    private void onBaseVehSave(PacketBuffer buf, EntityPlayerMP player) {
        UUID baseId = SquadsNetwork.readUUID(buf);
        // The payload is the base UUID followed by an int. The int is used to fetch an Entity from
        // player.field_70170_p.
        int vehId = buf.readInt();
        SquadBase b = garageBaseFor(player, baseId);
        if (b == null) return;
        Entity ent = player.field_70170_p.func_73045_a(vehId);
        if (ent == null || ent.field_70128_L || !(ent instanceof IVehicle)) return;
        IVehicle v = (IVehicle) ent;
        // A set field_70153_n or a driver on the vehicle both count as occupied.
        if (ent.field_70153_n != null || v.hasDriver()) {
            SquadsServer.msg(player, "§6[Кланы] §cТехника занята.");
            return;
        }
        if (!v.isAlive()) {
            SquadsServer.msg(player, "§6[Кланы] §cТранспорт повреждён.");
            return;
        }
        if (ent instanceof EntityDriveable) {
            EntityDriveable car = (EntityDriveable) ent;
            // only vehicles with an owner need the owner check; ownerless ones are OK for any officer
            if (car.ownerID != null && !car.isOwner(player) && !player.field_71075_bZ.field_75098_d) {
                SquadsServer.msg(player, "§6[Кланы] §cЭто не ваша техника.");
                return;
            }
        }
        // The vehicle's own position is checked as well, because the player being on the base does
        // not place the vehicle there.
        if (!inBaseRegion(b, ent.field_70165_t, ent.field_70163_u, ent.field_70161_v)) {
            SquadsServer.msg(player, "§6[Кланы] §cТранспорт должен быть в зоне базы (setbaseregion).");
            return;
        }
        // The garage view is sent again only when storing succeeds, so the client's list matches
        // the stored state.
        if (SquadsServer.storeBaseVehicle(b, v, player)) {
            SquadsNetwork.sendBaseGarage(player, b);
        }
    }

    private void onBaseVehTake(PacketBuffer buf, EntityPlayerMP player) {
        UUID baseId = SquadsNetwork.readUUID(buf);
        int slot = buf.readInt();
        SquadBase b = garageBaseFor(player, baseId);
        if (b == null) return;
        // The slot number is not checked here; spawnBaseVehicle decides whether it is valid and
        // reports success.
        if (SquadsServer.spawnBaseVehicle(b, slot, player)) {
            SquadsNetwork.sendBaseGarage(player, b);
        }
    }

    private void onSetRole(PacketBuffer buf, EntityPlayerMP player) {
        String target = ByteBufUtils.readUTF8String(buf);
        // One unsigned byte, 0 to 255, is mapped to a role by its ordinal through Role.byOrdinal.
        Role newRole = Role.byOrdinal(buf.readUnsignedByte());
        SquadPlayer me = SquadsServer.getSquadPlayer(player.func_70005_c_());
        if (me == null) { SquadsServer.msg(player, "§6[Кланы] §cВы не состоите в клане."); return; }
        SquadPlayer victim = SquadsServer.writablePlayers.get(target);
        // Guests are excluded, so a pending request cannot be given a rank here; it has to go
        // through onAccept first.
        if (victim == null || !victim.squad.equals(me.squad) || victim.name.equals(me.name) || victim.role == Role.GUEST) {
            SquadsServer.msg(player, "§6[Кланы] §cИгрок не найден в вашем клане."); return;
        }
        Squad squad = SquadsServer.writableSquads.get(me.squad);
        if (squad == null) return;
        // GUEST/ADMIN are assigned automatically, not by hand
        if (newRole == Role.GUEST || newRole == Role.ADMIN) {
            SquadsServer.msg(player, "§6[Кланы] §cЭта роль назначается автоматически и недоступна для ручной выдачи.");
            return;
        }
        // The leader's own transfer of leadership is decided in the HEAD branch below.
        if (!me.role.canPromoteTo(newRole) && !(me.role == Role.HEAD && newRole == Role.HEAD)) {
            SquadsServer.msg(player, "§6[Кланы] §cНедостаточно прав для назначения этой роли.");
            return;
        }
        // Except for admins, nobody may change the role of an equal or higher rank
        // (leadership transfer is handled below).
        if (me.role != Role.ADMIN && victim.role.higherOrEquals(me.role) && newRole != Role.HEAD) {
            SquadsServer.msg(player, "§6[Кланы] §cНевозможно изменить роль игрока равного или вышестоящего ранга.");
            return;
        }
        // HEAD transfer: only HEAD (or admin) can do it
        if (newRole == Role.HEAD) {
            // Even a role whose canPromoteTo allows HEAD is stopped here unless it is HEAD or
            // ADMIN.
            if (me.role != Role.HEAD && me.role != Role.ADMIN) {
                SquadsServer.msg(player, "§6[Кланы] §cПередавать лидерство может только действующий лидер.");
                return;
            }
            // Every HEAD of this squad becomes DEPUTY before the target is promoted, so the squad
            // ends with exactly one HEAD in writablePlayers. This includes an ADMIN transfer,
            // where the current leader is demoted.
            for (SquadPlayer sp : SquadsServer.writablePlayers.values()) {
                if (sp.squad.equals(squad.id) && sp.role == Role.HEAD) sp.role = Role.DEPUTY; // old leader steps down
            }
            victim.role = Role.HEAD;
            // Sync both clients
            EntityPlayerMP victimP = SquadsServer.onlinePlayer(victim.name);
            if (victimP != null) SquadsNetwork.sendPlayerSquad(victimP, squad);
            // The sender is synced too, because the loop above may have changed their own role.
            SquadsNetwork.sendPlayerSquad(player, squad);
            broadcastSquad(squad, "§6[Кланы] §7Лидерство клана передано игроку §f" + victim.name + "§7.");
        } else {
            Role oldRole = victim.role;
            victim.role = newRole;
            EntityPlayerMP victimP = SquadsServer.onlinePlayer(victim.name);
            if (victimP != null) SquadsNetwork.sendPlayerSquad(victimP, squad);
            // A higher ordinal counts as a promotion in the message. For example, a change from
            // ordinal 2 to 3 reads as promoted, and a change to 1 reads as demoted.
            String verb = newRole.ordinal() > oldRole.ordinal() ? "повышен до" : "понижен до";
            broadcastSquad(squad, "§6[Кланы] §7Игрок §f" + victim.name + " §7" + verb + " §f" + newRole.displayName() + "§7.");
        }
        // Refresh member list on all squad members' screens
        SquadsServer.broadcastMembers(squad);
        // Both branches reach the member refresh and flushNow.
        SquadsServer.flushNow();
    }

    private void onRenameAfterVerify(PacketBuffer buf, EntityPlayerMP player) {
        String newTag = ByteBufUtils.readUTF8String(buf);
        String newName = ByteBufUtils.readUTF8String(buf);
        // A null result means verification succeeded. Any other value is the error text added
        // after the chat prefix.
        String err = SquadsServer.tryCompleteVerification(player, newTag, newName);
        if (err != null) {
            SquadsServer.msg(player, "§6[Кланы] §c" + err);
            return;
        }
        SquadsServer.msg(player, "§6[Кланы] §7Верификация пройдена. Новые тег и название сохранены.");
    }

    /**
     * Buy the next level of a squad upgrade module with activity coins (head-only, verified squads).
     */
    private void onBuyUpgrade(PacketBuffer buf, EntityPlayerMP player) {
        String key = ByteBufUtils.readUTF8String(buf);
        SquadPlayer me = SquadsServer.getSquadPlayer(player.func_70005_c_());
        if (me == null || me.role != Role.HEAD) {
            SquadsServer.msg(player, "§6[Кланы] §cПокупать улучшения может только лидер клана.");
            return;
        }
        Squad s = SquadsServer.writableSquads.get(me.squad);
        if (s == null) return;
        if (!s.verified) {
            SquadsServer.msg(player, "§6[Кланы] §cКлан не верифицирован.");
            return;
        }
        SquadUpgrades.Module m = SquadUpgrades.get(key);
        if (m == null) {
            SquadsServer.msg(player, "§6[Кланы] §cНеизвестное улучшение.");
            return;
        }
        // upgrade(key) gives the current level. With maxLevel 3, level 3 is refused; level 2 is
        // charged costFor(2) and set to 3.
        int level = s.upgrade(key);
        if (level >= m.maxLevel) {
            SquadsServer.msg(player, "§6[Кланы] §cДостигнут максимальный уровень улучшения.");
            return;
        }
        long cost = m.costFor(level);
        if (cost > Integer.MAX_VALUE) cost = Integer.MAX_VALUE; // keeps the int cast safe
        int costInt = (int) cost;
        // The check that the coin item exists comes before counting, so an unregistered coin gets
        // its own message instead of a zero count.
        if (SquadsMod.squadActivityCoin == null) {
            SquadsServer.msg(player, "§6[Кланы] §cМонета активности не зарегистрирована на сервере.");
            return;
        }
        int have = SquadsServer.countActivityCoins(player);
        if (have < costInt) {
            SquadsServer.msg(player, "§6[Кланы] §cНедостаточно монет активности в инвентаре: §f" + have + "§c/§f" + costInt + "§c.");
            return;
        }
        // Coins are counted before they are consumed, and a failed consume gets its own message.
        // The level is raised only after the coins are taken.
        if (!SquadsServer.consumeActivityCoins(player, costInt)) {
            SquadsServer.msg(player, "§6[Кланы] §cНе удалось списать монеты активности.");
            return;
        }
        s.setUpgrade(key, level + 1);
        // Peers are updated and flushNow runs before the buyer's confirmation.
        SquadsServer.broadcastSquadUpdate(s);
        SquadsServer.flushNow();
        SquadsServer.msg(player, "§6[Кланы] §7Улучшение §f" + m.displayName + " §7приобретено за §f" + costInt
                + " §7монет. Текущий уровень: §f" + (level + 1) + "§7.");
    }

    private void onUseVerification(EntityPlayerMP player) {
        SquadsServer.tryStartVerification(player);
    }

    /**
     * SET_TAG_COLOR: head-only, verified squads only, and a code must be on the allow-list
     * (see {@link Squad#isAllowedTagColor(char)}). Broadcasts via {@link SquadsServer#broadcastSquadUpdate}
     * so peers see the new colour, saves, and acknowledges with a chat message.
     */
    private void onSetTagColor(PacketBuffer buf, EntityPlayerMP player) {
        // The colour code comes in as one unsigned byte, so only chars 0 to 255 can be requested.
        char requested = (char) buf.readUnsignedByte();
        SquadPlayer me = SquadsServer.getSquadPlayer(player.func_70005_c_());
        if (me == null || me.role != Role.HEAD) {
            SquadsServer.msg(player, "§6[Кланы] §cЦвет тега может менять только лидер клана.");
            return;
        }
        Squad s = SquadsServer.writableSquads.get(me.squad);
        if (s == null) return;
        if (!s.verified) {
            SquadsServer.msg(player, "§6[Кланы] §cЦвет тега доступен только верифицированным кланам.");
            return;
        }
        if (!Squad.isAllowedTagColor(requested)) {
            SquadsServer.msg(player, "§6[Кланы] §cЭтот цвет недоступен.");
            return;
        }
        // An unchanged colour returns with no broadcast, no flush and no message.
        if (s.tagColor == requested) return; // nothing to do
        s.tagColor = requested;
        SquadsServer.broadcastSquadUpdate(s);
        SquadsServer.flushNow();
        // The chosen code follows §, so the confirmation shows the tag in its new colour.
        SquadsServer.msg(player, "§6[Кланы] §7Цвет тега обновлён: §" + requested + "[" + s.tag + "]§7.");
    }

    /**
     * WITHDRAW_COINS: head-only. The body is an 'int amount'; the squad balance is paid out
     * by {@link SquadsServer#withdrawCoins}, which returns the amount actually given.
     */
    private void onWithdraw(PacketBuffer buf, EntityPlayerMP player) {
        // The amount is not checked here; withdrawCoins decides how much is actually paid.
        int amount = buf.readInt();
        SquadPlayer me = SquadsServer.getSquadPlayer(player.func_70005_c_());
        if (me == null || me.role != Role.HEAD) {
            SquadsServer.msg(player, "§6[Кланы] §cВывод средств с баланса доступен только лидеру.");
            return;
        }
        Squad s = SquadsServer.writableSquads.get(me.squad);
        if (s == null) return;
        int given = SquadsServer.withdrawCoins(s, player, amount);
        // A zero or negative payout is reported as an empty squad balance.
        if (given <= 0) {
            SquadsServer.msg(player, "§6[Кланы] §cВывод не выполнен — баланс клана пуст.");
            return;
        }
        SquadsServer.msg(player, "§6[Кланы] §7Выведено §f" + given + " §7монет активности.");
    }

    private void onOpenStorage(PacketBuffer buf, EntityPlayerMP player) {
        UUID baseId = SquadsNetwork.readUUID(buf);
        // The bank index is one unsigned byte, 0 to 255, and is checked against the base's bank
        // count in openStorage.
        int bankIdx = buf.readUnsignedByte();
        openStorage(player, baseId, bankIdx);
    }

    /** Opens bank bankIdx of the base for the player; shared by the clan window and /storage. */
    public static void openStorage(EntityPlayerMP player, UUID baseId, int bankIdx) {
        SquadBase b = SquadsServer.writableBases.get(baseId);
        if (b == null) return;
        SquadPlayer me = SquadsServer.getSquadPlayer(player.func_70005_c_());
        if (me == null || !me.role.canUseStorage()) {
            SquadsServer.msg(player, "§6[Кланы] §cНедостаточно прав для доступа к складу.");
            return;
        }
        Squad s = SquadsServer.writableSquads.get(me.squad);
        if (s == null) return;
        if (b.capturedBy == null || !b.capturedBy.equals(s.id)) {
            SquadsServer.msg(player, "§6[Кланы] §cЭта база не принадлежит вашему клану.");
            return;
        }
        // As with teleport, storage opens only for bases in LOCKED or DEFENCE state.
        if (b.state != BaseState.LOCKED && b.state != BaseState.DEFENCE) {
            SquadsServer.msg(player, "§6[Кланы] §cСклады станут доступны после закрепления базы за кланом (в 20:00).");
            return;
        }
        // This uses inBase directly, without the 48-block fallback that inBaseRegion applies to
        // bases with no region.
        if (!b.inBase(player.field_70165_t, player.field_70163_u, player.field_70161_v)) {
            SquadsServer.msg(player, "§6[Кланы] §cДоступ к складу возможен только на территории базы.");
            return;
        }
        int banks = SquadsServer.storageBanksFor(b);
        // Example: a base with 3 banks accepts indices 0, 1 and 2. Index 3 is refused, and the
        // message names the base level and bank count.
        if (bankIdx < 0 || bankIdx >= banks) {
            SquadsServer.msg(player, "§6[Кланы] §cЭтот склад недоступен. На базе уровня §f" + b.level.displayName
                    + " §cоткрыто складов: §f" + banks + "§c.");
            return;
        }
        // Indices of 12 or more stop here without a message, even when storageBanksFor allows
        // more.
        if (bankIdx >= 12) return;
        // The sender is mapped to the base before openGui is called, so the storage GUI opened
        // next can be tied to this base.
        SquadsServer.pendingStorageBase.put(player.func_70005_c_(), baseId);
        // GUI id 1 is opened with bankIdx as the first of the three int arguments.
        player.openGui(SquadsMod.instance, 1, player.field_70170_p, bankIdx, 0, 0);
    }

    /**
     * Sends the message to online members whose role has canAcceptApplications, whatever that role
     * is. Offline members are skipped.
     */
    private void notifySquadOfficers(Squad s, String msg) {
        for (SquadPlayer sp : SquadsServer.writablePlayers.values()) {
            if (sp.squad.equals(s.id) && sp.role.canAcceptApplications()) {
                EntityPlayerMP ep = SquadsServer.onlinePlayer(sp.name);
                if (ep != null) SquadsServer.msg(ep, msg);
            }
        }
    }

    /**
     * Messages online non-guest members of the squad, and returns at once for a null squad.
     * Pending applicants never get squad broadcasts.
     */
    private void broadcastSquad(Squad s, String msg) {
        if (s == null) return;
        for (SquadPlayer sp : SquadsServer.writablePlayers.values()) {
            if (sp.squad.equals(s.id) && sp.role != Role.GUEST) {
                EntityPlayerMP ep = SquadsServer.onlinePlayer(sp.name);
                if (ep != null) SquadsServer.msg(ep, msg);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void broadcastAll(String msg) {
        // Returns when there is no server instance. Otherwise it sends a ChatComponentText to each
        // EntityPlayerMP in the player list field_72404_b.
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) return;
        for (Object o : srv.func_71203_ab().field_72404_b) {
            if (o instanceof EntityPlayerMP)
                ((EntityPlayerMP) o).func_145747_a(new ChatComponentText(msg));
        }
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void handleClientSide(PacketBuffer buf, byte id, Minecraft mc, WorldClient world, EntityClientPlayerMP player) {
        // Any exception from client handling is printed and not thrown back to the caller.
        try { SquadsClient.handleClient(buf, id); } catch (Exception e) { e.printStackTrace(); }
    }
}
