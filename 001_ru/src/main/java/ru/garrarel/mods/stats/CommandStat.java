/*
 * Builds a PlayerStats snapshot for the sender or a named player and sends it back in a
 * PacketOpenStat. If the named target is online, kill counters come from ExtendedPlayer and
 * playtime from the live stat counter. Otherwise the work moves to the database executor, which
 * resolves the name to a profile and reads kills and playtime from the world's playerdata and
 * stats files. Both paths meet in fetchDatabaseAndSend, which merges database fields and the clan
 * prefix. sendWithPrime then adds kit timers, the prime flag and marketplace counts before
 * sending. All steps write into one shared stats object, and the packet goes out only from the
 * innermost callback.
 */
package ru.garrarel.mods.stats;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.StatList;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.bridge.EssentialsBridge;
import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.mods.battlepass.Battlepass;
import ru.garrarel.mods.marketplace.server.MarketplaceManager;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadPlayer;
import ru.garrarel.squads.server.SquadsServer;

public class CommandStat extends CommandBase {

    @Override
    public String func_71517_b() {
        return "stat";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/stat [игрок]";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        // Only player senders pass this check, and the method below also returns early for
        // anything else.
        return sender instanceof EntityPlayerMP;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (!(sender instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP viewer = (EntityPlayerMP) sender;

        // With no argument the viewer is shown their own stats.
        if (args.length == 0) {
            loadAndSendStats(viewer, viewer);
            return;
        }

        String targetName = args[0];
        // The lookup covers online players only, so a null result means an offline or unknown
        // name, which takes the offline path.
        EntityPlayerMP onlineTarget = MinecraftServer.func_71276_C()
            .func_71203_ab().func_152612_a(targetName);

        if (onlineTarget != null) {
            loadAndSendStats(viewer, onlineTarget);
        } else {
            loadAndSendOfflineStats(viewer, targetName);
        }
    }

    private void loadAndSendStats(EntityPlayerMP viewer, EntityPlayerMP target) {
        PlayerStats stats = createBaseStats(target);

        stats.setPlaytime(readPlaytimeMillisOnline(target));

        // A vanished target is reported like a real offline player, with an Essentials last-logout
        // time. A visible target is online with a last logout of 0.
        boolean vanished = EssentialsBridge.isVanished(target.func_70005_c_());
        stats.setOnline(!vanished);
        if (vanished) {
            stats.setLastLogout(EssentialsBridge.getLastLogout(target.func_110124_au()));
        } else {
            stats.setLastLogout(0L);
        }

        fetchDatabaseAndSend(viewer, stats, target.func_70005_c_(), target.func_110124_au());
    }

    private void loadAndSendOfflineStats(EntityPlayerMP viewer, String name) {
        // Offline lookups do profile resolution and file reads, so they run on the database
        // executor. A null executor means the database is not started, and the viewer is asked to
        // retry.
        ExecutorService executor = StatMod.DATABASE.getExecutor();
        if (executor == null) {
            viewer.func_145747_a(new ChatComponentText("§cСервер ещё не готов, попробуйте позже."));
            return;
        }

        executor.execute(() -> {
            GameProfile profile = MinecraftServer.func_71276_C()
                .func_152358_ax().func_152655_a(name);

            // An unknown name, or a profile without a UUID, ends the request here with a not-found
            // message.
            if (profile == null || profile.getId() == null) {
                viewer.func_145747_a(new ChatComponentText("§cИгрок не найден!"));
                return;
            }

            // The empty group and zero registration date are defaults that fetchDatabaseAndSend
            // overwrites when the database has values.
            PlayerStats stats = new PlayerStats();
            stats.setGroup("");
            stats.setRegDate(0L);
            stats.setPlaytime(readPlaytimeMillisOffline(profile.getId()));
            stats.setOnline(false);
            stats.setLastLogout(EssentialsBridge.getLastLogout(profile.getId()));

            // The profile NBT is required: the client handler opens the screen only when the stats
            // carry a profile.
            NBTTagCompound profileTag = new NBTTagCompound();
            NBTUtil.func_152460_a(profileTag, profile);
            stats.setNbtTagCompound(profileTag);

            readOfflineExtendedStats(profile, stats);

            fetchDatabaseAndSend(viewer, stats, profile.getName(), profile.getId());
        });
    }

    /**
     * Reads playerdata/<uuid>.dat from the world directory. A missing file or a missing EXPlayer
     * tag leaves kills, deaths and zombie kills at their defaults. Any exception is printed and
     * swallowed so the stats are still sent.
     */
    private void readOfflineExtendedStats(GameProfile profile, PlayerStats stats) {
        try {
            java.io.File worldDir = MinecraftServer.func_71276_C()
                .func_71218_a(0).func_72860_G().func_75765_b();
            java.io.File playerFile = new java.io.File(
                new java.io.File(worldDir, "playerdata"), profile.getId().toString() + ".dat");

            if (!playerFile.exists()) return;

            try (FileInputStream fis = new FileInputStream(playerFile)) {
                NBTTagCompound playerNbt = CompressedStreamTools.func_74796_a(fis);
                if (playerNbt == null || !playerNbt.func_74764_b("EXPlayer")) return;

                NBTTagCompound props = playerNbt.func_74775_l("EXPlayer");
                stats.setKills(props.func_74762_e("playerskills"));
                stats.setDeaths(props.func_74762_e("death"));
                stats.setZombieKills(props.func_74762_e("zombieskills"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchDatabaseAndSend(EntityPlayerMP viewer, PlayerStats stats,
                                       String name, UUID uuid) {
        // Runs on the server thread for online targets and on the executor thread for offline
        // ones. The viewer gets one battlepass task step per request.
        Battlepass.taskexp(viewer, "open_stat_1", 1);

        // Database values replace the defaults only when present: a null timestamp keeps regDate,
        // and a null or empty prefix keeps the current group.
        StatMod.DATABASE.getPlayerStatsDataAsync(name, uuid).thenAccept(dbData -> {
            if (dbData != null) {
                if (dbData.timeStamp != null) stats.setRegDate(dbData.timeStamp.getTime());
                stats.setMuted(dbData.muted);
                if (dbData.prefix != null && !dbData.prefix.isEmpty()) stats.setGroup(dbData.prefix);
                if (dbData.trophies != null) stats.setTrophies(dbData.trophies);
            }
            stats.setClanPrefix(resolveClanPrefix(name));
            sendWithPrime(viewer, stats, name);
        }).exceptionally(ex -> {
            ex.printStackTrace();
            stats.setClanPrefix(resolveClanPrefix(name));
            sendWithPrime(viewer, stats, name);
            return null;
        });
    }

    private void sendWithPrime(EntityPlayerMP viewer, PlayerStats stats, String name) {
        // Готовность наборов трофеев считается только для своего профиля.
        boolean own = viewer.func_70005_c_().equalsIgnoreCase(name);
        stats.setOwnStats(own);
        Map<String, Long> claimable = new HashMap<>();
        // Only the viewer's own profile gets kit timers. Each trophy whose item id has a kit maps
        // to its remaining milliseconds, and duplicate item ids collapse into one key.
        if (own && stats.getTrophies() != null) {
            for (TrophyData td : stats.getTrophies()) {
                if (StatsKits.getKit(td.getItemId()) != null) claimable.put(td.getItemId(), StatsKits.remainingMs(name, td.getItemId()));
            }
        }
        stats.setClaimableKits(claimable);

        // The prime and marketplace lookups are nested so that the packet waits for both. If
        // either callback never runs, nothing is sent.
        Battlepass.primeAsync(name, prime -> {
            // Boolean.TRUE.equals turns a null answer into false.
            stats.setPrime(Boolean.TRUE.equals(prime));
            MarketplaceManager.statsAsync(name, m -> {
                stats.setMarketSold(m.sold);
                stats.setMarketBought(m.bought);
                stats.setMarketAuctionsWon(m.auctions_won);
                new PacketOpenStat(stats).sendToPlayer(viewer);
            });
        });
    }
    
    /**
     * Fills the profile NBT and kill counters from the live player. A missing ExtendedPlayer
     * leaves the counters at their defaults. Playtime is zeroed here and overwritten by the
     * caller.
     */
    private PlayerStats createBaseStats(EntityPlayerMP target) {
        PlayerStats stats = new PlayerStats();
        
        NBTTagCompound tag = new NBTTagCompound();
        NBTUtil.func_152460_a(tag, target.func_146103_bH());
        stats.setNbtTagCompound(tag);
        
        ExtendedPlayer extendedPlayer = ExtendedPlayer.get(target);
        if (extendedPlayer != null) {
            stats.setKills(extendedPlayer.getPlayersKills());
            stats.setDeaths(extendedPlayer.getDeath());
            stats.setZombieKills(extendedPlayer.getZombiesKills());
        }
        
        stats.setGroup("");
        stats.setRegDate(0);
        stats.setPlaytime(0d);
        
        return stats;
    }

    private static long readPlaytimeMillisOnline(EntityPlayerMP player) {
        try {
            int ticks = player.func_147099_x().func_77444_a(StatList.field_75948_k);
            // One tick is 50 ms: 72000 ticks × 50 = 3,600,000 ms, one hour. Multiplying by a long
            // keeps large tick counts from overflowing int.
            return ticks * 50L;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Reads stats/<uuid>.json from the world directory. stat.playOneMinute counts ticks despite
     * its name, so the same 50 ms factor applies. A missing file or any parse error gives 0.
     */
    private static long readPlaytimeMillisOffline(UUID uuid) {
        if (uuid == null) return 0;
        try {
            File worldDir = MinecraftServer.func_71276_C()
                .func_71218_a(0).func_72860_G().func_75765_b();
            File statsFile = new File(new File(worldDir, "stats"),
                uuid.toString() + ".json");

            if (!statsFile.exists()) return 0;
            try (Reader reader = new InputStreamReader(
                    new FileInputStream(statsFile), StandardCharsets.UTF_8)) {
                JsonElement root = new JsonParser().parse(reader);
                return extractStatValue(root, "stat.playOneMinute") * 50L;
            }
        } catch (Throwable ignored) {
            return 0L;
        }
    }

    /**
     * Accepts the stat as a bare number or as an object with a "value" field: both 1200 and
     * {"value":1200} give 1200. Any other shape or a non-numeric value gives 0.
     */
    private static long extractStatValue(JsonElement root, String key) {
        if (root == null || !root.isJsonObject()) return 0;
        JsonElement el = root.getAsJsonObject().get(key);
        if (el == null) return 0;
        try {
            if (el.isJsonPrimitive()) return el.getAsLong();
            if (el.isJsonObject() && el.getAsJsonObject().has("value")) {
                return el.getAsJsonObject().get("value").getAsLong();
            }
        } catch (Exception ignored) { }
        return 0;
    }

    /** Префикс клана для профиля: "[тег]" в цвете клана + пробел, либо "" (без клана / гость / не верифицирован). */
    private static String resolveClanPrefix(String playerName) {
        if (playerName == null || playerName.isEmpty()) return "";
        SquadPlayer sp = SquadsServer.players.get(playerName);
        // Both maps are keyed by exact strings: the player by name, the squad by sp.squad.
        if (sp == null || sp.role == Role.GUEST) return "";
        Squad s = SquadsServer.squads.get(sp.squad);
        // The tag is coloured with § plus the sanitized colour code, and §r resets formatting
        // before the trailing space and the name.
        if (s == null || !s.verified) return "";
        // цвет из tagColor клана
        return "\u00A7" + Squad.sanitizeTagColor(s.tagColor)
                + "[" + s.tag + "]\u00A7r ";
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        // Suggestions are offered only for the first argument. Any other argument count returns
        // null.
        if (args.length != 1) return null;
        return func_71530_a(args, MinecraftServer.func_71276_C().func_71213_z());
    }
}
