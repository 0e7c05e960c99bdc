/*
 * Wraps a campfire as a client-side light for DynamicLightManager: addDynamicLight and
 * removeDynamicLight queue it there, and the manager reads its entity for position and its level,
 * 15 while the campfire burns and 0 otherwise.
 */
package ru.garrarel.utils;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.Entity;

import ru.garrarel.core.dayz.camping.entity.EntityCampfire;

@SideOnly(Side.CLIENT)
public class LightSource {

    private final EntityCampfire campfire;

    public LightSource(EntityCampfire entity) {
        this.campfire = entity;
    }

    @SideOnly(Side.CLIENT)
    public void addDynamicLight() {
        DynamicLightManager.INSTANCE.add(this);
    }

    @SideOnly(Side.CLIENT)
    public void removeDynamicLight() {
        DynamicLightManager.INSTANCE.remove(this);
    }

    public Entity getAttachmentEntity() {
        return this.campfire;
    }

    public int getLightLevel() {
        return campfire.isCampfireBurning() ? 15 : 0;
    }
}
