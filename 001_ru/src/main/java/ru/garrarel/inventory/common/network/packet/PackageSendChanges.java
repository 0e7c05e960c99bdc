/*
 * Sends one player's custom inventory, keyed by entity id, so other clients can update how that
 * player looks. The server saves the property into a tag, leaving it empty if the player has none.
 * The client finds the entity by id in its world and loads the tag into its property.
 */
package ru.garrarel.inventory.common.network.packet;

import io.netty.buffer.ByteBuf;

import cpw.mods.fml.common.network.ByteBufUtils;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import ru.garrarel.inventory.common.network.AbstractPacket;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;

/** Server -> clients: one player's custom inventory (what others see worn: NVD, backpack...). */
public class PackageSendChanges extends AbstractPacket {

    private int entityId;
    private NBTTagCompound data;

    public PackageSendChanges() {
    }

    public PackageSendChanges(EntityPlayer player) {
        entityId = player.func_145782_y();
        data = new NBTTagCompound();
        PlayerInventoryProperty prop = PlayerInventoryProperty.get(player);
        if (prop != null) prop.saveNBTData(data);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        ByteBufUtils.writeTag(buf, data);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        data = ByteBufUtils.readTag(buf);
    }

    @Override
    public void clientHandler(EntityPlayer player) {
        // Here player is the receiving client's own player, used only to reach its world.
        if (player == null) return;
        Entity e = player.field_70170_p.func_73045_a(entityId);
        PlayerInventoryProperty prop = PlayerInventoryProperty.get(e);
        if (prop != null) prop.loadNBTData(data);
    }

    @Override
    public void serverHandler(EntityPlayerMP player) {
    }
}
