/*
 * Defines a plain stackable battery item with a fixed display name, one tooltip line and a texture
 * path; unlike the tablets, it keeps no charge in NBT and registers no custom renderer.
 */
package ru.garrarel.tablet;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.garrarel.tabs.Tabs;

/**
 * Батарейка — расходник для зарядки планшетов.
 *
 * <p>Параметры:</p>
 * <ul>
 *   <li>MaxStack = 64;</li>
 *   <li>Относится к creative-табу {@link ru.garrarel.tabs.Tabs#SCSDevices};</li>
 *   <li>Текстура: {@code garrarel:tablet_battery}.</li>
 * </ul>
 */
public class ItemTabletBattery extends Item {

    /**
     * Sets the unlocalized name, a stack limit of 64, the creative tab and the texture name, which
     * the inherited icon registration uses.
     */
    public ItemTabletBattery() {
        super();
        func_77655_b("tablet_battery");
        func_77625_d(64);
        func_77637_a(Tabs.SCSDevices);
        func_111206_d("garrarel:tablet_battery");
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        // The name is a fixed colour-coded string, so changing the unlocalized name does not
        // change what players see.
        return "§eБатарейка";
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean adv) {
        list.add("§7Используется для зарядки планшетов");
    }
}
