/*
 * Attaches a PlayerInventoryProperty to each constructed player and pushes inventory data to
 * clients through NetworkWrapper on login, world join, tracking start and death clone. A death
 * clone copies the property over NBT. The static markDirtyPlayers list is drained at the end of
 * each server tick, sending each listed player a full sync and everyone that player's changes.
 */
package ru.garrarel.inventory.common.event;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import ru.garrarel.inventory.common.network.NetworkWrapper;
import ru.garrarel.inventory.common.network.packet.PackageInventorySync;
import ru.garrarel.inventory.common.network.packet.PackageSendAllInventories;
import ru.garrarel.inventory.common.network.packet.PackageSendChanges;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;

public class CommonEvents {
    /**
     * Shared static queue read only by tickServer, which snapshots and clears it; a player added
     * twice before a tick is sent twice.
     */
    public static List<EntityPlayer> markDirtyPlayers = new ArrayList<EntityPlayer>();

    public CommonEvents() {
    }

    @SubscribeEvent
    public void respawn(PlayerEvent.PlayerRespawnEvent e) {

    }

    @SubscribeEvent
    public void loginIn(PlayerEvent.PlayerLoggedInEvent e) {
        if (!e.player.field_70170_p.field_72995_K) {
            // The all-inventories packet, built from the player's world, goes to the joining
            // player alone, while the next line announces that player's own changes to every
            // client.
            NetworkWrapper.instance.sendTo(new PackageSendAllInventories(e.player.field_70170_p), (EntityPlayerMP) e.player);
            NetworkWrapper.instance.sendToAll(new PackageSendChanges(e.player));
        }
    }

    @SubscribeEvent
    public void entityConstruct(EntityEvent.EntityConstructing event) {
        // The null check stops a second registration when a property already exists under that
        // key.
        if ((event.entity instanceof EntityPlayer) && (event.entity.getExtendedProperties("PlayerInventoryProperty") == null)) {
            event.entity.registerExtendedProperties("PlayerInventoryProperty", new PlayerInventoryProperty((EntityPlayer) event.entity));
        }
    }

    @SubscribeEvent
    public void entityJoinWorld(EntityJoinWorldEvent event) {
        if ((FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT) || !(event.entity instanceof EntityPlayer)) {
            return;
        }
        PlayerInventoryProperty property = PlayerInventoryProperty.get(event.entity);
        if (property == null) {
            return;
        }
        NetworkWrapper.instance.sendTo(new PackageInventorySync(property), (EntityPlayerMP) event.entity);
    }

    @SubscribeEvent
    public void playerStartedTracking(net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        // Both checks guard the two casts below: the target must be a player and the watcher an
        // EntityPlayerMP.
        if (!(event.target instanceof EntityPlayer) || !(event.entityPlayer instanceof EntityPlayerMP)) {
            return;
        }
        PlayerInventoryProperty property = PlayerInventoryProperty.get(event.target);
        if (property == null) {
            return;
        }
        NetworkWrapper.instance.sendTo(new PackageSendChanges((EntityPlayer) event.target), (EntityPlayerMP) event.entityPlayer);
    }

    @SubscribeEvent
    public void onClonePlayer(net.minecraftforge.event.entity.player.PlayerEvent.Clone event) {

        if (event.wasDeath) {
            PlayerInventoryProperty orig = PlayerInventoryProperty.get(event.original);
            PlayerInventoryProperty nw = PlayerInventoryProperty.get(event.entityPlayer);
            // Slot 6 of the original's backpack inventory is emptied before saving, so the new
            // player receives every other slot but not that one.
            if (orig != null && orig.inventory != null)
                orig.inventory.backpackInventory[6] = null;

            // The copy goes through a fresh NBT compound: the old property writes into it and the
            // new one reads from it.
            NBTTagCompound nbt = new NBTTagCompound();
            orig.saveNBTData(nbt);
            nw.loadNBTData(nbt);

            nw.markDirty((EntityPlayerMP) event.entityPlayer);
        }
    }

    @SubscribeEvent
    public void tickServer(TickEvent.ServerTickEvent event) {
        // Players marked dirty (e.g. after a death copied their inventory) are sent out once.
        if (event.phase != TickEvent.Phase.END || markDirtyPlayers.isEmpty()) return;
        // Working on a copy and clearing first keeps players added while the loop runs for the
        // next tick instead of changing the list mid-iteration.
        List<EntityPlayer> dirty = new ArrayList<EntityPlayer>(markDirtyPlayers);
        markDirtyPlayers.clear();
        for (EntityPlayer p : dirty) {
            PlayerInventoryProperty property = PlayerInventoryProperty.get(p);
            if (property == null || !(p instanceof EntityPlayerMP)) continue;
            NetworkWrapper.instance.sendTo(new PackageInventorySync(property), (EntityPlayerMP) p);
            NetworkWrapper.instance.sendToAll(new PackageSendChanges(p));
        }
    }
}
