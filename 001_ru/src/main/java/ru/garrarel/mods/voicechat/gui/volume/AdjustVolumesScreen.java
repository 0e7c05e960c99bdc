/*
 * Shows a scrollable, searchable list of per-player volume sliders, headed by one row for the
 * volume of everyone else. Rows are built from the online player states and, if the client config
 * allows it, from players who have a stored volume and a cached username. The filter then narrows
 * these into the visible list, which is sorted and drawn every frame. Scroll position, scrollbar
 * dragging and slider clicks all use the same row geometry (index times ROW_H minus scrollY). The
 * slider for each player lives in a cached Row, so it keeps its identity when the list is rebuilt
 * or filtered.
 */
package ru.garrarel.mods.voicechat.gui.volume;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import ru.garrarel.client.SCSAbstractClientPlayer;
import ru.garrarel.mods.voicechat.VoicechatClient;
import ru.garrarel.mods.voicechat.gui.GameProfileUtils;
import ru.garrarel.mods.voicechat.gui.VoiceChatScreenBase;
import ru.garrarel.mods.voicechat.voice.client.ClientManager;
import ru.garrarel.mods.voicechat.voice.common.PlayerState;
import ru.garrarel.squads.client.gui.SquadStyle;

public class AdjustVolumesScreen extends VoiceChatScreenBase {

    private static final IChatComponent TITLE       = new ChatComponentTranslation("gui.voicechat.adjust_volume.title");
    private static final IChatComponent OTHER_VOLUME = new ChatComponentTranslation("message.voicechat.other_volume");
    /**
     * Key of the row for the volume of everyone else; the stored-volume scan skips it so that row
     * is never added twice.
     */
    private static final UUID OTHER_UUID = new UUID(0L, 0L);

    /**
     * All sizes are in screen pixels. With a panel height of 232, the list spans 46 to 222 below
     * guiTop, which gives 176 pixels, or just over six rows of 28.
     */
    private static final int ROW_H          = 28;
    private static final int SEARCH_H       = 16;
    private static final int HEADER_OFFSET  = 22;
    private static final int LIST_TOP_OFFSET = 46;
    private static final int LIST_BOTTOM_PAD = 10;
    private static final int SCROLL_W       = 6;
    private static final int SKIN_SIZE      = 18;

    /**
     * Persistent cache of slider row instances keyed by player UUID, so each
     * player keeps the same slider instance across rebuilds.
     */
    private final Map<UUID, Row> rowCache = new HashMap<UUID, Row>();

    /**
     * allRows holds every row from the last rebuild in insertion order. visibleRows is the
     * filtered and sorted subset that drawing, clicks and scroll limits all use.
     */
    private final List<Row> allRows     = new ArrayList<Row>();
    private final List<Row> visibleRows = new ArrayList<Row>();

    private GuiTextField searchBox;
    /**
     * Always held in lower case (Locale.ROOT), so it can be compared directly with lower-cased
     * names.
     */
    private String lastFilter = "";
    /**
     * Pixels scrolled from the top of the content, kept between 0 and getMaxScroll().
     */
    private int scrollY = 0;
    /**
     * While the thumb is being dragged, the distance from the thumb's top to the grab point;
     * otherwise -1. It also picks the thumb colour.
     */
    private int draggingScrollOffsetY = -1;

    public AdjustVolumesScreen() {
        super(TITLE, 280, 232);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Lets a held key keep repeating in the search box; the matching close override turns this
        // off again.
        Keyboard.enableRepeatEvents(true);

        int sx = guiLeft + 12;
        int sy = guiTop + HEADER_OFFSET + 4;
        searchBox = new GuiTextField(this.field_146289_q, sx, sy, this.xSize - 24, 12);
        searchBox.func_146203_f(24);
        searchBox.func_146185_a(false);
        searchBox.func_146193_g(0xFFF5F0EB);

        // Builds the rows here, so the list is filled as soon as the search box exists.
        rebuildRows();
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        if (searchBox != null) {
            searchBox.func_146178_a();
        }
    }

    /**
     * Rebuilds the list from the current player states and stored volumes while keeping the cached
     * slider instances.
     */
    public void refresh() {
        rebuildRows();
    }

    public void postRender(Runnable r) {
        // Runs the callback at once, on the caller's thread, if it is not null.
        if (r != null) r.run();
    }

    // ---- data ----

    private void rebuildRows() {
        allRows.clear();
        // The "other players" row always goes first; the comparator in applyFilter also keeps it
        // on top.
        allRows.add(getOrCreateRow(OTHER_UUID, OTHER_VOLUME.func_150260_c(), true));

        Collection<PlayerState> online = ClientManager.getPlayerStateManager().getPlayerStates(false);
        for (PlayerState s : online) {
            allRows.add(getOrCreateRow(s.getUuid(), s.getName(), false));
        }

        // Offline players are added only when this option is on, and only if they are not online
        // and the username cache returns a name for them. A UUID without a known name gets no row.
        if (VoicechatClient.CLIENT_CONFIG.offlinePlayerVolumeAdjustment.get()) {
            for (UUID uuid : VoicechatClient.VOLUME_CONFIG.getPlayerVolumes().keySet()) {
                if (uuid.equals(OTHER_UUID)) continue;
                if (containsUuid(online, uuid)) continue;
                String name = VoicechatClient.USERNAME_CACHE.getUsername(uuid);
                if (name == null) continue;
                allRows.add(getOrCreateRow(uuid, name, false));
            }
        }

        applyFilter();
    }

    private Row getOrCreateRow(UUID uuid, String name, boolean isOther) {
        Row cached = rowCache.get(uuid);
        if (cached != null) {
            // Cached rows keep their slider, and with it any drag state; only the label is
            // updated.
            cached.name = name; // refresh display name (may have changed)
            return cached;
        }
        Row created = new Row(uuid, name, isOther);
        rowCache.put(uuid, created);
        return created;
    }

    private static boolean containsUuid(Collection<PlayerState> states, UUID uuid) {
        // Linear scan over the online states, so the stored-volume loop costs online size times
        // stored-volume count.
        for (PlayerState s : states) if (uuid.equals(s.getUuid())) return true;
        return false;
    }

    /**
     * The filter is a case-insensitive substring test on the name. The "other players" row is
     * shown only when the filter is empty. After sorting, scrollY is clamped, because a shorter
     * list can lower the maximum scroll.
     */
    private void applyFilter() {
        visibleRows.clear();
        String filter = lastFilter;
        boolean hasFilter = filter.length() > 0;
        for (Row r : allRows) {
            if (r.isOther) {
                if (!hasFilter) visibleRows.add(r);
                continue;
            }
            if (hasFilter && !r.name.toLowerCase(Locale.ROOT).contains(filter)) continue;
            visibleRows.add(r);
        }
        visibleRows.sort(new Comparator<Row>() {
            @Override public int compare(Row a, Row b) {
                // The isOther checks come first, so that row sorts before every named row; the
                // rest sort by name, ignoring case.
                if (a.isOther) return -1;
                if (b.isOther) return 1;
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        int max = getMaxScroll();
        if (scrollY > max) scrollY = max;
        if (scrollY < 0) scrollY = 0;
    }

    // ---- layout ----

    private int getListTop()    { return guiTop + LIST_TOP_OFFSET; }
    private int getListBottom() { return guiTop + ySize - LIST_BOTTOM_PAD; }
    private int getListHeight() { return getListBottom() - getListTop(); }
    private int getContentHeight() { return visibleRows.size() * ROW_H; }
    /**
     * Example: ten visible rows make 280 pixels of content; with a 176-pixel list the maximum
     * scroll is 104. Any list that fits gives 0.
     */
    private int getMaxScroll()     { return Math.max(0, getContentHeight() - getListHeight()); }

    // ---- rendering ----

    @Override
    public void renderForeground(int mouseX, int mouseY, float delta) {
        int color = 0xFFF5F0EB;
        int titleW = this.field_146289_q.func_78256_a(TITLE.func_150260_c());
        this.field_146289_q.func_78261_a(TITLE.func_150260_c(), guiLeft + (xSize - titleW) / 2, guiTop + 8, color);

        int sx1 = guiLeft + 10;
        int sy1 = guiTop + HEADER_OFFSET;
        int sx2 = guiLeft + xSize - 10;
        int sy2 = sy1 + SEARCH_H;
        Gui.func_73734_a(sx1, sy1, sx2, sy2, 0xFF0A0808);
        SquadStyle.drawBorder(sx1, sy1, sx2, sy2, 0xFF1F1B19);

        if (searchBox != null) {
            if (searchBox.func_146179_b().isEmpty() && !searchBox.func_146206_l()) {
                // The grey hint text appears only while the box is empty and unfocused; otherwise
                // the text field draws itself.
                this.field_146289_q.func_78276_b("Поиск игрока...", searchBox.field_146209_f, searchBox.field_146210_g + 1, 0xFF5A4F47);
            } else {
                searchBox.func_146194_f();
            }
        }

        int listTop = getListTop();
        int listBottom = getListBottom();
        int listLeft = guiLeft + 10;
        // Leaves room on the right for the scrollbar; the background and border widths add
        // SCROLL_W plus 2 back.
        int listRight = guiLeft + xSize - 10 - SCROLL_W - 2;
        Gui.func_73734_a(listLeft, listTop, listRight + SCROLL_W + 2, listBottom, 0xFF0A0808);
        SquadStyle.drawBorder(listLeft, listTop, listRight + SCROLL_W + 2, listBottom, 0xFF1F1B19);

        for (int i = 0; i < visibleRows.size(); i++) {
            int rowY = listTop + i * ROW_H - scrollY;
            int rowBot = rowY + ROW_H;
            // Rows above the list are skipped. Because rows are in order, the first row starting
            // at or below the bottom ends the loop.
            if (rowBot <= listTop) continue;
            if (rowY >= listBottom) break;
            int drawTop = Math.max(rowY, listTop);
            int drawBot = Math.min(rowBot, listBottom);
            drawRow(visibleRows.get(i), i, listLeft + 1, rowY, listRight - listLeft - 1, ROW_H, drawTop, drawBot, mouseX, mouseY);
        }

        int scrollbarX = listRight + 2;
        int contentH = getContentHeight();
        int listH = getListHeight();
        if (contentH > listH) {
            Gui.func_73734_a(scrollbarX, listTop, scrollbarX + SCROLL_W, listBottom, 0x20FFFFFF);
            // The thumb is proportional to the visible share, with a minimum of 16 pixels.
            // Example: 176 visible of 280 gives 176*176/280 = 110. Over a range of 66 pixels and a
            // max scroll of 104, a scrollY of 52 puts the thumb 33 pixels down.
            int thumbH = Math.max(16, listH * listH / contentH);
            int maxScroll = contentH - listH;
            int thumbY = listTop + ((listH - thumbH) * scrollY) / maxScroll;
            int thumbColor = draggingScrollOffsetY >= 0 ? 0xFFE86A28 : 0xFFFF6E28;
            Gui.func_73734_a(scrollbarX, thumbY, scrollbarX + SCROLL_W, thumbY + thumbH, thumbColor);
        }
    }

    /**
     * Draws a single row. y/h are the logical row rect; [drawTop, drawBot] is the visible part of it
     * inside the list. The background is always drawn over the visible part; skin, label and slider
     * are drawn at the logical position.
     */
    private void drawRow(Row row, int index, int x, int y, int w, int h, int drawTop, int drawBot, int mouseX, int mouseY) {
        // Hover is tested only against the clipped part, so the cut-off part of a row outside the
        // list never highlights.
        boolean hover = mouseX >= x && mouseX < x + w && mouseY >= drawTop && mouseY < drawBot;
        boolean alt = (index & 1) == 1;
        int bg = hover ? 0xFF1B1614 : (alt ? 0xFF110E0D : 0xFF14100F);
        Gui.func_73734_a(x, drawTop, x + w, drawBot, bg);

        // Content is only drawn when at most 4px of the row are cut off by the list edges.
        boolean fullyVisible = y >= drawTop - 4 && (y + h) <= drawBot + 4;
        if (!fullyVisible) {
            return;
        }

        int skinX = x + 6;
        int skinY = y + (h - SKIN_SIZE) / 2;
        int textX = skinX + SKIN_SIZE + 6;
        int textY = y + (h - 8) / 2;

        GL11.glColor4f(1f, 1f, 1f, 1f);
        if (row.isOther) {
            this.field_146297_k.func_110434_K().func_110577_a(VolumeEntry.OTHER_VOLUME_ICON);
            Gui.func_152125_a(skinX, skinY, 16.0F, 16.0F, 16, 16, SKIN_SIZE, SKIN_SIZE, 16.0F, 16.0F);
            this.field_146289_q.func_78261_a(row.name, textX, textY, 0xFFF5F0EB);
        } else {
            // Player rows bind the skin for the name and pass it to getDownloadImageSkin, then
            // draw an 8 by 8 area at offset 8,8 of a 64 by 32 texture, scaled to SKIN_SIZE.
            ResourceLocation skin = GameProfileUtils.getSkin(row.name);
            SCSAbstractClientPlayer.getDownloadImageSkin(skin, row.name);
            this.field_146297_k.func_110434_K().func_110577_a(skin);
            Gui.func_152125_a(skinX, skinY, 8.0F, 8.0F, 8, 8, SKIN_SIZE, SKIN_SIZE, 64.0F, 32.0F);
            this.field_146289_q.func_78261_a(row.name, textX, textY, 0xFFF5F0EB);
        }

        // Position the slider at the logical row location
        int sliderW = 110;
        int sliderH = 16;
        // Slider bounds are rewritten on every draw, so their stored position is only correct for
        // rows drawn in the latest frame.
        row.slider.field_146128_h = x + w - sliderW - 6;
        row.slider.field_146129_i = y + (h - sliderH) / 2;
        row.slider.field_146120_f = sliderW;
        row.slider.field_146121_g = sliderH;
        row.slider.func_146112_a(this.field_146297_k, mouseX, mouseY);
    }

    // ---- input ----

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Let vanilla dispatch clicks for standard buttons. Row sliders are not in
        // this.field_146292_n, so they are dispatched manually below.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (searchBox != null) searchBox.func_146192_a(mouseX, mouseY, mouseButton);

        // Scrollbar: click-jump + drag
        int listTop = getListTop();
        int listBottom = getListBottom();
        // This is the same x as the scrollbar drawn in renderForeground (listRight + 2), so the
        // drawn bar and the click area line up.
        int scrollbarX = guiLeft + xSize - 10 - SCROLL_W;
        int contentH = getContentHeight();
        int listH = getListHeight();
        if (contentH > listH && mouseButton == 0
                && mouseX >= scrollbarX && mouseX < scrollbarX + SCROLL_W
                && mouseY >= listTop && mouseY < listBottom) {
            int thumbH = Math.max(16, listH * listH / contentH);
            int maxScroll = contentH - listH;
            int thumbY = listTop + ((listH - thumbH) * scrollY) / maxScroll;
            // A press on the thumb starts a drag that keeps the grab offset. A press elsewhere on
            // the track centres the thumb on the cursor. Either way the click is consumed and
            // never reaches a slider.
            if (mouseY >= thumbY && mouseY < thumbY + thumbH) {
                draggingScrollOffsetY = mouseY - thumbY;
            } else {
                jumpScrollTo(mouseY - listTop - thumbH / 2);
            }
            return;
        }

        // Row sliders — manually dispatch and STOP on first consumed click
        for (int i = 0; i < visibleRows.size(); i++) {
            Row r = visibleRows.get(i);
            int rowY = listTop + i * ROW_H - scrollY;
            // Rows whose content drawRow skips (more than 4px clipped) keep stale slider
            // positions, so they are skipped here as well.
            if (rowY < listTop - 4 || rowY + ROW_H > listBottom + 4) continue;
            if (mouseY < listTop || mouseY >= listBottom) continue;
            if (r.slider.func_146116_c(this.field_146297_k, mouseX, mouseY)) {
                return;
            }
        }
    }

    /**
     * Maps a thumb-top offset in the track to a scroll value, in proportion to maxScroll over
     * range. Example: cursor 100 pixels into the track with a 110-pixel thumb gives offset 45, and
     * 45*104/66 = 70. Returns early when nothing can scroll or the thumb fills the track.
     */
    private void jumpScrollTo(int pixelOffset) {
        int contentH = getContentHeight();
        int listH = getListHeight();
        int maxScroll = contentH - listH;
        if (maxScroll <= 0) return;
        int thumbH = Math.max(16, listH * listH / contentH);
        int range = listH - thumbH;
        if (range <= 0) return;
        int newScroll = (pixelOffset * maxScroll) / range;
        scrollY = Math.max(0, Math.min(maxScroll, newScroll));
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int mouseButton, long timeSinceLastClick) {
        super.func_146273_a(mouseX, mouseY, mouseButton, timeSinceLastClick);
        if (draggingScrollOffsetY >= 0 && mouseButton == 0) {
            int listTop = getListTop();
            int listH = getListHeight();
            int contentH = getContentHeight();
            // Math.max(1, ...) keeps the division safe if the list became empty during the drag.
            // The thumb top is clamped to the track before it is turned back into scrollY.
            int thumbH = Math.max(16, listH * listH / Math.max(1, contentH));
            int range = listH - thumbH;
            if (range > 0) {
                int newThumbY = mouseY - draggingScrollOffsetY;
                int rel = newThumbY - listTop;
                rel = Math.max(0, Math.min(range, rel));
                int maxScroll = contentH - listH;
                scrollY = (rel * maxScroll) / range;
            }
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int mouseButton) {
        super.func_146286_b(mouseX, mouseY, mouseButton);
        // Ends any scrollbar drag, whichever button was released.
        draggingScrollOffsetY = -1;
        // Forward to row sliders so they finish their internal dragging state
        for (Row r : visibleRows) {
            // Every visible slider gets the release, not just the one under the cursor, so a drag
            // that left its row still ends.
            r.slider.func_146118_a(mouseX, mouseY);
        }
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        // Each wheel event moves exactly one row, whatever its magnitude; a positive value scrolls
        // toward the top.
        int delta = wheel > 0 ? -ROW_H : ROW_H;
        scrollY = Math.max(0, Math.min(getMaxScroll(), scrollY + delta));
    }

    @Override
    protected void func_73869_a(char c, int code) {
        if (searchBox != null && searchBox.func_146206_l()) {
            // Escape only removes focus from the search box and is not passed on while the box is
            // focused.
            if (code == Keyboard.KEY_ESCAPE) { searchBox.func_146195_b(false); return; }
            if (searchBox.func_146201_a(c, code)) {
                String s = searchBox.func_146179_b().toLowerCase(Locale.ROOT);
                // The filter is reapplied only when the lowered text has changed, so keys that do
                // not change the text keep the scroll position.
                if (!s.equals(lastFilter)) {
                    lastFilter = s;
                    applyFilter();
                }
                return;
            }
        }
        super.func_73869_a(c, code);
    }

    @Override
    public void renderBackground(int mouseX, int mouseY, float delta) {
    }

    /** A persistent row with a stable slider instance. Never added to field_146292_n. */
    private static class Row {
        final UUID uuid;
        String name;
        final boolean isOther;
        final AdjustVolumeSlider slider;
        Row(UUID uuid, String name, boolean isOther) {
            this.uuid = uuid;
            this.name = name;
            this.isOther = isOther;
            // The slider is bound to this UUID's volume config entry. Its position and size are
            // set on each draw, so the constructor values serve only until the first frame.
            this.slider = new AdjustVolumeSlider(0, 0, 0, 110, 16,
                    new PlayerVolumeEntry.PlayerVolumeConfigEntry(uuid));
        }
    }
}
