package ru.garrarel.test.guns;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

import com.dalmeren.common.guns.BulletType;
import com.dalmeren.common.guns.GunType;

import ru.garrarel.test.Console;

/** Players, places and guns of the test content pack (src/test/resources/DalmeRen/testpack). */
final class G {
    /**
     * Static helpers only; never instantiated.
     */
    private G() {
    }


    static WorldServer world() {
        // Boots first, so this works as a test's very first call.
        Console.boot();
        return MinecraftServer.func_71276_C().func_71218_a(0);
    }

    /** Stands the player at the point, looking along yaw (0 = +z) and pitch. */
    static void put(EntityPlayerMP p, double x, double y, double z, float yaw, float pitch) {
        p.func_70012_b(x, y, z, yaw, pitch);
    }

    /** Puts a fresh gun in the player's hand, loaded with one ammo item of its first ammo type. */
    static ItemStack arm(EntityPlayerMP p, String gun) {
        GunType type = GunType.getGun(gun);
        ItemStack stack = new ItemStack(type.item);
        // Replaces whatever is in the selected hotbar slot.
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, stack);
        // A gun with no ammo types is handed over unloaded.
        if (!type.ammo.isEmpty()) type.item.setLoadedAmmo(stack, new ItemStack(type.ammo.get(0).item, 1));
        return stack;
    }

    /** Uses the held item (right click), as the game does on the server. */
    static void fire(EntityPlayerMP p) {
        ItemStack held = p.func_71045_bC();
        // Throws NullPointerException if the player's hand is empty.
        held.func_77973_b().func_77659_a(held, p.field_70170_p, p);
    }

    static BulletType bullet(String name) {
        return BulletType.getBullet(name);
    }
}
