/*
 * Checks what a viewer's game client shows of another player. other() joins the viewer from the
 * client, logs a second player in on the server and adds a client-side copy of him under the same
 * entity id, kept in the static copy for the test to position. The rifle test counts client
 * bullets and bullet holes before and after a server-side shot. The flash test reads the centre
 * pixel of the last rendered frame through centre().
 */
package ru.garrarel.test.guns;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

import com.dalmeren.common.guns.GrenadeType;
import com.dalmeren.scs.EntityBulletHoleFX;

import ru.garrarel.client.ClientEventHandler;
import ru.garrarel.effectguns.m84flash.ClientM84Flash;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** What the game client (client mode) sees of other players' guns. */
class ClientEffectsTest {

    /**
     * Set by each call to other(), so a test has to call other() before it moves copy.
     */
    private static EntityOtherPlayerMP copy;

    /** The viewer's client and, in its world, the copy of another server player. */
    private static EntityPlayerMP other(String viewer, String name) {
        Console.client(viewer);
        EntityPlayerMP sp = Console.player(viewer);
        EntityPlayerMP other = Console.login(name);
        final World client = Minecraft.func_71410_x().field_71441_e;
        copy = new EntityOtherPlayerMP(client, other.func_146103_bH());
        // The copy takes the server player's entity id, so what the server sends about the shooter
        // or thrower applies to it.
        copy.func_145769_d(other.func_145782_y());
        // The copy is added to the client world from a Runnable run on the client side.
        FMLCommonHandler.instance().runOnSide(Side.CLIENT, new Runnable() {
            @Override
            public void run() {
                client.func_72838_d(copy);
            }
        });
        return other;
    }

    @Test
    void anotherPlayersShotIsReplayedAndLeavesABulletHole() {
        EntityPlayerMP shooter = other("HoleViewer", "HoleShooter");
        EntityPlayerMP sp = Console.player("HoleViewer");
        G.put(sp, 2500.5, 4, 2500.5, 0F, 0F);
        int x = 2503, z = 2500;
        // The stone at (2503, 5, 2506) goes into both the server world and the client's world, so
        // the shot replayed on the client has a block to mark about 6 blocks ahead of the shooter.
        G.world().func_147465_d(x, 5, z + 6, Blocks.field_150348_b, 0, 3);
        Minecraft.func_71410_x().field_71441_e.func_147465_d(x, 5, z + 6, Blocks.field_150348_b, 0, 3); // the client's copy of the block
        G.put(shooter, x + 0.5, 4, z + 0.3, 0F, 0F);
        // The client copy stands where the server player stands, so the client replays the shot
        // from the same point.
        copy.func_70012_b(x + 0.5, 4, z + 0.3, 0F, 0F);
        Console.run("tick 5");
        // Both lists are static and may hold entries from earlier tests, so the assertions compare
        // against these counts and expect exactly one more of each.
        int bullets = ClientEventHandler.clientBullets.size();
        int holes = EntityBulletHoleFX.bulletHoles.size();
        G.arm(shooter, "testrifle");
        G.fire(shooter);
        Console.run("tick 2");
        assertEquals(bullets + 1, ClientEventHandler.clientBullets.size());
        assertEquals(holes + 1, EntityBulletHoleFX.bulletHoles.size());
    }

    @Test
    void anM84ThrownBesideAPlayerWhitensHisFrame() throws InterruptedException {
        EntityPlayerMP thrower = other("FlashViewer", "FlashThrower");
        EntityPlayerMP sp = Console.player("FlashViewer");
        G.put(sp, 2600.5, 4, 2600.5, 0F, 0F);
        // The thrower stands 6 blocks in front of the viewer and faces him with yaw 180.
        G.put(thrower, 2600.5, 4, 2606.5, 180F, 0F);
        // a flash of another test fades first (10 s at most)
        for (int i = 0; i < 220 && ClientM84Flash.getAfterimage() > 0F; i++) Thread.sleep(50);
        Console.run("tick 1");
        assertTrue(centre() < 200, "no flash: the frame is dark");
        ItemStack m84 = new ItemStack(GrenadeType.grenades.get("m84").grenadeItem);
        // Throws the M84 the way the thrower's right-click would on the server.
        m84.func_77973_b().func_77659_a(m84, thrower.field_70170_p, thrower);
        Console.run("tick 25");
        assertTrue(centre() >= 240, "the flash whitens the frame");
    }

    /** The least of the red, green and blue of the last frame's centre pixel (the back buffer keeps it after the swap). */
    private static int centre() {
        // Holds one RGBA pixel; glReadPixels runs on the client side, where the GL context lives.
        final ByteBuffer px = BufferUtils.createByteBuffer(4);
        FMLCommonHandler.instance().runOnSide(Side.CLIENT, new Runnable() {
            @Override
            public void run() {
                GL11.glReadPixels(Display.getWidth() / 2, Display.getHeight() / 2, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, px);
            }
        });
        // & 255 turns each signed byte into 0-255. Taking the least channel means a pixel counts
        // as bright only if red, green and blue all are; for example (255, 250, 240) gives 240,
        // just enough for the flash check.
        return Math.min(px.get(0) & 255, Math.min(px.get(1) & 255, px.get(2) & 255));
    }
}
