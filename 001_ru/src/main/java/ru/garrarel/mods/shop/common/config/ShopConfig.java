package ru.garrarel.mods.shop.common.config;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.item.ItemStack;

/**
 * ShopConfig holds shop.cfg: the items for sale, the categories, the payment page and the wallet
 * database settings.
 */
@Getter
@Setter
public class ShopConfig {

    @SerializedName("items")
    private Item[] items = new Item[0];

    @SerializedName("categories")
    private String[] categories = new String[0];

    @SerializedName("paymentUrl")
    private String paymentUrl = "";

    @SerializedName("mySqlSettings")
    private MySqlSettings mySqlSettings;

    /**
     * One product: a stack of a registered item sold in a category for a price in coins.
     */
    @Getter
    @Setter
    public static class Item {

        @SerializedName("category")
        private String category;

        @SerializedName("price")
        private int price;

        /** Registry name of the item, e.g. minecraft:diamond. */
        @SerializedName("item")
        private String item;

        @SerializedName("count")
        private int count = 1;

        @SerializedName("damage")
        private int damage;

        /** Null when the registry knows no such item. */
        public ItemStack toItemStack() {
            // An unknown name gives no Item; the instanceof check also rejects null.
            Object found = net.minecraft.item.Item.field_150901_e.func_82594_a(item);
            if (!(found instanceof net.minecraft.item.Item)) return null;
            return new ItemStack((net.minecraft.item.Item) found, count, damage);
        }

        public boolean areItemStackEquals(ItemStack stack) {
            ItemStack own = toItemStack();
            // Compares item, damage and stack size only. NBT is ignored, and the same item with a
            // different count is not equal.
            return own != null && stack != null && own.func_77973_b() == stack.func_77973_b()
                    && own.func_77960_j() == stack.func_77960_j() && own.field_77994_a == stack.field_77994_a;
        }
    }

    /**
     * MySqlSettings holds the wallet table connection (nickname / balance).
     */
    @Getter
    @Setter
    public static class MySqlSettings {

        @SerializedName("databaseUrl")
        private String databaseUrl;

        @SerializedName("databaseUser")
        private String databaseUser;

        @SerializedName("databasePassword")
        private String databasePassword;

        @SerializedName("databaseTable")
        private String databaseTable;
    }
}
