// Stand-in for Minecraft 1.7.10: ItemInWorldManager, only the members this project calls.
package net.minecraft.server.management;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

// Holds the player's world; block breaking and item use in the world are not simulated.
public class ItemInWorldManager {
    public World field_73092_a;
    public EntityPlayerMP field_73090_b;

    public ItemInWorldManager(World world) {
        this.field_73092_a = world;
    }

    public void func_73080_a(WorldServer world) {
        this.field_73092_a = world;
    }

    public void func_73075_a() {
    }
}
