package ru.garrarel.mods.wipesystem.common;

import net.minecraft.item.Item;

import ru.garrarel.mods.npcmod.trader.TradeSystem;

/**
 * MLK — валюта скупщика. Предмет берётся из TradeSystem.mlk, а если
 * он ещё не задан — из реестра предметов по имени "npctrader:mlk".
 * Ищется при каждом вызове, а не один раз.
 */
public final class WipeCurrency {
    private WipeCurrency() {}

    /** id предмета MLK (0, если предмет не найден). */
    public static int mlkItemId() {
        // Looked up on every call, so a TradeSystem.mlk set later takes effect immediately.
        Item item = TradeSystem.mlk;
        if (item == null) {
            Object found = Item.field_150901_e.func_82594_a("npctrader:mlk");
            if (found instanceof Item) item = (Item) found;
        }

        // Zero means no MLK item could be found by either route.
        return (item == null) ? 0 : Item.func_150891_b(item);
    }
}
