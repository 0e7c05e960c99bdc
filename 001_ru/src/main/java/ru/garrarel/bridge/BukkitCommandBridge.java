/*
 * Groups command names into fixed lists, finds the first keycard room whose horizontal bounds,
 * widened by a radius, contain a point, and looks up an online player by UUID so chat text can be
 * sent to them. The room lookup reads the shared room list from KeycardRoomManager, and the player
 * helpers read the running server's player list.
 */
package ru.garrarel.bridge;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.keycard.region.KeycardRoom;
import ru.garrarel.mods.keycard.region.KeycardRoomManager;

public class BukkitCommandBridge
{
    /**
     * Read-only lists of lowercase command names; the unmodifiable wrapper makes any add or remove
     * throw.
     */
    public static final List<String> HOME_COMMANDS = Collections.unmodifiableList(
        Arrays.asList("home", "ehome", "homes", "ehomes"));

    public static final List<String> LOCAL_COMMANDS = Collections.unmodifiableList(
        Arrays.asList("tpa", "call", "ecall", "etpa",
                      "tpask", "etpask", "tpaccept", "etpaccept",
                      "tpyes", "etpyes", "tpahere", "etpahere"));

    public static final List<String> SETHOME_COMMANDS = Collections.unmodifiableList(
        Arrays.asList("sethome", "esethome", "createhome", "ecreatehome"));

    private static final int CRATE_RADIUS = 10;
    private static final int SETHOME_ZONE_HALF = 300;
    private static final int[][] SETHOME_ZONES = { {-650, 4200}, {4050, -1080} };
    private static final String[] SETHOME_ZONE_NAMES = {
        "\u00a7cгрузового \u00a7cкорабля",
        "\u00a7cнефтяной \u00a7cвышки"
    };

    /** Always returns false. */
    public static boolean isBlockBukkitCommand(UUID uuid, String cmd)
    {
        return false;
    }

    /**
     * Inclusive test on X and Z only, ignoring height: with minX 0, maxX 10 and radius 5, x = -5
     * matches but x = 15.5 does not. Returns the first match in list order, or null if none.
     */
    public static KeycardRoom getKeycardRoomNear(double x, double z, int dimension, int radius)
    {
        for (KeycardRoom room : KeycardRoomManager.getRooms())
        {
            if (room.dimension != dimension) continue;
            if (x >= room.minX - radius && x <= room.maxX + radius
                && z >= room.minZ - radius && z <= room.maxZ + radius)
            {
                return room;
            }
        }
        return null;
    }

    private static void sendMessage(EntityPlayerMP player, String msg)
    {
        // A null player is ignored, so a null result from findPlayer can be passed straight in.
        if (player == null) return;
        player.func_145747_a(new ChatComponentText(msg));
    }

    private static EntityPlayerMP findPlayer(UUID uuid)
    {
        // Gives null when no server instance is available or no listed player has that UUID; the
        // uuid must be non-null once any player entry is checked.
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return null;
        @SuppressWarnings("unchecked")
        List<Object> players = server.func_71203_ab().field_72404_b;
        for (Object o : players)
        {
            if (o instanceof EntityPlayerMP)
            {
                EntityPlayerMP p = (EntityPlayerMP) o;
                if (uuid.equals(p.func_110124_au())) return p;
            }
        }
        return null;
    }
}
