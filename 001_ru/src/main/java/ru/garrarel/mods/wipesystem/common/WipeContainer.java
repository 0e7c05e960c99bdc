package ru.garrarel.mods.wipesystem.common;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import ru.garrarel.mods.wipesystem.config.WipeSystemConfig;

/**
 * Слоты инвентаря скупщика. Буфер — обычный IInventory, а не TileEntity.
 *
 * Верстка 176x216:
 *   буфер          — (8, 20),        3x9
 *   строка payout  — (8, 78)         панель с итогом
 *   строка hint    — (8, 97)         подсказка по предмету
 *   [Продать]      — (8, 107, 160x16)
 *   "Инвентарь"    — (8, 125)
 *   инвентарь      — (8, 135),       3x9
 *   хотбар         — (8, 193)
 */
public class WipeContainer extends Container {

    public static final int XSIZE = 176;
    public static final int YSIZE = 216;

    public static final int BUFFER_X = 8;
    public static final int BUFFER_Y = 20;
    public static final int BUFFER_COLS = 9;
    public static final int BUFFER_ROWS = 3;

    /** Строка под буфером: панель с итогом «К выплате». */
    public static final int PAYOUT_Y = BUFFER_Y + BUFFER_ROWS * 18 + 4;

    /** Строка под итогом: подсказка по предмету (цена/ошибка). */
    public static final int HINT_Y = PAYOUT_Y + 19;

    /** Кнопка продажи между hint и заголовком инвентаря. */
    public static final int BTN_SELL_X = 8;
    public static final int BTN_SELL_Y = HINT_Y + 10;
    public static final int BTN_SELL_W = XSIZE - 16;
    public static final int BTN_SELL_H = 16;

    /** Лейбл «Инвентарь» прямо над строкой основного инвентаря. */
    public static final int INV_LABEL_Y = BTN_SELL_Y + 18;

    public static final int INV_X = 8;
    /**
     * Worked values: button at 107, label at 125, first inventory row at 135, hotbar at 135 + 58 =
     * 193.
     */
    public static final int INV_ROW1 = INV_LABEL_Y + 10;
    public static final int INV_HOTBAR = INV_ROW1 + 58;

    private static final int ZONE_CHECK_TICKS = 20;

    public final WipeInventory buffer;

    private final EntityPlayer player;

    private int zoneTicks;

    public WipeContainer(EntityPlayer player) {
        this.player = player;
        // The buffer filters with the side-specific table, so client slot checks follow the synced
        // session table.
        this.buffer = new WipeInventory(table(player));

        for (int row = 0; row < BUFFER_ROWS; row++) {
            for (int col = 0; col < BUFFER_COLS; col++) {
                // Buffer slots are added first, so container indices 0..26 are the buffer and
                // player slots start at WipeInventory.SIZE.
                func_75146_a(new SellSlot(buffer,
                        col + row * BUFFER_COLS,
                        BUFFER_X + col * 18,
                        BUFFER_Y + row * 18));
            }
        }

        // Player inventory indices 9..35 are the three main rows; index 0..8 is the hotbar, added
        // last.
        addPlayerRow(player, 9, INV_X, INV_ROW1);
        addPlayerRow(player, 18, INV_X, INV_ROW1 + 18);
        addPlayerRow(player, 27, INV_X, INV_ROW1 + 36);
        addPlayerRow(player, 0, INV_X, INV_HOTBAR);
    }

    /**
     * Список продажи для player: клиент читает WipeSession.table(),
     * сервер — WipeSystemConfig.table().
     */
    public static WipeTable table(EntityPlayer player) {
        // Client worlds read the synced session copy; servers and a null player or world fall back
        // to the config table.
        if (player != null && player.field_70170_p != null && player.field_70170_p.field_72995_K)
            return WipeSession.table();

        return WipeSystemConfig.table();
    }

    private void addPlayerRow(EntityPlayer player, int firstIndex, int x, int y) {
        for (int col = 0; col < 9; col++)
            func_75146_a(new Slot(player.field_71071_by, firstIndex + col, x + col * 18, y));
    }

    /**
     * Always true because distance does not matter here; zone access is enforced on the server
     * tick instead.
     */
    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // Доступ проверяется периодически в func_75142_b.
        return true;
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();
        if (player == null || player.field_70170_p == null) return;
        // Only the server closes the screen, so the client never acts on its own access check.
        if (player.field_70170_p.field_72995_K) return;

        // Checks access once every 20 ticks rather than every tick.
        if (++zoneTicks < ZONE_CHECK_TICKS) return;
        zoneTicks = 0;

        // Вне зоны доступа — GUI закрывается, предметы из буфера
        // возвращаются через returnItems() в func_75134_a.
        if (!WipeAccess.canUse(player) && player instanceof EntityPlayerMP)
            ((EntityPlayerMP) player).func_71053_j();
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        // При закрытии всё, что осталось в буфере, возвращается игроку.
        super.func_75134_a(player);
        // Items are returned only on the server, so the client never duplicates or drops stacks.
        if (player.field_70170_p.field_72995_K) return;

        returnItems(player, buffer);
    }

    /** Вернуть всё из буфера в инвентарь игрока (или выбросить). */
    public static void returnItems(EntityPlayer player, WipeInventory buffer) {
        if (buffer == null) return;

        for (int i = 0; i < buffer.func_70302_i_(); i++) {
            ItemStack stack = buffer.func_70301_a(i);
            if (stack == null) continue;

            // The slot is cleared before the stack is handed back, so the same stack cannot be
            // returned twice.
            buffer.func_70299_a(i, null);
            // A stack that does not fully fit in the inventory is dropped at the player.
            if (!player.field_71071_by.func_70441_a(stack)) player.func_71019_a(stack, false);
        }

        player.field_71071_by.func_70296_d();
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = (Slot) field_75151_b.get(index);
        if (slot == null || !slot.func_75216_d()) return null;

        ItemStack stack = slot.func_75211_c();
        ItemStack original = stack.func_77946_l();

        // Slots below SIZE are the buffer; everything from SIZE to the end belongs to the player.
        int bufferEnd = WipeInventory.SIZE;
        int playerEnd = field_75151_b.size();

        if (index < bufferEnd) {
            // Из буфера обратно в инвентарь.
            if (!func_75135_a(stack, bufferEnd, playerEnd, true)) return null;

        } else {
            // Из инвентаря в буфер — но только то, что реально скупается.
            if (!table(player).accepts(stack)) return null;
            // Only stacks the table accepts may enter the buffer; others stay put and null is
            // returned.
            if (!func_75135_a(stack, 0, bufferEnd, false)) return null;
        }

        if (stack.field_77994_a == 0) slot.func_75215_d(null);
        else slot.func_75218_e();

        // Returning null when nothing moved stops the shift-click loop from repeating.
        if (stack.field_77994_a == original.field_77994_a) return null;

        slot.func_82870_a(player, stack);
        return original;
    }

    public static class SellSlot extends Slot {

        private final WipeInventory buffer;

        public SellSlot(WipeInventory buffer, int index, int x, int y) {
            super(buffer, index, x, y);
            this.buffer = buffer;
        }

        @Override
        public boolean func_75214_a(ItemStack stack) {
            // Placement rules match WipeInventory, which asks the table whether the item is bought
            // at all.
            return buffer.func_94041_b(getSlotIndex(), stack);
        }
    }
}
