/*
 * Runs timed captures of landed airdrop crates on the server, keeping one session per crate entity
 * id in a shared map. handleInteract is the entry point: it rejects crates in state 0, tells other
 * players when a crate is already taken, and otherwise calls startCapture. startCapture checks the
 * squad rule, charges the group's item payment, stores a session and sets the crate to state 2.
 * tick must be called repeatedly; each call counts every session down by one and either cancels it
 * (state back to 1, with a chat broadcast) or completes it through markCaptured and the
 * AirdropManager callback.
 */
package ru.garrarel.mods.airdrop.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.DayZ;
import ru.garrarel.mods.airdrop.config.AirdropConfig;
import ru.garrarel.mods.airdrop.entity.EntityAirdropCrate;
import ru.garrarel.squads.server.SquadsServer;

/**
 * Серверный менеджер захвата аирдропа.
 */
public class CaptureManager {

    /**
     * Single shared instance, so every caller works on the same session map.
     */
    private static final CaptureManager INSTANCE = new CaptureManager();
    public static CaptureManager getInstance() { return INSTANCE; }

    /**
     * The crate position is copied once at start, so the radius check in tick measures from that
     * point. The capturer reference is refreshed each tick, while the UUID is what identifies the
     * owner.
     */
    public static class CaptureSession {
        public final EntityAirdropCrate crate;
        public EntityPlayerMP capturer;
        public java.util.UUID capturerUUID;
        public int ticksRemaining;
        public final double crateX, crateZ;
        public final int captureTicks;

        public CaptureSession(EntityAirdropCrate crate, EntityPlayerMP player) {
            this.crate       = crate;
            this.capturer    = player;
            this.capturerUUID = player.func_110124_au();
            AirdropConfig.AirdropGroup g = AirdropConfig.getGroupByName(crate.getGroupName());
            // Falls back to 600 ticks when no group matches the crate's group name; at 20 ticks
            // per second, as the start hint assumes, that is 30 seconds.
            this.captureTicks  = (g != null) ? g.captureTimeTicks : 600;
            this.ticksRemaining = this.captureTicks;
            this.crateX = crate.field_70165_t;
            this.crateZ = crate.field_70161_v;
        }
    }

    /**
     * Keyed by the crate's func_145782_y id; put replaces any earlier entry, so a crate has at
     * most one session.
     */
    private final Map<Integer, CaptureSession> sessions = new HashMap<Integer, CaptureSession>();

    /**
     * Refuses, and messages the player, only when the crate's group requires a verified clan and
     * SquadsServer rejects the player's name. An unknown group lets anyone capture.
     */
    private boolean canCapture(EntityPlayerMP player, EntityAirdropCrate crate) {
        AirdropConfig.AirdropGroup group = AirdropConfig.getGroupByName(crate.getGroupName());
        // Продвинутые аирдропы — только верифицированные клановые бригады
        if (group != null && group.requireVerifiedClan) {
            if (!ru.garrarel.squads.server.SquadsServer.isInVerifiedSquad(
                    player.func_70005_c_())) {
                player.func_145747_a(new net.minecraft.util.ChatComponentText(
                        "§cЭтот груз могут захватывать только участники §eверифицированных кланов§c."));
                return false;
            }
        }
        // По умолчанию — любой игрок
        return true;
    }

    /**
     * Order matters: permission, then payment, then session. When the items are missing,
     * consumeItems removes nothing and no session is created.
     */
    public void startCapture(EntityPlayerMP player, EntityAirdropCrate crate) {
        if (!canCapture(player, crate)) return;
        AirdropConfig.AirdropGroup group = AirdropConfig.getGroupByName(crate.getGroupName());
        // Плата за захват списывается до начала сессии.
        if (group != null && group.capturePayment != null && group.capturePayment.amount > 0) {
            AirdropConfig.CapturePayment pay = group.capturePayment;
            if (!consumeItems(player, pay.itemId, pay.meta, pay.amount)) {
                ItemStack st = pay.createStack();
                player.func_145747_a(new ChatComponentText("§cДля захвата нужно: §f"
                        + (st != null ? st.func_82833_r() : "#" + pay.itemId) + " x" + pay.amount));
                return;
            }
        }
        CaptureSession session = new CaptureSession(crate, player);
        sessions.put(crate.func_145782_y(), session);
        crate.setState(2);
        DayZ.sendHint(player, "airdrop_zahvat",
                "§eЗахват начат! Оставайтесь рядом §f" + (session.captureTicks / 20) + " §eсек", 80);
        AirdropManager.getInstance().onCaptureStarted(crate, player);
    }

    public void handleInteract(EntityPlayerMP player, EntityAirdropCrate crate) {
        // Падающий ящик захватить нельзя.
        if (crate.getState() == 0) {
            player.func_145747_a(new ChatComponentText("§cГруз ещё не приземлился."));
            return;
        }
        // The owner interacting again gets no message and no restart, so repeated clicks neither
        // reset the timer nor charge again.
        CaptureSession session = sessions.get(crate.func_145782_y());
        if (session != null) {
            if (!session.capturerUUID.equals(player.func_110124_au())) {
                player.func_145747_a(new ChatComponentText("§cГруз уже захватывает §f" + session.capturer.func_70005_c_()));
            }
            return;
        }
        startCapture(player, crate);
    }

    public void tick() {
        if (sessions.isEmpty()) return;
        // An explicit iterator allows it.remove while looping. Each session leaves the map before
        // completeCapture or cancelCapture runs.
        java.util.Iterator<Map.Entry<Integer, CaptureSession>> it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            CaptureSession s = it.next().getValue();
            // Sessions whose crate has field_70128_L set are dropped silently, with no state reset
            // or broadcast.
            if (s.crate.field_70128_L) { it.remove(); continue; }
            // The player is looked up by UUID on every pass, so a reconnected player's new object
            // is found and stored below.
            EntityPlayerMP p = getOnlinePlayer(s.capturerUUID);
            // Захватчик вышел, умер или ушёл из радиуса — захват сорван.
            if (p == null || p.field_70128_L || p.field_71093_bK != s.crate.field_71093_bK) {
                it.remove();
                cancelCapture(s, "§6[Аирдроп] §7Захват груза " + AirdropConfig.getGroupRuName(s.crate.getGroupName()) + " §cсорван§7.");
                continue;
            }
            // Only horizontal distance counts, and squared values are compared. With radius 10, dx
            // 6 and dz 8 give 100, which is not above 100, so the capture continues; dz 9 gives
            // 117 and cancels it.
            double dx = p.field_70165_t - s.crateX, dz = p.field_70161_v - s.crateZ;
            if (dx * dx + dz * dz > (double) AirdropConfig.captureRadius * AirdropConfig.captureRadius) {
                it.remove();
                cancelCapture(s, "§6[Аирдроп] §7Захват груза " + AirdropConfig.getGroupRuName(s.crate.getGroupName()) + " §cсорван§7: "
                        + p.func_70005_c_() + " покинул зону.");
                continue;
            }
            s.capturer = p;
            // With 600 ticks, the 600th pass that clears every check completes the capture.
            if (--s.ticksRemaining <= 0) {
                it.remove();
                completeCapture(s);
            }
        }
    }

    // ─── Завершение ───────────────────────────────────────────────────────────

    private void completeCapture(CaptureSession session) {
        // The crate is marked captured even if the capturer is not found. The hint and the
        // AirdropManager callback need an online player.
        EntityPlayerMP capturer = getOnlinePlayer(session.capturerUUID);
        session.crate.markCaptured();
        if (capturer != null) {
            DayZ.sendHint(capturer,
                "airdrop_zahvat",
                "§aАирдроп захвачен! Откройте его",
                80);
            AirdropManager.getInstance().onCaptureComplete(session.crate, capturer);
        }
    }

    /**
     * State 1 makes the crate capturable again. A null message skips the broadcast to the server's
     * player list.
     */
    private void cancelCapture(CaptureSession session, String broadcastMsg) {
        session.crate.setState(1);
        if (broadcastMsg != null) {
            MinecraftServer srv = MinecraftServer.func_71276_C();
            if (srv != null) {
                @SuppressWarnings("unchecked")
                java.util.List<Object> pl = srv.func_71203_ab().field_72404_b;
                for (Object o : pl) {
                    if (o instanceof EntityPlayerMP)
                        ((EntityPlayerMP) o).func_145747_a(new ChatComponentText(broadcastMsg));
                }
            }
        }
    }

    /**
     * Linear scan of the server player list by UUID; returns null when there is no server or no
     * match.
     */
    private EntityPlayerMP getOnlinePlayer(java.util.UUID uuid) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) return null;
        @SuppressWarnings("unchecked")
        java.util.List<Object> pl = srv.func_71203_ab().field_72404_b;
        for (Object o : pl) {
            if (o instanceof EntityPlayerMP) {
                EntityPlayerMP p = (EntityPlayerMP) o;
                if (p.func_110124_au().equals(uuid)) return p;
            }
        }
        return null;
    }

    /** Удаляет amount предметов с заданным ID/меta из инвентаря игрока. */
    private boolean consumeItems(EntityPlayerMP player, int itemId, int meta, int amount) {
        Item targetItem = Item.func_150899_d(itemId);
        if (targetItem == null) return false;

        int found = 0;
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            if (stack != null && stack.func_77973_b() == targetItem && stack.func_77960_j() == meta) {
                found += stack.field_77994_a;
            }
        }
        if (found < amount) return false;

        int toRemove = amount;
        for (int i = 0; i < player.field_71071_by.field_70462_a.length && toRemove > 0; i++) {
            ItemStack stack = player.field_71071_by.field_70462_a[i];
            if (stack != null && stack.func_77973_b() == targetItem && stack.func_77960_j() == meta) {
                int take = Math.min(toRemove, stack.field_77994_a);
                stack.field_77994_a -= take;
                toRemove -= take;
                if (stack.field_77994_a <= 0) {
                    player.field_71071_by.field_70462_a[i] = null;
                }
            }
        }
        player.field_71069_bz.func_75142_b();
        return true;
    }

    /**
     * Null when the crate has no active session.
     */
    public CaptureSession getSession(int crateEntityId) {
        return sessions.get(crateEntityId);
    }

    /**
     * Drops every session without resetting crate states or notifying players.
     */
    public void clearAll() {
        sessions.clear();
    }
}
