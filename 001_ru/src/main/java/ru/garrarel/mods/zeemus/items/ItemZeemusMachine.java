/*
 * An item that spawns an EntityZeemusMachine above the clicked block. Only the server side creates
 * the entity, and the client side just reports success. Players in creative mode keep the item.
 */
package ru.garrarel.mods.zeemus.items;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.mods.zeemus.entity.EntityZeemusMachine;

import ru.garrarel.tabs.Tabs;

public class ItemZeemusMachine extends Item {

    public ItemZeemusMachine() {
        this.func_77655_b("zeemus_machine");
        this.func_77625_d(1);
        this.func_77637_a(Tabs.SCSAdmin);
        this.func_111206_d("garrarel:zeemus_machine");
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
        lines.add("§czemus");
    }

    @Override
    public boolean func_77648_a(ItemStack stack,
            EntityPlayer player,
            World world,
            int x,
            int y,
            int z,
            int side,
            float hitX,
            float hitY,
            float hitZ) {
        // The client side returns true without spawning, so only one entity is created.
        if (world.field_72995_K) {
            return true;
        }

        EntityZeemusMachine machine = new EntityZeemusMachine(world);
        // The spawn point is centred over the clicked block, one block above it. For example, a
        // click at (10, 64, -3) gives (10.5, 65.0, -2.5). side is ignored, so any face clicked
        // places it on top, and the angle is player.field_70177_z plus 180.
        machine.func_70012_b(x + 0.5D, y + 1.0D, z + 0.5D, player.field_70177_z + 180.0F, 0.0F);
        world.func_72838_d(machine);
        // This is the same field_75098_d check the machine uses for creative players, who keep the
        // item while other players lose one.
        if (!player.field_71075_bZ.field_75098_d) stack.field_77994_a--;
        return true;
    }
}
