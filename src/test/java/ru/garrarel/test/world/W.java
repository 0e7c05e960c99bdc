package ru.garrarel.test.world;

import cpw.mods.fml.common.network.NetworkRegistry;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.INetHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

import ru.garrarel.test.Console;

/** Players for the world tests, and a stand-in client that sends what the screens send. */
final class W {
    private W() {
    }


    static WorldServer world() {
        // Dimension 0, the overworld.
        return MinecraftServer.func_71276_C().func_71218_a(0);
    }

    /** What a client send caused: packets sent back to that client (not handled) and printed lines. */
    static final class Sent {
        final int replies;
        final String out;

        Sent(int replies, String out) {
            this.replies = replies;
            this.out = out;
        }
    }

    /**
     * Runs the client-side send (a screen's button) as the given player's client; returns the
     * number of packets the server sent back to that client (they are not handled: no client runs).
     */
    static int asClient(final EntityPlayerMP player, Runnable send) {
        return send(player, send).replies;
    }

    /** What was printed (chat) while the action ran, as a server-side action outside a command. */
    static String printed(Runnable action) {
        // With a null player, the fake client reports no server-side player.
        return send(null, action).out;
    }

    /** As asClient, also returning what was printed (chat) while the server handled it. */
    static Sent send(final EntityPlayerMP player, Runnable send) {
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        final PrintStream prev = System.out;
        // Tees System.out: output still reaches the previous stream and is also captured, with
        // autoflush on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                prev.write(b);
                printed.write(b);
            }
        }, true));
        // Deliveries to the client are queued but never run; only their number is returned.
        final List<Runnable> back = new ArrayList<Runnable>();
        NetworkRegistry.LocalClient old = NetworkRegistry.localClient;
        NetworkRegistry.localClient = new NetworkRegistry.LocalClient() {
            @Override
            public EntityPlayerMP serverPlayer() {
                return player;
            }

            @Override
            public INetHandler clientHandler() {
                // No client-side handler is given, since replies are never handled.
                return null;
            }

            @Override
            public void execute(Runnable delivery) {
                back.add(delivery);
            }
        };
        try {
            send.run();
        } finally {
            // Restored even when the send throws, so later tests get the previous client and
            // stdout.
            NetworkRegistry.localClient = old;
            System.setOut(prev);
        }
        try {
            // Read after stdout is restored; the Cyrillic output is decoded as UTF-8.
            return new Sent(back.size(), printed.toString("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this is never reached.
            throw new IllegalStateException(e);
        }
    }
}
