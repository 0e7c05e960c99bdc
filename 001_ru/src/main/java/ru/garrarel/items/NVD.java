/*
 * Defines the night-vision item and draws its model on a player's head. The constructor sets the
 * creative tab and the name that Items.reg registers under. render runs only on the client: it
 * loads the OBJ model from the mod's assets on first use and keeps it in a static field, then
 * binds the texture and draws the model between a matrix push and pop.
 */
package ru.garrarel.items;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.client.models.SCSObject;
import ru.garrarel.tabs.Tabs;

/** Night-vision device, worn in the NVD slot of the custom inventory and drawn on the head. */
public class NVD extends Item {
    @SideOnly(Side.CLIENT)
    private static SCSObject model;
    private static final ResourceLocation TEXTURE = new ResourceLocation("garrarel", "obj/nvd.png");

    public NVD(String name) {
        func_77637_a(Tabs.SCSItems);
        func_77625_d(1);
        func_77655_b(name);
    }

    @SideOnly(Side.CLIENT)
    public static void render(RenderPlayer renderModel) {
        if (model == null) {
            model = new SCSObject("nvd", NVD.class.getResourceAsStream("/assets/garrarel/obj/nvd.obj"));
        }
        // The push/pop pair keeps the head transform and the scaling from affecting whatever is
        // drawn next.
        GL11.glPushMatrix();
        Minecraft.func_71410_x().field_71446_o.func_110577_a(TEXTURE);
        // Follows the head of the player model.
        renderModel.field_77109_a.field_78116_c.func_78794_c(0.0625F);
        GL11.glScaled(0.01F, 0.01F, 0.01F);
        model.renderAll();
        GL11.glPopMatrix();
    }
}
