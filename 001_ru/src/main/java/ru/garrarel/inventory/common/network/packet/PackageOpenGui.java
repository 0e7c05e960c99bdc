/*
 * Asks the server to open one of the inventory mod's GUIs for the sending player. The id travels
 * as an int, and the server opens the GUI at the player's position.
 */
package ru.garrarel.inventory.common.network.packet;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.inventory.InventoryMod;
import ru.garrarel.inventory.common.network.AbstractPacket;

/** Client -> server: open the inventory mod's GUI with this id (0 is the custom inventory). */
public class PackageOpenGui extends AbstractPacket {

    private int id;

    public PackageOpenGui() {
    }

    public PackageOpenGui(int id) {
        this.id = id;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(id);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        id = buf.readInt();
    }

    @Override
    public void clientHandler(EntityPlayer player) {
    }

    @Override
    public void serverHandler(EntityPlayerMP player) {
        // The coordinates are the player's position cast to int, which rounds toward zero, so an x
        // of -0.7 becomes 0, not -1.
        player.openGui(InventoryMod.instance, id, player.field_70170_p, (int) player.field_70165_t, (int) player.field_70163_u, (int) player.field_70161_v);
    }
}
