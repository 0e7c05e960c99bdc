/*
 * Carries one player's whole custom inventory as a single NBT tag. The server fills it by saving
 * the property, and the client loads it into the receiving player's own property.
 */
package ru.garrarel.inventory.common.network.packet;

import io.netty.buffer.ByteBuf;

import cpw.mods.fml.common.network.ByteBufUtils;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import ru.garrarel.inventory.common.network.AbstractPacket;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;

/** Server -> owner: the player's own full custom inventory. */
public class PackageInventorySync extends AbstractPacket {

    private NBTTagCompound data;

    public PackageInventorySync() {
    }

    public PackageInventorySync(PlayerInventoryProperty property) {
        data = new NBTTagCompound();
        property.saveNBTData(data);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeTag(buf, data);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        data = ByteBufUtils.readTag(buf);
    }

    @Override
    public void clientHandler(EntityPlayer player) {
        PlayerInventoryProperty prop = PlayerInventoryProperty.get(player);
        // If the player has no inventory property yet, the received data is dropped.
        if (prop != null) prop.loadNBTData(data);
    }

    @Override
    public void serverHandler(EntityPlayerMP player) {
    }
}
