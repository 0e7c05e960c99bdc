package ru.garrarel.test.core;

import net.minecraft.entity.player.EntityPlayerMP;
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
}
