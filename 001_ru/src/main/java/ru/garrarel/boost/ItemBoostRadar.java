/*
 * Defines a single-stack radar item with a fixed colored display name, one icon and a tooltip
 * stating a 180-block radius; on the client its constructor attaches BoostRadarItemRenderer.
 */
package ru.garrarel.boost;

import cpw.mods.fml.relauncher.FMLLaunchHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraftforge.client.MinecraftForgeClient;

import ru.garrarel.tabs.Tabs;

public class ItemBoostRadar extends Item {

    @SideOnly(Side.CLIENT)
    private IIcon icon;

    public ItemBoostRadar() {
        this.func_77625_d(1); // maxStackSize=1
        this.func_77655_b("boost_radar");
        this.func_77637_a(Tabs.SCSDevices);
        // The renderer is registered only when launched on the client side, so a dedicated server
        // never loads the client renderer classes.
        if (FMLLaunchHandler.side() == Side.CLIENT) {
            MinecraftForgeClient.registerItemRenderer(this, new BoostRadarItemRenderer());
        }
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        return "§bРадар усилений";
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_94581_a(IIconRegister register) {
        icon = register.func_94245_a("garrarel:boost/radar");
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_77617_a(int meta) {
        // Falls back to the superclass icon when icon registration has not run.
        return icon != null ? icon : super.func_77617_a(meta);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean adv) {
        list.add("§7Показывает усилители поблизости");
        list.add("§7Держите в руке для активации");
        list.add("");
        list.add("§eРадиус: 180 блоков");
    }
}
