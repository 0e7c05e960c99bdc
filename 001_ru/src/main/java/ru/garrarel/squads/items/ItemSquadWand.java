/*
 * Implements an admin wand that stores two block corners of a zone in the held stack's NBT.
 * Breaking a block stores the first corner and using the item on a block stores the second, and
 * each server-side click reports the coordinates in chat. getSelection later searches a player's
 * main inventory for a wand holding both corners and turns them into a block-inclusive box for the
 * base commands.
 */
package ru.garrarel.squads.items;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

import ru.garrarel.tabs.Tabs;

/**
 * Палочка для задания зон баз. ЛКМ по блоку ставит первый угол,
 * ПКМ — второй; выбранная область затем используется командами /sa base.
 */
public class ItemSquadWand extends Item {

    public ItemSquadWand() {
        func_77655_b("squadWand");
        // One wand per stack, so each selection lives in its own stack tag.
        func_77625_d(1);
        func_77637_a(Tabs.SCSAdmin);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        this.field_77791_bV = reg.func_94245_a("garrarel:admwand");
    }

    @Override
    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world,
                                int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        // The client only reports the use as handled; the corner is written on the server side.
        if (world.field_72995_K) return true;
        NBTTagCompound t = ensureTag(stack);
        // Each right-click overwrites the previous second corner, and the hasP2 flag is never
        // cleared here once it is set.
        t.func_74768_a("p2x", x); t.func_74768_a("p2y", y); t.func_74768_a("p2z", z);
        t.func_74757_a("hasP2", true);
        player.func_145747_a(new ChatComponentText(
                "\u00A76[\u041A\u043B\u0430\u043D\u044B] \u00A77\u0412\u0442\u043E\u0440\u043E\u0439 \u0443\u0433\u043E\u043B \u0437\u043E\u043D\u044B: \u00A7f" + x + ", " + y + ", " + z + "\u00A77."));
        return true;
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, EntityPlayer player, Entity entity) {
        // Returning false leaves normal entity attacks untouched, so corners are marked only by
        // block clicks.
        return false;
    }

    @Override
    public boolean onBlockStartBreak(ItemStack stack, int x, int y, int z, EntityPlayer player) {
        // Returning true on both sides stops the block from being broken, so marking a corner
        // never destroys the block.
        if (player.field_70170_p.field_72995_K) return true;
        NBTTagCompound t = ensureTag(stack);
        t.func_74768_a("p1x", x); t.func_74768_a("p1y", y); t.func_74768_a("p1z", z);
        t.func_74757_a("hasP1", true);
        player.func_145747_a(new ChatComponentText(
                "\u00A76[\u041A\u043B\u0430\u043D\u044B] \u00A77\u041F\u0435\u0440\u0432\u044B\u0439 \u0443\u0433\u043E\u043B \u0437\u043E\u043D\u044B: \u00A7f" + x + ", " + y + ", " + z + "\u00A77."));
        return true;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00A77\u041B\u041A\u041C \u2014 \u043F\u0435\u0440\u0432\u044B\u0439 \u0443\u0433\u043E\u043B \u0437\u043E\u043D\u044B");
        list.add("\u00A77\u041F\u041A\u041C \u2014 \u0432\u0442\u043E\u0440\u043E\u0439 \u0443\u0433\u043E\u043B \u0437\u043E\u043D\u044B");
        list.add("\u00A77\u0417\u0430\u0442\u0435\u043C \u0432\u044B\u043F\u043E\u043B\u043D\u0438\u0442\u0435 \u043E\u0434\u043D\u0443 \u0438\u0437 \u043A\u043E\u043C\u0430\u043D\u0434:");
        list.add("\u00A77  \u00A7f/sa base setbaseregion <id>");
        list.add("\u00A77  \u00A7f/sa base setprotection <id>");
        list.add("\u00A77  \u00A7f/sa base setattack <id>");
        NBTTagCompound t = stack.func_77978_p();
        // The extra line appears only when the tag has both flags; a single corner adds nothing.
        if (t != null && t.func_74767_n("hasP1") && t.func_74767_n("hasP2")) {
            list.add("\u00A7a\u041e\u0431\u0430 \u0443\u0433\u043b\u0430 \u0437\u043e\u043d\u044b \u0432\u044b\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u044b.");
        }
    }

    private static NBTTagCompound ensureTag(ItemStack s) {
        // The tag is created on first use, and the stack's own compound is returned, so writes
        // through it stay on the stack.
        if (s.func_77978_p() == null) s.func_77982_d(new NBTTagCompound());
        return s.func_77978_p();
    }

    public static AxisAlignedBB getSelection(EntityPlayerMP p) {
        for (ItemStack s : p.field_71071_by.field_70462_a) {
            if (s != null && s.func_77973_b() instanceof ItemSquadWand) {
                NBTTagCompound t = s.func_77978_p();
                // Slots are scanned in order and the first wand with both corners wins; a wand
                // with only one corner is skipped and the scan continues. Example: p1 = (10, 64,
                // -5) and p2 = (4, 70, -8) give a box from (4, 64, -8) to (11, 71, -4).
                if (t != null && t.func_74767_n("hasP1") && t.func_74767_n("hasP2")) {
                    // Adding 1 to the larger corner makes the box include that whole block. The
                    // corners are ordered per axis, so the box comes out normalised whichever
                    // corner is the smaller one.
                    return AxisAlignedBB.func_72330_a(
                            Math.min(t.func_74762_e("p1x"), t.func_74762_e("p2x")),
                            Math.min(t.func_74762_e("p1y"), t.func_74762_e("p2y")),
                            Math.min(t.func_74762_e("p1z"), t.func_74762_e("p2z")),
                            Math.max(t.func_74762_e("p1x"), t.func_74762_e("p2x")) + 1,
                            Math.max(t.func_74762_e("p1y"), t.func_74762_e("p2y")) + 1,
                            Math.max(t.func_74762_e("p1z"), t.func_74762_e("p2z")) + 1);
                }
            }
        }
        // Null means no wand in the main inventory holds a complete selection.
        return null;
    }
}
