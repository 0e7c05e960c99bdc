package ru.garrarel.test.items;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.test.Console;

/** Logs players in through the console and hands the tests their server-side entity. */
final class Players {
    private Players() {
    }


    /** The leader creates a clan and takes the members in (create, apply, accept: the clan window's packets). */
    static void squad(String leader, String... members) {
        // Clan packet bytes: 0 creates, 4 applies with the clan UUID as two longs (most
        // significant first), 6 accepts the member by name.
        squadPacket(leader, Unpooled.buffer().writeByte(0));
        // The leader's clan exists only after the create packet, so its id is read here.
        UUID id = SquadsServer.getPlayerSquad(leader).id;
        for (String m : members) {
            squadPacket(m, Unpooled.buffer().writeByte(4).writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()));
            ByteBuf accept = Unpooled.buffer().writeByte(6);
            ByteBufUtils.writeUTF8String(accept, m);
            squadPacket(leader, accept);
        }
    }

    /**
     * The packet goes straight into the server handler as if that player's connection had sent it
     * on the "SCSSquads" channel.
     */
    private static void squadPacket(String name, ByteBuf buf) {
        SquadsMod.network.onServerPacket(new FMLNetworkEvent.ServerCustomPacketEvent(
                NetworkRegistry.serverHandler(Console.player(name)), null, new FMLProxyPacket(buf, "SCSSquads")));
    }

    /** The first registered item of the given class, as the game registry holds it. */
    static Item item(Class<?> type) {
        // isInstance matches subclasses too; the first match in registry order wins, and none
        // throws.
        for (Object o : Item.field_150901_e) {
            if (type.isInstance(o)) return (Item) o;
        }
        throw new IllegalStateException("not registered: " + type);
    }

    /** Puts boots, pants, body and helmet (armor slots 0..3) on the player. */
    static void wear(EntityPlayer p, Class<?> boots, Class<?> pants, Class<?> body, Class<?> helmet) {
        Class<?>[] pieces = {boots, pants, body, helmet};
        // Whatever the player wore before is replaced.
        for (int i = 0; i < 4; i++) p.field_71071_by.field_70460_b[i] = new ItemStack(item(pieces[i]));
    }

    static void tick(int n) {
        Console.run("tick " + n);
    }

    /** A 3x3 crafting grid as the crafting table's container holds it. */
    static InventoryCrafting grid() {
        // A container that any player may use, only so the grid has an owner.
        return new InventoryCrafting(new Container() {
            @Override
            public boolean func_75145_c(EntityPlayer player) {
                return true;
            }
        }, 3, 3);
    }

    static long now() {
        // Ticks of world 0, the clock the EMP schedule is compared against.
        return MinecraftServer.func_71276_C().func_71218_a(0).func_82737_E();
    }
}
