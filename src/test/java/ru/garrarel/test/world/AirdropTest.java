/*
 * Drives the airdrop manager through a rewritten config file, Console ticks and a local HTTP
 * server that collects the landing announcement's POST bodies. The main test follows one crate
 * from the forced schedule to landing, then through the no-fly zone's damage to a stub vehicle, to
 * capture and opening. The other tests cover the verified-clan requirement, a shift-click moving
 * loot into the inventory, and the online-count threshold. Each test puts back the static state it
 * changes (the aircraft class, the group flag, dropOnline and the next-drop timer) in finally,
 * because these values are shared with other tests.
 */
package ru.garrarel.test.world;

import com.sun.net.httpserver.HttpServer;

import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.config.Configuration;

import org.junit.jupiter.api.Test;

import ru.garrarel.SCS;
import ru.garrarel.cunches.IVehicle;
import ru.garrarel.mods.airdrop.config.AirdropConfig;
import ru.garrarel.mods.airdrop.entity.EntityAirdropCrate;
import ru.garrarel.mods.airdrop.server.AirdropManager;
import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Airdrops: schedule, landing announcement (chat and the Discord backend), no-fly zone, capture and opening. */
class AirdropTest {

    /** An aircraft as MCHeli's would be: riders in it are checked against no-fly zones. */
    public static class Plane extends Entity implements IVehicle {
        /**
         * Adds up every amount passed to the attack method, so the test can read how much damage
         * the zone dealt.
         */
        float damage;

        public Plane(World w) {
            super(w);
        }

        /**
         * No data watcher entries and no NBT, so the entity saves and loads nothing.
         */
        @Override protected void func_70088_a() { }
        @Override protected void func_70037_a(NBTTagCompound nbt) { }
        @Override protected void func_70014_b(NBTTagCompound nbt) { }
        /**
         * Every hit is accepted and added to damage.
         */
        @Override public boolean func_70097_a(DamageSource s, float amount) { damage += amount; return true; }
        @Override public Entity entity() { return this; }
        /**
         * Alive until marked dead; it has a driver while something rides it.
         */
        @Override public boolean isAlive() { return !field_70128_L; }
        @Override public boolean hasDriver() { return field_70153_n != null; }
        @Override public String vehName() { return "Plane"; }
    }

    @Test
    void airdropSpawnsOnScheduleIsAnnouncedGuardedByANoFlyZoneCapturedAndOpened() throws Exception {
        // The HTTP handler adds from the server's own thread while the test thread reads, so the
        // list must be safe to share.
        final List<String> posted = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port, which is then written into the config.
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) body.write(b, 0, n);
            posted.add(body.toString("UTF-8"));
            // Status 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        backend.start();
        // The real aircraft class is saved so it can be restored after the Plane stub replaces it.
        Class<?> aircraft = SCS.MCH_EntityAircraft;
        try {
            Console.boot();
            // The config is rewritten before AirdropConfig.load(). A no-fly chance of 1.0 always
            // makes a zone, with a 2-second activation and no warning time. The small group gets a
            // single spawn point, falls in 20 ticks and is captured in 40, and the medium and
            // super groups are set to weight 0 so that only small is chosen.
            Configuration cfg = new Configuration(new File("config/scs_airdrop.cfg"));
            cfg.load();
            cfg.get("general", "discordBackendServer", "").set("http://127.0.0.1:" + backend.getAddress().getPort() + "/airdrop");
            cfg.get("general", "noFlyChance", 0.5).set(1.0);
            cfg.get("general", "noFlyActivationDelaySeconds", 120).set(2);
            cfg.get("general", "noFlyWarningSeconds", 3).set(0);
            cfg.get("group_small", "spawnPoints", new String[0]).set(new String[]{"5000,5000,0"});
            cfg.get("group_small", "fallTimeTicks", 600).set(20);
            cfg.get("group_small", "captureTimeTicks", 600).set(40);
            cfg.get("group_medium", "weight", 1).set(0);
            cfg.get("group_super", "weight", 1).set(0);
            cfg.save();
            AirdropConfig.load();
            // A block is placed at 5000, 3, 5000 before the drop.
            W.world().func_147465_d(5000, 3, 5000, Blocks.field_150348_b, 0, 2);

            EntityPlayerMP hunter = Console.login("DropHunter");
            hunter.func_70634_a(5003, 4, 5000);
            // A zero-minute timer makes the next two ticks start a drop.
            AirdropManager.getInstance().setNextAirdropMinutes(0);
            String out = Console.run("tick 2");
            assertTrue(!AirdropManager.getInstance().getActiveCrates().isEmpty(), "1 to 3 crates fall");
            EntityAirdropCrate crate = AirdropManager.getInstance().getActiveCrates().get(0);
            assertEquals("small", crate.getGroupName());

            // Forty more ticks are more than the 20-tick fall time, so the crate has landed and
            // both the announcement and the zone have gone out.
            out += Console.run("tick 40");
            assertTrue(out.contains("[DropHunter] §6[Аирдроп] §7Воздушный груз приземлился и может быть захвачен (5000 5000)"), out);
            assertTrue(out.contains("Через §c10 секунд"), out);
            assertTrue(out.contains("Бесполётная зона активирована"), out);
            // The backend POST arrives on another thread, so the list is polled for up to 20 × 50
            // ms = 1 s.
            for (int i = 0; i < 20 && posted.isEmpty(); i++) Thread.sleep(50);
            assertTrue(posted.get(0).contains("Приземлился"), posted.toString());

            // With Plane as the aircraft class, its riders are checked against the zone.
            SCS.MCH_EntityAircraft = Plane.class;
            Plane plane = new Plane(W.world());
            // The plane and its pilot sit at 5010, 90/91, 5010, inside the zone, and the pilot
            // mounts it.
            plane.func_70107_b(5010, 90, 5010);
            W.world().func_72838_d(plane);
            EntityPlayerMP pilot = Console.login("DropPilot");
            pilot.func_70634_a(5010, 91, 5010);
            pilot.func_70078_a(plane);
            out = Console.run("tick 40");
            assertTrue(out.contains("[DropPilot] §cВЫ В БЕСПОЛЁТНОЙ ЗОНЕ"), out);
            // Forty ticks in the zone must add up to at least 1500 damage on the plane.
            assertTrue(plane.damage >= 1500F, "damage " + plane.damage);
            pilot.func_70078_a(null);

            // The first interaction starts the capture; 45 ticks is more than captureTimeTicks 40,
            // so the capture completes.
            out = W.printed(() -> crate.func_130002_c(hunter));
            out += Console.run("tick 45");
            assertTrue(out.contains("захватывается игроком §cDropHunter"), out);
            assertTrue(out.contains("захвачен игроком §cDropHunter"), out);
            // Once the crate is captured, the same interaction opens it as a chest container.
            crate.func_130002_c(hunter);
            assertTrue(hunter.field_71070_bA instanceof ContainerChest);
        } finally {
            SCS.MCH_EntityAircraft = aircraft;
            AirdropManager.getInstance().clearAll();
            // A 100000-minute timer keeps further drops out of later tests.
            AirdropManager.getInstance().setNextAirdropMinutes(100000);
            backend.stop(0);
        }
    }

    @Test
    void aGroupAskingForAVerifiedClanIsCapturedOnlyByOne() {
        Console.boot();
        AirdropConfig.AirdropGroup group = AirdropConfig.getGroupByName("small");
        // The group's flag is saved so that it can be restored in finally.
        boolean asked = group.requireVerifiedClan;
        EntityAirdropCrate crate = new EntityAirdropCrate(W.world(), "small", 5300, 64, 5300, false);
        try {
            group.requireVerifiedClan = true;
            W.world().func_72838_d(crate);
            crate.setState(1);
            EntityPlayerMP loner = Console.login("DropLoner");
            loner.func_70634_a(5301, 64, 5300);
            String out = W.printed(() -> crate.func_130002_c(loner));
            assertTrue(out.contains("верифицированных кланов"), out);

            EntityPlayerMP member = Console.login("DropClanLead");
            member.func_70634_a(5301, 64, 5301);
            // The clan window's create request (squads packet 0); the clan is then verified.
            SquadsMod.network.onServerPacket(new FMLNetworkEvent.ServerCustomPacketEvent(NetworkRegistry.serverHandler(member), null,
                    new FMLProxyPacket(Unpooled.buffer().writeByte(0), "SCSSquads")));
            // The new clan is marked verified directly.
            SquadsServer.getPlayerSquad("DropClanLead").verified = true;
            out = W.printed(() -> crate.func_130002_c(member));
            assertTrue(out.contains("захватывается игроком §cDropClanLead"), out);
        } finally {
            group.requireVerifiedClan = asked;
            // The crate is removed so it does not linger in the shared world.
            crate.func_70106_y();
        }
    }

    @Test
    void aShiftClickInTheClientsWindowMovesTheCapturedCratesLootIntoTheInventory() {
        Console.client("DropShifter");
        EntityPlayerMP p = Console.player("DropShifter");
        EntityAirdropCrate crate = new EntityAirdropCrate(W.world(), "small", 5600.5, 4, 5602.5, false);
        try {
            W.world().func_72838_d(crate);
            // A crate already marked captured opens on use without a capture run.
            crate.markCaptured();
            crate.func_70299_a(0, new ItemStack(Blocks.field_150348_b, 5));
            p.func_70012_b(5600.5, 4, 5600.5, 0F, 20F); // looking at the crate
            String out = Console.run("tick 1", "use", "screen");
            assertTrue(out.contains("[Screen] GuiChest"), out);
            Console.run("hold LSHIFT", "mouse 133 27", "release LSHIFT"); // 6 rows: guiTop 9, crate slot 0 at 133 27
            assertNull(crate.func_70301_a(0));
            assertEquals(5, p.field_71071_by.field_70462_a[8].field_77994_a, "the hotbar's end takes it first");
        } finally {
            crate.func_70106_y();
        }
    }

    @Test
    void noAirdropFallsWhenTooFewPlayersAreOnline() {
        Console.boot();
        // A threshold of 1000 players is above any online count here, so the drop is skipped and
        // no crate appears.
        int needed = AirdropConfig.dropOnline;
        try {
            AirdropConfig.dropOnline = 1000;
            AirdropManager.getInstance().setNextAirdropMinutes(0);
            String out = Console.run("tick 2");
            assertTrue(out.contains("Пропуск аирдропа: онлайн"), out);
            assertTrue(AirdropManager.getInstance().getActiveCrates().isEmpty());
        } finally {
            AirdropConfig.dropOnline = needed;
            AirdropManager.getInstance().setNextAirdropMinutes(100000);
        }
    }
}
