/*
 * Lets an admin edit the loot-chest list held in ModConfig.chests on the client and then upload
 * it. Opening the screen sends PacketGetChests to the server. The buttons add a chest type, step
 * through types, append the held item as loot, delete the selected type, and send the whole list.
 * Every action edits the shared static list directly. current() clamps the selected index before
 * each read, so stepping past either end only lands on the first or last type.
 */
package ru.garrarel.looting.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.garrarel.looting.common.config.ModConfig;
import ru.garrarel.looting.common.network.NetworkWrapper;
import ru.garrarel.looting.common.network.packet.PacketGetChests;
import ru.garrarel.looting.common.network.packet.PacketSaveConfigPart;

/**
 * Админ-экран конфига лут-сундуков: тип сундука (имя, респавн), добавление предмета из руки
 * (мин-макс, шанс), удаление типа, загрузка конфига на сервер.
 */
@SideOnly(Side.CLIENT)
public class ChestConfigGui extends GuiScreen {

    private GuiTextField tfName, tfRespawn, tfCount, tfChance;
    /**
     * Can drift below zero or past the end through the arrow buttons; only current() pulls it back
     * into range.
     */
    private int selected = 0;

    public ChestConfigGui() {
        NetworkWrapper.instance.sendToServer(new PacketGetChests());
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        // The widgets span 300 pixels from x, so this centres them on the screen width.
        int x = field_146294_l / 2 - 150;
        int y = 40;
        tfName = new GuiTextField(field_146289_q, x, y, 140, 18);
        tfRespawn = new GuiTextField(field_146289_q, x + 150, y, 60, 18);
        // The fields are recreated on each call, so typed values go back to these defaults.
        tfRespawn.func_146180_a("1800");
        tfCount = new GuiTextField(field_146289_q, x, y + 60, 60, 18);
        tfCount.func_146180_a("1-1");
        tfChance = new GuiTextField(field_146289_q, x + 70, y + 60, 40, 18);
        tfChance.func_146180_a("100");
        field_146292_n.add(new GuiButton(0, x + 220, y, 80, 20, "Добавить тип"));
        field_146292_n.add(new GuiButton(1, x, y + 28, 20, 20, "<"));
        field_146292_n.add(new GuiButton(2, x + 280, y + 28, 20, 20, ">"));
        field_146292_n.add(new GuiButton(3, x + 120, y + 60, 180, 20, "Добавить предмет из руки"));
        field_146292_n.add(new GuiButton(4, x, y + 90, 140, 20, "Удалить тип"));
        field_146292_n.add(new GuiButton(5, x + 160, y + 90, 140, 20, "Сохранить на сервер"));
    }

    private ModConfig.Chest current() {
        if (ModConfig.chests.isEmpty()) return null;
        // Example: with 3 chests and selected at 5, the index becomes 2; pressing "<" at 0 gives
        // -1, which becomes 0.
        if (selected >= ModConfig.chests.size()) selected = ModConfig.chests.size() - 1;
        if (selected < 0) selected = 0;
        return ModConfig.chests.get(selected);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        switch (button.field_146127_k) {
            case 0: {
                String name = tfName.func_146179_b().trim();
                // getChest compares names ignoring case, so Crate is rejected when crate already
                // exists.
                if (name.isEmpty() || ModConfig.getChest(name) != null) return;
                int respawn = 1800;
                // A non-numeric respawn keeps 1800 seconds.
                try { respawn = Integer.parseInt(tfRespawn.func_146179_b().trim()); } catch (NumberFormatException ignored) {}
                ModConfig.chests.add(new ModConfig.Chest(name, respawn));
                // The new type becomes the selected one.
                selected = ModConfig.chests.size() - 1;
                break;
            }
            case 1: selected--; break;
            case 2: selected++; break;
            case 3: {
                ModConfig.Chest c = current();
                ItemStack held = field_146297_k.field_71439_g.func_70694_bm();
                // Nothing is added unless a type is selected and an item is in hand.
                if (c == null || held == null) return;
                int min = 1, max = 1, chance = 100;
                try {
                    String[] mm = tfCount.func_146179_b().trim().split("-");
                    min = Integer.parseInt(mm[0].trim());
                    // Example: "2-5" gives min 2 and max 5; a single "3" gives min and max 3.
                    max = mm.length > 1 ? Integer.parseInt(mm[1].trim()) : min;
                    chance = Integer.parseInt(tfChance.func_146179_b().trim());
                } catch (Exception ignored) {}
                // Only the item id and the meta value read from the held stack are kept.
                c.items.add(new ModConfig.Loot(Item.func_150891_b(held.func_77973_b()), held.func_77960_j(), min, max, chance));
                break;
            }
            case 4: {
                ModConfig.Chest c = current();
                // selected is not moved here; the next current() clamps it if it pointed past the
                // new end.
                if (c != null) ModConfig.chests.remove(c);
                break;
            }
            case 5:
                // Sends the whole client-side list, including any additions and removals made in
                // this screen.
                PacketSaveConfigPart.sendConfig(ModConfig.chests);
                break;
        }
    }

    @Override
    protected void func_73869_a(char c, int key) {
        // A key taken by any text field is not passed on to the screen's own key handling.
        if (tfName.func_146201_a(c, key) || tfRespawn.func_146201_a(c, key)
                || tfCount.func_146201_a(c, key) || tfChance.func_146201_a(c, key)) return;
        super.func_73869_a(c, key);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        // Buttons are handled first, then each field checks the click against its own area.
        super.func_73864_a(mouseX, mouseY, button);
        tfName.func_146192_a(mouseX, mouseY, button);
        tfRespawn.func_146192_a(mouseX, mouseY, button);
        tfCount.func_146192_a(mouseX, mouseY, button);
        tfChance.func_146192_a(mouseX, mouseY, button);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        int x = field_146294_l / 2 - 150;
        ModConfig.Chest c = current();
        func_73731_b(field_146289_q, "Лут-сундуки: " + ModConfig.chests.size(), x, 20, 0xFFFFFF);
        func_73731_b(field_146289_q, c == null ? "нет типов" : c.name + " (респавн " + c.respawnSeconds + " с, предметов " + c.items.size() + ")",
                x + 30, 74, 0xFFFF55);
        // Loot lines start below the widgets and step down 10 pixels each.
        int y = 140;
        if (c != null) for (ModConfig.Loot l : c.items) {
            func_73731_b(field_146289_q, "#" + l.itemId + ":" + l.meta + " x" + l.min + "-" + l.max + " " + l.chance + "%", x, y, 0xAAAAAA);
            y += 10;
        }
        tfName.func_146194_f();
        tfRespawn.func_146194_f();
        tfCount.func_146194_f();
        tfChance.func_146194_f();
        // The buttons are drawn last, over the background and the text.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
