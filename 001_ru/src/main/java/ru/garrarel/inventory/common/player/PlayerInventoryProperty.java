/*
 * Keeps a CustomPlayerInventory on each player as a Forge extended property registered under ID,
 * so the inventory is saved and loaded with the player's NBT data. get fetches the property from
 * any entity and returns null for a null entity. markDirty queues a player in
 * CommonEvents.markDirtyPlayers, a list shared across the mod.
 */
package ru.garrarel.inventory.common.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.common.IExtendedEntityProperties;

import ru.garrarel.inventory.client.gui.CustomPlayerInventory;
import ru.garrarel.inventory.common.event.CommonEvents;

/** A player's extra inventory (NVD, backpack, flashlight, boost container...), saved with the player. */
public class PlayerInventoryProperty implements IExtendedEntityProperties {

    public static final String ID = "PlayerInventoryProperty";

    public final EntityPlayer player;
    public CustomPlayerInventory inventory;

    public PlayerInventoryProperty(EntityPlayer player) {
        this.player = player;
        // Starts empty; loadNBTData later fills this same instance from the saved compound.
        this.inventory = new CustomPlayerInventory(player);
    }

    public static PlayerInventoryProperty get(Entity entity) {
        return entity == null ? null : (PlayerInventoryProperty) entity.getExtendedProperties(ID);
    }

    @Override
    public void saveNBTData(NBTTagCompound compound) {
        inventory.writeToNBT(compound);
    }

    @Override
    public void loadNBTData(NBTTagCompound compound) {
        inventory.readFromNBT(compound);
    }

    @Override
    public void init(Entity entity, World world) {
    }

    /** The player's inventory is sent to everybody on the next server tick. */
    public void markDirty(EntityPlayerMP player) {
        // The contains check keeps each player in the list only once, however often it is marked.
        if (!CommonEvents.markDirtyPlayers.contains(player)) CommonEvents.markDirtyPlayers.add(player);
    }
}
