package ru.garrarel.test.guns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The desync fix between the server and the game client (client mode). */
class DesyncFixTest {

    /**
     * Spawns an item entity in the given world. A negative id keeps the id the entity was built
     * with; any other id is set before it joins, so a client entity can share a server entity's
     * id.
     */
    private static Entity item(World w, double x, double y, double z, int id) {
        EntityItem e = new EntityItem(w, x, y, z, new ItemStack(Blocks.field_150346_d));
        if (id >= 0) e.func_145769_d(id);
        w.func_72838_d(e);
        return e;
    }

    /**
     * Every entity the server starts tracking for a viewer while this test is registered. It is
     * synchronized so the handler's adds and the final contains need no outside lock.
     */
    private final List<Entity> resent = Collections.synchronizedList(new ArrayList<Entity>());

    @SubscribeEvent
    public void onTrack(PlayerEvent.StartTracking e) {
        resent.add(e.target);
    }

    @Test
    void clientStaleEntitiesAreRemovedAndMissingOnesResent() {
        Console.client("DesyncViewer");
        EntityPlayerMP sp = Console.player("DesyncViewer");
        World client = Minecraft.func_71410_x().field_71441_e;
        Entity onServerOnly = item(sp.field_70170_p, sp.field_70165_t + 2, sp.field_70163_u, sp.field_70161_v, -1);
        // a client tick alone (a client verb) brings the copy; a server tick could list the entity
        // first, and the client's request for it would hold back the one this test waits for (3 s)
        Console.run("screen");
        Entity copy = client.func_73045_a(onServerOnly.func_145782_y());
        if (copy != null) client.func_72900_e(copy); // the client lost it
        // Given an id the server is expected to hold no entity under, so the client's copy is the
        // only one.
        Entity stale = item(client, sp.field_70165_t + 3, sp.field_70163_u, sp.field_70161_v, 987654);

        // Registered only for the ticks below. The finally block unregisters it, so a failed
        // assertion leaves no handler on the shared event bus.
        MinecraftForge.EVENT_BUS.register(this);
        try {
            Console.run("tick 10"); // the server lists the viewer's entities every 5 ticks; then the client asks back
        } finally {
            MinecraftForge.EVENT_BUS.unregister(this);
        }
        assertTrue(stale.field_70128_L, "the server no longer has it, so the client drops it");
        assertTrue(resent.contains(onServerOnly), "the missing entity is spawned for the client again");
    }

    @Test
    void aRiderAndItsMountReachTheClient() {
        Console.client("RideViewer");
        EntityPlayerMP sp = Console.player("RideViewer");
        World client = Minecraft.func_71410_x().field_71441_e;
        Entity mount = item(sp.field_70170_p, sp.field_70165_t + 2, sp.field_70163_u, sp.field_70161_v, -1);
        Entity rider = item(sp.field_70170_p, sp.field_70165_t + 2, sp.field_70163_u + 1, sp.field_70161_v, -1);
        rider.func_70078_a(mount);
        // The client copies share the server ids but start unmounted, so only the server's ride
        // state can link them.
        Entity clientMount = item(client, mount.field_70165_t, mount.field_70163_u, mount.field_70161_v, mount.func_145782_y());
        Entity clientRider = item(client, rider.field_70165_t, rider.field_70163_u, rider.field_70161_v, rider.func_145782_y());

        // Six ticks cover one 5-tick listing by the server.
        Console.run("tick 6");
        assertSame(clientMount, clientRider.field_70154_o);
    }
}
