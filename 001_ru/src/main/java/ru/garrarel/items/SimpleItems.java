/*
 * Defines a simple inventory item. Its constructor sets the creative tab, name, stack size and
 * icon path from the texture string. The descid and shiny fields then drive what it shows: descid
 * picks one of three fixed tooltip texts, and func_77636_d returns shiny unchanged.
 */
package ru.garrarel.items;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.garrarel.tabs.Tabs;

public class SimpleItems  extends Item
{
    /**
     * Returned unchanged by func_77636_d. The field is public and non-final, so code elsewhere can
     * change it after construction.
     */
    public boolean shiny;
    public String texture;
    /**
     * Chooses the tooltip block in func_77624_a; only 1, 2 and 3 have text.
     */
    public int descid;

    /**
     * Delegates with shiny set to false, so items built this way never report it as true.
     */
    public SimpleItems(String texture, int stackSize,int descid) {
        this(texture,stackSize,descid,false);
    }
    public SimpleItems(String texture,int stackSize,int descid, boolean shiny) {


        this.texture = texture;
        this.descid = descid;
        this.shiny = shiny;

        this.func_77637_a(Tabs.SCSItems);
        // texture serves as the name here and, with the garrarel: prefix, as the icon path;
        // e.g. texture "x" gives "garrarel:x".
        this.func_77655_b(texture);
        this.func_77625_d(stackSize);
        this.func_111206_d("garrarel:"+texture);
    }



    @Override
    public void func_77624_a(ItemStack itemStack, EntityPlayer playerIn, List tooltip, boolean advenced) {


        // Any descid other than 1, 2 or 3, including 0, leaves the tooltip list untouched. The
        // empty strings add blank spacer lines, and each § pair is a Minecraft formatting code
        // that colours the text after it.
        switch (descid) {
            case 1:
                tooltip.add("§3» §7Осколок звезды, пойманный в руке.");
                tooltip.add("§3» §7Светит ярче всего, что ты видел.");
                tooltip.add("");

                tooltip.add("§d✦ §bЧистая особая энергия.");
                break;
            case 2:
                tooltip.add("§7Аварийный активатор §bЭМИ-импульса§7.");
                tooltip.add("");
                tooltip.add("§7Найдите §fпанель управления ЭМИ-ударами");
                tooltip.add("§7и примените капсулу на ней.");
                tooltip.add("");
                tooltip.add("§7Запускает §cвнеплановый ЭМИ-удар §7по серверу.");
                tooltip.add("§8Расходуется при активации.");
                break;
                case 3:

                    tooltip.add("§7Носитель данных для §bбесполётной зоны§7.");
                    tooltip.add("");
                    tooltip.add("§7Примените на §fбелом роутере§7, выберите");
                    tooltip.add("§7точку на карте и закажите зону.");
                    tooltip.add("");
                    tooltip.add("§7Зона §c400×400 §7активируется через §e2 минуты§7.");
                    tooltip.add("§8Расходуется при заказе.");
                        break;

        }
    }
    public boolean func_77636_d(ItemStack stack)
    {
        return this.shiny;
    }
}
