/*
 * Adds lines to item tooltips: armor values scaled by 25 for ItemArmor, a full-set bonus for
 * IModularArmor, and, under a further player flag and key-code check, the stack's mk_uid tag.
 */
package ru.garrarel.items;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemArmor;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import org.lwjgl.input.Keyboard;

import ru.garrarel.juggernaut.IModularArmor;

public class ArmorTooltipHandler {
	  @SubscribeEvent
	  public void onTooltip(ItemTooltipEvent e) {
	    if (e.itemStack == null) return;
	    if ((e.itemStack.func_77973_b() instanceof ItemArmor)) {
	      ItemArmor armor = (ItemArmor)e.itemStack.func_77973_b();
	      int armorPoints = armor.field_77879_b;
	      // Points are shown times 25, so 3 points display as 75; index 1 puts the line right
	      // under the first tooltip line.
	      e.toolTip.add(1, "§7Очки брони: §a" + armorPoints * 25);
	      if ((e.itemStack.func_77973_b() instanceof IModularArmor)) {
	        ItemArmor.ArmorMaterial material = armor.func_82812_d();
	        int bonus = Items.getFullSetBonus(material);
	        if (bonus > 0) {
	          int setBase = 0;
	          // Sums func_78044_b over slots 0 to 3; for example, a sum of 10 with bonus 2 shows
	          // +50 and a total of 300.
	          for (int s = 0; s < 4; s++) {
	            setBase += material.func_78044_b(s);
	          }
	          int setTotal = setBase + bonus;
	          e.toolTip.add(2, "§7От полного-сета: §a+" + bonus * 25);
	          e.toolTip.add(3, "§8(в полном сете суммарно: §7" + setTotal * 25 + "§8)");
	        }
	      }
	    }

	    EntityPlayer me = Minecraft.func_71410_x().field_71439_g;
	    if (me == null) return;
	    if ((!me.field_71075_bZ.field_75098_d) || (!Keyboard.isKeyDown(42))) return;
	    // Stacks without an mk_uid string show the literal text null.
	    String uid = "null";
	    if ((e.itemStack.func_77942_o()) && (e.itemStack.func_77978_p().func_74764_b("mk_uid"))) {
	      uid = e.itemStack.func_77978_p().func_74779_i("mk_uid");
	    }
	    e.toolTip.add("§8UUID: §7" + uid);
	  }

}
