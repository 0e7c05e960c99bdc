// Stand-in for Minecraft Forge 1.7.10: WorldEvent, only the members this project calls.
package net.minecraftforge.event.world;

import net.minecraft.world.World;

public class WorldEvent extends cpw.mods.fml.common.eventhandler.Event {
    public final World world;

    public WorldEvent(World world) {
        this.world = world;
    }

    public static class Load extends WorldEvent {
        public Load(World world) {
            super(world);
        }
    }

    public static class Unload extends WorldEvent {
        public Unload(World world) {
            super(world);
        }
    }

    public static class Save extends WorldEvent {
        public Save(World world) {
            super(world);
        }
    }
}
