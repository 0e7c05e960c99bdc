package ru.garrarel.desyncfix.client;

import com.dalmeren.common.guns.EntityGrenade;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

import ru.garrarel.desyncfix.DesyncFixMod;
import ru.garrarel.desyncfix.VehicleEntities;
import ru.garrarel.desyncfix.server.PacketResyncRequest;
import ru.garrarel.desyncfix.server.PacketValidateEntities;
import ru.garrarel.entity.EntityCorpse;
import ru.garrarel.house.EntityHouse;

/**
 * Server -> Client: list of entities near the client.
 * Client-side handler trusts the server:
 *   - Missing entity: send CMD_RESYNC_MISSING
 *   - Broken entity (dead/unloaded/detached): try a local respawn, otherwise
 *     send CMD_RESYNC_MISSING.
 *   - Position mismatch: send CMD_RESYNC_BAD_POS
 *   - Local entities near the player that the server didn't list: send them for validation
 */
public class PacketNearbyEntities implements IMessage {

    /** If client entity is further than this^2 from server pos, send CMD_RESYNC_BAD_POS */
    private static final double POS_DRIFT_THRESHOLD_SQ = 20.0 * 20.0;

    /** Max entities to include in a single VALIDATE_ENTITIES request */
    private static final int MAX_VALIDATE_PER_TICK = 80;

    /** Radius around the player in which the client scans its own entity list and asks the
     *  server to validate entities the server didn't list. */
    private static final double LOCAL_SCAN_RADIUS = 384.0;

    private List<Entry> entries = new ArrayList<Entry>();

    public PacketNearbyEntities() {}

    public PacketNearbyEntities(List<Entry> entries) {
        this.entries = entries;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int count = buf.readInt();
        // Preallocation capped at 600 so a bad count can't reserve huge memory; each entry is an
        // int id plus three doubles (28 bytes).
        entries = new ArrayList<Entry>(Math.min(count, 600));
        for (int i = 0; i < count; i++) {
            int id = buf.readInt();
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            entries.add(new Entry(id, x, y, z));
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Layout is count, then per entry id, x, y, z; fromBytes reads the same order.
        buf.writeInt(entries.size());
        for (Entry e : entries) {
            buf.writeInt(e.entityId);
            buf.writeDouble(e.x);
            buf.writeDouble(e.y);
            buf.writeDouble(e.z);
        }
    }

    public static class Entry {
        public final int entityId;
        public final double x, y, z;

        public Entry(int entityId, double x, double y, double z) {
            this.entityId = entityId;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    public static class Handler implements IMessageHandler<PacketNearbyEntities, IMessage> {

        /** IDs sent in a VALIDATE_ENTITIES request that haven't gotten a response yet.
         *  Prevents flooding the server with duplicate requests every tick. */
        private static final Set<Integer> pendingValidation =
                Collections.synchronizedSet(new HashSet<Integer>());

        /**
         * Per-entity-id last-sent-missing-resync timestamp (ms).
         * Debounces repeated CMD_RESYNC_MISSING requests for the same id
         * within MISSING_DEBOUNCE_MS.
         */
        private static final Map<Integer, Long> missingDebounce =
                Collections.synchronizedMap(new HashMap<Integer, Long>());
        private static final long MISSING_DEBOUNCE_MS = 3000L;

        public static void removePendingValidation(List<Integer> ids) {
            pendingValidation.removeAll(ids);
        }

        public static void clearPending() {
            pendingValidation.clear();
            missingDebounce.clear();
        }

        /** true если CMD_RESYNC_MISSING для этого id ещё не отправлялся за последние MISSING_DEBOUNCE_MS. */
        private static boolean shouldSendMissing(int entityId) {
            long now = System.currentTimeMillis();
            Long last = missingDebounce.get(entityId);
            // Example: a request at t=10000 blocks another for the same id until t=13000.
            if (last != null && (now - last) < MISSING_DEBOUNCE_MS) {
                return false;
            }
            // The timestamp is stored only when a send is allowed, so a blocked call doesn't
            // extend the window.
            missingDebounce.put(entityId, now);
            // Once the map grows past 1024 entries, evict those older than MISSING_DEBOUNCE_MS.
            if (missingDebounce.size() > 1024) {
                long cutoff = now - MISSING_DEBOUNCE_MS;
                Iterator<Map.Entry<Integer, Long>> it = missingDebounce.entrySet().iterator();
                while (it.hasNext()) {
                    if (it.next().getValue() < cutoff) it.remove();
                }
            }
            return true;
        }

        @Override
        public IMessage onMessage(final PacketNearbyEntities msg, MessageContext ctx) {
            final Minecraft mc = Minecraft.func_71410_x();
            mc.func_152344_a(new Runnable() {
                public void run() {
                    World world = mc.field_71441_e;
                    EntityPlayer player = mc.field_71439_g;
                    if (world == null || player == null) return;

                    processNearbyList(world, player, msg.entries);
                }
            });
            return null;
        }

        // =====================================================================
        //  Checks
        // =====================================================================

        /**
         * Entity is broken if ANY of:
         * 1. isDead
         * 2. Not in the world's loadedEntityList
         * 3. Not added to any chunk AND the chunk IS loaded (truly broken, not just "out of loaded zone")
         * 4. Position is at origin AND server says it shouldn't be
         *
         * Entities with addedToChunk == false in UNLOADED chunks are NOT broken.
         */
        private static boolean isBrokenEntity(World world, Entity entity, double serverX, double serverY, double serverZ) {
            if (entity.field_70128_L) return true;
            // A contains() scan on the loaded list is linear in its size, and runs once per listed
            // entity.
            if (!world.field_72996_f.contains(entity)) return true;

            // An entity NOT marked as addedToChunk is NOT automatically broken!
            // It can be in a chunk that hasn't loaded yet. We only consider it broken
            // if the chunk IS loaded but the entity is STILL not registered.
            if (!entity.field_70175_ag) {
                // Chunk coordinates come from floor(pos / 16); e.g. x = -1.5 gives chunk -1, not
                // 0.
                int cx = MathHelper.func_76128_c(entity.field_70165_t / 16.0);
                int cz = MathHelper.func_76128_c(entity.field_70161_v / 16.0);
                if (world.func_72863_F().func_73149_a(cx, cz)) {
                    // Chunk IS loaded, entity still not in it — truly broken
                    return true;
                }
                // Chunk NOT loaded — do NOT treat as broken!
                return false;
            }

            // Position at origin while the server reports another position is broken,
            // even if addedToChunk is true.
            if (entity.field_70165_t == 0 && entity.field_70163_u == 0 && entity.field_70161_v == 0) {
                // Both client and server at the origin counts as consistent, not broken.
                if (serverX != 0 || serverY != 0 || serverZ != 0) {
                    return true;
                }
            }

            return false;
        }

        // =====================================================================
        //  Local re-spawn (no server round-trip for CMD_RESYNC_MISSING)
        // =====================================================================

        /**
         * Try to bring a "broken" entity back into the client world locally,
         * avoiding the round-trip of CMD_RESYNC_MISSING.
         *
         * Steps:
         *  1. Skip if the entity is null or dead.
         *  2. If the chunk at the server position isn't loaded — return false.
         *  3. If the entity isn't in loadedEntityList — move it to the server position
         *     and spawn it with the force-spawn flag set.
         *  4. Otherwise, if it isn't registered in a chunk — add it to the chunk.
         *
         * @return true if the entity is registered locally again (or was valid already),
         *         false if a server round-trip is needed.
         */
        private static boolean tryLocalRespawn(World world, Entity entity, double serverX, double serverY, double serverZ) {
            if (entity == null || entity.field_70128_L) return false;

            // Проверяем chunk — мы НЕ спавним в незагруженный chunk.
            int cx = MathHelper.func_76128_c(serverX / 16.0);
            int cz = MathHelper.func_76128_c(serverZ / 16.0);
            // The check uses the server position's chunk, since that's where the entity will be
            // placed.
            if (!world.func_72863_F().func_73149_a(cx, cz)) return false;

            try {
                if (!world.field_72996_f.contains(entity)) {
                    entity.func_70107_b(serverX, serverY, serverZ);

                    // Spawn with the force-spawn flag, restoring its previous value afterwards.
                    boolean prev = entity.field_98038_p;
                    // Force-spawn lets spawnEntityInWorld accept the entity regardless of its
                    // usual chunk-loaded check; the old flag is restored so later spawns behave as
                    // before.
                    entity.field_98038_p = true;
                    boolean ok = world.func_72838_d(entity);
                    entity.field_98038_p = prev;
                    // Success needs both the spawn result and the entity actually present in the
                    // loaded list.
                    return ok && world.field_72996_f.contains(entity);
                }

                // Already in loadedEntityList — ensure chunk registration.
                if (entity.field_70175_ag) return true;
                try {
                    world.func_72964_e(cx, cz).func_76612_a(entity);
                } catch (Throwable ignored) {}
                // Success is judged by the addedToChunk flag after the attempt, not by whether the
                // call threw.
                return entity.field_70175_ag;
            } catch (Throwable t) {
                // Fall back to server round-trip.
                return false;
            }
        }

        // =====================================================================
        //  Core processing
        // =====================================================================

        private static void processNearbyList(World world, EntityPlayer player, List<Entry> serverEntries) {

            // --- Pass 1: Server list -> check each against local client ---
            Set<Integer> serverIds = new HashSet<Integer>(serverEntries.size() * 2);
            for (Entry entry : serverEntries) {
                serverIds.add(entry.entityId);
                // Ids are added to serverIds before any checks, so even missing or broken ones are
                // excluded from validation in pass 2.
                Entity local = world.func_73045_a(entry.entityId);

                if (local == null) {
                    // Entity doesn't exist on client -> ask server to spawn it
                    if (shouldSendMissing(entry.entityId)) {
                        DesyncFixMod.NET.sendToServer(PacketResyncRequest.missing(entry.entityId));
                    }
                    continue;
                }

                if (isBrokenEntity(world, local, entry.x, entry.y, entry.z)) {
                    // Try LOCAL respawn first (no server round-trip).
                    // If local respawn fails (chunk unloaded, spawn threw),
                    // fall back to CMD_RESYNC_MISSING.
                    boolean localOk = tryLocalRespawn(world, local, entry.x, entry.y, entry.z);
                    // Missing-resync requests are debounced per id; bad-position requests below
                    // are not.
                    if (!localOk && shouldSendMissing(entry.entityId)) {
                        DesyncFixMod.NET.sendToServer(PacketResyncRequest.missing(entry.entityId));
                    }
                    continue;
                }

                // Vehicles: never fix position
                if (VehicleEntities.isAnyVehicleEntity(local)) continue;

                // Check position drift (only for non-vehicles)
                double dx = local.field_70165_t - entry.x;
                double dy = local.field_70163_u - entry.y;
                double dz = local.field_70161_v - entry.z;
                // Squared distance is compared to a squared threshold; 20 blocks of drift gives
                // 400.
                double distSq = dx * dx + dy * dy + dz * dz;

                // Houses, grenades and corpses use a tight 1-block² threshold;
                // everything else uses POS_DRIFT_THRESHOLD_SQ. Riding entities are skipped.
                boolean skipPosCheck = false;
                double threshold = POS_DRIFT_THRESHOLD_SQ;
                if (local instanceof EntityHouse) {
                    threshold = 1.0;
                }
                if (local instanceof EntityGrenade) {
                    threshold = 1.0;
                }
                if (local instanceof EntityCorpse) {
                    threshold = 1.0;
                }
                // Riding entities follow their mount, so their position is not checked at all.
                if (local.func_70115_ae()) {
                    skipPosCheck = true;
                }

                if (!skipPosCheck && distSq > threshold) {
                    DesyncFixMod.NET.sendToServer(PacketResyncRequest.badPos(entry.entityId));
                }
            }

            // --- Pass 2: Client entity list -> local entities within LOCAL_SCAN_RADIUS ---
            // Entities the server didn't list and that aren't already pending are
            // sent to the server for validation (at most MAX_VALIDATE_PER_TICK per packet).
            List<Integer> toValidate = new ArrayList<Integer>();
            final double scanR = LOCAL_SCAN_RADIUS;
            List<Entity> localEntities = world.field_72996_f;
            // Indexed access with an IndexOutOfBounds catch lets the scan stop cleanly if the list
            // shrinks while being read.
            for (int i = 0; i < localEntities.size(); i++) {
                Entity ent;
                try {
                    ent = localEntities.get(i);
                } catch (IndexOutOfBoundsException ioob) {
                    break;
                }
                // Players are never sent for validation, whatever the server list says.
                if (ent == null || ent instanceof EntityPlayer || ent == player) continue;

                // Skip entities outside the scan radius
                double dx = ent.field_70165_t - player.field_70165_t;
                double dy = ent.field_70163_u - player.field_70163_u;
                double dz = ent.field_70161_v - player.field_70161_v;
                // 384 blocks squared is 147456; the check is spherical, including height.
                if (dx * dx + dy * dy + dz * dz > scanR * scanR) continue;

                // Still skip vehicles
                if (VehicleEntities.isAnyVehicleEntity(ent)) continue;

                // Skip entities already in server list (checked above)
                int id = ent.func_145782_y();
                // Ids the server listed were handled in pass 1, so they never need validation.
                if (serverIds.contains(id)) continue;

                // Skip if already sent for validation
                if (pendingValidation.contains(id)) continue;

                toValidate.add(id);
                // The cap stops the scan early; the rest are picked up by later packets once they
                // aren't pending.
                if (toValidate.size() >= MAX_VALIDATE_PER_TICK) break;
            }

            if (!toValidate.isEmpty()) {
                // Ids are marked pending before sending so the next packet won't ask again; only
                // the validation response or clearPending frees them.
                pendingValidation.addAll(toValidate);
                DesyncFixMod.NET.sendToServer(new PacketValidateEntities(toValidate));
            }
        }
    }
}
