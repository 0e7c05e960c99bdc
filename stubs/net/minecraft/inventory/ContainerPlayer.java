// Stand-in for Minecraft 1.7.10: ContainerPlayer, only the members this project calls.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;

// The player's own inventory window: 4 armor slots (5..8), 27 main slots (9..35), hotbar (36..44).
// Slots 0..4 (crafting grid and result) are left out.
public class ContainerPlayer extends Container {
    public boolean field_75180_g;
    private final EntityPlayer field_82862_h;

    public ContainerPlayer(final InventoryPlayer inventory, boolean localWorld, EntityPlayer player) {
        this.field_75180_g = localWorld;
        this.field_82862_h = player;
        // Armor is container slots 0-3 here, not 5-8 as in Minecraft.
        for (int i = 0; i < 4; ++i) {
            this.func_75146_a(new Slot(inventory, inventory.func_70302_i_() - 1 - i, 8, 8 + i * 18));
        }
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.func_75146_a(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.func_75146_a(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }
}
