/*
 * Bundles the custom inventory of every player in a world into one tag list, each entry holding
 * the player's entity id beside its saved property data. The client looks each id up in its own
 * world and loads the entry into that entity's property; an id the client world does not know
 * resolves to a null entity.
 */
package ru.garrarel.inventory.common.network.packet;

import io.netty.buffer.ByteBuf;

import cpw.mods.fml.common.network.ByteBufUtils;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

import ru.garrarel.inventory.common.network.AbstractPacket;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;

/** Server -> a joining player: the custom inventories of every player in the world. */
public class PackageSendAllInventories extends AbstractPacket {

    private NBTTagCompound data;

    public PackageSendAllInventories() {
    }

    public PackageSendAllInventories(World world) {
        data = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        for (Object o : world.field_73010_i) {
            // Each entry of the world's player list is cast to EntityPlayer. Players without the
            // property are left out of the list.
            EntityPlayer p = (EntityPlayer) o;
            PlayerInventoryProperty prop = PlayerInventoryProperty.get(p);
            if (prop == null) continue;
            NBTTagCompound tag = new NBTTagCompound();
            // The id goes into the same compound that saveNBTData then writes into, so the
            // property's own keys must not include Id or they would overwrite it.
            tag.func_74768_a("Id", p.func_145782_y());
            prop.saveNBTData(tag);
            list.func_74742_a(tag);
        }
        data.func_74782_a("Players", list);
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
        if (player == null) return;
        // Type 10 asks for a list of compounds; a missing key gives an empty list, so nothing is
        // loaded.
        NBTTagList list = data.func_150295_c("Players", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            Entity e = player.field_70170_p.func_73045_a(tag.func_74762_e("Id"));
            PlayerInventoryProperty prop = PlayerInventoryProperty.get(e);
            if (prop != null) prop.loadNBTData(tag);
        }
    }

    @Override
    public void serverHandler(EntityPlayerMP player) {
    }
}
