/*
 * An Item carrying a level number, with a fixed tooltip chosen by which Items field the stack's
 * item is, and a client-only model compiled into an OpenGL display list. render draws that list
 * attached to a part of the player renderer's model, so registerModel must have run on the client
 * before render is called.
 */
package ru.garrarel.items;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;

import ru.garrarel.client.models.SCSObject;
import ru.garrarel.tabs.Tabs;

public class Backpack extends Item {
    private ResourceLocation modelTexture;
    private SCSObject model;
    private int level;
    private int render = 0;

    public Backpack (String name, int level) {
        this.level = level;
        func_77637_a(Tabs.SCSItems);
        func_77625_d(1);
        func_77655_b(name);

        // Model and GL list are built only on the client side (a GL context); server builds leave
        // render at 0.
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT) {
            registerModel();
        }
    }

    @SideOnly(Side.CLIENT)
    private void registerModel() {
        // substring(5) drops the first five characters of func_77658_a(); for a result such as
        // item.czech the texture is obj/czech.png and the model /assets/garrarel/obj/czech.obj.
        modelTexture = new ResourceLocation("garrarel", "obj/" + func_77658_a().substring(5) +".png");
        model = new SCSObject(func_77658_a().substring(5), Backpack.class.getResourceAsStream("/assets/garrarel/obj/" + func_77658_a().substring(5) +".obj"));
        // Eight list names are reserved and render keeps the first; the model is compiled into it
        // once so each draw only replays it.
        render = GL11.glGenLists(8);
        GL11.glNewList(render, GL11.GL_COMPILE);
        model.renderAll();
        GL11.glEndList();
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer entityPlayer, List list, boolean advancedTooltips) {
        // Matching is by identity against Items.coyote, czech and survival, each null-checked; any
        // other item gets no lines. The slot counts are tooltip text only, separate from level.
        if (null != Items.coyote && stack.func_77973_b() == Items.coyote) {
            list.add("§8Большой армейский рюкзак");
            list.add("§7Выпадает с §cособых военных §7сундуков");
            list.add("");
            list.add("§8Можно §fкупить §8у торговца");
            list.add("§dБронник §8на сейфзоне");
            list.add("");
            list.add("§7+27 слотов инвентаря");
        } else if (null != Items.czech && stack.func_77973_b() == Items.czech) {
            list.add("§8Обычный рюкзак");
            list.add("§7Выпадает с §aобычных §7сундуков");
            list.add("");
            list.add("§8Можно §fкупить §8у торговца");
            list.add("§dБронник §8на сейфзоне");
            list.add("");
            list.add("§7+9 слотов инвентаря");
        } else if (null != Items.survival && stack.func_77973_b() == Items.survival) {
            list.add("§8Средний рюкзак");
            list.add("§7Выпадает с §aобычных §7сундуков");
            list.add("");
            list.add("§8Можно §fкупить §8у торговца");
            list.add("§dБронник §8на сейфзоне");
            list.add("");
            list.add("§7+18 слотов инвентаря");
        }

    }

    public void func_94581_a(IIconRegister par1IconRegister) {
        field_77791_bV = par1IconRegister.func_94245_a("garrarel:" + func_77658_a().substring(5));
    }

    public ItemStack func_77659_a(ItemStack p_77659_1_, World p_77659_2_, EntityPlayer p_77659_3_)
    {
        // Returns the stack it is given untouched.
        return p_77659_1_;
    }

    public int getLevel(){
        return level;
    }

    public void render (RenderPlayer renderModel) {
        // The push/pop pair keeps these transforms from leaking into later rendering.
        GL11.glPushMatrix();
        Minecraft.func_71410_x().field_71446_o.func_110577_a(modelTexture);
        renderModel.field_77109_a.field_78115_e.func_78794_c(0.0625F);

        GL11.glRotatef (180, 1, 0, 90);
        // Transforms apply to vertices in reverse order, so the translate is in model units: -145
        // becomes -1.45 after the 0.01 scale, and the rotate is applied last.
        GL11.glScaled(0.01F, 0.01F, 0.01F);
        GL11.glTranslatef (0, -145, 10);
        GL11.glCallList(render);
        GL11.glPopMatrix();
    }
}
