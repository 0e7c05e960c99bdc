// Stand-in for Minecraft 1.7.10: EntityOtherPlayerMP, only the members this project calls.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.World;

/** Another player as the client sees it. */
public class EntityOtherPlayerMP extends AbstractClientPlayer {
    /**
     * Unlike Minecraft's, this constructor leaves noClip and the offsets unset.
     */
    public EntityOtherPlayerMP(World world, GameProfile profile) {
        super(world, profile);
    }
}
