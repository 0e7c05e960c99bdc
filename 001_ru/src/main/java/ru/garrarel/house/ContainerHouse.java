/*
 * Builds the slot layout for a house's inventory screen and moves stacks between house and player
 * on shift-click. House slots are added first, then up to three player inventory rows unlocked by
 * the equipped backpack, then the hotbar; func_82846_b relies on that order to tell house slots
 * from player slots.
 */
package ru.garrarel.house;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.items.Backpack;
import ru.garrarel.mods.keycard.KeycardExpiry;

public class ContainerHouse extends Container {

    private final EntityHouse entity;

    public ContainerHouse(EntityPlayer player, EntityHouse entity, NBTTagCompound data) {
        this.entity = entity;

        // With no house inventory, no slots are added at all.
        if (entity.inventoryHouse == null) return;

        entity.inventoryHouse.func_70295_k_();

        // Clean up legacy keycards stored in the house inventory.
        KeycardExpiry.sweepLegacy(entity.inventoryHouse);

        for (int id = 0; id < entity.inventoryHouse.func_70302_i_(); id++) {
            // Nine slots per row starting at (8, 18), 18 pixels apart: id 10 lands in column 1,
            // row 1, at (26, 36).
            this.func_75146_a(new Slot(entity.inventoryHouse, id, 8 + id % 9 * 18, id / 9 * 18 + 18));
        }

        // Extra player inventory rows are unlocked by the equipped backpack level
        int level = computeBackpackLevel(player);
        // Level 0 adds no rows and level 3 or higher adds all three; row 0 maps player slots 9 to
        // 17, row 2 slots 27 to 35.
        for (int row = 0; row < Math.min(3, level); ++row)
            for (int column = 0; column < 9; ++column)
                this.func_75146_a(new Slot(player.field_71071_by, column + row * 9 + 9, 8 + column * 18, 140 + row * 18));
        for (int column = 0; column < 9; ++column)
            this.func_75146_a(new Slot(player.field_71071_by, column, 8 + column * 18, 198));
    }

    /**
     * Returns 0 when backpackInventory[1] holds no Backpack or when any exception is thrown,
     * otherwise the backpack's getLevel() plus 1.
     */
    private static int computeBackpackLevel(EntityPlayer player) {
        try {
            PlayerInventoryProperty prop = PlayerInventoryProperty.get(player);
            if (prop == null) return 0;
            ItemStack backpack = prop.inventory.backpackInventory[1];
            if (backpack != null && backpack.func_77973_b() instanceof Backpack)
                return ((Backpack) backpack.func_77973_b()).getLevel() + 1;
        } catch (Throwable ignored) {}
        return 0;
    }

    public EntityHouse getHouse() {
        return this.entity;
    }

    public boolean func_75145_c(EntityPlayer player) {
        if(this.entity == null) return false;
        if(this.entity.inventoryHouse == null) return false;
        if(this.entity.field_70128_L) return false;
        // The container stops being usable once func_70068_e to the house exceeds 64.0.
        if (player.func_70068_e(this.entity) > 64.0D) return false;
        return this.entity.isUseableByPlayer(player);
    }

    public ItemStack func_82846_b(EntityPlayer player, int slotIndex) {
        ItemStack result = null;
        Slot slot = (Slot) this.field_75151_b.get(slotIndex);

        if (slot != null && slot.func_75216_d()) {
            ItemStack stack = slot.func_75211_c();
            result = stack.func_77946_l();

            // House slots move into the player range with the reverse flag set, player slots into
            // the house range; a failed move returns null.
            if (slotIndex < this.entity.inventoryHouse.func_70302_i_()) {
                if (!this.func_75135_a(stack, this.entity.inventoryHouse.func_70302_i_(), this.field_75151_b.size(), true)) {
                    return null;
                }
            } else if (!this.func_75135_a(stack, 0, this.entity.inventoryHouse.func_70302_i_(), false)) {
                return null;
            }

            // An emptied stack clears the slot; otherwise func_75218_e is called on it.
            if (stack.field_77994_a == 0) {
                slot.func_75215_d((ItemStack) null);
            } else {
                slot.func_75218_e();
            }
        }

        return result;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        if(this.entity.inventoryHouse == null) return;
        // Pairs with the func_70295_k_ call made in the constructor.
        this.entity.inventoryHouse.func_70305_f();
    }
}
