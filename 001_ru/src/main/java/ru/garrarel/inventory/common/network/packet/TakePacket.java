/*
 * Moves a ground item into a slot of the sender's open custom container on the server. The handler
 * checks that the container is open, that the id names a live item within block reach, and that
 * the slot index is in range. If the slot is empty and accepts the item it is filled there;
 * otherwise the player's main inventory is tried. The ground entity is then updated or removed by
 * what is left.
 */
package ru.garrarel.inventory.common.network.packet;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import ru.garrarel.inventory.common.container.CustomPlayerContainer;
import ru.garrarel.inventory.common.network.AbstractPacket;

/**
 * Client -> server: the ground item the player carried in the inventory screen is put into a slot
 * of the open custom inventory. The slot click the client sends with it is then skipped.
 */
public class TakePacket extends AbstractPacket {

    private int entityId;
    private int slot;
    private boolean shift;

    public TakePacket() {
    }

    public TakePacket(int entityId, int slot, boolean shift) {
        this.entityId = entityId;
        this.slot = slot;
        this.shift = shift;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(slot);
        buf.writeBoolean(shift);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        slot = buf.readInt();
        shift = buf.readBoolean();
    }

    @Override
    public void clientHandler(EntityPlayer player) {
    }

    @Override
    public void serverHandler(EntityPlayerMP player) {
        if (!(player.field_71070_bA instanceof CustomPlayerContainer)) return;
        CustomPlayerContainer container = (CustomPlayerContainer) player.field_71070_bA;
        // The flag is set before any check, so it stays set even when the take is refused below.
        container.flag = true;
        Entity e = player.field_70170_p.func_73045_a(entityId);
        if (!(e instanceof EntityItem) || e.field_70128_L) return;
        double reach = player.field_71134_c.getBlockReachDistance();
        // Squared distance is compared with squared reach. With a reach of 4.5, an item 5 blocks
        // away (25 > 20.25) is refused.
        if (player.func_70068_e(e) > reach * reach) return;
        EntityItem item = (EntityItem) e;
        ItemStack stack = item.func_92059_d();
        if (stack == null || slot < 0 || slot >= container.field_75151_b.size()) return;
        Slot target = container.func_75139_a(slot);
        if (target.func_75216_d() || !target.func_75214_a(stack)) {
            if (!player.field_71071_by.func_70441_a(stack)) return;
        } else {
            // Only up to the slot's stack limit is split off. A stack of 64 put into a slot with a
            // limit of 1 moves 1 and leaves 63 on the ground.
            int n = Math.min(stack.field_77994_a, target.func_75219_a());
            target.func_75215_d(stack.func_77979_a(n));
        }
        if (stack.field_77994_a <= 0) item.func_70106_y();
        else item.func_92058_a(stack);
        container.func_75142_b();
    }
}
