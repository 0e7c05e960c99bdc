// Stand-in for the LuckPerms plugin: provides the served net.luckperms API (users, groups, prefixes) from memory.
package me.lucko.luckperms;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.context.ContextManager;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.query.QueryOptions;
import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

/**
 * Registers itself as the LuckPerms API provider. Every user inherits "default" plus the groups
 * given with the console command {@code lp user <name> parent add|remove <group>}; the primary
 * group is the last one added; {@code lp group <group> prefix <text>} sets a group's prefix.
 */
@Mod(modid = "luckperms", name = "LuckPerms", version = "5.4")
public class LuckPermsPlugin {

    /**
     * Held only in memory and keyed by the lower-cased player name. LuckPerms stores users by UUID
     * and keeps their data across restarts.
     */
    private static final Map<String, Set<String>> parents = new HashMap<String, Set<String>>();
    private static final Map<String, String> prefixes = new HashMap<String, String>();

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) throws Exception {
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, proxy(LuckPerms.class, new Object[0]));
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandBase() {
            @Override
            public String func_71517_b() {
                return "lp";
            }

            @Override
            public String func_71518_a(ICommandSender sender) {
                return "/lp user <name> parent add|remove <group> | /lp group <group> prefix <text>";
            }

            @Override
            public void func_71515_b(ICommandSender sender, String[] args) {
                if (args.length == 5 && args[0].equals("user") && args[2].equals("parent")) {
                    Set<String> groups = groupsOf(args[1]);
                    // Any word other than add removes the group, where the real lp command rejects
                    // an unknown action.
                    if (args[3].equals("add")) groups.add(args[4]);
                    else groups.remove(args[4]);
                    sender.func_145747_a(new ChatComponentText("[LP] " + args[1] + " parents: " + groups));
                } else if (args.length >= 4 && args[0].equals("group") && args[2].equals("prefix")) {
                    prefixes.put(args[1].toLowerCase(), func_82360_a(sender, args, 3));
                    sender.func_145747_a(new ChatComponentText("[LP] " + args[1] + " prefix set"));
                } else {
                    throw new WrongUsageException(func_71518_a(sender));
                }
            }
        });
    }

    private static Set<String> groupsOf(String user) {
        Set<String> groups = parents.get(user.toLowerCase());
        if (groups == null) {
            groups = new LinkedHashSet<String>();
            parents.put(user.toLowerCase(), groups);
        }
        return groups;
    }

    private static String nameOf(UUID id) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return null;
        for (Object o : server.func_71203_ab().field_72404_b) {
            EntityPlayerMP p = (EntityPlayerMP) o;
            if (p.func_110124_au().equals(id)) return p.func_70005_c_();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, final Object[] state) {
        return (T) Proxy.newProxyInstance(LuckPermsPlugin.class.getClassLoader(), new Class<?>[]{type},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object self, Method m, Object[] args) {
                        return answer(self, m, args, state);
                    }
                });
    }

    private static Object answer(Object self, Method m, Object[] args, Object[] state) {
        String name = m.getName();
        if (name.equals("equals")) return self == args[0];
        if (name.equals("hashCode")) return System.identityHashCode(self);
        if (name.equals("toString")) return state.length > 0 ? String.valueOf(state[0]) : m.getDeclaringClass().getSimpleName();
        Class<?> type = m.getDeclaringClass();
        if (name.equals("getUserManager")) return proxy(UserManager.class, new Object[0]);
        if (name.equals("getContextManager")) return proxy(ContextManager.class, new Object[0]);
        if (name.equals("getStaticQueryOptions")) return proxy(QueryOptions.class, new Object[0]);
        if (name.equals("getUser") && args.length == 1) {
            String user = args[0] instanceof UUID ? nameOf((UUID) args[0]) : (String) args[0];
            return user == null ? null : proxy(User.class, new Object[]{user});
        }
        if (name.equals("getUsername")) return state[0];
        if (name.equals("getName")) return state[0];
        if (name.equals("getPrimaryGroup")) {
            String primary = "default";
            for (String g : groupsOf((String) state[0])) primary = g;
            return primary;
        }
        if (name.equals("getInheritedGroups")) {
            List<Group> out = new ArrayList<Group>();
            out.add(proxy(Group.class, new Object[]{"default"}));
            for (String g : groupsOf((String) state[0])) out.add(proxy(Group.class, new Object[]{g}));
            return out;
        }
        if (name.equals("getCachedData")) return proxy(CachedDataManager.class, state);
        if (name.equals("getMetaData")) return proxy(CachedMetaData.class, state);
        // The last added group that has a prefix wins, and a prefix set on default is never read.
        // LuckPerms instead picks the prefix by weight.
        if (name.equals("getPrefix") && type == CachedMetaData.class) {
            String prefix = null;
            for (String g : groupsOf((String) state[0])) {
                if (prefixes.containsKey(g.toLowerCase())) prefix = prefixes.get(g.toLowerCase());
            }
            return prefix;
        }
        // Any other API call throws here, where the real API answers it.
        throw new UnsupportedOperationException("LuckPerms stand-in: " + type.getSimpleName() + "." + name);
    }
}
