package ru.garrarel.mods.battlepass.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.garrarel.mods.npcmod.trader.TradeSystem;

/**
 * Одна награда уровня, собранная из конфигов. Тип определяется секцией
 * (lootset / money / opencase / commandlist), данные — полями данного типа.
 */
public class Reward {

    public final RewardType type;
    public final String id;                          // id секции, например "lootset1"

    /** lootset: готовые стаки. */
    public final List<ItemStack> items = new ArrayList<ItemStack>();
    /** money: сумма МЛК. */
    public int money;
    /** opencase: имя файла кейса в randomGroups. */
    public String caseName = "";
    /** commandlist: отображаемое название. */
    public String commandDisplay = "";
    /** commandlist: сырые строки команд из конфига (с %nickname%). */
    public final List<String> commands = new ArrayList<String>();

    /**
     * Only type and id are fixed here. The payload fields are filled in by the config loaders
     * after the object is created.
     */
    public Reward(RewardType type, String id) {
        this.type = type;
        this.id = id;
    }

    /** Собирает информационный пакет для отображения в GUI. */
    public RewardView buildView() {
        RewardView v = new RewardView();
        v.type = (byte) type.id();
        // There is no default branch. A type not listed here keeps the RewardView defaults: empty
        // title and description, and iconId 0.
        switch (type) {
            case LOOTSET: {
                v.title = "§6Набор предметов";
                for (ItemStack s : items) {
                    // Null entries are left out of the view list. The icon below still looks only
                    // at index 0, so a null first entry falls back to the default icon even when
                    // later items exist.
                    if (s == null) {
                        continue;
                    }
                    v.items.add(s.func_77946_l());
                }
                // иконка = первый предмет (или звезда Незера, если пуст)
                ItemStack first = items.isEmpty() ? null : items.get(0);
                if (first != null) {
                    v.iconId = Item.func_150891_b(first.func_77973_b());
                    v.iconMeta = first.func_77960_j();
                    v.iconCount = first.field_77994_a;
                } else {
                    v.iconId = 399; // звезда Незера
                }
                break;
            }
            case MONEY: {
                v.title = "§6Монеты личного кабинета";
                v.description = "§7Количество: §f" + money + " §6МЛК";
                v.moneyAmount = money;
                // The fallback icon is used both when TradeSystem.mlk is null and when its numeric
                // id is not positive.
                int mlkId = TradeSystem.mlk == null ? 0 : Item.func_150891_b(TradeSystem.mlk);
                v.iconId = mlkId > 0 ? mlkId : RewardView.ICON_MONEY;
                v.iconCount = 1;
                break;
            }
            case OPENCASE:
                v.title = "§bБесплатное открытие кейса";
                v.description = "§7Кейс: §f" + caseName + "\n§8Откроется бесплатно при получении";
                v.iconId = RewardView.ICON_CASE;
                v.iconCount = 1;
                break;
            case COMMAND:
                // An empty display string is replaced by a generic title, so the GUI never shows a
                // bare colour code.
                v.title = "§d" + (commandDisplay.isEmpty() ? "Награда" : commandDisplay);
                v.description = "§7Особая награда";
                v.iconId = RewardView.ICON_CMD;
                v.iconCount = 1;
                break;
        }
        return v;
    }
}
