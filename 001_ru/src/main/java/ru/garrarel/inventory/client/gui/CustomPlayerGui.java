package ru.garrarel.inventory.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.InventoryEffectRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.inventory.common.container.CustomPlayerContainer;

/**
 * The survival inventory screen. Besides the slots it lists the items lying on the ground around
 * the player: clicking one takes it "in hand", and clicking a slot then puts it there.
 */
@SideOnly(Side.CLIENT)
public class CustomPlayerGui extends InventoryEffectRenderer
{
	private static final ResourceLocation TEXTURE = new ResourceLocation("garrarel:textures/gui/inventory.png");
	private static final int GROUND_BUTTON = 100;

	/** The ground item taken in hand, put into the next clicked slot. */
	public Entity stackInHand;
	/** Ticks until the next ground item may be sent. */
	public int cooldown;
	/** Ground items just put into a slot, hidden from the list for the given ticks. */
	public Map<Entity, Integer> ignoreItems = new HashMap<Entity, Integer>();

	private final EntityPlayer player;
	private final List<EntityItem> groundItems = new ArrayList<EntityItem>();

	public CustomPlayerGui(EntityPlayer player, InventoryPlayer inventoryPlayer, CustomPlayerInventory inventoryCustom)
	{
		super(new CustomPlayerContainer(player, inventoryPlayer, inventoryCustom));
		this.player = player;
		this.field_146291_p = true;
		// 236 px wide instead of the usual 176.
		this.field_146999_f = 236;
	}

	@Override
	public void func_73866_w_()
	{
		super.func_73866_w_();
		// The button list is rebuilt from scratch on every init, so vanilla buttons are dropped.
		field_146292_n.clear();
		groundItems.clear();
		// Looks at items within the player's box grown by 2 horizontally and 1 vertically.
		for (Object o : player.field_70170_p.func_72872_a(EntityItem.class, player.field_70121_D.func_72314_b(2.0D, 1.0D, 2.0D)))
		{
			EntityItem item = (EntityItem) o;
			// Dead items, items still on the ignore list and items without a stack get no button.
			if (item.field_70128_L || ignoreItems.containsKey(item) || item.func_92059_d() == null) continue;
			// The button id is 100 plus the list index, so subtracting GROUND_BUTTON maps back
			// into groundItems. Rows are 20 px apart, left of the window.
			field_146292_n.add(new GuiButton(GROUND_BUTTON + groundItems.size(), field_147003_i - 100, field_147009_r + groundItems.size() * 20, 96, 18,
					item.func_92059_d().func_82833_r()));
			groundItems.add(item);
		}
	}

	@Override
	protected void func_146284_a(GuiButton button)
	{
		int i = button.field_146127_k - GROUND_BUTTON;
		// Ids outside the list are ignored.
		if (i >= 0 && i < groundItems.size()) stackInHand = groundItems.get(i);
	}

	@Override
	public void func_73876_c()
	{
		super.func_73876_c();
		// Ticks down to 0. This class never sets it.
		if (cooldown > 0) cooldown--;
		boolean changed = false;
		for (Iterator<Map.Entry<Entity, Integer>> it = ignoreItems.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<Entity, Integer> e = it.next();
			// An entry at 1 or less is dropped and the list rebuilt, so the item shows again.
			if (e.getValue() <= 1) { it.remove(); changed = true; }
			else e.setValue(e.getValue() - 1);
		}
		// Drops the held item once it is dead, for example picked up or despawned.
		if (stackInHand != null && stackInHand.field_70128_L) stackInHand = null;
		if (changed) func_73866_w_();
	}

	@Override
	protected void func_146976_a(float partialTicks, int mouseX, int mouseY)
	{
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		this.field_146297_k.func_110434_K().func_110577_a(TEXTURE);
		func_73729_b(field_147003_i, field_147009_r, 0, 0, field_146999_f, field_147000_g);
	}
}
