/*
 * Client screen for editing one zombie zone, prefilled from the zone passed in. Name, maximum
 * zombies, respawn time and profile are text fields, and enabled is a toggle button. Nothing on
 * the zone object changes here: Save sends the field values as a PacketSaveZone and Delete sends a
 * PacketDeleteZone with the zone id, both over ZombiesMod.network. Every button except the toggle
 * closes the screen. Respawn is edited in seconds and sent in ticks, at 20 ticks per second.
 */
package ru.garrarel.mods.zombie.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import ru.garrarel.mods.zombie.ZombiesMod;
import ru.garrarel.mods.zombie.network.PacketDeleteZone;
import ru.garrarel.mods.zombie.network.PacketSaveZone;
import ru.garrarel.mods.zombie.zone.ZoneManager;

public class GuiZoneSetup extends GuiScreen {

    /**
     * Source of the initial values, of the id used by both packets and of the corner coordinates
     * shown in the header.
     */
    private ZoneManager.ZombieZone zone;

    private GuiTextField nameField;
    private GuiTextField maxZombiesField;
    private GuiTextField respawnField;
    private GuiTextField profileField;

    private GuiButton btnEnabled;
    private GuiButton btnSave;
    private GuiButton btnDelete;
    private GuiButton btnCancel;

    /**
     * Local copy of the zone's flag; the toggle changes only this copy, and it is sent on save.
     */
    private boolean enabled;

    private static final int PANEL_W = 220;
    private static final int PANEL_H = 226;

    public GuiZoneSetup(ZoneManager.ZombieZone zone) {
        this.zone = zone;
        this.enabled = zone.enabled;
    }

    /**
     * The screen switch is wrapped in a Runnable passed to func_152344_a instead of being done
     * directly by the caller. The zone parameter is final so the anonymous class can capture it.
     */
    public static void openFromPacket(final ZoneManager.ZombieZone zone) {
        Minecraft.func_71410_x().func_152344_a(new Runnable() {
            public void run() { Minecraft.func_71410_x().func_147108_a(new GuiZoneSetup(zone)); }
        });
    }

    /**
     * The button list is cleared first, so a repeat call does not add duplicates. The text fields
     * are rebuilt from the zone on each call, so typed but unsaved text is replaced, while the
     * toggle label keeps the local enabled flag.
     */
    @Override
    public void func_73866_w_() {

        field_146292_n.clear();

        int cx  = this.field_146294_l / 2;
        // Centers the panel vertically; on a screen 240 high, top is (240 - 226) / 2 = 7, and
        // every widget is placed as an offset from it.
        int top = (this.field_146295_m - PANEL_H) / 2;

        nameField = new GuiTextField(this.field_146289_q, cx - 70, top + 38, 140, 16);
        nameField.func_146180_a(zone.name);
        nameField.func_146203_f(32);

        maxZombiesField = new GuiTextField(this.field_146289_q, cx - 70, top + 74, 60, 16);
        maxZombiesField.func_146180_a(String.valueOf(zone.maxZombies));
        maxZombiesField.func_146203_f(4);

        respawnField = new GuiTextField(this.field_146289_q, cx - 70, top + 110, 60, 16);
        // Shows ticks as whole seconds by integer division, so 610 ticks shows as 30.
        respawnField.func_146180_a(String.valueOf(zone.respawnTimeTicks / 20));
        respawnField.func_146203_f(5);

        profileField = new GuiTextField(this.field_146289_q, cx - 70, top + 136, 100, 16);
        // A null profile is shown as default.
        profileField.func_146180_a(zone.profile == null ? "default" : zone.profile);
        profileField.func_146203_f(24);

        btnEnabled = new GuiButton(1, cx + 10, top + 107, 60, 20,
                enabled ? "§aВКЛ" : "§cВЫКЛ");
        this.field_146292_n.add(btnEnabled);

        btnSave = new GuiButton(2, cx - 100, top + 174, 90, 20, "§aСохранить");
        this.field_146292_n.add(btnSave);

        btnDelete = new GuiButton(3, cx + 10, top + 174, 90, 20, "§cУдалить");
        this.field_146292_n.add(btnDelete);

        btnCancel = new GuiButton(4, cx - 50, top + 201, 100, 20, "Отмена");
        this.field_146292_n.add(btnCancel);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        switch (button.field_146127_k) {
            case 1: {
                enabled = !enabled;
                btnEnabled.field_146126_j = enabled ? "§aВКЛ" : "§cВЫКЛ";
                break;
            }
            case 2: {
                saveZone();
                this.field_146297_k.func_147108_a(null);
                break;
            }
            case 3: {

                ZombiesMod.network.sendToServer(new PacketDeleteZone(zone.id));
                this.field_146297_k.func_147108_a(null);
                break;
            }
            case 4: {
                this.field_146297_k.func_147108_a(null);
                break;
            }
        }
    }

    /**
     * A blank name keeps the old name, and unparsable numbers keep the old values. A parsed max
     * zombies is raised to at least 1 and a parsed respawn to at least 5 seconds, so typing 2
     * sends 100 ticks. A kept respawn is rebuilt from whole seconds, so 610 ticks goes back as
     * 600. The profile is lowercased, and a blank one becomes default.
     */
    private void saveZone() {
        String name = nameField.func_146179_b().trim();
        if (name.isEmpty()) name = zone.name;

        int maxZ = zone.maxZombies;
        try { maxZ = Math.max(1, Integer.parseInt(maxZombiesField.func_146179_b().trim())); }
        catch (NumberFormatException ignored) {}

        int respawnSec = zone.respawnTimeTicks / 20;
        try { respawnSec = Math.max(5, Integer.parseInt(respawnField.func_146179_b().trim())); }
        catch (NumberFormatException ignored) {}

        String profile = profileField.func_146179_b().trim().toLowerCase();
        if (profile.isEmpty()) profile = "default";

        ZombiesMod.network.sendToServer(
                new PacketSaveZone(zone.id, name, enabled, maxZ, respawnSec * 20, profile)
        );
    }

    @Override
    protected void func_73869_a(char c, int key) {

        // Key code 1 closes the screen before any field sees the key.
        if (key == 1) {
            this.field_146297_k.func_147108_a(null);
            return;
        }

        // Only the first focused field in this order gets the key. The two numeric fields take
        // digit characters or key code 14 and drop everything else.
        if (nameField.func_146206_l()) {
            nameField.func_146201_a(c, key);
        } else if (maxZombiesField.func_146206_l()) {
            if (Character.isDigit(c) || key == 14)
                maxZombiesField.func_146201_a(c, key);
        } else if (respawnField.func_146206_l()) {
            if (Character.isDigit(c) || key == 14)
                respawnField.func_146201_a(c, key);
        } else if (profileField.func_146206_l()) {
            profileField.func_146201_a(c, key);
        }
    }

    /**
     * Every field receives the click, so focus can move between them.
     */
    @Override
    protected void func_73864_a(int x, int y, int button) {
        super.func_73864_a(x, y, button);
        nameField.func_146192_a(x, y, button);
        maxZombiesField.func_146192_a(x, y, button);
        respawnField.func_146192_a(x, y, button);
        profileField.func_146192_a(x, y, button);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {

        this.func_146276_q_();

        int cx  = this.field_146294_l / 2;
        int top = (this.field_146295_m - PANEL_H) / 2;

        // Panel fill, then four one-pixel rectangles forming a border just outside it.
        func_73734_a(cx - PANEL_W / 2, top,
                cx + PANEL_W / 2, top + PANEL_H, 0xE0101010);

        int border = 0xFF505050;
        func_73734_a(cx - PANEL_W / 2 - 1, top - 1,  cx + PANEL_W / 2 + 1, top, border);
        func_73734_a(cx - PANEL_W / 2 - 1, top + PANEL_H, cx + PANEL_W / 2 + 1, top + PANEL_H + 1, border);
        func_73734_a(cx - PANEL_W / 2 - 1, top,  cx - PANEL_W / 2, top + PANEL_H, border);
        func_73734_a(cx + PANEL_W / 2,     top,  cx + PANEL_W / 2 + 1, top + PANEL_H, border);

        func_73732_a(this.field_146289_q, "§6§lНастройка зоны", cx, top + 6, 0xFFFFFF);

        // The id is drawn left-aligned and the coordinates centered on the same row at top + 20,
        // cast to int for display.
        func_73731_b(this.field_146289_q, "§7ID: §f" + zone.id, cx - PANEL_W / 2 + 10, top + 20, 0xAAAAAA);

        String coords = "§7" + (int)zone.x1 + "," + (int)zone.y1 + "," + (int)zone.z1
                + " → " + (int)zone.x2 + "," + (int)zone.y2 + "," + (int)zone.z2;
        func_73732_a(this.field_146289_q, coords, cx, top + 20, 0xAAAAAA);

        int labelX = cx - PANEL_W / 2 + 10;

        func_73731_b(this.field_146289_q, "§fИмя:",             labelX, top + 40, 0xFFFFFF);
        func_73731_b(this.field_146289_q, "§fМакс. зомби:",     labelX, top + 76, 0xFFFFFF);
        func_73731_b(this.field_146289_q, "§fРеспавн (сек):",   labelX, top + 112, 0xFFFFFF);
        func_73731_b(this.field_146289_q, "§fСтатус:",          cx - 30, top + 112, 0xFFFFFF);
        func_73731_b(this.field_146289_q, "§fПрофиль:",         labelX, top + 138, 0xFFFFFF);

        // Separator 60 pixels above the panel bottom, at top + 166, just above the Save and Delete
        // row at top + 174.
        func_73734_a(cx - PANEL_W / 2 + 10, top + PANEL_H - 60,
                cx + PANEL_W / 2 - 10, top + PANEL_H - 59, 0xFF505050);

        nameField.func_146194_f();
        maxZombiesField.func_146194_f();
        respawnField.func_146194_f();
        profileField.func_146194_f();

        // Called last so the buttons draw over the panel.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override public boolean func_73868_f() { return false; }
}
