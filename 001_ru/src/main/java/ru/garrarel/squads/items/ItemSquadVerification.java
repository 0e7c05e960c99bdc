package ru.garrarel.squads.items;

import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;

import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.tabs.Tabs;

/**
 * Монета верификации клана — одноразовый предмет (стек из одной штуки).
 */
public class ItemSquadVerification extends Item {

    public ItemSquadVerification() {
        func_77655_b("squadVerification");
        // The stack size is 1, so each verification coin takes up its own slot.
        func_77625_d(1);
        func_77637_a(Tabs.SCSItems);
        LanguageRegistry.addName(this, "\u00A76\u041C\u043E\u043D\u0435\u0442\u0430 \u0432\u0435\u0440\u0438\u0444\u0438\u043A\u0430\u0446\u0438\u0438 \u043A\u043B\u0430\u043D\u0430");
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        // The texture path has to match the item's asset name in the garrarel domain.
        this.field_77791_bV = reg.func_94245_a("garrarel:squadVerification");
    }

    /** ПКМ предметом открывает верификацию клана (как кнопка в окне клана); монета тратится при подтверждении. */
    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        // The client returns at once; the server starts the verification, which spends the coin
        // only when the new tag and name are confirmed.
        if (world.field_72995_K) return stack;
        if (player instanceof EntityPlayerMP) SquadsServer.tryStartVerification((EntityPlayerMP) player);
        return stack;
    }

    /**
     * This is a client-only tooltip.
     */
    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add(EnumChatFormatting.GRAY + "Монета верификации клана");
        list.add(EnumChatFormatting.DARK_GRAY + "ПКМ — верифицировать свой клан");
        list.add(EnumChatFormatting.DARK_GRAY + "Открывает смену тега/имени и улучшения");
    }
}
