package ru.garrarel.test.items;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

import ru.garrarel.test.Console;

/** Logs players in through the console and hands the tests their server-side entity. */
final class Players {
    private Players() {
    }

    static EntityPlayerMP login(String name) {
        Console.run("login " + name);
        return MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(name);
    }

    static EntityPlayerMP op(String name) {
        EntityPlayerMP p = login(name);
        MinecraftServer.func_71276_C().func_71203_ab().func_152605_a(p.func_146103_bH());
        return p;
    }

    /** The first registered item of the given class, as the game registry holds it. */
    static Item item(Class<?> type) {
        for (Object o : Item.field_150901_e) {
            if (type.isInstance(o)) return (Item) o;
        }
        throw new IllegalStateException("not registered: " + type);
    }

    /** Puts boots, pants, body and helmet (armor slots 0..3) on the player. */
    static void wear(EntityPlayer p, Class<?> boots, Class<?> pants, Class<?> body, Class<?> helmet) {
        Class<?>[] pieces = {boots, pants, body, helmet};
        for (int i = 0; i < 4; i++) p.field_71071_by.field_70460_b[i] = new ItemStack(item(pieces[i]));
    }

    static void tick(int n) {
        Console.run("tick " + n);
    }

    /** A 3x3 crafting grid as the crafting table's container holds it. */
    static InventoryCrafting grid() {
        return new InventoryCrafting(new Container() {
            @Override
            public boolean func_75145_c(EntityPlayer player) {
                return true;
            }
        }, 3, 3);
    }

    static long now() {
        return MinecraftServer.func_71276_C().func_71218_a(0).func_82737_E();
    }
}
