/*
 * A single-stack item that registers itself on construction and shows a tooltip. Used against a
 * block, it places an EntityTent whose owner, placer and last user are all the placing player,
 * with a full lifetime. Nothing is placed on the client, and a failed placement uses nothing up.
 */
package ru.garrarel.core.dayz.camping.items;

import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.common.registry.LanguageRegistry;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.tabs.Tabs;

import ru.garrarel.core.dayz.camping.entity.EntityTent;

public class ItemTent extends Item
{
    public ItemTent()
    {
        func_77655_b("tent");
        func_111206_d("garrarel:tent");
        func_77637_a(Tabs.SCSItems);
        func_77625_d(1);

        String name = "Палатка";
        func_77655_b(name);
        LanguageRegistry.addName(this, name);
        GameRegistry.registerItem(this, "tent");
    }

    public void func_77624_a(ItemStack itemStack, EntityPlayer player, List lines, boolean advancedTooltips)
    {
        lines.add("§7Позволяет хранить §a36 §7предметов");
        lines.add("§7Не выпадает после уничтожения");
        lines.add("");
        lines.add("§7При нажождения внутри");
        lines.add("§7- §aВосстанавливаеться здоровье§7, активно тратя еду и воду");
        lines.add("§7- §7Постепенно сокращаеться §aвремя кровотечения");
        lines.add("§7SHIFT + F, чтобы открыть инвентарь, не садясь");
    }

    /**
     * 15 minutes is 900 seconds, and times 20 that gives 18000 ticks; EntityTent also applies it
     * on each opening and when a non-empty tent reaches its deadline.
     */
    public static final long LIFE_TIME = TimeUnit.MINUTES.toSeconds(15) * 20;

    @Override
    public boolean func_77648_a(ItemStack item, EntityPlayer player, World world, int x, int y, int z, int side, float tileX, float tileY, float tileZ) {
        // Placed where the placement preview stands: on the clicked point, on solid ground, with
        // nothing in the way. Every use on a block counts as handled.
        if (world.field_72995_K) return true;
        EntityTent tent = new EntityTent(world);
        tent.func_70107_b(x + tileX, y + tileY, z + tileZ);
        if (!tent.checkBottomBlocks() || !world.func_72945_a(tent, tent.field_70121_D).isEmpty()) return true;
        tent.setOwner(player.func_110124_au());
        tent.setPlacedBy(player.func_70005_c_());
        tent.setLastUser(player.func_70005_c_());
        // Needed because the tent constructor gives deathTime no value, so without this call it
        // would stay 0 and already lie in the past.
        tent.setLifeTime(LIFE_TIME);
        world.func_72838_d(tent);
        // One item is used up unless the player's field_75098_d flag is set.
        if (!player.field_71075_bZ.field_75098_d) item.field_77994_a--;
        return true;
    }
}
