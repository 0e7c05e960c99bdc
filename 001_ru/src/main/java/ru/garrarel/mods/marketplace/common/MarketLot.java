package ru.garrarel.mods.marketplace.common;

import net.minecraft.item.ItemStack;

import ru.garrarel.mods.marketplace.config.MarketplaceConfig;

/** Один лот маркета. */
public class MarketLot {
    public static final int STATUS_ACTIVE = 0;
    public static final int STATUS_FINISHED = 1;
    /** «В обработке» — транзитное состояние лота. */
    public static final int STATUS_PROCESSING = 2;
    public static final int STATUS_CANCELLED = 3;

    public long id;
    public String seller = "";
    /** Предмет в Base64 (см. {@link ItemSerializer}). */
    public String itemBlob;
    public LotType type = LotType.BUYOUT;
    public Currency currency = Currency.MLK;
    public int price;       // старт (buyout: цена продажи; auction: минимальная ставка)
    public int currentBid;  // аукцион: текущая лучшая ставка, 0 если ставок нет
    public String topBidder = "";
    public int bidCount;
    public long createdAt;
    public long expiresAt;
    public int status = STATUS_ACTIVE;

    /** Кэш десериализованного предмета (не сериализуется). */
    private transient ItemStack stack;
    private transient String cachedSearchName;

    /**
     * A broken blob decodes to null and is tried again on every call, because only a non-null
     * result is cached.
     */
    public ItemStack getStack() {
        if (stack == null && itemBlob != null) {
            stack = ItemSerializer.decode(itemBlob);
        }
        return stack;
    }

    public void setStack(ItemStack stack) {
        this.stack = stack;
        // The search name is cleared so that it is recomputed from the new stack.
        this.cachedSearchName = null;
    }

    public String searchName() {
        if (cachedSearchName == null) {
            cachedSearchName = ItemSerializer.searchName(getStack());
        }
        return cachedSearchName;
    }

    /** Текущая «цена» лота для поиска/отображения. */
    public int currentPrice() {
        if (type == LotType.AUCTION) {
            // An auction with no bids shows its start price, and after that the best bid.
            return currentBid > 0 ? currentBid : price;
        }
        return price;
    }

    /** Минимальная ставка на аукционе. */
    public int minimumBid() {
        // The first bid may equal the start price. Later bids must beat the current bid by the
        // configured step.
        if (currentBid <= 0) return price;
        return MarketplaceConfig.nextBidFor(currentBid);
    }

    /** Комиссия, удерживаемая с продавца, если сделка состоится. */
    public int commission() {
        // Commission follows currentPrice, so on an auction it changes with every bid.
        return MarketplaceConfig.commissionFor(currentPrice());
    }

    public boolean isActive(long now) {
        // A lot counts as active only while its status is ACTIVE and it has not expired; both
        // conditions are needed.
        return status == STATUS_ACTIVE && expiresAt > now;
    }

    public boolean isMine(String name) {
        return name != null && name.equalsIgnoreCase(seller);
    }

    public boolean isTopBidder(String name) {
        // An empty topBidder means there are no bids, so nobody matches it.
        return name != null && !topBidder.isEmpty() && name.equalsIgnoreCase(topBidder);
    }

    public long remainingMs(long now) {
        long left = expiresAt - now;
        return left > 0 ? left : 0;
    }
}
