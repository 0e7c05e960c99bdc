/*
 * Shows a base's garage as two columns: the names in SquadsClient.baseGarageNames, each with a
 * take button, and unoccupied IVehicle entities of the client world that stand inside the base's
 * area, each with a save button. func_73863_a rebuilds the clickable rows every frame between
 * SquadHits.begin and end and keeps them in hits. func_73864_a then tests a left click against
 * that list and sends a take or save packet. Drawing and clicking both convert the mouse through
 * SquadStyle with the same scale, which func_73866_w_ computes. Each send method writes a one-byte
 * tag and the base UUID as two longs to the SCSSquads channel.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;

import org.lwjgl.input.Keyboard;

import ru.garrarel.cunches.IVehicle;
import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.common.SquadBase;

/**
 * GUI гаража базы. 2 колонки: что сохранено (с кнопками «достать»),
 * что в зоне базы (с кнопками «сохранить»).
 */
@SideOnly(Side.CLIENT)
public class GuiBaseGarage extends GuiScreen {

    /**
     * The panel is laid out in fixed design units of 440 by 260, and SquadStyle.computeScale fits
     * that to the screen, so every coordinate below is in design units, not pixels.
     */
    private static final int PANEL_W = 440;
    private static final int PANEL_H = 260;
    private static final int PAD     = 8;
    private static final int HEADER_H = 22;
    /**
     * A list row is 18 units tall with a 3-unit gap, so consecutive rows start 21 units apart.
     */
    private static final int ROW_H    = 18;
    private static final int ROW_GAP  = 3;

    private final GuiScreen parent;
    private final UUID baseId;

    /**
     * Must be the same value in func_73863_a and func_73864_a, or the click test would use
     * rectangles other than those drawn.
     */
    private double scale = 1.0;
    /**
     * Null until the first frame is drawn; clicks are not tested against rows while it is null. It
     * is replaced on every frame.
     */
    private List<SquadHits.Hit> hits;

    public GuiBaseGarage(GuiScreen parent, UUID baseId) {
        this.parent = parent;
        this.baseId = baseId;
    }

    @Override public boolean func_73868_f() { return false; }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        Keyboard.enableRepeatEvents(true);
        scale = SquadStyle.computeScale(field_146294_l, field_146295_m, PANEL_W, PANEL_H);
        field_146292_n.clear();
        int btnW = 100, btnH = 18;
        // Button id 2 is the one func_146284_a reacts to; its corner works out to x = 440 - 8 -
        // 100 = 332 and y = 260 - 8 - 18 = 234, the bottom-right of the panel.
        field_146292_n.add(new SquadStyle.FlatButton(2, PANEL_W - PAD - btnW, PANEL_H - PAD - btnH, btnW, btnH, "Назад"));
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        SquadStyle.pushPanel(field_146294_l, field_146295_m, scale, PANEL_W, PANEL_H);

        SquadStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer fr = field_146289_q;
        // May be null if the base is absent from SquadsClient.bases; nearbyVehicles then returns
        // an empty list and the right column shows its empty message.
        SquadBase b = SquadsClient.bases.get(baseId);

        // Header
        Gui.func_73734_a(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, -16119800);
        SquadStyle.drawBorder(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, -14738663);
        // The header shows the stored count against the capacity, for example (3/5), both taken
        // from client-side fields.
        int cap = SquadsClient.baseGarageCap;
        int used = SquadsClient.baseGarageNames.size();
        fr.func_78261_a(
                "\u00a76Гараж базы \u00a78(\u00a7f" + used + "\u00a78/\u00a7f" + cap + "\u00a78)",
                PAD + 8, PAD + 7, -659221);

        int colY = PAD + HEADER_H + 8;
        // With the constants: colW = (440 - 24) / 2 = 208, the right column starts at 8 + 208 + 8
        // = 224, colY = 38 and colH = 260 - 38 - 8 - 24 = 190, leaving a 24-unit strip for the
        // back button.
        int colW = (PANEL_W - PAD * 3) / 2;
        int leftX = PAD;
        int rightX = PAD + colW + PAD;
        int colH = PANEL_H - colY - PAD - 24;

        // Левая колонка — сохранённый транспорт
        Gui.func_73734_a(leftX, colY, leftX + colW, colY + colH, -16119800);
        SquadStyle.drawBorder(leftX, colY, leftX + colW, colY + colH, -14738663);
        // правая колонка — в зоне базы
        Gui.func_73734_a(rightX, colY, rightX + colW, colY + colH, -16119800);
        SquadStyle.drawBorder(rightX, colY, rightX + colW, colY + colH, -14738663);

        fr.func_78276_b("\u00a77Сохранённый транспорт", leftX + 6, colY - 11, -6647929);
        fr.func_78276_b("\u00a77Транспорт в зоне базы", rightX + 6, colY - 11, -6647929);

        // The finally block makes sure SquadHits.end runs even if drawing a row throws.
        hits = SquadHits.begin();
        try {
            // Левая колонка: список сохранённых имён
            int y = colY + 4;
            for (int i = 0; i < SquadsClient.baseGarageNames.size(); i++) {
                String name = SquadsClient.baseGarageNames.get(i);
                String label = "\u00a7f" + name + " \u00a77\u2192 достать";
                // The payload is the row's position i as text, so a take request carries a list
                // index, not the vehicle's name.
                SquadHits.accentTextButton(fr, leftX + 4, y,
                        colW - 8, ROW_H, label,
                        new SquadHits.TextBtn(label, "take", String.valueOf(i), (byte) 0),
                        dmx, dmy);
                y += ROW_H + ROW_GAP;
            }
            if (SquadsClient.baseGarageNames.isEmpty()) {
                fr.func_78276_b("\u00a78Пусто", leftX + 8, colY + 6, -10858681);
            }

            // Правая колонка: поиск транспорта в зоне
            int y2 = colY + 4;
            boolean any = false;
            for (Entity e : nearbyVehicles(b)) {
                IVehicle veh = (IVehicle) e;
                String label = "\u00a7f" + veh.vehName() + " \u00a77\u2192 сохранить";
                SquadHits.textButton(fr, rightX + 4, y2, colW - 8, ROW_H, label,
                        new SquadHits.TextBtn(label, "save", String.valueOf(e.func_145782_y()), (byte) 0),
                        dmx, dmy);
                y2 += ROW_H + ROW_GAP;
                any = true;
                // Stops once the next row's top passes colY + colH - ROW_H = 210: rows start at
                // 42, 63, …, 210, so at most nine are drawn and the last ends exactly at the
                // column's bottom, 228.
                if (y2 > colY + colH - ROW_H) break;  // не выходим за колонку
            }
            if (!any) {
                fr.func_78276_b("\u00a78Нет техники в зоне базы",
                        rightX + 8, colY + 6, -10858681);
            }
        } finally {
            SquadHits.end();
        }

        // The parent draw gets design-space mouse coordinates, so button hover matches the scaled
        // panel; popPanel pairs with the pushPanel above.
        super.func_73863_a(dmx, dmy, partialTicks);
        SquadStyle.popPanel();
    }

    private List<Entity> nearbyVehicles(SquadBase b) {
        List<Entity> out = new ArrayList<Entity>();
        Minecraft mc = Minecraft.func_71410_x();
        // With no world or no base, nothing is listed.
        if (mc.field_71441_e == null || b == null) return out;
        // Без региона базы — круг радиусом 48 блоков вокруг её центра.
        AxisAlignedBB region = b.baseRegion;
        for (Object o : mc.field_71441_e.field_72996_f) {
            if (!(o instanceof IVehicle)) continue;
            Entity e = (Entity) o;
            // Skips entities with field_70128_L set, vehicles that report a driver, and entities
            // whose field_70153_n is non-null, so only empty vehicles can be saved.
            if (e.field_70128_L) continue;
            IVehicle veh = (IVehicle) o;
            if (veh.hasDriver() || e.field_70153_n != null) continue;
            boolean inside;
            if (region != null) {
                // Only X and Z are compared against the box, so a vehicle at any height above or
                // below the region still counts.
                inside = e.field_70165_t >= region.field_72340_a && e.field_70165_t <= region.field_72336_d
                        && e.field_70161_v >= region.field_72339_c && e.field_70161_v <= region.field_72334_f;
            } else {
                // Fallback measures from the block centre and compares squared distances; a
                // vehicle 30 blocks east and 40 south is 50 away, beyond 48, and is left out.
                double dx = e.field_70165_t - (b.posX + 0.5);
                double dz = e.field_70161_v - (b.posZ + 0.5);
                inside = (dx * dx + dz * dz) <= (48.0 * 48.0);
            }
            if (inside) out.add(e);
        }
        return out;
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        // Only mouse button 0 is tested against the row list; other buttons go straight to the
        // parent handler.
        if (mouseButton == 0 && hits != null) {
            SquadHits.TextBtn b = SquadHits.dispatch(hits, dmx, dmy);
            if (b != null) {
                try {
                    // A payload that fails parseInt lands in the empty catch, and the click is
                    // still consumed by the return below.
                    if ("take".equals(b.kind)) sendTake(baseId, Integer.parseInt(b.payload));
                    else if ("save".equals(b.kind)) sendSave(baseId, Integer.parseInt(b.payload));
                } catch (Exception ignored) {}
                return;
            }
        }
        // Clicks that hit no row are passed on in design coordinates so the back button's bounds
        // match.
        super.func_73864_a(dmx, dmy, mouseButton);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Only key code 1 is handled, by returning to the parent screen; the parent handler is not
        // called, so other keys do nothing.
        if (keyCode == 1) field_146297_k.func_147108_a(parent);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 2) field_146297_k.func_147108_a(parent);
    }

    // -------------------------------------------------------------- network

    public static void sendOpen(UUID baseId) {
        // Without a base id nothing is sent.
        if (baseId == null) return;
        ByteBuf buf = Unpooled.buffer();
        // Layout: tag byte 19, then the UUID's high and low longs, 17 bytes in total.
        buf.writeByte(19);
        buf.writeLong(baseId.getMostSignificantBits());
        buf.writeLong(baseId.getLeastSignificantBits());
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }

    private static void sendTake(UUID baseId, int slot) {
        ByteBuf buf = Unpooled.buffer();
        // Layout: tag 21, the UUID, then the int slot index taken from the left column's row
        // position.
        buf.writeByte(21);
        buf.writeLong(baseId.getMostSignificantBits());
        buf.writeLong(baseId.getLeastSignificantBits());
        buf.writeInt(slot);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }

    private static void sendSave(UUID baseId, int vehId) {
        ByteBuf buf = Unpooled.buffer();
        // Layout: tag 20, the UUID, then the int entity number from the right column's payload.
        buf.writeByte(20);
        buf.writeLong(baseId.getMostSignificantBits());
        buf.writeLong(baseId.getLeastSignificantBits());
        buf.writeInt(vehId);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }
}
