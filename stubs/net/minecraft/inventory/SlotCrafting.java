// Stand-in for Minecraft 1.7.10: SlotCrafting, only the members this project calls.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class SlotCrafting extends Slot {
    private final IInventory field_75239_a;
    private EntityPlayer field_75238_b;
    private int field_75237_g;

    public SlotCrafting(EntityPlayer player, IInventory craftMatrix, IInventory result, int index, int x, int y) {
        super(result, index, x, y);
        this.field_75238_b = player;
        this.field_75239_a = craftMatrix;
    }

    public boolean func_75214_a(ItemStack stack) {
        return false;
    }

    public ItemStack func_75209_a(int amount) {
        if (this.func_75216_d()) {
            this.field_75237_g += Math.min(amount, this.func_75211_c().field_77994_a);
        }
        return super.func_75209_a(amount);
    }

    protected void func_75210_a(ItemStack stack, int amount) {
        this.field_75237_g += amount;
        this.func_75208_c(stack);
    }

    protected void func_75208_c(ItemStack stack) {
        // Only the count is reset here. Minecraft first passes the count to the stack's onCrafting
        // and awards the crafting achievements.
        this.field_75237_g = 0;
    }

    /** onPickupFromSlot: uses up one item from each filled grid slot, leaving container items behind. */
    public void func_82870_a(EntityPlayer player, ItemStack stack) {
        this.func_75208_c(stack);
        for (int i = 0; i < this.field_75239_a.func_70302_i_(); ++i) {
            ItemStack ingredient = this.field_75239_a.func_70301_a(i);
            if (ingredient != null) {
                this.field_75239_a.func_70298_a(i, 1);
                if (ingredient.func_77973_b().hasContainerItem(ingredient)) {
                    ItemStack container = ingredient.func_77973_b().getContainerItem(ingredient);
                    if (this.field_75239_a.func_70301_a(i) == null) {
                        // When the grid slot is occupied the container item is lost here, whereas
                        // Minecraft drops it near the player.
                        this.field_75239_a.func_70299_a(i, container);
                    }
                }
            }
        }
    }
}
