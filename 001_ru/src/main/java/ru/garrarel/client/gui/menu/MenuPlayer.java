/*
 * Creates a player entity for the main menu's model preview. It lives in one static FakeWorld
 * shared by all instances and uses the running client's session identity. The overridden message
 * hook does nothing, the command check returns false and the coordinates hook returns null.
 */
package ru.garrarel.client.gui.menu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;

/**
 * Player entity for the main menu's model preview. All instances share one
 * FakeWorld.
 */
public class MenuPlayer extends AbstractClientPlayer {

    public static FakeWorld world = new FakeWorld();

    public MenuPlayer() {
        super(world, Minecraft.func_71410_x().func_110432_I().func_148256_e());
    }

    @Override
    public void func_145747_a(IChatComponent p_145747_1_) {
    }

    @Override
    public boolean func_70003_b(int i, String s) {
        return false;
    }

    @Override
    public ChunkCoordinates func_82114_b() {
        return null;
    }
}
