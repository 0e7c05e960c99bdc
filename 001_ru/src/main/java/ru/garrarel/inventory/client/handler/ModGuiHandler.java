package ru.garrarel.inventory.client.handler;

import cpw.mods.fml.common.network.IGuiHandler;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.boost.BoostContainerContainer;
import ru.garrarel.boost.BoostContainerGui;
import ru.garrarel.core.dayz.camping.entity.EntityTent;
import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.boost.ItemBoostContainer;
import ru.garrarel.inventory.client.gui.CustomPlayerGui;
import ru.garrarel.inventory.client.gui.GuiPersonalStorage;
import ru.garrarel.inventory.common.container.CustomPlayerContainer;
import ru.garrarel.inventory.common.container.PersonalStorageContainer;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;

public class ModGuiHandler implements IGuiHandler {

    public static final int CUSTOM_INV = 0;
    public static final int CREATIVE_INV = 1;
    public static final int BOOST_CONTAINER = 2;
    public static final int PERSONAL_STORAGE = 3;
    public static final int TENT_INVENTORY = 4;

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        if (id == CUSTOM_INV) {
            return new CustomPlayerContainer(player, player.field_71071_by, PlayerInventoryProperty.get(player).inventory);
        } else if (id == BOOST_CONTAINER) {
            // x = hotbar slot index, as on the client side
            if (x < 0 || x > 8) return null;
            ItemStack stack = player.field_71071_by.func_70301_a(x);
            if (stack == null || !(stack.func_77973_b() instanceof ItemBoostContainer)) return null;
            return new BoostContainerContainer(player.field_71071_by, x);
        } else if (id == PERSONAL_STORAGE) {
            // x = stash owner's entity id, y = size (slots); opened by ExtendedPlayer.doOpenChest
            Entity owner = world.func_73045_a(x);
            if (!(owner instanceof EntityPlayer)) return null;
            return new PersonalStorageContainer(player, ExtendedPlayer.get((EntityPlayer) owner).getStash(y));
        } else if (id == TENT_INVENTORY) {
            // x = tent entity id
            Entity tent = world.func_73045_a(x);
            if (!(tent instanceof EntityTent)) return null;
            return new PersonalStorageContainer(player, ((EntityTent) tent).getInventory());
        }

        return null;
    }

    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        if (id == CUSTOM_INV) {
            return new CustomPlayerGui(player, player.field_71071_by, PlayerInventoryProperty.get(player).inventory);
        } else if (id == BOOST_CONTAINER) {
            // x = hotbar slot index, y/z unused
            int slot = x;
            // Only hotbar slots 0 to 8 may hold the boost container opened this way; any other
            // index opens nothing.
            if (slot < 0 || slot > 8) return null;
            ItemStack stack = player.field_71071_by.func_70301_a(slot);
            // The GUI opens only if that hotbar slot still holds an ItemBoostContainer, so a stale
            // request after the item moved yields no screen.
            if (stack == null || !(stack.func_77973_b() instanceof ItemBoostContainer)) return null;
            return new BoostContainerGui(player.field_71071_by, slot);
        } else if (id == PERSONAL_STORAGE) {
            // y = size (slots)
            int size = Math.max(9, y);
            // The client builds an empty local inventory of the requested size with at least 9
            // slots; a y of 0 or below still gives one row.
            InventoryBasic dummy = new InventoryBasic("Хранилище", true, size);
            return new GuiPersonalStorage(player, dummy);
        } else if (id == TENT_INVENTORY) {
            // y = size (slots)
            int size = Math.max(9, y);
            // Same client-only empty inventory as personal storage, with a different title and a
            // minimum of 9 slots.
            InventoryBasic dummy = new InventoryBasic("Палатка", true, size);
            return new GuiPersonalStorage(player, dummy);
        }

        return null;
    }

}
