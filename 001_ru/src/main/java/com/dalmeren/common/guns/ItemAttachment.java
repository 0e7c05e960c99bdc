/*
 * Defines an item backed by an AttachmentType. The constructor links the type back to this item,
 * applies its stack size and creative tab, and registers the item. On the client, the item takes
 * its icon and colour from the type. Its tooltip shows the type's description, and then one of two
 * things. While Ctrl is held, it lists the sorted names of guns that accept this attachment.
 * Otherwise it adds a coloured line, built by statLine, for each stat multiplier that differs from
 * 1.0.
 */
package com.dalmeren.common.guns;

import com.dalmeren.common.DalmeRen;
import com.dalmeren.common.types.IFlanItem;
import com.dalmeren.common.types.InfoType;

import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;

public class ItemAttachment extends Item implements IFlanItem
{
    public AttachmentType type;

    public ItemAttachment(AttachmentType type1)
    {
        type = type1;
        // The back-reference lets code holding only the type reach its item.
        type.item = this;
        super.field_77777_bU = type.maxStackSize;
        func_77637_a(DalmeRen.tabFlanGuns);
        GameRegistry.registerItem(this, type.shortName, "dalmeren");
    }

    @Override
    @SideOnly(Side.CLIENT)
    public int func_82790_a(ItemStack stack, int pass)
    {
        return type.colour;
    }

    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister iconRegister)
    {
        super.field_77791_bV = iconRegister.func_94245_a("DalmeRen:" + type.iconPath);
    }

    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced)
    {
        // Each underscore in the description starts a new tooltip line.
        if (type.description != null)
            Collections.addAll(lines, type.description.split("_"));

        // ─── хинт ───────────────────────────────────────────────────────────
        lines.add("§7Подходящее оружие: §7[§fCTRL§7]");
        // Either Ctrl key switches the tooltip from the stat lines to the compatible-gun list.
        boolean ctrl = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
        if (ctrl) {
            List<String> compatible = new ArrayList<>();
            try {
                // Entries that are not GunType are skipped. Any exception ends the scan but keeps
                // the names already collected.
                for (Object o : GunType.guns.values()) {
                    if (!(o instanceof GunType)) continue;
                    GunType g = (GunType) o;
                    // A gun matches if it allows every attachment or if its allowed list contains
                    // this type.
                    if (g.allowAllAttachments || (g.allowedAttachments != null && g.allowedAttachments.contains(type))) {
                        compatible.add(g.name);
                    }
                }
            } catch (Throwable ignored) {}
            if (compatible.isEmpty()) {
                lines.add("§8(не найдено)");
            } else {
                Collections.sort(compatible);
                int perLine = 5;
                // Names are chunked five per line, so 12 names give lines of 5, 5 and 2.
                for (int i = 0; i < compatible.size(); i += perLine) {
                    int end = Math.min(i + perLine, compatible.size());
                    lines.add("§f" + String.join(", ", compatible.subList(i, end)));
                }
            }
        } else {
            // ─── статы насадки ───────────────────────────────────────────
            if (type.recoilMultiplier != 1.0F)
                lines.add(statLine("Отдача", type.recoilMultiplier, true, 'f'));
            if (type.spreadMultiplier != 1.0F)
                lines.add(statLine("Разброс", type.spreadMultiplier, true, 'm'));
            if (type.damageMultiplier != 1.0F)
                lines.add(statLine("Урон", type.damageMultiplier, false, 'm'));
            if (type.bulletSpeedMultiplier != 1.0F)
                lines.add(statLine("Скорость пули", type.bulletSpeedMultiplier, false, 'f'));
            if (type.reloadTimeMultiplier != 1.0F)
                lines.add(statLine("Время перезарядки", type.reloadTimeMultiplier, true, 'n'));
        }
    }

    /**
     * Builds one coloured stat line. For example, 1.5 with lessIsBetter gives reduces false and
     * pct = |100 − 150| = 50. The line is then red with the "increased" stem.
     */
    private static String statLine(String label, float multiplier, boolean lessIsBetter, char gender) {
        boolean reduces = multiplier < 1.0F;
        // The cast truncates, so fractional percentages round toward zero.
        int pct = (int) Math.abs(100.0F - multiplier * 100.0F);
        boolean good = lessIsBetter ? reduces : !reduces;
        String color = good ? "§a" : "§c";
        String stem = reduces ? "уменьшен" : "увеличен";
        String ending;
        // The gender char picks the word ending: 'f' and 'n' each get their own ending, and any
        // other char, such as 'm', gets none.
        switch (gender) {
            case 'f': ending = "а"; break;
            case 'n': ending = "о"; break;
            default:  ending = "";  break;
        }
        return "§f" + label + " " + color + stem + ending + " §fна§6 " + pct + "%";
    }

    @Override
    public InfoType getInfoType()
    {
        return type;
    }
}
