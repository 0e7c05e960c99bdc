package ru.garrarel.items;

import cpw.mods.fml.relauncher.FMLLaunchHandler;
import cpw.mods.fml.relauncher.Side;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.client.MinecraftForgeClient;

import ru.garrarel.client.models.RenderFoodObj;
import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.tabs.Tabs;

/**
 * Food and drink item with a custom client renderer; finishing it restores the food and water
 * shown in the tooltip.
 */
public class ItemFoods extends ItemFood
{
    public String name;
    public String texture;

    public static final Map<String, ResourceLocation> textures = new HashMap<String, ResourceLocation>();

    private static Minecraft mc;

    public ItemFoods(String name, String texture) {
        // 20 hunger and saturation are passed to the parent but unused, as finishing the item is
        // overridden to do nothing.
        super(20, 20, false);
        this.func_77848_i();
        this.func_77637_a(Tabs.SCSItems);
        this.func_77625_d(4);
        this.name = name;
        this.texture = texture;
        this.func_77664_n();
        this.func_77655_b("garrarel:"+name);
        this.func_111206_d("garrarel:"+name+"_icon");
        // Textures are cached by name on the client only; the first registration under a name wins
        // and later textures for it are ignored.
        if (FMLLaunchHandler.side() == Side.CLIENT && name != null && !name.equals("")) {
            if (!textures.containsKey(name)) {
                textures.put(name, new ResourceLocation("garrarel", "textures/items/" + texture + ".png"));
            }
        }

        // The renderer is registered only on the client launch side, where MinecraftForgeClient
        // exists.
        if (FMLLaunchHandler.side() == Side.CLIENT) {
            MinecraftForgeClient.registerItemRenderer(this, RenderFoodObj.INSTANCE);
        }
    }

    @Override
    public void func_77624_a(ItemStack itemStack, EntityPlayer entityPlayer, List list, boolean advancedTooltips) {
        int[] pct = restorePercents();
        int foodPct = pct[0];
        int waterPct = pct[1];
        // Zero values are left out, so drinks show only the water line.
        if (foodPct > 0) {
            list.add("§fВосстановление еды: §a" + foodPct + "%");
        }
        if (waterPct > 0) {
            list.add("§fВосстановление воды: §a" + waterPct + "%");
        }

    }

    /** Food and water restored by this item, in percent: {food, water}. */
    private int[] restorePercents() {
        int foodPct;
        int waterPct;
        // Items are matched by identity against Items fields; items not listed get 5% food and
        // 100% water.
        if (this == Items.mreObj) {
            foodPct = 100;
            waterPct = 100;
        } else if (this == Items.spriteObj) {
            foodPct = 0;
            waterPct = 100;
        } else if (this == Items.Baked_Beans) {
            foodPct = 50;
            waterPct = 100;
        } else if (this == Items.CocaCola) {
            foodPct = 0;
            waterPct = 100;
        } else if (this == Items.Fanta) {
            foodPct = 0;
            waterPct = 100;
        } else if (this == Items.Lipton) {
            foodPct = 0;
            waterPct = 100;
        } else if (this == Items.mntDEW) {
            foodPct = 0;
            waterPct = 100;
        } else if (this == Items.PEPSI) {
            foodPct = 0;
            waterPct = 100;
        } else {
            foodPct = 5;
            waterPct = 100;
        }
        return new int[]{foodPct, waterPct};
    }

    /**
     * called when the player finishes using this Item (E.g. finishes eating.). Not called when the player stops using
     * the Item before the action is complete.
     */
    public ItemStack func_77654_b(ItemStack itemStack, World world, EntityPlayer entitPlayer) {
        // One item is used up; the server restores the food bar (20 = 100%) and the water level.
        --itemStack.field_77994_a;
        if (!world.field_72995_K) {
            int[] pct = restorePercents();
            entitPlayer.func_71024_bL().func_75122_a(pct[0] * 20 / 100, 0.0F);
            ExtendedPlayer ep = ExtendedPlayer.get(entitPlayer);
            ep.setWater(ep.getWater() + pct[1]);
            ep.sync();
        }
        return itemStack;
    }

    /**
     * How long it takes to use or consume an item
     */
    public int func_77626_a(ItemStack p_77626_1_)
    {
        return 32;
    }

    /**
     * returns the action that specifies what animation to play when the items is being used
     */
    @Override
    public EnumAction func_77661_b(ItemStack p_77661_1_)
    {
        return EnumAction.drink;
    }
}
