package ru.garrarel.test.npcshop;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

import ru.garrarel.test.Console;

/** Players, items, inventories and config files of the running test server. */
final class Game {
    private Game() {
    }


    /** Logs NAME in from the game client and makes the player op. */
    static EntityPlayerMP clientOp(String name) {
        Console.client(name);
        EntityPlayerMP p = Console.player(name);
        // Op is granted on the server's list, so commands run "as NAME" pass the op checks.
        MinecraftServer.func_71276_C().func_71203_ab().func_152605_a(p.func_146103_bH());
        return p;
    }

    static Item item(String name) {
        return (Item) Item.field_150901_e.func_82594_a(name);
    }

    static void give(EntityPlayerMP p, String item, int count) {
        p.field_71071_by.func_70441_a(new ItemStack(item(item), count));
    }

    static int count(EntityPlayerMP p, String item) {
        int n = 0;
        for (ItemStack s : p.field_71071_by.field_70462_a) {
            // Null slots are skipped, and stacks in different slots add up.
            if (s != null && s.func_77973_b() == item(item)) n += s.field_77994_a;
        }
        return n;
    }

    static void clear(EntityPlayerMP p) {
        // Only the main inventory array is cleared.
        for (int i = 0; i < p.field_71071_by.field_70462_a.length; i++) p.field_71071_by.field_70462_a[i] = null;
    }

    /** Writes a file under the server's config folder (run/config). */
    static void config(String path, String text) {
        File f = MinecraftServer.func_71276_C().func_71209_f("config/" + path);
        // Needed for nested paths such as "shop/units.cfg"; an existing folder leaves the result
        // false, and that is not checked.
        f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Wrapped so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Runs WORK in the game client, as the client's own code runs. */
    static void onClient(Runnable work) {
        FMLCommonHandler.instance().runOnSide(Side.CLIENT, work);
    }

    /** The screen open in the game client. */
    static GuiScreen screen() {
        return Minecraft.func_71410_x().field_71462_r;
    }

    /** A private field of the open screen (declared by its class or a superclass). */
    static Object field(String name) {
        // The search climbs to Object, and the first class that declares NAME wins, so a subclass
        // field hides a superclass one with the same name.
        for (Class<?> c = screen().getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(screen());
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // No class in the chain declares NAME.
        throw new IllegalArgumentException(name);
    }
}
