/*
 * A single-stack item that registers its name, texture, tab and registry name when constructed and
 * shows a tooltip. Used against a block, it places an owned, unlit EntityCampfire. Nothing is
 * placed on the client, and a failed placement uses nothing up.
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

import ru.garrarel.core.dayz.camping.entity.EntityCampfire;

public class ItemCampfire extends Item
{
    public ItemCampfire() {
        String name = "Костер";
        func_77655_b(name);
        LanguageRegistry.addName(this, name);
        func_111206_d("garrarel:campfire");
        func_77637_a(Tabs.SCSItems);
        func_77625_d(1);
        GameRegistry.registerItem(this, "campfire");
    }

    public void func_77624_a(ItemStack itemStack, EntityPlayer player, List lines, boolean advancedTooltips)
    {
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
     * 4 minutes is 240 seconds, and times 20 that gives 4800 ticks; EntityCampfire sets it as the
     * burn time when the fire is lit.
     */
    public static final long LIFE_TIME = TimeUnit.MINUTES.toSeconds(4) * 20;

    @Override
    public boolean func_77648_a(ItemStack item, EntityPlayer player, World world, int x, int y, int z, int side, float tileX, float tileY, float tileZ) {
        // Placed unlit where the placement preview stands: on the clicked point, on solid ground,
        // with nothing in the way. Every use on a block counts as handled.
        if (world.field_72995_K) return true;
        // A fresh campfire already has the 12000-tick deadline from its constructor, so an unlit
        // campfire is removed once that time has passed.
        EntityCampfire campfire = new EntityCampfire(world);
        campfire.func_70107_b(x + tileX, y + tileY, z + tileZ);
        if (!campfire.checkBottomBlocks() || !world.func_72945_a(campfire, campfire.field_70121_D).isEmpty()) return true;
        campfire.setOwner(player.func_110124_au());
        world.func_72838_d(campfire);
        // One item is used up unless the player's field_75098_d flag is set.
        if (!player.field_71075_bZ.field_75098_d) item.field_77994_a--;
        return true;
    }
}
