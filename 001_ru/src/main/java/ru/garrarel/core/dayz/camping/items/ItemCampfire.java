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

public class ItemCampfire extends Item
{
    public ItemCampfire() {
        String name = "Костер";
        func_77655_b(name);
        LanguageRegistry.addName(this, name);
        func_111206_d("garrarel:campfire");
        func_77637_a(Tabs.SCSItems);
        // Stack size of one: each item places exactly one campfire.
        func_77625_d(1);
        GameRegistry.registerItem(this, "campfire");
    }

    public void func_77624_a(ItemStack itemStack, EntityPlayer player, List lines, boolean advancedTooltips)
    {
        // The tooltip's five minutes does not match LIFE_TIME below, which is four minutes.
        lines.add("§7Время горения §a5 §7минут");
        lines.add("§7Не выпадает после уничтожения");
        lines.add("");
        lines.add("§7Если разжечь и стоять в радиусе §a3 §7блоков:");
        lines.add(" §7- §aВосстанавливает здоровье,§7 активно тратя еду и воду");
        lines.add(" §7- §7Сокращает §aвремя кровотечения");
        lines.add("§7Служит для §aприготовления §7сырой еды");
        lines.add("§8Для этого размести костёр в любом месте (на §7ПКМ§8) и,");
        lines.add("§8используя §7зажигалку§8, разведи огонь");
    }

    /**
     * Ticks at 20 per second: 4 minutes = 240 s = 4800 ticks.
     */
    public static final long LIFE_TIME = TimeUnit.MINUTES.toSeconds(4) * 20;

    @Override
    public boolean func_77648_a(ItemStack item, EntityPlayer player, World world, int x, int y, int z, int side, float tileX, float tileY, float tileZ) {
        // Returning true marks every use on a block as handled, though nothing is placed here.
        return true;
    }
}
