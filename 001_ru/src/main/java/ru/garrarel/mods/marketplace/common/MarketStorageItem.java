/*
 * An item in a player's storage with its owner, reason and expiry; the stack is decoded from
 * itemBlob on first use and cached.
 */
package ru.garrarel.mods.marketplace.common;

import net.minecraft.item.ItemStack;

/** Предмет, лежащий в «Хранилище» игрока. */
public class MarketStorageItem {
    public long id;
    public String owner = "";
    /** Предмет в Base64 (см. {@link ItemSerializer}). */
    public String itemBlob;
    /** Причина помещения в хранилище. */
    public String reason = "";
    public long createdAt;
    public long expiresAt;

    private transient ItemStack stack;

    public ItemStack getStack() {
        // When decode returns null, the cache stays empty, so the next call decodes the blob
        // again.
        if (stack == null && itemBlob != null) {
            stack = ItemSerializer.decode(itemBlob);
        }
        return stack;
    }

    public void setStack(ItemStack stack) {
        // Replaces only the cache; itemBlob is left unchanged.
        this.stack = stack;
    }

    public long remainingMs(long now) {
        long left = expiresAt - now;
        // Clamped at zero: with expiresAt 1000 and now 1500 the result is 0.
        return left > 0 ? left : 0;
    }
}
