package ru.garrarel.mods.customrepair.gui;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * Container GUI ремонта: показывает инвентарь игрока (основной + хотбар).
 * Клики по слотам и shift-клики не перемещают вещи.
 */
public class ContainerCustomRepair extends Container {

    public final boolean requiresTool;

    public ContainerCustomRepair(InventoryPlayer playerInv, World world, int x, int y, int z) {
        // Without the flag, requiresTool defaults to true.
        this(playerInv, world, x, y, z, true);
    }

    public ContainerCustomRepair(InventoryPlayer playerInv, World world, int x, int y, int z,
                                 boolean requiresTool) {
        this.requiresTool = requiresTool;

        // основной инвентарь (слоты 9-35) тремя рядами, начиная с y=18
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9-35 are the main slots, laid out on an 18 px grid.
                // They become container slots 0-26.
                func_75146_a(new Slot(playerInv, col + row * 9 + 9,
                        8 + col * 18, 18 + row * 18));
            }
        }
        // хотбар на y=72, сразу под основным инвентарём
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0-8 are added after the main slots, so they are container slots
            // 27-35.
            func_75146_a(new Slot(playerInv, col, 8 + col * 18, 72));
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // There is no distance or block check, so the container stays usable wherever the player
        // is.
        return true;
    }

    /** Shift-клик отключён. */
    @Override
    public ItemStack func_82846_b(EntityPlayer player, int slotIndex) {
        return null;
    }

    /**
     * Returning null for every click means no stack is ever picked up or moved through this
     * container.
     */
    @Override
    public ItemStack func_75144_a(int slotId, int button, int flags, EntityPlayer player) {
        // все клики по слотам блокируем — вещи не перемещаются
        return null;
    }
}
