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

public class ItemTent extends Item
{
    public ItemTent()
    {
        // This unlocalized name is replaced by the second call below; only the later one takes
        // effect.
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
        // The tooltip says 36 items, but the tent inventory has 27 slots.
        lines.add("§7Позволяет хранить §a36 §7предметов");
        lines.add("§7Не выпадает после уничтожения");
        lines.add("");
        lines.add("§7При нажождения внутри");
        lines.add("§7- §aВосстанавливаеться здоровье§7, активно тратя еду и воду");
        lines.add("§7- §7Постепенно сокращаеться §aвремя кровотечения");
        lines.add("§7SHIFT + F, чтобы открыть инвентарь, не садясь");
    }

    /**
     * Ticks at 20 per second: 15 minutes = 900 s = 18000 ticks; tents reset to this on open and on
     * expiry with items inside.
     */
    public static final long LIFE_TIME = TimeUnit.MINUTES.toSeconds(15) * 20;

    @Override
    public boolean func_77648_a(ItemStack item, EntityPlayer player, World world, int x, int y, int z, int side, float tileX, float tileY, float tileZ) {
        // Returning true marks every use on a block as handled, though nothing is placed here.
        return true;
    }
}
