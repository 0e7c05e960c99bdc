/*
 * Builds the shop container for one category. It copies the configured items of that category into
 * a basic inventory shown as a scrollable grid nine slots wide, then adds player inventory rows
 * (as many as the equipped backpack allows, up to three) and the hotbar below it. A plain click on
 * a shop slot checks the balance stored in the player's entity data. A worker thread then tries to
 * withdraw the price from the database, and on success the server thread hands over the item,
 * resyncs the inventories and pushes the new balance. Shift-click transfers are disabled, and
 * closing clears the stored shop keys.
 */
package ru.garrarel.mods.shop.common.containers;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MathHelper;

import org.apache.commons.lang3.ArrayUtils;

import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.items.Backpack;
import ru.garrarel.mods.battlepass.Battlepass;
import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.config.ShopConfig;
import ru.garrarel.mods.shop.server.ServerThread;

public class ContainerShop extends ContainerScrollable {

    private final InventoryBasic inventoryItems;
    private final String category;

    public ContainerShop(EntityPlayer player, String category) {
        // The category must be one of the configured ones; otherwise construction fails with an
        // exception.
        if (!ArrayUtils.contains(ShopMod.CONFIG.getCategories(), category))
            throw new IllegalArgumentException(category + " category doesn't exists in shop.");
        this.category = category;

        ArrayList<ShopConfig.Item> items = Lists.newArrayList();
        for (ShopConfig.Item item : ShopMod.CONFIG.getItems()) {
            if (item.getCategory().equals(category)) {
                items.add(item);
            }
        }

        // The inventory is sized to the filtered item count, which can be zero.
        inventoryItems = new InventoryBasic("Shop", false, items.size());

        for (int i = 0; i < items.size(); i++) {
            inventoryItems.func_70299_a(i, items.get(i).toItemStack());
        }

        // Scrollable shop slots are added before any player slots, so they take the lowest slot
        // indices.
        initScrollableSlots();

        int playerInvY = getScrollableSlotsCount() * 2 + 31;
        // A missing or non-backpack item in backpack slot 1 gives 0, so only the hotbar is added;
        // a backpack of level 0 gives one row.
        int invRows = computeBackpackLevel(player);
        for (int j1 = 0; j1 < Math.min(3, invRows); ++j1) {
            for (int k1 = 0; k1 < 9; ++k1) {
                // Main inventory starts at index 9; for example j1=0, k1=2 maps to inventory index
                // 11 at x=44.
                this.func_75146_a(new Slot(player.field_71071_by, k1 + (j1 + 1) * 9, 8 + k1 * 18, playerInvY + j1 * 18));
            }
        }
        for (int j1 = 0; j1 < 9; ++j1) {
            this.func_75146_a(new Slot(player.field_71071_by, j1, 8 + j1 * 18, playerInvY + 3 * 18 + 4));
        }
    }

    private static int computeBackpackLevel(EntityPlayer player) {
        try {
            PlayerInventoryProperty inventoryProperty = PlayerInventoryProperty.get(player);
            if (inventoryProperty == null) return 0;
            ItemStack backpack = inventoryProperty.inventory.backpackInventory[1];
            if (backpack == null || !(backpack.func_77973_b() instanceof Backpack)) return 0;
            // Any failure while reading the property is swallowed and treated as no backpack.
            return ((Backpack) backpack.func_77973_b()).getLevel() + 1;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    @Override
    public void initScrollableSlots() {
        for (int i = 0; i < getTotalSlotsAmount(); i++) {
            // Slot i sits at column i % 9 and row i / 9; for example i=10 lands in column 1, row
            // 1.
            this.func_75146_a(new SlotShop(getScrollableInventory(), i, getScrollableSlotsX() + i % getScrollableSlotsWidth() * getSlotSize(), getScrollableSlotsY() + i / getScrollableSlotsWidth() * getSlotSize(), this));
        }
        refreshScrollableSlotContents();
    }

    @Override
    public ItemStack func_75144_a(int slotIdx, int clickedButton, int p_75144_3_, EntityPlayer player) {
        // A slot counts as a shop slot only if its index is below the item count and it belongs to
        // the shop inventory.
        boolean inShop = slotIdx >= 0 && slotIdx < inventoryItems.func_70302_i_() && this.func_75139_a(slotIdx).field_75224_c == inventoryItems;
        if (clickedButton != 0) {
            return null;
        }
        if (p_75144_3_ != 0) {
            return null;
        }
        if (!inShop) {
            return super.func_75144_a(slotIdx, clickedButton, p_75144_3_, player);
        }
        Slot slot = this.func_75139_a(slotIdx);
        if (slot == null || !slot.func_75216_d()) {
            return null;
        }
        ItemStack slotStack = slot.func_75211_c();
        ShopConfig.Item foundItem = ShopMod.getShopItem(slotStack);
        if (foundItem == null) {
            return null;
        }
        // Only the server carries on with the purchase; the client just returns null.
        if (player.field_70170_p.field_72995_K) {
            return null;
        }
        final int price = foundItem.getPrice();
        // Entity data returns 0 for a missing key, so a player without a stored balance cannot buy
        // anything priced above zero.
        final int balance = player.getEntityData().func_74762_e("shopMoney");
        if (balance < price) {
            return null;
        }
        final ShopConfig.Item item = foundItem;
        final int finalPrice = price;
        // Sends -1 in place of a balance before the database call starts.
        ShopMod.syncShopData(player, category, -1);
        new Thread(() -> {
            try {
                int result = ShopMod.DATABASE.tryWithdraw(player.func_70005_c_(), finalPrice);
                // A negative result means the withdrawal was refused, so the real balance is read
                // again and synced.
                if (result < 0) {
                    ShopMod.syncShopData(player, category, ShopMod.DATABASE.getPlayerMoney(player.func_70005_c_()));
                    return;
                }
                // Inventory changes are deferred to the server thread instead of running on the
                // worker thread.
                ServerThread.later(() -> {
                    if (!(player instanceof EntityPlayerMP)) {
                        return;
                    }
                    EntityPlayerMP playerMP = (EntityPlayerMP) player;
                    ItemStack buyed = item.toItemStack();
                    boolean b = playerMP.field_71071_by.func_70441_a(buyed);
                    // If the inventory cannot take the stack, it is dropped near the player
                    // instead.
                    if (!b) playerMP.func_71019_a(buyed, false);

                    Battlepass.taskexp(playerMP, "shop_buyitem_5", 1);

                    playerMP.field_71071_by.func_70296_d();
                    playerMP.field_71070_bA.func_75142_b();
                    playerMP.field_71069_bz.func_75142_b();
                    playerMP.func_71120_a(playerMP.field_71070_bA);

                    ShopMod.syncShopData(playerMP, category, result);
                    // For these three categories the screen is closed after the purchase.
                    if ((category.equals("Heli") || category.equals("Planes") || category.equals("Cars"))) {
                        playerMP.func_71053_j();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
        return null;
    }


    @Override
    public ItemStack func_82846_b(EntityPlayer p_82846_1_, int p_82846_2_) {
        // Returning null disables shift-click transfers between shop and inventory.
        return null;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        // Removing both keys stops a later shop session from reusing a stale balance.
        player.getEntityData().func_82580_o("shopCategory");
        player.getEntityData().func_82580_o("shopMoney");
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int getScrollableSlotsWidth() {
        return 9;
    }

    @Override
    public int getScrollableSlotsHeight() {
        // Rows are ceil(items / 9) clamped to 1..4; for example 20 items give 3 rows, 0 items give
        // 1, and 50 give 4.
        return MathHelper.func_76125_a((int) Math.ceil((double) inventoryItems.func_70302_i_() / getScrollableSlotsWidth()), 1, 4);
    }

    @Override
    public int getScrollableSlotsX() {
        return 8;
    }

    @Override
    public int getScrollableSlotsY() {
        return 18;
    }

    @Override
    public IInventory getScrollableInventory() {
        return inventoryItems;
    }
}
