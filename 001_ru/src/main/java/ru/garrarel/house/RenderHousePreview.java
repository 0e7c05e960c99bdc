/*
 * While the player holds one of the five house items and looks at a block, draws a ghost house on
 * that block, green where placement is allowed and red otherwise. One reusable EntityHouse serves
 * as the preview and is moved each frame. It is recreated on a world change and dropped when
 * another item is held. The position helper, the entity's hitbox check and 5-block spacing from
 * other houses must all pass.
 */
package ru.garrarel.house;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.World;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.items.Items;
import ru.garrarel.utils.PositionsHelper;

@SideOnly(Side.CLIENT)
public class RenderHousePreview {

    private static EntityHouse preview;

    private static boolean isHouseItem(Item item) {
        return item == Items.house2d
            || item == Items.house3d
            || item == Items.house7d
            || item == Items.house30d
            || item == Items.house90d;
    }
    /**
     * receiveCanceled lets the preview draw even when another handler cancels the block highlight.
     */
    @SubscribeEvent(priority = EventPriority.HIGH, receiveCanceled = true)
    public void onDrawHighlight(DrawBlockHighlightEvent e) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityClientPlayerMP player = mc.field_71439_g;
        if (player == null) return;
        ItemStack held = e.currentItem;
        if (held == null || !isHouseItem(held.func_77973_b())) {
            preview = null;
            return;
        }
        if (e.target == null || e.target.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) return;
        World world = player.field_70170_p;
        if (preview == null || preview.field_70170_p != world) {
            // A new preview is made after a world change, since the old one stays bound to its
            // previous world.
            preview = new EntityHouse(world, "null", 1000L, true);
        }
        int bx = e.target.field_72311_b;
        int by = e.target.field_72312_c;
        int bz = e.target.field_72309_d;
        // For the block and material matched here, by is lowered by one so the house stands in
        // that block's space rather than above it.
        if (world.func_147439_a(bx, by, bz) == Blocks.field_150431_aC || world.func_147439_a(bx, by, bz).func_149688_o() == Material.field_151582_l)
            by--;
        // Centre of the block horizontally, one above it: target (10, 64, -3) gives (10.5, 65,
        // -2.5).
        double x = bx + 0.5;
        double y = by + 1;
        double z = bz + 0.5;
        preview.func_70107_b(x, y, z);
        boolean ok = PositionsHelper.checkHousePlace(preview)
                && preview.canPlaceHere(world, x, y, z)
                && noNearbyHouse(world, x, z);
        if (ok) GL11.glColor4f(0f, 1f, 0f, 1f);
        else GL11.glColor4f(1f, 0f, 0f, 1f);
        // The model is drawn relative to the render manager's viewer position, so world
        // coordinates are shifted by it.
        double renderPosX = RenderManager.field_78725_b;
        double renderPosY = RenderManager.field_78726_c;
        double renderPosZ = RenderManager.field_78723_d;
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        RenderHouse.renderHouseModel(
                x - renderPosX,
                y - renderPosY,
                z - renderPosZ
        );
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_BLEND);
        // Colour is reset to white so the tint does not carry into later rendering.
        GL11.glColor4f(1f, 1f, 1f, 1f);
	}

    private static boolean noNearbyHouse(World world, double px, double pz) {
        for (Object obj : world.field_72996_f) {
            if (!(obj instanceof EntityHouse)) continue;
            EntityHouse other = (EntityHouse) obj;
            if (other == preview) continue;
            double dx = other.field_70165_t - px;
            double dz = other.field_70161_v - pz;
            // Only horizontal distance counts; any other house closer than 5 blocks in x/z fails
            // placement whatever its height.
            if (Math.sqrt(dx * dx + dz * dz) < 5) return false;
        }
        return true;
	}
}
