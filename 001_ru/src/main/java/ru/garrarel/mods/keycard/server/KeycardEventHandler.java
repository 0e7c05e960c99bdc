/*
 * Runs the server side of keycard doors. A right click only tells the player what a door needs,
 * while a hold, reported by repeated calls to handleHold, opens the door once it lasts long
 * enough. resolveMode decides how a door may be opened (from inside, by alarm, by hacker card or
 * by matching card), and executeOpen applies that mode: it consumes items, updates the room and
 * records the door in openDoors. onWorldTick on dimension 0 runs queued tasks and drops holds
 * whose packets stopped. Once per second it also closes doors after 30 s, ejects players from
 * expired rooms, shows the exit screen and sends the rooms to every player.
 */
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
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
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
import ru.garrarel.mods.marketplace.config.MarketplaceConfig;

public class KeycardEventHandler {

    /**
     * In blocks, used both as the distance limit and as the ray length in isLookingAtDoor.
     */
    private static final double REACH = 5.0;
    /**
     * Holds one hold per player name. A hold on a new door replaces the old one, and a completed
     * or cancelled hold is removed.
     */
    private final Map<String, KeycardHold> holds = new HashMap<String, KeycardHold>();

    /* ---- серверный поток задач ---- */

    private final Queue<Runnable> mainThread = new ConcurrentLinkedQueue<Runnable>();

    /**
     * Any thread may add a task through the concurrent queue. Tasks run in order during the next
     * dimension-0 END tick.
     */
    public void enqueue(Runnable r) {
        mainThread.add(r);
    }

    /** Door open moments (system ms) by "x,y,z" of the lower half; doors close after DOOR_OPEN_MS. */
    private final Map<String, Long> openDoors = new HashMap<String, Long>();
    /**
     * Matches the 30 seconds promised in the hints. onWorldTick checks this only once per second,
     * so a door can stay open up to about a second longer.
     */
    private static final long DOOR_OPEN_MS = 30000L;
    /** Players who were already shown the exit screen at a room's exit marker. */
    private final Map<String, String> exitShown = new HashMap<String, String>();

    /**
     * A right click on a keycard door only tells the player what the door needs; opening is done
     * by holding (handleHold).
     */
    @SubscribeEvent
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.action != PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK) return;
        World world = event.world;
        if (world == null || world.field_72995_K) return;
        Block block = world.func_147439_a(event.x, event.y, event.z);
        if (!(block instanceof BlockKeycardDoor)) return;
        // Bit 8 of the metadata marks the upper half, so a click on it maps to the lower block,
        // which is the position rooms store as doors. For example, clicking y=65 with bit 8 set
        // resolves to y=64.
        int lowerY = (world.func_72805_g(event.x, event.y, event.z) & 8) != 0 ? event.y - 1 : event.y;
        // Called with hint=true so the player sees the reason or requirement. The returned mode is
        // ignored, so a click never opens a door.
        resolveMode(event.entityPlayer, (BlockKeycardDoor) block, world, event.x, lowerY, event.z, true);
    }


    /**
     * Called for every hold packet (one per client tick). The hold restarts when the door or the
     * mode changes; after DURATION_MS the mode is resolved again and the door opens.
     */
    public void handleHold(EntityPlayerMP player, int x, int y, int z) {
        if (player == null || player.field_70128_L) return;
        World world = player.field_70170_p;
        Block block = world.func_147439_a(x, y, z);
        // A packet for a block that is not a keycard door, or for a door the player is not aiming
        // at, cancels the hold and tells the client to hide the progress.
        if (!(block instanceof BlockKeycardDoor)) { cancelHold(player, false); return; }
        int lowerY = (world.func_72805_g(x, y, z) & 8) != 0 ? y - 1 : y;
        BlockKeycardDoor door = (BlockKeycardDoor) block;
        if (!isLookingAtDoor(player, x, lowerY, z)) { cancelHold(player, false); return; }

        long now = System.currentTimeMillis();
        String key = player.func_70005_c_();
        KeycardHold hold = holds.get(key);
        // A continuing hold on the same door only refreshes lastPacketMs and reports progress. The
        // mode stays as it was resolved at the start, so the label does not change mid-hold.
        if (hold != null && hold.sameDoor(x, lowerY, z)) {
            hold.lastPacketMs = now;
            // Progress is elapsed milliseconds divided by 30000, capped at 1. For example, 15 s
            // into a hold gives 0.5.
            float progress = hold.progress(now);
            if (progress >= 1.0F) {
                holds.remove(key);
                // The mode is resolved again at completion so that changes during the hold are
                // honoured, such as a swapped card, a started cooldown or an expired room. A null
                // mode ends the hold without opening.
                KeycardOpenMode mode = resolveMode(player, door, world, x, lowerY, z, true);
                // Sending -1 tells the client to clear the progress display.
                KeycardNetworkManager.sendHoldProgress(player, -1f, "");
                if (mode != null) executeOpen(player, mode, door, world, x, lowerY, z);
            } else {
                KeycardNetworkManager.sendHoldProgress(player, progress, hold.mode.label);
            }
            return;
        }
        // When there is no hold, or the hold is on another door, the mode is resolved with hints
        // and a fresh hold starts at progress 0, replacing any previous one.
        KeycardOpenMode mode = resolveMode(player, door, world, x, lowerY, z, true);
        if (mode == null) {
            cancelHold(player, false);
            return;
        }
        holds.put(key, new KeycardHold(x, lowerY, z, mode, now));
        KeycardNetworkManager.sendHoldProgress(player, 0f, mode.label);
    }

    /**
     * Exit screen request: mode 0 goes to a random exit (not "sz"), mode 1 pays dmprice Diamond
     * Coin for the "sz" exit. The player must be inside the named room.
     */
    public void handleExitRequest(EntityPlayerMP player, String roomName, byte mode) {
        // Only a room that exists, is in the player's dimension and contains the player (checked
        // one block above the feet) accepts the request. Otherwise the request is ignored
        // silently.
        KeycardRoom room = KeycardRoomManager.getRoom(roomName);
        if (room == null || room.dimension != player.field_71093_bK
                || !room.contains(player.field_70165_t, player.field_70163_u + 1, player.field_70161_v)) return;
        // Mode 1 needs a positive dmprice and an exit named exactly "sz". Here the key match is
        // case-sensitive, while the filter in pickRandomExitExcludingSz ignores case.
        if (mode == 1) {
            double[] sz = room.exits.get("sz");
            if (room.dmprice <= 0 || sz == null) return;
            // Coins are taken before the teleport, so a failed payment leaves the player in place
            // with a message.
            if (!takeCoins(player, room.dmprice)) {
                player.func_145747_a(new ChatComponentText("§cНе хватает Diamond Coin: нужно §f" + room.dmprice));
                return;
            }
            player.func_70634_a(sz[0], sz[1], sz[2]);
            return;
        }
        // Any mode other than 1 uses a random exit, preferring exits other than "sz".
        teleportToExit(player, room);
    }

    private static boolean takeCoins(EntityPlayerMP player, int amount) {
        // The coin item id comes from the marketplace configuration. If no item exists for that
        // id, payment always fails.
        Item coin = Item.func_150899_d(MarketplaceConfig.dmItemId);
        if (coin == null) return false;
        int found = 0;
        // Scans slots 0-35, counting only coin stacks with damage 0. This first pass only counts,
        // so nothing is removed unless the full amount is present.
        for (int i = 0; i < 36; i++) {
            ItemStack s = player.field_71071_by.func_70301_a(i);
            if (s != null && s.func_77973_b() == coin && s.func_77960_j() == 0) found += s.field_77994_a;
        }
        if (found < amount) return false;
        int left = amount;
        // The second pass takes from the lowest slots first. For example, paying 10 with stacks of
        // 4 then 8 empties the first stack and leaves 2 in the second.
        for (int i = 0; i < 36 && left > 0; i++) {
            ItemStack s = player.field_71071_by.func_70301_a(i);
            if (s != null && s.func_77973_b() == coin && s.func_77960_j() == 0) {
                int take = Math.min(left, s.field_77994_a);
                s.field_77994_a -= take;
                left -= take;
                if (s.field_77994_a <= 0) player.field_71071_by.func_70299_a(i, null);
            }
        }
        player.field_71069_bz.func_75142_b();
        return true;
    }

    public void cancelHold(EntityPlayerMP player, boolean silent) {
        if (player == null) return;
        // With silent=true the hold is dropped without telling the client. With false, the client
        // is told only if a hold actually existed.
        if (holds.remove(player.func_70005_c_()) != null && !silent) {
            KeycardNetworkManager.sendHoldProgress(player, -1f, "");
        }
    }

    private void tickHolds() {
        if (holds.isEmpty()) return;
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, KeycardHold>> it = holds.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, KeycardHold> e = it.next();
            // A hold whose last packet is more than STALE_MS old is dropped. If the player is
            // still online, found by name, the client is told to clear the progress.
            if (now - e.getValue().lastPacketMs <= KeycardHold.STALE_MS) continue;
            it.remove();
            MinecraftServer srv = MinecraftServer.func_71276_C();
            EntityPlayerMP p = srv != null
                    ? srv.func_71203_ab().func_152612_a(e.getKey()) : null;
            if (p != null) KeycardNetworkManager.sendHoldProgress(p, -1f, "");
        }
    }



    private boolean isLookingAtDoor(EntityPlayerMP player, int x, int lowerY, int z) {
        // The eye position is the feet plus eye height. The door's reference point is the centre
        // of the lower block at its top edge (lowerY + 1).
        double ex = player.field_70165_t, ey = player.field_70163_u + player.func_70047_e(), ez = player.field_70161_v;
        double dx = (x + 0.5) - ex, dy = (lowerY + 1.0) - ey, dz = (z + 0.5) - ez;
        // This cheap distance check runs first, so a point beyond 5 blocks fails before any ray
        // trace.
        if (dx * dx + dy * dy + dz * dz > REACH * REACH) return false;

        Vec3 eyes = Vec3.func_72443_a(ex, ey, ez);
        Vec3 look = player.func_70040_Z();
        // The ray runs 5 blocks from the eyes along the look vector.
        Vec3 end = eyes.func_72441_c(
                look.field_72450_a * REACH, look.field_72448_b * REACH, look.field_72449_c * REACH);

        MovingObjectPosition mop = player.field_70170_p.func_72933_a(eyes, end);
        // The hit must be a block at the door's x and z, in either the lower or the upper half.
        return mop != null && mop.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK
                && mop.field_72311_b == x && mop.field_72309_d == z
                && (mop.field_72312_c == lowerY || mop.field_72312_c == lowerY + 1);
    }


    private KeycardOpenMode resolveMode(EntityPlayer player, BlockKeycardDoor door,
                                        World world, int x, int lowerY, int z, boolean hint) {
        // The room is looked up by the lower-half position. For a door that belongs to no room,
        // room is null, and then only a matching keycard can open it.
        KeycardRoom room = KeycardRoomManager.getRoomByDoor(x, lowerY, z);
        ItemStack held = player.func_70694_bm();

        // A room counts as open when it has been opened (openedAtMs >= 0) and its eject timer has
        // not yet expired.
        boolean roomOpen = room != null && room.openedAtMs >= 0 && !room.isEjectTimerExpired();
        // The checks are ordered. Being inside an open room wins, so players inside leave without
        // a card; then come alarm, hacker card, cooldown and normal card.
        if (roomOpen && room.contains(player.field_70165_t, player.field_70163_u + 1, player.field_70161_v))
            return KeycardOpenMode.INSIDE;

        // An alarm room opens for anyone outside it without consuming any item.
        if (roomOpen && room.alarmOpen)
            return KeycardOpenMode.ALARM;

        // A hacker card never opens green doors and needs the room already open. It is checked
        // before the cooldown, so a cooldown does not block it.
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
            if (room != null && room.openedAtMs >= 0) return KeycardOpenMode.HACKER;

            if (hint) DayZ.sendHint(player, "hackercard_1",
                    "§0Комната не активирована", 50);
            return null;
        }

        // The cooldown blocks only normal cards. The hint shows minutes and seconds: for example,
        // 125 s shows as 2м 5с and 45 s as 45с.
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
            // The card's colour must equal the door's. A card of another colour falls through to
            // the generic requirement hint.
            if (((ItemKeycard) held.func_77973_b()).getColor() == door.getColor())
                return KeycardOpenMode.CARD;
        }

        if (hint) DayZ.sendHint(player,
                "§cДля открытия двери требуется " + colorName(door) + "§c ключ-карта", 60);
        return null;
    }

    /**
     * Any colour other than the four listed gets the red name.
     */
    private static String colorName(BlockKeycardDoor door) {
        switch (door.getColor()) {
            case GREEN: return "§aзелёная";
            case BLUE:  return "§9синяя";
            case GOLD:  return "§eзолотая";
            case PINK:  return "§dрозовая";
            default:    return "§cкрасная";
        }
    }


    private void executeOpen(EntityPlayerMP player, KeycardOpenMode mode,
                             BlockKeycardDoor door, World world, int x, int lowerY, int z) {
        // The room is looked up again and may be null for INSIDE and CARD. resolveMode returns
        // ALARM and HACKER only when a room exists.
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
                room.hackerOpen(worldTime);
                openDoor(world, x, lowerY, z);
                // The hint shows the remaining eject time. For example, 90 s shows as 1м 30с.
                int secs = room.getEjectSecondsLeft();
                DayZ.sendHint(player, "keycard_alarm",
                        "§6[Сигнализация] §aДверь открыта бесплатно§7. Комната закроется через §f"
                                + (secs / 60) + "м " + (secs % 60) + "с", 80);
                return;

            case HACKER:
                // Uses up one hacker card before the door opens.
                consumeHeld(player, held);
                room.hackerOpen(worldTime);
                openDoor(world, x, lowerY, z);
                DayZ.sendHint(player, "§0Дверь открыта на 30 секунд.", 80);
                Battlepass.taskexp(player, "open_blackcard_3", 1);
                return;

            case CARD:
                consumeHeld(player, held);
                // For a card opening, the respawn time of the room's loot chests is reset before
                // the door opens. After that, room.open is called with world time and the rooms
                // are saved.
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

    private static void consumeHeld(EntityPlayerMP player, ItemStack held) {
        if (held == null) return;
        // Removes one item from the held stack, and when the stack is empty, clears the player's
        // selected slot.
        held.field_77994_a--;
        if (held.field_77994_a <= 0) player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
        player.field_71069_bz.func_75142_b();
    }



    /** Loot chests inside the room are refilled when it is opened with a card. */
    public static void forceAllChest(KeycardRoom room) {
        // Returns quietly when there is no room, no server or no world for the room's dimension.
        if (room == null) return;
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) return;
        World world = srv.func_71218_a(room.dimension);
        if (world == null) return;
        ru.garrarel.looting.common.data.ChestsSaveData data = ru.garrarel.looting.common.data.ChestsSaveData.getOrCreateData(world);
        for (ru.garrarel.looting.common.block.BlockChest.ChestOnMap c : data.chests) {
            // Sets respawnTime to 0 for every chest whose position lies inside the room, then
            // marks the data as changed.
            if (c.pos != null && room.contains(c.pos.x, c.pos.y, c.pos.z)) c.respawnTime = 0L;
        }
        data.func_76185_a();
    }



    /**
     * Runs queued hold packets, drops stale holds and, once a second, closes doors after 30 s,
     * ejects players when a room's timer ends, opens the exit screen at the exit marker and syncs
     * rooms to players.
     */
    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event) {
        // Runs only at the END phase, on the server, and only for dimension 0, so rooms in every
        // dimension are handled from that one world's tick.
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) return;
        if (event.world.field_73011_w.field_76574_g != 0) return;
        Runnable r;
        while ((r = mainThread.poll()) != null) r.run();
        tickHolds();
        // The rest runs only when world time is a multiple of 20, which is once per second at 20
        // ticks per second.
        if (event.world.func_82737_E() % 20 != 0) return;

        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) return;
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (KeycardRoom room : KeycardRoomManager.getRooms()) {
            World world = srv.func_71218_a(room.dimension);
            if (world == null) continue;
            // Expired means the room was opened and its timer ran out. A room that was never
            // opened is never expired.
            boolean expired = room.openedAtMs >= 0 && room.isEjectTimerExpired();
            for (long[] d : room.doorPositions) {
                int x = (int) d[0], y = (int) d[1], z = (int) d[2];
                Long openedAt = openDoors.get(x + "," + y + "," + z);
                // A door stays open only if its room has not expired and openDoor opened it less
                // than 30 s ago. Otherwise its entry is removed and the door is forced closed,
                // even if it was opened some other way.
                boolean shouldBeOpen = !expired && openedAt != null && now - openedAt < DOOR_OPEN_MS;
                if (!shouldBeOpen) openDoors.remove(x + "," + y + "," + z);
                syncDoorState(world, x, y, z, shouldBeOpen);
            }
            // Every online player inside an expired room is teleported to an exit and told why.
            // The room's open and alarm state is then reset.
            if (expired) {
                for (Object o : srv.func_71203_ab().field_72404_b) {
                    EntityPlayerMP p = (EntityPlayerMP) o;
                    if (p.field_71093_bK == room.dimension && room.contains(p.field_70165_t, p.field_70163_u + 1, p.field_70161_v)) {
                        teleportToExit(p, room);
                        p.func_145747_a(new ChatComponentText("§cВремя в комнате истекло."));
                    }
                }
                room.openedAtMs = -1L;
                room.alarmOpen = false;
                changed = true;
            }
        }
        // Any entries still in openDoors after the room loop are closed after 30 s in the ticking
        // world.
        Iterator<Map.Entry<String, Long>> doorIt = openDoors.entrySet().iterator();
        while (doorIt.hasNext()) {
            Map.Entry<String, Long> e = doorIt.next();
            if (now - e.getValue() < DOOR_OPEN_MS) continue;
            doorIt.remove();
            String[] c = e.getKey().split(",");
            syncDoorState(event.world, Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]), false);
        }
        // Saves at most once per second, and only when some room was reset.
        if (changed) KeycardRoomManager.save();

        for (Object o : srv.func_71203_ab().field_72404_b) {
            EntityPlayerMP p = (EntityPlayerMP) o;
            KeycardRoom at = KeycardRoomManager.getRoomForPlayer(p.field_70165_t, p.field_70163_u + 1, p.field_70161_v, p.field_71093_bK);
            // 2.25 is a squared distance, so the player counts as on the marker within 1.5 blocks
            // of it.
            boolean onMarker = at != null && at.exitMarkerSet
                    && p.func_70092_e(at.exitMarkerX, at.exitMarkerY, at.exitMarkerZ) <= 2.25D;
            if (onMarker) {
                // The exit screen is sent once per visit: exitShown remembers the room and is
                // cleared when the player steps off the marker.
                if (!at.name.equals(exitShown.get(p.func_70005_c_()))) {
                    exitShown.put(p.func_70005_c_(), at.name);
                    KeycardNetworkManager.sendOpenExit(p, at);
                }
            } else {
                exitShown.remove(p.func_70005_c_());
            }
            // Rooms are sent to every player each second, as well as at login.
            KeycardNetworkManager.sendRoomsToPlayer(p);
        }
    }



    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.player instanceof EntityPlayerMP) {
            KeycardNetworkManager.sendRoomsToPlayer((EntityPlayerMP) event.player);
        }
    }



    private void openDoor(World world, int x, int y, int z) {
        int meta = world.func_72805_g(x, y, z);
        openDoors.put(x + "," + y + "," + z, System.currentTimeMillis());
        // The timestamp is recorded even if the door is already open, which restarts its 30 s
        // window. Bit 4 marks an open door, and only a closed door is changed.
        if ((meta & 4) == 0) {
            world.func_72921_c(x, y, z, meta | 4, 2);
            world.func_72921_c(x, y + 1, z, world.func_72805_g(x, y + 1, z), 2);
            world.func_72889_a(null, 1003, x, y, z, 0);
        }
    }

    private void closeDoor(World world, int x, int y, int z) {
        int meta = world.func_72805_g(x, y, z);
        // Does not touch openDoors; callers remove the entry themselves.
        if ((meta & 4) != 0) {
            world.func_72921_c(x, y, z, meta & ~4, 2);
            world.func_72921_c(x, y + 1, z, world.func_72805_g(x, y + 1, z), 2);
            world.func_72889_a(null, 1003, x, y, z, 0);
        }
    }

    private void syncDoorState(World world, int x, int y, int z, boolean shouldBeOpen) {
        Block block = world.func_147439_a(x, y, z);
        if (!(block instanceof BlockKeycardDoor)) return;
        boolean isOpen = (world.func_72805_g(x, y, z) & 4) != 0;
        // A position that no longer holds a keycard door is left alone.
        if (shouldBeOpen && !isOpen) openDoor(world, x, y, z);
        if (!shouldBeOpen && isOpen) closeDoor(world, x, y, z);
    }

    private void teleportToExit(EntityPlayerMP player, KeycardRoom room) {
        // Exits other than "sz" are preferred. If none exist, one is picked from all exits, which
        // can then only be "sz". With no exits at all the player stays in place.
        double[] pos = pickRandomExitExcludingSz(player, room);
        if (pos == null) {
            List<double[]> all = new ArrayList<double[]>(room.exits.values());
            if (all.isEmpty()) return;
            pos = all.get(player.func_70681_au().nextInt(all.size()));
        }
        player.func_70634_a(pos[0], pos[1], pos[2]);
    }


    private static double[] pickRandomExitExcludingSz(EntityPlayerMP player, KeycardRoom room) {
        if (room.exits == null || room.exits.isEmpty()) return null;
        java.util.List<double[]> filtered = new java.util.ArrayList<double[]>();
        for (java.util.Map.Entry<String, double[]> e : room.exits.entrySet()) {
            // "sz" is excluded regardless of case.
            if ("sz".equalsIgnoreCase(e.getKey())) continue;
            filtered.add(e.getValue());
        }
        if (filtered.isEmpty()) return null;
        return filtered.get(player.func_70681_au().nextInt(filtered.size()));
    }
}
