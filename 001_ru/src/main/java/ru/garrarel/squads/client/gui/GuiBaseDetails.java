/*
 * Client-only screen that shows the details of one squad base and lets the player act on it. The
 * base is looked up by UUID in SquadsClient.bases on every frame, so the screen follows the latest
 * synced state and shows a deleted-base title once the entry is gone. Drawing happens in a fixed
 * PANEL_W by PANEL_H design space, entered with SquadStyle.pushPanel and left with popPanel, and
 * mouse positions are mapped into that same space for both hovering and clicking. Text buttons
 * drawn between SquadHits.begin and end are collected into hits, which the click handler later
 * dispatches against. Garage, teleport and storage clicks send requests to the server, while
 * Escape or the back button return to the parent screen.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.common.BaseLevel;
import ru.garrarel.squads.common.BaseState;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;

@SideOnly(Side.CLIENT)
public class GuiBaseDetails extends GuiScreen {

    /**
     * Design-space size of the panel; every layout coordinate below is relative to it and scaled
     * to fit the window.
     */
    private static final int PANEL_W  = 520;
    private static final int PANEL_H  = 340;
    private static final int PAD      = 8;
    private static final int HEADER_H = 22;

    private final GuiScreen parent;
    private final UUID      baseId;
    /**
     * Recomputed in the init method, and read by both drawing and clicking to convert mouse
     * positions.
     */
    private       double    scale = 1.0;
    /**
     * Hit areas registered during the last draw; stays null until the first frame, which the click
     * handler checks.
     */
    private       List<SquadHits.Hit> hits;

    public GuiBaseDetails(GuiScreen parent, UUID baseId) {
        this.parent = parent;
        this.baseId = baseId;
    }

    @Override public boolean func_73868_f() { return false; }

    @Override public void func_73866_w_() {
        super.func_73866_w_();
        // Paired with the disable call in the close method, so key repeat is on only while this
        // screen is open.
        Keyboard.enableRepeatEvents(true);
        scale = SquadStyle.computeScale(field_146294_l, field_146295_m, PANEL_W, PANEL_H);
        field_146292_n.clear();
        int btnW = 100;
        int btnH = 18;
        // Back button placed in the bottom-right corner inside the padding: y = 340 - 8 - 18 = 314
        // and x = 520 - 8 - 100 = 412. Its id 2 is matched in the button handler.
        int bottomY = PANEL_H - PAD - btnH;
        field_146292_n.add(new SquadStyle.FlatButton(2, PANEL_W - PAD - btnW, bottomY, btnW, btnH, "Назад"));
    }

    @Override public void func_146281_b() {
        super.func_146281_b();
        Keyboard.enableRepeatEvents(false);
    }

    @Override public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);
        // Mouse positions are converted before the panel transform is pushed, so hover checks
        // compare against the same design coordinates the buttons are drawn at.
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);

        SquadStyle.pushPanel(field_146294_l, field_146295_m, scale, PANEL_W, PANEL_H);

        SquadStyle.drawPanel(PANEL_W, PANEL_H);
        FontRenderer fr = field_146289_q;

        // May be null once the base has been removed; the title and the early return below handle
        // that case.
        SquadBase b = SquadsClient.bases.get(baseId);

        // header
        Gui.func_73734_a(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, -16119800);
        SquadStyle.drawBorder(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, -14738663);
        String title = b != null
                ? "\u00a76\u0411\u0430\u0437\u0430 \u00a7f" + b.display() + " \u00a78[\u00a7b" + levelOf(b).displayName + "\u00a78]"
                : "\u00a77\u0411\u0430\u0437\u0430 \u0443\u0434\u0430\u043b\u0435\u043d\u0430";
        fr.func_78261_a(title, PAD + 8, PAD + 7, -659221);

        // Everything after this point is inside try, so the finally block always ends hit
        // collection, draws the buttons and pops the panel transform, even on the early return.
        hits = SquadHits.begin();
        try {

        // With no base, only the header and the back button are drawn.
        if (b == null) return;

        int cardX = PAD;
        int cardY = PAD + HEADER_H + 8;
        int cardW = PANEL_W - 2 * PAD;
        int cardH = 90;

        Gui.func_73734_a(cardX, cardY, cardX + cardW, cardY + cardH, -15462385);
        SquadStyle.drawBorder(cardX, cardY, cardX + cardW, cardY + cardH, -14738663);

        // owner is null when no squad holds the base or when that squad is not in the client's
        // squad map; both show the no-owner label.
        Squad owner = b.capturedBy != null ? SquadsClient.squads.get(b.capturedBy) : null;
        String stateTxt = stateLabel(b);
        int stateColor = stateColor(b.state);

        fr.func_78261_a("\u00a77Состояние: " + stateTxt, cardX + 12, cardY + 8, stateColor);
        fr.func_78276_b("\u00a77Координаты: \u00a7f" + b.posX + " \u00a78/ \u00a7f" + b.posZ, cardX + 12, cardY + 22, -6647929);

        int ownerColor = -6647929;
        String ownerLabel;
        if (owner != null) {
            if (b.state == BaseState.CAPTURING) {
                ownerLabel = "\u00a77Захватывает: \u00a7e[" + owner.tag + "] \u00a7f" + owner.name;
                ownerColor = -14807;
            } else {
                ownerLabel = "\u00a77Владелец: \u00a76[" + owner.tag + "] \u00a7f" + owner.name;
                ownerColor = -659221;
            }
        } else {
            ownerLabel = "\u00a77Владелец: \u00a78нет";
        }
        fr.func_78276_b(ownerLabel, cardX + 12, cardY + 34, ownerColor);

        if (b.state == BaseState.CAPTURING) {
            // Math.max(1, ...) avoids division by zero while the maximum is unsynced, and the
            // percentage is capped at 100. For example, 150 points with a maximum of 120 gives
            // 125, which is shown as 100.
            int max = Math.max(1, SquadsClient.capturePointsMax);
            int pct = Math.min(100, b.points * 100 / max);
            fr.func_78276_b("\u00a7eДо закрепления: \u00a7f" + SquadsClient.formatTimer(b.timer)
                    + "  \u00a77очки \u00a7f" + pct + "% \u00a78(" + b.points + "/" + max + ")"
                    + "  \u00a7a\u25b2" + b.alliesInRegion + " \u00a7c\u25bc" + b.enemiesInRegion,
                    cardX + 12, cardY + 46, -14807);
        } else if (b.state == BaseState.DEFENCE) {
            int max = Math.max(1, SquadsClient.defencePointsMax);
            int pct = Math.min(100, b.points * 100 / max);
            fr.func_78276_b("\u00a7cОТБИТИЕ: \u00a7f" + b.points + "/" + max + " \u00a78(" + pct + "%)"
                    + "  \u00a77окно \u00a7f" + SquadsClient.formatTimer(b.timer),
                    cardX + 12, cardY + 46, -1689274);
            fr.func_78276_b("\u00a7a\u25b2" + b.alliesInRegion + "  \u00a7c\u25bc" + b.enemiesInRegion,
                    cardX + 12, cardY + 58, -6647929);
        } else if (b.state == BaseState.LOCKED) {
            fr.func_78276_b("\u00a7aЗакреплена за кланом  \u00a77до след. события: \u00a7f"
                    + SquadsClient.formatTimer(b.timer),
                    cardX + 12, cardY + 46, -11870592);
        } else if (b.captureEnabledFlag) {
            fr.func_78276_b("\u00a7aБез владельца — открыта для захвата",
                    cardX + 12, cardY + 46, -11870592);
        } else {
            fr.func_78276_b("\u00a77Без владельца — захват откроется через \u00a7f"
                    + SquadsClient.formatTimer(b.timer),
                    cardX + 12, cardY + 46, -6647929);
        }

        // A base with no level is treated as SMALL, both here and for the storage bank count
        // below.
        BaseLevel lvl = levelOf(b);
        // Access follows the base level: small bases for unverified clans, big ones for verified.
        String range = lvl.accessLabel();
        Squad me = SquadsClient.mySquad();
        String fit;
        if (me == null) {
            fit = "\u00a78(нужен клан)";
        } else if (lvl.allows(me)) {
            fit = "\u00a7aваш клан подходит \u00a78(\u00a7f" + me.powerPoints + "\u00a78)";
        } else {
            fit = "\u00a7cваш клан не подходит \u00a78(\u00a7f" + me.powerPoints + "\u00a78)";
        }
        fr.func_78276_b("\u00a77Захват: \u00a7f" + range + "  " + fit,
                cardX + 12, cardY + 72, -6647929);

        int actY = cardY + cardH + 8;
        // actY = 38 + 90 + 8 = 136, so actH = 340 - 136 - 8 - 24 = 172. The action area then ends
        // at y 308, above the back button at 314.
        int actH = PANEL_H - actY - 8 - 24;
        Gui.func_73734_a(cardX, actY, cardX + cardW, actY + actH, -16119800);
        SquadStyle.drawBorder(cardX, actY, cardX + cardW, actY + actH, -14738663);

        // True only when the base's capturing or owning squad equals the player's own squad id; a
        // null capturedBy yields false.
        boolean isMyClanRelated = SquadsClient.myParkSquadId != null
                && SquadsClient.myParkSquadId.equals(b.capturedBy);
        Squad mySquad = SquadsClient.mySquad();
        int bx = cardX + 8;
        int by = actY + 8;
        int bw = 140;
        int bh = 18;

        // Each drawn row advances by, so the following buttons stack below it instead of
        // overlapping.
        if (isMyClanRelated && b.state == BaseState.CAPTURING) {
            fr.func_78276_b("\u00a7eУдерживайте базу до 20:00 \u00a77— до закрепления \u00a7f"
                    + SquadsClient.formatTimer(b.timer), bx, by, -14807);
            by += bh;
            fr.func_78276_b("\u00a78Уйдёте раньше — базу заберёт другой клан.",
                    bx, by, -10858681);
            by += bh + 2;
        }

        // Only officers or higher get the garage button; its payload is the base id as a string,
        // parsed back to a UUID on click.
        if (isMyClanRelated && SquadsClient.myRole != null && SquadsClient.myRole.higherOrEquals(Role.OFFICER)) {
            SquadHits.textButton(fr, bx, by, bw, bh, "\u00a7fГараж базы",
                    new SquadHits.TextBtn("Гараж", "garage", b.id.toString(), (byte) 0), dmx, dmy);
            by += bh + 6;
        }

        // Teleport is offered only while the player's clan holds the base, that is, in LOCKED or
        // DEFENCE.
        if (isMyClanRelated && SquadsClient.myRole != null && SquadsClient.myRole.isInSquad()
                && (b.state == BaseState.LOCKED || b.state == BaseState.DEFENCE)) {
            SquadHits.textButton(fr, bx, by, bw, bh, "\u00a7fТелепорт сюда",
                    new SquadHits.TextBtn("ТП", "tp", b.id.toString(), (byte) 0), dmx, dmy);
            by += bh + 6;
        }

        if (isMyClanRelated && SquadsClient.myRole != null && SquadsClient.myRole.canUseStorage()
                && mySquad != null) {
            int banks = (b.level != null ? b.level : BaseLevel.SMALL).storageBanks;
            boolean storageActive = b.state == BaseState.LOCKED || b.state == BaseState.DEFENCE;
            String label = storageActive
                    ? "\u00a77Склады базы (доступно \u00a7f" + banks + "\u00a77):"
                    : "\u00a78Склады откроются после закрепления базы (в 20:00)";
            fr.func_78276_b(label, bx, by, -6647929);
            by += 12;

            int sBw = 80;
            int sBh = 18;
            int gap = 6;
            int cur = bx;
            // Lays the bank buttons out left to right and wraps to a new row when the next one
            // would cross x 504. With bx 16 and a step of 86, x positions run 16, 102, 188, 274,
            // 360, and a sixth button at 446 would end at 526, so it wraps.
            for (int i = 0; i < banks; i++) {
                if (cur + sBw > PANEL_W - PAD - 8) { cur = bx; by += sBh + gap; }
                String slbl = "\u00a7fСклад \u00a7e#" + (i + 1);
                if (storageActive) {
                    // The payload is the zero-based bank index, while the label shows i + 1.
                    SquadHits.accentTextButton(fr, cur, by, sBw, sBh, slbl,
                            new SquadHits.TextBtn(slbl, "storage", String.valueOf(i), (byte) 0), dmx, dmy);
                } else {
                    // Inactive banks are drawn as plain boxes with no hit area, so clicks on them
                    // do nothing.
                    Gui.func_73734_a(cur, by, cur + sBw, by + sBh, -15462385);
                    SquadStyle.drawBorder(cur, by, cur + sBw, by + sBh, -14015455);
                    int tw = fr.func_78256_a(SquadStyle.stripFmt(slbl));
                    // Centers the label using its width without formatting codes and a text height
                    // of 8.
                    fr.func_78261_a(slbl, cur + (sBw - tw) / 2, by + (sBh - 8) / 2, -6647929);
                }
                cur += sBw + gap;
            }
            by += sBh + 6;
            if (storageActive) {
                fr.func_78276_b("\u00a78Доступ к складу возможен только в зоне базы.",
                        bx, actY + actH - 14, -10858681);
            }
        }

        if (!isMyClanRelated) {
            // For other clans, one line of information is placed 30 pixels above the bottom of the
            // action area.
            int infoY = actY + actH - 30;
            if (b.state == BaseState.CAPTURING && b.capturedBy != null) {
                fr.func_78276_b("\u00a77База захватывается другим кланом. Войдите в зону, чтобы помешать.",
                        bx, infoY, -6647929);
            } else if (b.state == BaseState.LOCKED) {
                fr.func_78276_b("\u00a77База удерживается чужим кланом. Ждите события захвата (" + (levelOf(b) == BaseLevel.SMALL ? "раз в 3 суток" : "субб.") + " 19:00 МСК).",
                        bx, infoY, -6647929);
            } else if (b.state == BaseState.DEFENCE) {
                fr.func_78276_b("\u00a7cБаза отбивается у чужого клана. Подходящий момент для атаки.",
                        bx, infoY, -6647929);
            } else if (b.captureEnabledFlag) {
                fr.func_78276_b("\u00a7aБаза без владельца, открыта для захвата.", bx, infoY, -6647929);
            } else {
                fr.func_78276_b("\u00a77База без владельца — захват откроется " + (levelOf(b) == BaseLevel.SMALL ? "раз в 3 суток" : "в субботу") + " в 19:00 МСК.",
                        bx, infoY, -6647929);
            }
        }

        } finally {
            // Hit collection ends before super draws the button list; super receives design
            // coordinates so the back button's hover matches its drawn position.
            SquadHits.end();
            // buttons and panel teardown run even when the base is gone
            super.func_73863_a(dmx, dmy, partialTicks);
            SquadStyle.popPanel();
        }
    }

    /**
     * FREE has two labels depending on captureEnabledFlag; any state not listed falls back to "?".
     */
    private static String stateLabel(SquadBase b) {
        switch (b.state) {
            case FREE:      return b.captureEnabledFlag ? "\u00a7aОткрыта для захвата" : "\u00a77Без владельца";
            case CAPTURING: return "\u00a7eИдёт захват";
            case LOCKED:    return "\u00a7aУдерживается";
            case DEFENCE:   return "\u00a7cОтбитие";
            default:        return "?";
        }
    }

    private static int stateColor(BaseState st) {
        switch (st) {
            case CAPTURING: return -14807;
            case LOCKED:    return -11870592;
            case DEFENCE:   return -1689274;
            default:        return -6647929;
        }
    }

    private static BaseLevel levelOf(SquadBase b) {
        return b.level != null ? b.level : BaseLevel.SMALL;
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);

        // Only left clicks are checked against the hit areas recorded in the most recent frame.
        if (mouseButton == 0 && hits != null) {
            SquadHits.TextBtn b = SquadHits.dispatch(hits, dmx, dmy);
            if (b != null) {
                if ("tp".equals(b.kind)) {
                    // A malformed payload is silently ignored, and the early return keeps super
                    // from handling the same click.
                    try { UUID id = UUID.fromString(b.payload); sendTeleportTo(id); } catch (Exception ignored) {}
                    return;
                }
                if ("garage".equals(b.kind)) {
                    try { GuiBaseGarage.sendOpen(UUID.fromString(b.payload)); } catch (Exception ignored) {}
                    return;
                }
                if ("storage".equals(b.kind)) {
                    // The payload carries only the bank index; the base itself comes from this
                    // screen's baseId.
                    try { int bank = Integer.parseInt(b.payload); GuiSquadUpgrades.sendOpenStorage(baseId, bank); } catch (Exception ignored) {}
                    return;
                }
            }
        }
        // super receives design coordinates, because the button list was drawn in design space.
        super.func_73864_a(dmx, dmy, mouseButton);
    }

    @Override protected void func_73869_a(char typedChar, int keyCode) {
        // Key code 1 is Escape in LWJGL; every other key is ignored, and super is not called.
        if (keyCode == 1) field_146297_k.func_147108_a(parent);
    }

    @Override protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 2) field_146297_k.func_147108_a(parent);
    }

    /**
     * Packet layout: one id byte 7, then the UUID as two longs, most significant half first, sent
     * on the "SCSSquads" channel.
     */
    private static void sendTeleportTo(UUID baseId) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(7);
        buf.writeLong(baseId.getMostSignificantBits());
        buf.writeLong(baseId.getLeastSignificantBits());
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }
}
