/*
 * Client screen for selling items from a 27-slot buffer and for buying transport from a list on
 * the right. Each draw first runs refreshFrame, which caches the price table, player name and sale
 * totals; the background, foreground, per-slot prices and the sell button all read that cache. Air
 * buttons are rebuilt on tick whenever the size of WipeSession.air() changes. Every button press
 * sends a PacketWipeAction to the server and starts a shared 600 ms lock, which is checked both in
 * the click handler and in each button's hit test.
 */
package ru.garrarel.mods.wipesystem.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.marketplace.client.MarketStyle;
import ru.garrarel.mods.marketplace.common.MarketFormat;
import ru.garrarel.mods.wipesystem.WipeSystemMod;
import ru.garrarel.mods.wipesystem.common.WipeAir;
import ru.garrarel.mods.wipesystem.common.WipeContainer;
import ru.garrarel.mods.wipesystem.common.WipeCurrency;
import ru.garrarel.mods.wipesystem.common.WipeSession;
import ru.garrarel.mods.wipesystem.common.WipeTable;
import ru.garrarel.mods.wipesystem.network.PacketWipeAction;
import ru.garrarel.squads.client.gui.SquadStyle;

/**
 * Вайп-скупка: сумма считается по 27 ячейкам буфера через WipeContainer.table,
 * кнопка "Продать", цена поверх каждой ячейки. Справа — транспорт из дома.
 */
@SideOnly(Side.CLIENT)
public class GuiWipe extends GuiContainer {
    /**
     * Air buttons take ids from ID_AIR_BASE upward (100, 101, ...), so they never collide with the
     * sell id 0.
     */
    private static final int ID_SELL = 0;
    private static final int ID_AIR_BASE = 100;
    /**
     * Tints are drawn over each occupied slot: OK when the table reports the stack as sellable,
     * BAD otherwise.
     */
    private static final int COLOR_OK = 0x5522DD55;
    private static final int COLOR_BAD = 0x55DD2222;

    /**
     * Each air button sits AIR_H + AIR_GAP = 26 px below the one before it.
     */
    private static final int AIR_W = 118, AIR_H = 24, AIR_GAP = 2;
    /**
     * After any accepted click, all actions are ignored for this many milliseconds, so a fast
     * double click sends only one packet.
     */
    private static final long ACTION_LOCK_MS = 600L;

    private final EntityPlayer player;
    private final WipeContainer container;
    /**
     * Wall-clock deadline in milliseconds. It starts at 0, so actions are ready as soon as the
     * screen opens.
     */
    private long lockedUntil;
    /**
     * -1 never equals a list size, so the first tick after init always rebuilds the air buttons.
     */
    private int airShown = -1;

    /**
     * Per-frame cache filled by refreshFrame. frameItems counts individual items, while frameBad
     * counts stacks.
     */
    private WipeTable frameTable;
    private String frameName = "";
    private int frameTotal, frameItems, frameBad;

    public GuiWipe(EntityPlayer player) {
        super(new WipeContainer(player));
        this.player = player;
        // The cast gives access to the buffer inventory, which the slot loops read directly.
        this.container = (WipeContainer) field_147002_h;
        // Panel size 176x216, from which the slot, text and air-column offsets are measured.
        this.field_146999_f = 176;
        this.field_147000_g = 216;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Init can run again with a new panel origin, so the list is cleared and airShown is
        // reset; the air buttons are then recreated at the new position on the next tick.
        field_146292_n.clear();
        airShown = -1;
        field_146292_n.add(new SellButton(ID_SELL, field_147003_i + 8, field_147009_r + 107, 160, 16));
    }

    private void refreshFrame() {
        // The table is fetched again every frame, so a price change shows on the next draw.
        frameTable = WipeContainer.table(player);
        frameName = player.func_70005_c_();
        frameTotal = 0;
        frameItems = 0;
        frameBad = 0;
        // Only stacks with a positive reward count toward the totals. Example: stack A pays 150
        // for 10 items and stack B pays 0, giving total 150, items 10, bad 1.
        for (int i = 0; i < 27; i++) {
            ItemStack stack = container.buffer.func_70301_a(i);
            if (stack == null) continue;
            int sum = frameTable.reward(stack, frameName);
            if (sum <= 0) {
                frameBad++;
            } else {
                frameTotal += sum;
                frameItems += stack.field_77994_a;
            }
        }
    }

    private boolean actionReady() {
        return System.currentTimeMillis() >= lockedUntil;
    }

    private boolean sellReady() {
        // Selling needs something to earn and an expired lock. Both the sell button's look and its
        // hit test depend on this.
        return frameTotal > 0 && actionReady();
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        List<WipeAir> air = WipeSession.air();
        // A rebuild happens only when the count changes; a new list of the same length keeps the
        // existing buttons and their WipeAir references.
        if (air.size() == airShown) return;
        airShown = air.size();
        // Removal walks backwards so that removing an entry does not shift entries not yet
        // visited.
        for (int i = field_146292_n.size() - 1; i >= 0; i--) {
            if (field_146292_n.get(i) instanceof AirButton) field_146292_n.remove(i);
        }
        // The column starts 6 px right of the panel and 20 px below its top, under the heading
        // drawn at y 8.
        int x = field_147003_i + field_146999_f + 6, y = field_147009_r + 20;
        for (int i = 0; i < air.size(); i++) {
            field_146292_n.add(new AirButton(ID_AIR_BASE + i, x, y + i * (AIR_H + AIR_GAP), air.get(i)));
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // This must come before super, because super draws the background and foreground layers,
        // which read frameTable; without it, frameTable would be null on the first draw.
        refreshFrame();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GL11.glColor4f(1F, 1F, 1F, 1F);
        Gui.func_73734_a(field_147003_i, field_147009_r, field_147003_i + field_146999_f, field_147009_r + field_147000_g, 0xF014100F);
        SquadStyle.drawBorder(field_147003_i, field_147009_r, field_147003_i + field_146999_f, field_147009_r + field_147000_g, 0xFF1F1B19);
        // Подложка под каждую ячейку контейнера.
        for (Object obj : field_147002_h.field_75151_b) {
            Slot slot = (Slot) obj;
            int x = field_147003_i + slot.field_75223_e;
            int y = field_147009_r + slot.field_75221_f;
            Gui.func_73734_a(x - 1, y - 1, x + 17, y + 17, 0xFF2A2421);
            Gui.func_73734_a(x, y, x + 16, y + 16, 0xFF0A0808);
        }
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        for (Object obj : field_147002_h.field_75151_b) {
            Slot slot = (Slot) obj;
            if (!slot.func_75216_d()) continue;
            int x = field_147003_i + slot.field_75223_e;
            int y = field_147009_r + slot.field_75221_f;
            // The loop covers every container slot, so items in the player inventory are tinted as
            // well, not just the buffer.
            boolean ok = frameTable.sellable(slot.func_75211_c(), frameName);
            Gui.func_73734_a(x, y, x + 16, y + 16, ok ? COLOR_OK : COLOR_BAD);
        }
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        field_146289_q.func_78261_a("Вайп-скупка", 8, 7, 0xFFF5F0EB);
        // A negative balance is shown as a dash instead of a number.
        String balance = WipeSession.balance() < 0
                ? "§8баланс: §7—"
                : "§8баланс: §f" + MarketFormat.price(WipeSession.balance());
        // Width is measured on the text with format codes removed, so the label ends 8 px from the
        // right edge.
        int bw = field_146289_q.func_78256_a(SquadStyle.stripFmt(balance));
        field_146289_q.func_78276_b(balance, field_146999_f - 8 - bw, 7, 0xFF9A8F87);

        drawSlotPrices();

        String total = frameTotal > 0 ? "§a" + MarketFormat.price(frameTotal) : "§80";
        MarketStyle.drawPrice(field_146289_q, total, WipeCurrency.mlkItemId(), 8, 78, 0xFFF5F0EB);
        field_146289_q.func_78276_b(frameItems > 0
                        ? "§7Получишь за §f" + frameItems + "§7 шт."
                        : "§8Положи предметы в слоты",
                8, 89, 0xFF9A8F87);
        String hint = frameBad > 0
                ? "§cКрасное продать нельзя — вернётся в инвентарь"
                : "§8Shift+ЛКМ — переложить пачкой";
        field_146289_q.func_78276_b(hint, 8, 97, 0xFF9A8F87);
        field_146289_q.func_78276_b("§7Инвентарь", 8, 125, 0xFF9A8F87);
        // The heading appears only when there is transport to show. It uses the same x offset as
        // the air buttons, because foreground coordinates are relative to the panel.
        if (!WipeSession.air().isEmpty()) {
            field_146289_q.func_78261_a("Транспорт из дома", field_146999_f + 6, 8, 0xFFF5F0EB);
        }
    }

    // Мелкая цена поверх каждой продаваемой ячейки буфера.
    private void drawSlotPrices() {
        // Container slot i is assumed to be buffer slot i for the first 27 slots. Rewards are
        // recomputed here instead of being read from the cache.
        for (int i = 0; i < 27; i++) {
            ItemStack stack = container.buffer.func_70301_a(i);
            if (stack == null) continue;
            int sum = frameTable.reward(stack, frameName);
            if (sum <= 0) continue;
            Slot slot = (Slot) container.field_75151_b.get(i);
            String text = shortPrice(sum);
            GL11.glPushMatrix();
            // Translating to the slot corner first and then halving the scale draws the text at
            // half size without moving the origin.
            GL11.glTranslatef(slot.field_75223_e, slot.field_75221_f - 1, 0);
            GL11.glScalef(0.5F, 0.5F, 0.5F);
            field_146289_q.func_78276_b(text, 1, 1, 0xFF4ADE80);
            GL11.glPopMatrix();
        }
    }

    /**
     * Results are truncated, not rounded: 999 gives "999", 12345 gives "12.3k", 250000 gives
     * "250k", 3456789 gives "3.4m". Negative values are returned as they are.
     */
    private static String shortPrice(int p) {
        if (p < 1000) return Integer.toString(p);
        if (p < 100000) return (p / 1000) + "." + ((p % 1000) / 100) + "k";
        if (p < 1000000) return (p / 1000) + "k";
        return (p / 1000000) + "." + ((p % 1000000) / 100000) + "m";
    }

    @Override
    protected void func_146285_a(ItemStack stack, int x, int y) {
        // The first tooltip line takes the rarity colour and later lines are grey; a blank line
        // and the sale line are added after them.
        List<String> lines = new ArrayList<String>();
        List<?> vanilla = stack.func_82840_a(field_146297_k.field_71439_g, field_146297_k.field_71474_y.field_82882_x);
        for (int i = 0; i < vanilla.size(); i++) {
            Object line = vanilla.get(i);
            lines.add(i == 0
                    ? stack.func_77953_t().field_77937_e + String.valueOf(line)
                    : EnumChatFormatting.GRAY + String.valueOf(line));
        }
        WipeTable table = WipeContainer.table(player);
        String name = player.func_70005_c_();
        // deny returns null when the stack can be sold, or else a reason to show. The reward is
        // queried separately for the price line.
        String why = table.deny(stack, name);
        lines.add("");
        if (why == null) {
            lines.add("§7Скупка: §a" + MarketFormat.price(table.reward(stack, name)) + " §7МЛК");
        } else {
            lines.add("§cНельзя продать: §7" + why);
        }
        drawHoveringText(lines, x, y, field_146289_q);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // While locked, every button press is dropped before its id is checked.
        if (!actionReady()) return;
        if (button.field_146127_k == ID_SELL) {
            // Repeating the total check means no sell packet is ever sent with nothing to sell.
            if (frameTotal <= 0) return;
            lockedUntil = System.currentTimeMillis() + ACTION_LOCK_MS;
            field_146297_k.field_71439_g.func_85030_a("random.click", 0.5F, 1.4F);
            // Action 0 is the sale; action 1 below carries the index of the chosen transport.
            WipeSystemMod.NETWORK.sendToServer(new PacketWipeAction((byte) 0));
            return;
        }
        if (button instanceof AirButton) {
            lockedUntil = System.currentTimeMillis() + ACTION_LOCK_MS;
            field_146297_k.field_71439_g.func_85030_a("random.click", 0.5F, 1.2F);
            WipeSystemMod.NETWORK.sendToServer(new PacketWipeAction((byte) 1, ((AirButton) button).air.index));
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    private class SellButton extends GuiButton {
        SellButton(int id, int x, int y, int width, int height) {
            super(id, x, y, width, height, "Продать");
        }

        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            if (!field_146125_m) return;
            // Hover highlighting only applies when selling is possible, so a disabled button never
            // lights up.
            boolean enabled = sellReady();
            boolean hover = enabled && mouseX >= field_146128_h && mouseY >= field_146129_i
                    && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
            int fill = !enabled ? 0xFF14100F : hover ? 0xFFE86A28 : 0xFFC85220;
            Gui.func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g, fill);
            SquadStyle.drawBorder(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g, enabled ? 0xFF8C3C16 : 0xFF2A2421);
            String label = enabled
                    ? "Продать за " + MarketFormat.price(frameTotal) + " МЛК"
                    : "Продавать нечего";
            // The label is centred horizontally; for a height of 16, (16 - 8) / 2 puts it 4 px
            // down.
            func_73732_a(mc.field_71466_p, label, field_146128_h + field_146120_f / 2, field_146129_i + (field_146121_g - 8) / 2,
                    enabled ? 0xFFF5F0EB : 0xFF5A4F47);
        }

        @Override
        public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
            // Rejecting the hit test while not ready means the press never reaches the click
            // handler.
            return sellReady() && super.func_146116_c(mc, mouseX, mouseY);
        }
    }

    private class AirButton extends GuiButton {
        final WipeAir air;

        AirButton(int id, int x, int y, WipeAir air) {
            super(id, x, y, AIR_W, AIR_H, air.name);
            this.air = air;
        }

        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            if (!field_146125_m) return;
            boolean hover = mouseX >= field_146128_h && mouseY >= field_146129_i
                    && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
            SquadStyle.drawCard(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g, hover);
            Gui.func_73734_a(field_146128_h, field_146129_i, field_146128_h + 2, field_146129_i + field_146121_g, 0xFFFF6E28);
            // If no item matches the id, the icon is skipped but the name and price are still
            // drawn.
            Item item = Item.func_150899_d(air.itemId);
            if (item != null) {
                MarketStyle.renderItem(new ItemStack(item, 1, air.meta), field_146128_h + 5, field_146129_i + 4, 1.0F, false);
            }
            // Text starts at x 24, so the width left after the icon area is the button width minus
            // 28.
            String name = MarketStyle.fitWidth(mc.field_71466_p, air.name, field_146120_f - 28);
            mc.field_71466_p.func_78276_b(name, field_146128_h + 24, field_146129_i + 4, hover ? 0xFFF5F0EB : 0xFF9A8F87);
            mc.field_71466_p.func_78276_b("§a" + MarketFormat.price(air.price) + " §7МЛК",
                    field_146128_h + 24, field_146129_i + 14, 0xFF9A8F87);
        }

        @Override
        public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
            // Air buttons are blocked only by the shared lock; the balance is not checked on this
            // side.
            return actionReady() && super.func_146116_c(mc, mouseX, mouseY);
        }
    }
}
