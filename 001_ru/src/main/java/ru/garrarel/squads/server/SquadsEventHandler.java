/*
 * Guards squad bases through server-side Forge events. Block clicks, breaks and placements inside
 * a LOCKED or DEFENCE base's protection zone are cancelled unless the player has rights there.
 * Doors, trapdoors and fence gates instead follow a rule based on the base region of any non-FREE
 * base. A blocked action shows the player a hint naming the owner, throttled by one shared timer.
 * A hit between two server players stamps both their last PvP times in SquadsStore, and a kill of
 * one server player by another adds a combat point through SquadsServer.
 */
package ru.garrarel.squads.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;

import ru.garrarel.DayZ;
import ru.garrarel.squads.common.BaseState;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.common.SquadPlayer;

public class SquadsEventHandler {

    /**
     * Doors, trapdoors and gates follow the base-region door rule; any other block clicked inside a
     * protection zone needs the owner's rights.
     */
    @SubscribeEvent
    public void onInteract(PlayerInteractEvent e) {
        if (e.world == null || e.world.field_72995_K) return;
        // Clicks on air have no block to protect; every other action, left-clicks included, is
        // checked below.
        if (e.action == PlayerInteractEvent.Action.RIGHT_CLICK_AIR) return;
        EntityPlayer p = e.entityPlayer;
        Block block = e.world.func_147439_a(e.x, e.y, e.z);
        SquadBase b;
        boolean allowed;
        // Only a right-click gets the door rule; left-clicking a door goes through the general
        // protection check.
        if (e.action == PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK && isDoorLike(block)) {
            b = findBaseAt(e.x, e.y, e.z);
            allowed = b == null || mayOpenDoor(p, b);
        } else {
            b = findProtecting(e.x, e.y, e.z);
            allowed = b == null || isAllowed(p, b);
        }
        if (!allowed) {
            e.setCanceled(true);
            // b is non-null here, because a null base always allows the action.
            notifyBlocked(p, b);
        }
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent e) {
        EntityPlayer p = e.getPlayer();
        if (p == null || e.world.field_72995_K) return;
        SquadBase b = findProtecting(e.x, e.y, e.z);
        if (b != null && !isAllowed(p, b)) {
            e.setCanceled(true);
            notifyBlocked(p, b);
        }
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.PlaceEvent e) {
        EntityPlayer p = e.player;
        if (p == null || e.world.field_72995_K) return;
        SquadBase b = findProtecting(e.x, e.y, e.z);
        if (b != null && !isAllowed(p, b)) {
            e.setCanceled(true);
            notifyBlocked(p, b);
        }
    }

    /**
     * A player hitting a player marks both as in combat, which holds back base teleports.
     */
    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent e) {
        if (!(e.entityPlayer instanceof EntityPlayerMP) || !(e.target instanceof EntityPlayerMP)) return;
        SquadsStore.markPVP(e.entityPlayer);
        onPlayerHurt((EntityPlayerMP) e.target);
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent e) {
        if (!(e.entityLiving instanceof EntityPlayerMP) || e.source == null) return;
        // Only a death credited to another server player by the damage source adds a point.
        if (e.source.func_76346_g() instanceof EntityPlayerMP) {
            SquadsServer.addCombatPoint((EntityPlayer) e.source.func_76346_g(), (EntityPlayer) e.entityLiving);
        }
    }

    // === Helpers ===

    private static boolean isDoorLike(Block b) {
        return b instanceof BlockDoor
                || b instanceof BlockTrapDoor
                || b instanceof BlockFenceGate;
    }

    /** находит базу в состоянии LOCKED/DEFENCE, чья зона защиты содержит (x,y,z). null если такой нет. */
    static SquadBase findProtecting(double x, double y, double z) {
        // Bases are scanned in map order and the first match wins, so overlapping zones resolve by
        // iteration order. Bounds are inclusive: a point exactly on the zone's maximum x still
        // counts as inside.
        for (SquadBase b : SquadsServer.bases.values()) {
            if (b.state != BaseState.LOCKED && b.state != BaseState.DEFENCE) continue;
            AxisAlignedBB zone = b.protectionRegion;
            if (zone == null) continue;
            if (x < zone.field_72340_a || x > zone.field_72336_d) continue;
            if (y < zone.field_72338_b || y > zone.field_72337_e) continue;
            if (z < zone.field_72339_c || z > zone.field_72334_f) continue;
            return b;
        }
        return null;
    }

    static SquadBase findBaseAt(double x, double y, double z) {
        for (SquadBase b : SquadsServer.bases.values()) {
            if (b.state == BaseState.FREE) continue;
            if (b.inBase(x, y, z)) return b;
        }
        return null;
    }

    /** разрешено ли действовать на этой базе */
    static boolean isAllowed(EntityPlayer p, SquadBase b) {
        // The creative-mode capability flag passes every base check.
        if (p.field_71075_bZ.field_75098_d) return true;
        // An unowned base admits nobody else, e.g. a LOCKED base with no owner blocks all
        // non-creative players.
        if (b.capturedBy == null) return false;
        SquadPlayer sp = SquadsServer.getSquadPlayer(p.func_70005_c_());
        if (sp == null) return false;
        Squad s = SquadsServer.squads.get(sp.squad);
        if (s == null) return false;
        // The player's squad must be the owning squad, and the role must then be MEMBER or higher.
        if (!s.id.equals(b.capturedBy)) return false;
        return sp.role.higherOrEquals(Role.MEMBER);
    }

    /**
     * Doors open for everyone while the base is fought over or has no owner; otherwise only for
     * the owning squad, as {@link #isAllowed} decides.
     */
    static boolean mayOpenDoor(EntityPlayer p, SquadBase b) {
        if (b.state == BaseState.CAPTURING || b.state == BaseState.DEFENCE) return true;
        if (b.capturedBy == null) return true;
        return isAllowed(p, b);
    }

    /**
     * One timestamp serves all players, so a hint to one player silences hints to every player for
     * 1.5 seconds.
     */
    private static long lastBlockedHint = 0;  // общий kd чтобы не спамить игрока при шквале событий
    private static void notifyBlocked(EntityPlayer p, SquadBase b) {
        long now = System.currentTimeMillis();
        // E.g. after a hint at 10000 ms, one at 11200 ms is dropped and the first one past 11500
        // ms is shown.
        if (now - lastBlockedHint < 1500) return;
        lastBlockedHint = now;
        if (!(p instanceof EntityPlayerMP)) return;
        Squad owner = b.capturedBy != null ? SquadsServer.squads.get(b.capturedBy) : null;
        // Section-sign codes set chat colours; when the owner squad is not found, the text names
        // another clan instead.
        String tag = owner != null ? "\u00a7f[" + owner.tag + "] " + owner.name : "\u00a77другой клан";
        String txt = "\u00a7cТерритория клана\n" +
                "\u00a77База: \u00a7f" + b.display() + "\n" +
                "\u00a77Владелец: " + tag;
        DayZ.sendHint(p, "squad_protect", txt, 40);
    }

    public static void onPlayerHurt(EntityPlayerMP p) {
        // игрок получил урон - отмечаем PVP
        SquadsStore.markPVP(p);
    }
}
