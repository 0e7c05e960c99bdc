package ru.garrarel.mods.keycard.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import ru.garrarel.DayZ;
import ru.garrarel.mods.battlepass.Battlepass;
import ru.garrarel.mods.keycard.KeycardExpiry;
import ru.garrarel.mods.keycard.block.BlockKeycardDoor;
import ru.garrarel.mods.keycard.item.ItemKeycard;
import ru.garrarel.mods.keycard.item.ItemKeycardHacker;
import ru.garrarel.mods.keycard.network.KeycardNetworkManager;
import ru.garrarel.mods.keycard.region.KeycardRoom;
import ru.garrarel.mods.keycard.region.KeycardRoomManager;

public class KeycardEventHandler {

    private static final double REACH = 5.0;
    private final Map<String, KeycardHold> holds = new HashMap<String, KeycardHold>();

    /* ---- серверный поток задач ---- */

    private final Queue<Runnable> mainThread = new ConcurrentLinkedQueue<Runnable>();

    public void enqueue(Runnable r) {
        mainThread.add(r);
    }

    @SubscribeEvent
    public void onPlayerInteract(PlayerInteractEvent event) {
    }


    public void handleHold(EntityPlayerMP player, int x, int y, int z) {
    }

    public void cancelHold(EntityPlayerMP player, boolean silent) {
        if (player == null) return;
        // Holds are keyed by player name; a silent cancel still drops the hold but sends no
        // progress reset to the client.
        if (holds.remove(player.func_70005_c_()) != null && !silent) {
            KeycardNetworkManager.sendHoldProgress(player, -1f, "");
        }
    }

    /**
     * Drops holds whose client stopped sending packets for more than STALE_MS and tells the
     * player, if still online, to clear the progress bar with -1.
     */
    private void tickHolds() {
        if (holds.isEmpty()) return;
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, KeycardHold>> it = holds.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, KeycardHold> e = it.next();
            if (now - e.getValue().lastPacketMs <= KeycardHold.STALE_MS) continue;
            // Removal goes through the iterator so the map can shrink during the loop.
            it.remove();
            MinecraftServer srv = MinecraftServer.func_71276_C();
            EntityPlayerMP p = srv != null
                    ? srv.func_71203_ab().func_152612_a(e.getKey()) : null;
            if (p != null) KeycardNetworkManager.sendHoldProgress(p, -1f, "");
        }
    }



    /**
     * A cheap distance check to the door's middle (upper half bottom, y+1) runs before the ray
     * trace, so doors beyond REACH never cost a trace.
     */
    private boolean isLookingAtDoor(EntityPlayerMP player, int x, int lowerY, int z) {
        double ex = player.field_70165_t, ey = player.field_70163_u + player.func_70047_e(), ez = player.field_70161_v;
        double dx = (x + 0.5) - ex, dy = (lowerY + 1.0) - ey, dz = (z + 0.5) - ez;
        if (dx * dx + dy * dy + dz * dz > REACH * REACH) return false;

        Vec3 eyes = Vec3.func_72443_a(ex, ey, ez);
        Vec3 look = player.func_70040_Z();
        Vec3 end = eyes.func_72441_c(
                look.field_72450_a * REACH, look.field_72448_b * REACH, look.field_72449_c * REACH);

        MovingObjectPosition mop = player.field_70170_p.func_72933_a(eyes, end);
        // Hitting either the lower or the upper block of the two-high door counts.
        return mop != null && mop.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK
                && mop.field_72311_b == x && mop.field_72309_d == z
                && (mop.field_72312_c == lowerY || mop.field_72312_c == lowerY + 1);
    }


    /**
     * Checks run in priority order: being inside an open room and an alarm-open room both let the
     * door open without any item, before cooldown or card checks. Returns null when the door must
     * stay shut; hint controls whether the player is told why.
     */
    private KeycardOpenMode resolveMode(EntityPlayer player, BlockKeycardDoor door,
                                        World world, int x, int lowerY, int z, boolean hint) {
        KeycardRoom room = KeycardRoomManager.getRoomByDoor(x, lowerY, z);
        ItemStack held = player.func_70694_bm();

        boolean roomOpen = room != null && room.openedAtMs >= 0 && !room.isEjectTimerExpired();
        // Y is shifted by one so the check uses a point above the feet.
        if (roomOpen && room.contains(player.field_70165_t, player.field_70163_u + 1, player.field_70161_v))
            return KeycardOpenMode.INSIDE;

        if (roomOpen && room.alarmOpen)
            return KeycardOpenMode.ALARM;

        if (held != null && held.func_77973_b() instanceof ItemKeycardHacker) {
            if (KeycardExpiry.isExpired(held)) {
                if (hint) DayZ.sendHint(player, "keycard_exp",
                        "§cКлюч-карта просрочена и больше не работает!", 60);
                return null;
            }
            if (door.getColor() == BlockKeycardDoor.DoorColor.GREEN) {
                if (hint) DayZ.sendHint(player, "hackercard_1",
                        "§0Взломать зеленую комнату нельзя!", 80);
                return null;
            }
            // The hacker card only works on a room already opened, and it skips the cooldown check
            // below because it returns first.
            if (room != null && room.openedAtMs >= 0) return KeycardOpenMode.HACKER;

            if (hint) DayZ.sendHint(player, "hackercard_1",
                    "§0Комната не активирована", 50);
            return null;
        }

        // Cooldown only blocks ordinary cards; it is checked after the hacker branch and before
        // the card colour match.
        if (room != null && room.isOnCooldown()) {
            if (hint) {
                int secs = room.getCooldownSecondsLeft();
                DayZ.sendHint(player,
                        "§cКомнату недавно посещали. Перезарядка: §e"
                                + (secs / 60 > 0 ? (secs / 60) + "м " : "") + (secs % 60) + "с", 60);
            }
            return null;
        }

        if (held != null && held.func_77973_b() instanceof ItemKeycard) {
            if (KeycardExpiry.isExpired(held)) {
                if (hint) DayZ.sendHint(player, "keycard_exp",
                        "§cКлюч-карта просрочена и больше не работает!", 60);
                return null;
            }
            if (((ItemKeycard) held.func_77973_b()).getColor() == door.getColor())
                return KeycardOpenMode.CARD;
        }

        if (hint) DayZ.sendHint(player,
                "§cДля открытия двери требуется " + colorName(door) + "§c ключ-карта", 60);
        return null;
    }

    private static String colorName(BlockKeycardDoor door) {
        switch (door.getColor()) {
            case GREEN: return "§aзелёная";
            case BLUE:  return "§9синяя";
            case GOLD:  return "§eзолотая";
            case PINK:  return "§dрозовая";
            default:    return "§cкрасная";
        }
    }


    /**
     * Only CARD starts a new room opening and saves; the other modes refresh the open room through
     * hackerOpen.
     */
    private void executeOpen(EntityPlayerMP player, KeycardOpenMode mode,
                             BlockKeycardDoor door, World world, int x, int lowerY, int z) {
        KeycardRoom room = KeycardRoomManager.getRoomByDoor(x, lowerY, z);
        long worldTime = world.func_82737_E();
        ItemStack held = player.func_70694_bm();

        switch (mode) {
            case INSIDE:
                if (room != null) room.hackerOpen(worldTime);
                openDoor(world, x, lowerY, z);
                DayZ.sendHint(player, "keycard_open",
                        "§aДверь открыта изнутри на §f30 §aсекунд.", 80);
                return;

            case ALARM:
                // ALARM is only returned when room is not null, so no null check is needed here.
                room.hackerOpen(worldTime);
                openDoor(world, x, lowerY, z);
                int secs = room.getEjectSecondsLeft();
                DayZ.sendHint(player, "keycard_alarm",
                        "§6[Сигнализация] §aДверь открыта бесплатно§7. Комната закроется через §f"
                                + (secs / 60) + "м " + (secs % 60) + "с", 80);
                return;

            case HACKER:
                consumeHeld(player, held);
                room.hackerOpen(worldTime);
                openDoor(world, x, lowerY, z);
                DayZ.sendHint(player, "§0Дверь открыта на 30 секунд.", 80);
                Battlepass.taskexp(player, "open_blackcard_3", 1);
                return;

            case CARD:
                // The card is used up before the door opens, so each opening costs one card from
                // the held stack.
                consumeHeld(player, held);
                forceAllChest(room);
                openDoor(world, x, lowerY, z);
                DayZ.sendHint(player,
                        "§aВы использовали §f" +
                                door.getColor().displayName + " §aключ-карту. Дверь открыта на 30 секунд.", 80);
                Battlepass.taskexp(player, "open_keycard_5", 1);

                if (room != null) {
                    room.open(worldTime);
                    KeycardRoomManager.save();
                    if (room.broadcast)
                        DayZ.printMessage("§6[Сигнализация] §eОткрыли "
                                + door.getColor().displayName + " §eдверь на координатах §f" + x + " " + z);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decrements the held stack, clears the current hotbar slot when it empties, then syncs the
     * open container so the client sees the change.
     */
    private static void consumeHeld(EntityPlayerMP player, ItemStack held) {
        if (held == null) return;
        held.field_77994_a--;
        if (held.field_77994_a <= 0) player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
        player.field_71069_bz.func_75142_b();
    }



    public static void forceAllChest(KeycardRoom room) {
    }



    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event) {
    }



    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
    }



    /**
     * Bit 4 of the lower block's metadata marks the door open; nothing happens if it already has
     * that state, so the sound plays only on an actual change.
     */
    private void openDoor(World world, int x, int y, int z) {
        int meta = world.func_72805_g(x, y, z);
        if ((meta & 4) == 0) {
            world.func_72921_c(x, y, z, meta | 4, 2);
            // The upper half is rewritten with its own metadata only to push a block update for it
            // to clients.
            world.func_72921_c(x, y + 1, z, world.func_72805_g(x, y + 1, z), 2);
            world.func_72889_a(null, 1003, x, y, z, 0);
        }
    }

    private void closeDoor(World world, int x, int y, int z) {
        int meta = world.func_72805_g(x, y, z);
        if ((meta & 4) != 0) {
            world.func_72921_c(x, y, z, meta & ~4, 2);
            world.func_72921_c(x, y + 1, z, world.func_72805_g(x, y + 1, z), 2);
            world.func_72889_a(null, 1003, x, y, z, 0);
        }
    }

    /**
     * Does nothing unless the block is a keycard door, so stale coordinates are skipped.
     */
    private void syncDoorState(World world, int x, int y, int z, boolean shouldBeOpen) {
        Block block = world.func_147439_a(x, y, z);
        if (!(block instanceof BlockKeycardDoor)) return;
        boolean isOpen = (world.func_72805_g(x, y, z) & 4) != 0;
        if (shouldBeOpen && !isOpen) openDoor(world, x, y, z);
        if (!shouldBeOpen && isOpen) closeDoor(world, x, y, z);
    }

    /**
     * Exits not named "sz" are preferred; an "sz" exit is used only when it is the sole one. With
     * no exits the player is not moved.
     */
    private void teleportToExit(EntityPlayerMP player, KeycardRoom room) {
        double[] pos = pickRandomExitExcludingSz(player, room);
        if (pos == null) {
            // room.exits is assumed non-null here.
            List<double[]> all = new ArrayList<double[]>(room.exits.values());
            if (all.isEmpty()) return;
            pos = all.get(player.func_70681_au().nextInt(all.size()));
        }
        player.func_70634_a(pos[0], pos[1], pos[2]);
    }


    /**
     * The name "sz" is compared without case; returns null on no exits or only "sz" exits.
     */
    private static double[] pickRandomExitExcludingSz(EntityPlayerMP player, KeycardRoom room) {
        if (room.exits == null || room.exits.isEmpty()) return null;
        java.util.List<double[]> filtered = new java.util.ArrayList<double[]>();
        for (java.util.Map.Entry<String, double[]> e : room.exits.entrySet()) {
            if ("sz".equalsIgnoreCase(e.getKey())) continue;
            filtered.add(e.getValue());
        }
        if (filtered.isEmpty()) return null;
        return filtered.get(player.func_70681_au().nextInt(filtered.size()));
    }
}
