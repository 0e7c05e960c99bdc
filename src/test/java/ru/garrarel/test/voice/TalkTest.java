/*
 * Builds a voice packet the way a talking player's client would, hands it to the server's voice
 * handler, and then asks the listening client's squad name tag renderer whether that player is
 * shown as speaking. The speaking flag is set right after the packet and has cleared 300 ms later.
 * A talker moved 100 blocks away with a 48-block voice distance is never flagged.
 */
package ru.garrarel.test.voice;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.voicechat.net.ForgeNetworkEvents;
import ru.garrarel.mods.voicechat.voice.common.PlayerSoundPacket;
import ru.garrarel.squads.client.SquadsNameTagRenderer;
import ru.garrarel.test.Console;

/** A player's voice reaches the other clients through the server and shows them as speaking. */
class TalkTest {

    @Test
    void aPlayerWhoTalksShowsAsSpeakingUntilTheTimeout() throws Exception {
        // The talker exists only on the server; the listener is a real client, and its view is
        // what speaking() reads.
        EntityPlayerMP mate = Console.login("TalkMate");
        Console.client("TalkListener");

        talk(mate, 48f);
        assertTrue(speaking(mate));
        // Long enough for the speaking mark to expire.
        Thread.sleep(300);
        assertFalse(speaking(mate));
    }

    @Test
    void aVoiceBeyondItsDistanceIsNotHeard() throws Exception {
        EntityPlayerMP far = Console.login("FarTalker");
        Console.client("NearListener");
        // Moving 100 blocks along x puts the talker beyond the 48-block distance given in the
        // packet.
        far.func_70634_a(far.field_70165_t + 100, far.field_70163_u, far.field_70161_v);

        talk(far, 48f);
        assertFalse(speaking(far));
    }


    /** The talking player's client sends its voice on the voice channel. */
    private static void talk(final EntityPlayerMP player, float distance) {
        // The packet carries the talker's UUID, a three-byte payload and the distance, and is
        // written into the buffer as it would go on the wire.
        final ByteBuf buf = Unpooled.buffer();
        new PlayerSoundPacket(player.func_110124_au(), new byte[] { 1, 2, 3 }, 1L, distance, null).toBytes(new PacketBuffer(buf));
        // It is delivered as if it came from the talker's own connection on the "voicechat:sound"
        // channel.
        Console.during(() -> new ForgeNetworkEvents().onServerPacket(new FMLNetworkEvent.ServerCustomPacketEvent(
                NetworkRegistry.serverHandler(player), null, new FMLProxyPacket(buf, "voicechat:sound"))));
    }

    /** What the squads' name tag asks for this player, on the client. */
    private static boolean speaking(EntityPlayerMP player) throws Exception {
        // A fresh client-side entity built from the player's profile, so the lookup goes by the
        // player's identity.
        final Entity other = new EntityOtherPlayerMP(Minecraft.func_71410_x().field_71441_e, player.func_146103_bH());
        // isSpeaking is a private static method, so it is reached by reflection and invoked with a
        // null target.
        final Method isSpeaking = SquadsNameTagRenderer.class.getDeclaredMethod("isSpeaking", Entity.class);
        isSpeaking.setAccessible(true);
        final AtomicBoolean result = new AtomicBoolean();
        // It runs on the client side, and the AtomicBoolean carries its answer out of the lambda.
        FMLCommonHandler.instance().runOnSide(Side.CLIENT, () -> {
            try {
                result.set((Boolean) isSpeaking.invoke(null, other));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }
}
