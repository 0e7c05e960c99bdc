/*
 * Defines a colour-tied access card item. Each instance keeps the door colour it was built with.
 * On the server it stamps itself through KeycardExpiry for carriers who are not in creative mode.
 * Its tooltip shows colour-specific lines followed by the expiry lines.
 */
package ru.garrarel.mods.keycard.item;

import java.util.List;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.mods.keycard.KeycardExpiry;
import ru.garrarel.mods.keycard.block.BlockKeycardDoor;

/**
 * Ключ-карта доступа. 5 цветовых вариантов, разные уровни доступа.
 *
 * Цвет карты ({@link BlockKeycardDoor.DoorColor}) задаёт двери, которые она открывает.
 */
public class ItemKeycard extends Item {

    /**
     * Fixed at construction and returned by getColor; its id also picks the tooltip branch and
     * forms the name and texture suffix.
     */
    private final BlockKeycardDoor.DoorColor color;

    public ItemKeycard(BlockKeycardDoor.DoorColor color, CreativeTabs tab) {
        this.color = color;
        // Имя и текстура строятся из ID цвета с префиксом "keycard_".
        func_77655_b("keycard_" + color.id);
        func_77625_d(1);
        func_77637_a(tab);
        func_111206_d("garrarel:keycard_" + color.id);
    }

    /**
     * На сервере отмечает карту, лежащую в инвентаре. Creative-игроки пропускаются.
     */
    @Override
    public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean isHeld) {
        if (world.field_72995_K) return;
        if (entity instanceof EntityPlayer && ((EntityPlayer) entity).field_71075_bZ.field_75098_d) return;
        // Reached only when both guards above pass; what stamping records is left entirely to
        // KeycardExpiry.
        KeycardExpiry.stampCarried(stack);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
        // Matches on the colour id string; an id outside these five cases adds no description
        // lines, yet the expiry lines below are still appended. For example, id "red" adds three
        // lines ending with the red-marked doors text, with the § codes setting each fragment's
        // colour.
        switch (color.id) {
            case "gold":
                lines.add("§7Ключ карта доступа §e5-го §7уровня");
                lines.add("§7Используется для открытия");
                lines.add("§7Дверей с §eзолотой §7пометкой");
                break;
            case "pink":
                lines.add("§7Ключ карта доступа §d4-го §7уровня");
                lines.add("§7Используется для открытия");
                lines.add("§7Дверей с §dрозовой §7пометкой");
                break;
            case "red":
                lines.add("§7Ключ карта доступа §c3-го §7уровня");
                lines.add("§7Используется для открытия");
                lines.add("§7Дверей с §cкрасной §7пометкой");
                break;
            case "blue":
                lines.add("§7Ключ карта доступа §92-го §7уровня");
                lines.add("§7Используется для открытия");
                lines.add("§7Дверей с §9синей §7пометкой");
                break;
            case "green":
                lines.add("§7Ключ карта доступа §a1-го §7уровня");
                lines.add("§7Используется для открытия");
                lines.add("§7Дверей с §aзеленой §7пометкой");
                break;
        }
        // Runs after the colour lines, so expiry information always sits at the bottom of the
        // tooltip, even for unknown colours.
        KeycardExpiry.appendTooltip(lines, stack);
    }

    public BlockKeycardDoor.DoorColor getColor() { return color; }
}
