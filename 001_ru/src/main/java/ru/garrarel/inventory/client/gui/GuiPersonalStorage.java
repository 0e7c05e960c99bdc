/*
 * Container screen that shows a storage inventory above the player's inventory; its height grows
 * by 18 pixels per row of nine storage slots. The background draws both sections from one texture.
 * It then reads the Backpack in slot 1 of the local player's custom inventory to decide how many
 * of three 18-pixel rows, starting at slotsTopY, are drawn as unlocked. Rows beyond that level are
 * covered by a dark panel, a tinted lock icon and a centered hint.
 */
package ru.garrarel.inventory.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.inventory.common.container.PersonalStorageContainer;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.items.Backpack;

@SideOnly(Side.CLIENT)
public class GuiPersonalStorage extends GuiContainer
{
	private final static ResourceLocation TEXTURE = new ResourceLocation("garrarel:textures/gui/chest.png");
	private static final ResourceLocation SLOTS_TEXTURE = new ResourceLocation("backpackmod:textures/slots.png");
	private static final ResourceLocation LOCK_TEXTURE = new ResourceLocation("backpackmod:textures/lock.png");
	private final IInventory storage;
	private final int inventoryRows;

	public GuiPersonalStorage(EntityPlayer player, IInventory storage)
	{
		super(new PersonalStorageContainer(player, storage));
		this.storage = storage;
		// Rounds up so a partial row still gets space: 27 slots give 3 rows and 10 give 2. The
		// height is 114 + rows*18, so 3 rows give 168.
		this.inventoryRows = (int) Math.ceil((double) storage.func_70302_i_() / 9);
		this.field_146291_p = false;
		field_147000_g = 114 + this.inventoryRows * 18;
	}

	@Override
	protected void func_146979_b(int mouseX, int mouseY)
	{
		String title = this.storage.func_145825_b();
		field_146289_q.func_78276_b(title, 8, 6, 4210752);
		// Drawn at ySize minus 94, inside the player section.
		field_146289_q.func_78276_b("Инвентарь", 8, this.field_147000_g - 96 + 2, 4210752);
	}

	@Override
	protected void func_146976_a(float partialTicks, int mouseX, int mouseY)
	{
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

		this.field_146297_k.func_110434_K().func_110577_a(TEXTURE);

		int x = (this.field_146294_l - this.field_146999_f) / 2;
		int y = (this.field_146295_m - this.field_147000_g) / 2;

		// The top strip covers the title bar plus rows*18 pixels of storage. The 96-pixel player
		// section, taken from v = 126, sits directly beneath it.
		this.func_73729_b(x, y, 0, 0, this.field_146999_f, this.inventoryRows * 18 + 17);
		this.func_73729_b(x, y + this.inventoryRows * 18 + 17, 0, 126, this.field_146999_f, 96);

		// Level 0 means no backpack; level n unlocks n rows, and the loop caps this at 3.
		int level = computeBackpackLevel();

		int slotsX = x + 7;
		// The first lockable row starts 14 pixels below the top of the player section.
		int slotsTopY = y + this.inventoryRows * 18 + 31;
		int slotsRowH = 18;
		int slotsRowW = 9 * 18;

		if (level > 0)
		{
			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			this.field_146297_k.func_110434_K().func_110577_a(SLOTS_TEXTURE);

			for (int row = 0; row < level && row < 3; row++)
				this.func_73729_b(slotsX, slotsTopY + row * slotsRowH, 0, 0, slotsRowW, slotsRowH);
		}

		// Rows not unlocked by the backpack are covered with a lock and a hint
		if (level < 3)
		{
			// Example: level 1 covers slotsTopY + 18 to slotsTopY + 54, which is the last two
			// rows; level 0 covers all three.
			int lockedTop = slotsTopY + level * slotsRowH;
			int lockedBot = slotsTopY + 3 * slotsRowH;

			Gui.func_73734_a(slotsX + 1, lockedTop, slotsX + slotsRowW - 1, lockedBot - 1, 0xFF303436);

			String lockMsg = "Для расширения нужен рюкзак";
			int lockSize = 10;
			int gap = 3;

			int textW = this.field_146297_k.field_71466_p.func_78256_a(lockMsg);
			int totalW = lockSize + gap + textW;
			// Icon, gap and text are centered as one block on the 162-pixel row. msgY is lifted by
			// 4 so the 8-pixel font sits on the vertical middle.
			int startX = (slotsX + slotsX + slotsRowW) / 2 - totalW / 2;
			int msgY = (lockedTop + lockedBot) / 2 - 4;
			int iconY = msgY - 1;

			this.field_146297_k.func_110434_K().func_110577_a(LOCK_TEXTURE);
			// The lock is tinted grey and alpha-blended. The color is reset to white before the
			// text so the tint does not affect it.
			GL11.glColor4f(0.545F, 0.553F, 0.557F, 1.0F);
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

			Tessellator lt = Tessellator.field_78398_a;
			lt.func_78382_b();
			// A single 10 by 10 quad maps the whole lock texture (UV 0 to 1), with its top one
			// pixel above the text.
			lt.func_78374_a(startX, iconY + lockSize, 0, 0.0D, 1.0D);
			lt.func_78374_a(startX + lockSize, iconY + lockSize, 0, 1.0D, 1.0D);
			lt.func_78374_a(startX + lockSize, iconY, 0, 1.0D, 0.0D);
			lt.func_78374_a(startX, iconY, 0, 0.0D, 0.0D);
			lt.func_78381_a();

			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			this.field_146297_k.field_71466_p.func_78276_b(lockMsg, startX + lockSize + gap, msgY, 0xFF8B8D8E);
		}
	}

	private int computeBackpackLevel()
	{
		try
		{
			// Reads the local client player, not the player passed to the constructor.
			EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
			PlayerInventoryProperty prop = PlayerInventoryProperty.get(player);
			if (prop == null)
				return 0;
			ItemStack bp = prop.inventory.backpackInventory[1];
			if (bp == null || !(bp.func_77973_b() instanceof Backpack))
				return 0;
			// Levels are offset by one, so getLevel() returning 0 already unlocks one row.
			return ((Backpack) bp.func_77973_b()).getLevel() + 1;
		}
		catch (Throwable t)
		{
			// Any Throwable while reading the property or slot gives level 0, so every row is
			// drawn locked.
			return 0;
		}
	}
}
