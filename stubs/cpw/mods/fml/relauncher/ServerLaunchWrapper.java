// Stand-in for Forge Mod Loader (FML) 1.7.10: ServerLaunchWrapper, the FML server launcher (the start of this stand-in).
package cpw.mods.fml.relauncher;

import com.mojang.authlib.GameProfile;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLEvent;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartedEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.world.WorldServer;

/**
 * Server mode start: finds every @Mod class among the built classes (the directory or jar that
 * holds this class), constructs the mods, fills @Mod.Instance and @SidedProxy (serverSide), runs
 * preInit, init and postInit (config folder runDir/config), creates the DedicatedServer in runDir
 * (the start passes the working directory, as the game's server runs in its own directory),
 * then serverStarting and serverStarted. Console lines then drive it (see {@link #handle}). A mod
 * whose lifecycle method throws is reported as "[FML] modid failed in phase: exception" with its
 * stack trace and left out of the later phases; the other mods go on.
 */
public class ServerLaunchWrapper {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String MOD_DESCRIPTOR = "Lcpw/mods/fml/common/Mod;";

    private static final class ModEntry {
        final String modid;
        final Class<?> type;
        Object instance;
        boolean failed;

        ModEntry(String modid, Class<?> type) {
            this.modid = modid;
            this.type = type;
        }
    }

    private static final List<ModEntry> mods = new ArrayList<ModEntry>();
    private static MinecraftServer server;
    private static boolean booted;

    public static void main(String[] args) throws IOException {
        // Unlike FML's ServerLaunchWrapper, which hands the launch to LaunchWrapper with the FML
        // server tweaker, this main boots the mods itself and then reads console lines.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        // The working directory is the server's directory (config/, the world, ops.json).
        if (args.length >= 2 && args[0].equals("--client")) {
            bootClient(new File("."), args[1]);
        } else {
            boot(new File("."));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!handle(line)) break;
        }
        shutdown();
        System.exit(0);
    }

    /** Boots the mods and the server once (server mode); later calls return at once. */
    public static synchronized void boot(File runDir) {
        boot(runDir, false);
    }

    /**
     * Client mode: boots with the game client beside the dedicated server (if this JVM has not
     * booted yet), then logs NAME in from the client.
     */
    public static synchronized void bootClient(File runDir, String name) {
        boot(runDir, true);
        ClientSide.connect(name);
    }

    /**
     * Boots once. With client, the physical side is CLIENT: the Minecraft instance is made first,
     * as the game makes it before the mods load (with its window), and @SidedProxy gets the client
     * proxies; the mods load as the game's client loads them (effective side CLIENT: their client-side
     * registrations, models and GL lists, are made too), the server's start stays SERVER work. A client
     * can join later through {@link ClientSide#connect}.
     */
    public static synchronized void boot(File runDir, boolean client) {
        if (booted) return;
        booted = true;
        if (client) {
            FMLCommonHandler.instance().setSide(Side.CLIENT);
            ClientSide.create(runDir);
        }
        runDir.mkdirs();
        File configDir = new File(runDir, "config");
        configDir.mkdirs();

        for (Class<?> type : findModClasses()) {
            Mod mod = type.getAnnotation(Mod.class);
            ModEntry entry = new ModEntry(mod.modid(), type);
            try {
                java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                entry.instance = c.newInstance();
                Loader.instance().addMod(entry.modid, entry.instance);
            } catch (Throwable t) {
                fail(entry, "construction", t);
            }
            mods.add(entry);
        }
        for (ModEntry entry : mods) {
            if (entry.failed) continue;
            try {
                injectInstances(entry);
                injectProxies(entry);
            } catch (Throwable t) {
                fail(entry, "construction", t);
            }
        }

        // the game's client loads the mods on its own thread (effective side CLIENT), the dedicated server on its
        Runnable loading = () -> {
            for (ModEntry entry : mods) {
                runPhase(entry, "preInit", new FMLPreInitializationEvent(configDir, entry.modid));
            }
            runPhase("init", new FMLInitializationEvent());
            runPhase("postInit", new FMLPostInitializationEvent());
        };
        FMLCommonHandler.instance().runOnSide(client ? Side.CLIENT : Side.SERVER, loading);

        server = new DedicatedServer(runDir);

        runPhase("serverStarting", new FMLServerStartingEvent(server));
        runPhase("serverStarted", new FMLServerStartedEvent());
        for (ModEntry entry : mods) {
            if (!entry.failed) System.out.println("[FML] " + entry.modid + " started");
        }
    }

    /**
     * Runs one console line; returns false on "stop". Lines: a console command ("heal Alice"),
     * "login NAME", "logout NAME", "as NAME LINE" (LINE as that player's command), "tick N", what an
     * operator or another player's game does ("give", "tp", "gamemode", "chat", "hit": see
     * {@link #other}; "summon ENTITY X Y Z"); with a
     * client connected also "key KEY", "screen", "click ID", "type N TEXT", "close", "hold KEY",
     * "release KEY", "use", "mouse [down|up] X Y [BUTTON]" (see ClientSide).
     */
    public static boolean handle(String line) {
        if (line == null) return false;
        String trimmed = line.trim();
        if (trimmed.isEmpty()) return true;
        if (trimmed.equals("stop")) return false;
        String[] parts = trimmed.split("\\s+", 3);
        String verb = parts[0];
        try {
            if (verb.equals("login") && parts.length == 2) {
                login(parts[1]);
            } else if (verb.equals("logout") && parts.length == 2) {
                logout(parts[1]);
            } else if (verb.equals("as") && parts.length == 3) {
                EntityPlayerMP player = online(parts[1]);
                if (player != null) server.func_71187_D().func_71556_a(player, parts[2]);
            } else if (verb.equals("tick") && parts.length == 2) {
                int n = Integer.parseInt(parts[1]);
                for (int i = 0; i < n; i++) {
                    server.func_71217_p();
                    if (ClientSide.connected()) ClientSide.tick();
                }
            } else if (OTHER_VERBS.contains(verb) && parts.length == 3) {
                EntityPlayerMP player = online(parts[1]);
                if (player != null) other(verb, player, parts[2]);
            } else if (verb.equals("summon") && parts.length == 3) {
                summon(parts[1], parts[2].split("\\s+"));
            } else if (ClientSide.connected() && ClientSide.isVerb(verb)) {
                ClientSide.handle(verb, trimmed.substring(verb.length()).trim());
            } else {
                server.func_71187_D().func_71556_a(server, trimmed);
            }
        } catch (Throwable t) {
            System.out.println("[Server] " + trimmed + " failed: " + t);
            t.printStackTrace();
        }
        return true;
    }

    private static final List<String> OTHER_VERBS = java.util.Arrays.asList("give", "tp", "gamemode", "chat", "hit");

    /**
     * What an operator's command or another player's game does to a player: "give NAME ITEM [COUNT [META]]"
     * (ITEM a registry name or id, as /give), "tp NAME X Y Z [YAW PITCH]" (as /tp and the player's own
     * turning), "gamemode NAME survival|creative", "chat NAME TEXT" (the chat packet: a command if it
     * starts with "/", else Forge's ServerChatEvent and the broadcast), "hit NAME TARGET" (the attack
     * packet: NAME attacks the player TARGET with the held item within 6 blocks, 3 if he cannot see him).
     */
    private static void other(String verb, EntityPlayerMP player, String rest) {
        String[] a = rest.split("\\s+");
        String name = player.func_70005_c_();
        if (verb.equals("give")) {
            Object item = a[0].matches("\\d+") ? Item.func_150899_d(Integer.parseInt(a[0]))
                    : Item.field_150901_e.func_82594_a(a[0].startsWith("minecraft:") ? a[0].substring(10) : a[0]);
            if (item == null) {
                System.out.println("[Server] There is no such item with name " + a[0]);
                return;
            }
            ItemStack stack = new ItemStack((Item) item, a.length > 1 ? Integer.parseInt(a[1]) : 1, a.length > 2 ? Integer.parseInt(a[2]) : 0);
            String given = stack.func_82833_r() + " * " + stack.field_77994_a;
            // Unlike /give, which drops the whole stack at the player, the stack goes into the
            // inventory and only a rest that does not fit is dropped.
            if (!player.field_71071_by.func_70441_a(stack) || stack.field_77994_a > 0) player.func_71019_a(stack, false);
            player.field_71069_bz.func_75142_b();
            System.out.println("[Server] Given " + given + " to " + name);
        } else if (verb.equals("tp")) {
            if (a.length >= 5) {
                player.field_70177_z = Float.parseFloat(a[3]);
                player.field_70125_A = Float.parseFloat(a[4]);
            }
            player.func_70634_a(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            player.field_70143_R = 0.0F;
            System.out.println("[Server] Teleported " + name + " to " + a[0] + ", " + a[1] + ", " + a[2]);
        } else if (verb.equals("gamemode")) {
            boolean creative = a[0].equals("creative") || a[0].equals("1");
            // Only the ability flags change: unlike /gamemode, the ItemInWorldManager keeps its
            // game type and no abilities packet is sent.
            player.field_71075_bZ.field_75101_c = player.field_71075_bZ.field_75098_d = player.field_71075_bZ.field_75102_a = creative;
            if (!creative) player.field_71075_bZ.field_75100_b = false;
            System.out.println("[Server] Set " + name + "'s game mode to " + (creative ? "Creative" : "Survival") + " Mode");
        } else if (verb.equals("chat")) {
            if (rest.startsWith("/")) {
                server.func_71187_D().func_71556_a(player, rest);
                return;
            }
            ServerChatEvent event = new ServerChatEvent(player, rest, new ChatComponentTranslation("chat.type.text", player.func_145748_c_(), rest));
            if (!MinecraftForge.EVENT_BUS.post(event) && event.component != null) server.func_71203_ab().func_148544_a(event.component, false);
        } else {
            EntityPlayerMP target = online(a[0]);
            if (target != null && player.func_70068_e(target) < (player.func_70685_l(target) ? 36.0D : 9.0D)) player.func_71059_n(target);
            else if (target != null) System.out.println("[Server] " + a[0] + " is out of " + name + "'s reach");
        }
    }

    /**
     * "summon ENTITY X Y Z", as the game's /summon: ENTITY an EntityList name ("Zombie", a mod's
     * "modid.Name" such as "vehicles.Vehicle"), made through EntityList and spawned in the overworld.
     */
    private static void summon(String name, String[] a) {
        // Always the overworld, where /summon spawns in the sender's world.
        WorldServer world = server.func_71218_a(0);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("id", name);
        Entity entity = EntityList.func_75615_a(tag, world);
        if (entity == null) {
            System.out.println("[Server] Unable to summon object");
            return;
        }
        entity.func_70012_b(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]), entity.field_70177_z, entity.field_70125_A);
        if (entity instanceof EntityLiving) ((EntityLiving) entity).func_110161_a(null);
        world.func_72838_d(entity);
        System.out.println("[Server] Object successfully summoned");
    }

    /** serverStopping, then every player logs out and the server saves and unloads its worlds. */
    public static synchronized void shutdown() {
        if (server == null) return;
        ClientSide.disconnect();
        runPhase("serverStopping", new FMLServerStoppingEvent());
        List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>();
        for (Object o : server.func_71203_ab().field_72404_b) players.add((EntityPlayerMP) o);
        for (EntityPlayerMP player : players) {
            try {
                logout(player);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        server.func_71260_j();
    }

    public static MinecraftServer server() {
        return server;
    }

    /** Logs a player in, as "login NAME" does (the client joins through this too). */
    static EntityPlayerMP loginPlayer(String name) {
        login(name);
        return server.func_71203_ab().func_152612_a(name);
    }

    static void logoutPlayer(EntityPlayerMP player) {
        if (server.func_71203_ab().field_72404_b.contains(player)) logout(player);
    }

    // ---- players ----

    private static void login(String name) {
        if (server.func_71203_ab().func_152612_a(name) != null) {
            System.out.println("[Server] " + name + " is already logged in");
            return;
        }
        WorldServer world = server.func_71218_a(0);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF8)), name);
        EntityPlayerMP player = new EntityPlayerMP(server, world, profile, new ItemInWorldManager(world));
        NetworkRegistry.serverHandler(player);
        server.func_71203_ab().func_72377_c(player);
        FMLCommonHandler.instance().firePlayerLoggedIn(player);
    }

    private static void logout(String name) {
        EntityPlayerMP player = online(name);
        if (player != null) logout(player);
    }

    private static void logout(EntityPlayerMP player) {
        FMLCommonHandler.instance().firePlayerLoggedOut(player);
        server.func_71203_ab().func_72367_e(player);
    }

    private static EntityPlayerMP online(String name) {
        EntityPlayerMP player = server.func_71203_ab().func_152612_a(name);
        if (player == null) System.out.println("[Server] " + name + " is not logged in");
        return player;
    }

    // ---- mods ----

    private static void runPhase(String phase, FMLEvent event) {
        for (ModEntry entry : mods) runPhase(entry, phase, event);
    }

    private static void runPhase(ModEntry entry, String phase, FMLEvent event) {
        if (entry.failed) return;
        Loader.instance().setActiveModId(entry.modid);
        try {
            for (Method m : handlerMethods(entry.type)) {
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) continue;
                m.setAccessible(true);
                m.invoke(Modifier.isStatic(m.getModifiers()) ? null : entry.instance, event);
            }
        } catch (Throwable t) {
            // The mod is only marked failed and skipped afterwards; FML collects such errors and
            // stops the whole load with a crash report.
            fail(entry, phase, t instanceof InvocationTargetException ? t.getCause() : t);
        } finally {
            Loader.instance().setActiveModId(null);
        }
    }

    private static List<Method> handlerMethods(Class<?> type) {
        List<Method> out = new ArrayList<Method>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Mod.EventHandler.class)) out.add(m);
            }
        }
        return out;
    }

    private static void fail(ModEntry entry, String phase, Throwable t) {
        entry.failed = true;
        System.out.println("[FML] " + entry.modid + " failed in " + phase + ": " + t);
        t.printStackTrace();
    }

    private static void injectInstances(ModEntry entry) throws IllegalAccessException {
        // Only the mod class's own fields are filled; FML fills @Mod.Instance fields across the
        // mod's classes.
        for (Field f : entry.type.getDeclaredFields()) {
            Mod.Instance ann = f.getAnnotation(Mod.Instance.class);
            if (ann == null) continue;
            Object target = ann.value().isEmpty() || ann.value().equals(entry.modid)
                    ? entry.instance : Loader.instance().getModObject(ann.value());
            if (target == null) continue;
            f.setAccessible(true);
            f.set(Modifier.isStatic(f.getModifiers()) ? null : entry.instance, target);
        }
    }

    private static void injectProxies(ModEntry entry) throws ReflectiveOperationException {
        for (Field f : entry.type.getDeclaredFields()) {
            SidedProxy ann = f.getAnnotation(SidedProxy.class);
            if (ann == null) continue;
            String proxyClass = FMLCommonHandler.instance().getSide() == Side.CLIENT ? ann.clientSide() : ann.serverSide();
            Class<?> type = Class.forName(proxyClass, true, ServerLaunchWrapper.class.getClassLoader());
            java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            f.setAccessible(true);
            // Instance fields are filled too here; FML accepts only static @SidedProxy fields and
            // aborts the load otherwise.
            f.set(Modifier.isStatic(f.getModifiers()) ? null : entry.instance, c.newInstance());
        }
    }

    // ---- scanning the built classes ----

    /** The @Mod classes in the directory or jar holding this class, sorted by class name. */
    private static List<Class<?>> findModClasses() {
        List<String> names = new ArrayList<String>();
        try {
            File root = new File(ServerLaunchWrapper.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (root.isDirectory()) {
                scanDirectory(root, "", names);
            } else {
                scanJar(root, names);
            }
        } catch (URISyntaxException | IOException e) {
            throw new RuntimeException("Cannot scan the built classes", e);
        }
        // Mods load in class-name order, not in the dependency order FML sorts them into.
        Collections.sort(names);
        List<Class<?>> out = new ArrayList<Class<?>>();
        Set<String> seen = new HashSet<String>();
        ClassLoader loader = ServerLaunchWrapper.class.getClassLoader();
        for (String name : names) {
            if (!seen.add(name)) continue;
            try {
                Class<?> c = Class.forName(name, false, loader);
                if (c.isAnnotationPresent(Mod.class)) out.add(c);
            } catch (Throwable t) {
                System.out.println("[FML] cannot load " + name + ": " + t);
            }
        }
        return out;
    }

    private static void scanDirectory(File dir, String prefix, List<String> names) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                scanDirectory(f, prefix + f.getName() + ".", names);
            } else if (f.getName().endsWith(".class")) {
                if (mentionsMod(java.nio.file.Files.readAllBytes(f.toPath()))) {
                    names.add(prefix + f.getName().substring(0, f.getName().length() - 6));
                }
            }
        }
    }

    private static void scanJar(File jar, List<String> names) throws IOException {
        JarFile jf = new JarFile(jar);
        try {
            Enumeration<JarEntry> entries = jf.entries();
            while (entries.hasMoreElements()) {
                JarEntry e = entries.nextElement();
                if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                InputStream in = jf.getInputStream(e);
                try {
                    if (mentionsMod(readAll(in))) {
                        String n = e.getName();
                        names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            jf.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Cheap pre-check: the class file names the @Mod annotation type in its constant pool. */
    private static boolean mentionsMod(byte[] bytes) {
        return new String(bytes, Charset.forName("ISO-8859-1")).contains(MOD_DESCRIPTOR);
    }
}
