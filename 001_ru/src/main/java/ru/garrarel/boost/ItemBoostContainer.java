/*
 * Defines a six-tier, single-stack container item whose tier is stored in item metadata and sets
 * how many boost slots it has (tier index plus one). Its durability is kept in its own NBT int
 * rather than vanilla item damage. A missing value reads as full, and stored values are clamped to
 * 0..5000. Static helpers read and write that durability, remove one point at a time and store a
 * last-damage time. Right-click opens the container GUI on the server. The tooltip wraps the stack
 * in a BoostContainerInventory, reads per-slot cooldowns from BoostHandler and summarizes each
 * boost type's effect, scaled by remaining container durability.
 */
package ru.garrarel.boost;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

import ru.garrarel.inventory.InventoryMod;
import ru.garrarel.items.Items;
import ru.garrarel.tabs.Tabs;
import ru.garrarel.utils.Utils;

public class ItemBoostContainer extends Item {

    /**
     * Number of tiers and cap on slot count; metadata 0–5 maps to tiers I–VI and bounds every
     * name, suffix and icon lookup below.
     */
    public static final int MAX_TIER = 6;

    /**
     * NBT int key for remaining container durability; when the key is absent, durability reads as
     * full, so a fresh empty tag means 5000.
     */
    public static final String TAG_DURABILITY = "CDurability";
    /**
     * NBT long key for the time of the last durability loss; it reads as 0 when the stack has no
     * tag.
     */
    public static final String TAG_LAST_DAMAGE_TIME = "LastDamageTime";

    // Прочность: 5000 HP
    public static final int MAX_DURABILITY = 5000;
    public static final int DAMAGE_COOLDOWN_TICKS = 5;

    /**
     * Display names indexed by metadata, with § color codes; they are returned directly as the
     * stack's display name, so they bypass localization.
     */
    public static final String[] TIER_NAMES = {
        "§7Контейнер усилений I",
        "§2Контейнер усилений II",
        "§9Контейнер усилений III",
        "§5Контейнер усилений IV",
        "§6Контейнер усилений V",
        "§eКонтейнер усилений VI"
    };

    /**
     * Shared by the unlocalized name and the icon paths, e.g. metadata 2 gives
     * item.boost_container_tier3 and garrarel:boost/container_tier3.
     */
    public static final String[] TIER_SUFFIXES = {
        "tier1", "tier2", "tier3", "tier4", "tier5", "tier6"
    };

    @SideOnly(Side.CLIENT)
    private IIcon[] icons;

    /**
     * Enables subtypes so metadata carries the tier, sets max damage to 0 so wear is tracked only
     * in NBT, limits stacks to one and places the item in the SCSDevices tab.
     */
    public ItemBoostContainer() {
        this.func_77627_a(true);
        this.func_77656_e(0);
        this.func_77625_d(1);
        this.func_77655_b("boost_container");
        this.func_77637_a(Tabs.SCSDevices);
    }

    // -------------------------------------------------------------------------
    //  Хелперы NBT для чтения/записи прочности
    // -------------------------------------------------------------------------

    public static int getSlotCount(ItemStack stack) {
        if (stack == null) return 0;
        // Metadata 0 gives 1 slot and 5 gives 6; any larger metadata is still capped at 6 slots.
        return Math.min(stack.func_77960_j() + 1, MAX_TIER);
    }

    /**
     * Same rule for a raw tier index, e.g. tier 3 gives 4 slots.
     */
    public static int getSlotCount(int tier) {
        return Math.min(tier + 1, MAX_TIER);
    }

    /** Возвращает текущую прочность контейнера. */
    public static int getDurability(ItemStack stack) {
        // Type 3 is the NBT int type, so a missing tag, a missing key or a key of another type all
        // read as full durability.
        if (stack == null || stack.func_77978_p() == null || !stack.func_77978_p().func_150297_b(TAG_DURABILITY, 3)) {
            return MAX_DURABILITY;
        }
        int v = stack.func_77978_p().func_74762_e(TAG_DURABILITY);
        // Clamped on read as well as on write, e.g. a stored -7 reads as 0 and 9000 reads as 5000.
        return v < 0 ? 0 : (v > MAX_DURABILITY ? MAX_DURABILITY : v);
    }

    /** Устанавливает прочность контейнера (сохраняет в NBT). */
    public static void setDurability(ItemStack stack, int value) {
        if (stack == null) return;
        // The tag is created on demand so a stack without NBT can still record durability.
        if (stack.func_77978_p() == null) {
            stack.func_77982_d(new NBTTagCompound());
        }
        if (value < 0) value = 0;
        if (value > MAX_DURABILITY) value = MAX_DURABILITY;
        stack.func_77978_p().func_74768_a(TAG_DURABILITY, value);
    }

    /** Контейнер сломан, если HP == 0. */
    public static boolean isBroken(ItemStack stack) {
        return getDurability(stack) <= 0;
    }

    /** Наносит 1 HP урона контейнеру. Возвращает false если уже сломан. */
    public static boolean damageContainer(ItemStack stack) {
        int hp = getDurability(stack);
        // A broken container is left unchanged and reports false; otherwise exactly one point is
        // removed, so 1 becomes 0 and the container becomes broken.
        if (hp <= 0) return false;
        setDurability(stack, hp - 1);
        return true;
    }

    /** Время последней потери HP. */
    public static long getLastDamageTime(ItemStack stack) {
        if (stack == null || stack.func_77978_p() == null) return 0L;
        return stack.func_77978_p().func_74763_f(TAG_LAST_DAMAGE_TIME);
    }

    public static void setLastDamageTime(ItemStack stack, long time) {
        if (stack == null) return;
        if (stack.func_77978_p() == null) {
            stack.func_77982_d(new NBTTagCompound());
        }
        stack.func_77978_p().func_74772_a(TAG_LAST_DAMAGE_TIME, time);
    }

    /** Создаёт ItemStack контейнера нужного уровня с полной прочностью. */
    public static ItemStack createStack(int tier) {
        // Metadata is capped at 5, the highest tier index; the empty tag makes durability read as
        // MAX_DURABILITY through the default in getDurability.
        ItemStack stack = new ItemStack(Items.boostContainer, 1, Math.min(tier, 5));
        stack.func_77982_d(new NBTTagCompound());
        return stack;
    }

    // -------------------------------------------------------------------------
    //  Взаимодействие
    // -------------------------------------------------------------------------

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        // Runs only on the logical server. The tag is created before GUI id 2 opens, and the
        // player's selected hotbar slot index is passed in the x argument of openGui.
        if (!world.field_72995_K) {
            if (stack.func_77978_p() == null) {
                stack.func_77982_d(new NBTTagCompound());
            }
            player.openGui(InventoryMod.instance, 2, world, player.field_71071_by.field_70461_c, 0, 0);
        }
        return stack;
    }

    @Override
    public int func_77626_a(ItemStack stack) {
        return 0;
    }

    // -------------------------------------------------------------------------
    //  Durability bar
    // -------------------------------------------------------------------------

    @Override
    public boolean showDurabilityBar(ItemStack stack) {
        // The bar appears only after the first point of wear; a stack with no stored durability
        // shows none.
        return getDurability(stack) < MAX_DURABILITY;
    }

    @Override
    public double getDurabilityForDisplay(ItemStack stack) {
        // Доля потерянной прочности: 0.0 — целый, 1.0 — сломан.
        return 1.0 - (double) getDurability(stack) / MAX_DURABILITY;
    }

    // -------------------------------------------------------------------------
    //  Имя / текстуры
    // -------------------------------------------------------------------------

    @Override
    public String func_77667_c(ItemStack stack) {
        int meta = stack.func_77960_j();
        if (meta < 0 || meta >= MAX_TIER) meta = 0;
        return "item.boost_container_" + TIER_SUFFIXES[meta];
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        int meta = stack.func_77960_j();
        if (meta < 0 || meta >= MAX_TIER) meta = 0;
        return TIER_NAMES[meta];
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_94581_a(IIconRegister register) {
        // One icon per tier, stored in the same index order that func_77617_a reads by metadata.
        icons = new IIcon[MAX_TIER];
        for (int i = 0; i < MAX_TIER; i++) {
            icons[i] = register.func_94245_a("garrarel:boost/container_" + TIER_SUFFIXES[i]);
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_77617_a(int meta) {
        if (icons != null && meta >= 0 && meta < icons.length) {
            return icons[meta];
        }
        // Иконки ещё не загружены или meta вне диапазона
        return super.func_77617_a(0);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        // Lists all six tiers, each with an empty tag so they display full durability.
        for (int i = 0; i < MAX_TIER; i++) {
            ItemStack stack = new ItemStack(item, 1, i);
            stack.func_77982_d(new NBTTagCompound());
            list.add(stack);
        }
    }

    // -------------------------------------------------------------------------
    //  Tooltip
    // -------------------------------------------------------------------------

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean adv) {
        // Builds the tooltip in order: durability, slot count, a line per boost type found in the
        // slots, the per-boost wear line, then usage hints.
        int slots  = getSlotCount(stack);
        int hp     = getDurability(stack);
        // Dark red when broken, gold below a quarter (hp*4 < 5000, i.e. 1249 or less), otherwise
        // green.
        String hpColor = isBroken(stack) ? "§4" : (hp * 4 < MAX_DURABILITY ? "§6" : "§a");
        String brokenLine = "§4Сломан §7- усиления не работают";
        String hpLine  = "§7Прочность: " + hpColor + hp + "§7/" + MAX_DURABILITY;

        list.add(hpLine);
        if (isBroken(stack)) {
            list.add(brokenLine);
        }
        list.add("§7Слотов: §e" + slots);
        list.add("");

        // Without NBT the slots are never inspected, so the boost summary, wear line and hints are
        // all skipped.
        if (stack.func_77978_p() == null) {
            list.add("§8Пусто");
            return;
        }

        BoostContainerInventory inv = new BoostContainerInventory(stack, slots);
        // Scales every boost value by remaining container durability, e.g. 2500/5000 gives 0.5, so
        // a boost value of 0.2 counts as 0.1.
        float containerRatio = (float) hp / MAX_DURABILITY;
        Map<Integer, Long> cooldowns = BoostHandler.readSlotCooldowns(stack);
        // Falls back to 0 without a player or world, so any stored expiry above 0 then counts as
        // an active cooldown.
        long worldTime = (player != null && player.field_70170_p != null)
                ? player.field_70170_p.func_82737_E() : 0L;

        // Sums scaled values for stacking types; activeCounts counts the slots that contribute,
        // and totalCounts counts every slot holding a typed boost.
        Map<BoostType, Float> activeValues = new EnumMap<BoostType, Float>(BoostType.class);
        // Для однократных эффектов (не стакаются) — храним макс. значение, по которому рисуем число
        Map<BoostType, Float> activeMaxValues = new EnumMap<BoostType, Float>(BoostType.class);
        Map<BoostType, Integer> activeCounts = new EnumMap<BoostType, Integer>(BoostType.class);
        Map<BoostType, Integer> totalCounts  = new EnumMap<BoostType, Integer>(BoostType.class);
        // Для подсказки оставшегося времени кулдауна каждого типа
        Map<BoostType, Long> maxCooldownRemaining = new EnumMap<BoostType, Long>(BoostType.class);

        // Прочность каждого слотового усиления
        StringBuilder durabilityLine = new StringBuilder();
        boolean anyDamagedBoost = false;

        for (int i = 0; i < slots; i++) {
            ItemStack bs = inv.func_70301_a(i);
            if (bs == null || !(bs.func_77973_b() instanceof ItemBoost)) continue;

            // Прочность слотового усиления
            int bHp  = ItemBoost.getHp(bs);
            // Boost wear is shown as a percentage of a 4000 HP scale, e.g. 3000 gives 75%. The
            // colors use the same quarter rule as the container, so below 1000 is gold.
            int bPct = Math.round(bHp * 100f / 4000f);
            String bColor;
            if (bHp <= 0)              bColor = "§4";
            else if (bHp * 4 < 4000)   bColor = "§6";
            else                       bColor = "§a";

            if (durabilityLine.length() > 0) durabilityLine.append(" ");
            durabilityLine.append(bColor).append(bPct).append("%");
            // Every ItemBoost slot adds to the wear line, even when its type is null and it is
            // skipped below.
            if (bHp < 4000) anyDamagedBoost = true;

            ItemBoost itemBoost = (ItemBoost) bs.func_77973_b();
            BoostType type = itemBoost.getBoostType(bs);
            if (type == null) continue;

            float value = itemBoost.getBoostValue(bs) * containerRatio;

            Integer oldTotal = totalCounts.get(type);
            totalCounts.put(type, oldTotal == null ? 1 : oldTotal + 1);

            // Keyed by slot index and holding the expiry world time in ticks; a slot with no entry
            // is never on cooldown.
            Long expiry = cooldowns.get(i);
            boolean onCooldown      = expiry != null && worldTime < expiry;
            boolean containerBroken = isBroken(stack);

            // A slot on cooldown or in a broken container counts toward the total but not toward
            // active, so it is reported as interrupted. Only a real cooldown records a remaining
            // time.
            if (onCooldown || containerBroken) {
                // Фиксируем максимальный остаток кулдауна для подсказки
                if (onCooldown) {
                    long remaining = expiry - worldTime;
                    Long oldMax = maxCooldownRemaining.get(type);
                    if (oldMax == null || remaining > oldMax) maxCooldownRemaining.put(type, remaining);
                }
            } else {
                Float oldValue = activeValues.get(type);
                activeValues.put(type, oldValue == null ? value : oldValue + value);

                // Для SHIELD_RELOAD / EXPLOSION_RESIST / SHIELD / ARMOR значение не суммируется
                Float oldMax = activeMaxValues.get(type);
                // The largest single scaled value is tracked for every type, but only the
                // non-stacking cases in the switch read it.
                if (oldMax == null || value > oldMax) activeMaxValues.put(type, value);

                Integer oldCount = activeCounts.get(type);
                activeCounts.put(type, oldCount == null ? 1 : oldCount + 1);
            }
        }

        // Shown when no slot holds a typed boost; the wear line and hints are still added after
        // it.
        if (totalCounts.isEmpty()) {
            list.add("§8Пусто");
        }

        // Lines follow enum declaration order, not slot order, and appear only for types present
        // in some slot.
        for (BoostType type : BoostType.values()) {
            Integer total = totalCounts.get(type);
            if (total == null) continue;

            Integer active = activeCounts.get(type);
            if (active == null) active = 0;
            Float activeVal = activeValues.get(type);
            if (activeVal == null) activeVal = 0f;

            int interrupted = total - active;

            String countStr;
            // With interruptions the count shows active/total, e.g. x1/3; otherwise it shows only
            // the total, e.g. x3.
            if (interrupted > 0) {
                countStr = "§7 x" + active + "/" + total;
            } else {
                countStr = "§7 x" + total;
            }

            String line = type.getColor() + type.getDisplayName() + countStr;

            // The effect text is appended only if at least one slot of this type is active; a type
            // with no case below gets just its name and count.
            if (active > 0) {
                String percent = Utils.formatPercent(activeVal * 100f);
                switch (type) {
                    //StackableSimple
                    case DAMAGE:
                        line += "§7 - §c+" + percent + "% к урону";
                        break;
                    case SPEED:
                        line += "§7 - §b+" + percent + "% к скорости";
                        break;
                    case MISS:
                        line += "§7 - §9+" + percent + "% шанс уклонения";
                        break;
                    case REGEN:
                        line += "§7 - §d+" + percent + "% к регенерации";
                        break;
                    //StackableHardcoded 0,5X
                    case PASSIVE_REGEN:
                        line += "§7 - §c+" + Math.round(activeVal) + " крови/0.5с";
                        break;
                    //StackableHardcoded X
                    case HP:
                        float hpHearts = activeVal;
                        // The summed value is multiplied by 600, e.g. 0.5 gives +300.
                        line += "§7 - §c+" + Math.round(hpHearts * 300f * 2f) + " к максимальной крови";
                        break;
                    case JUMP:
                        // Sums above 3 show the capped text; otherwise the sum is truncated, e.g.
                        // 2.7 shows as 2.
                        String values = activeVal > 3f ? "3§c(больше нельзя стакнуть)§a" : String.valueOf((int) activeVal.floatValue());
                        line += "§7 - §a+" + values + " блок к прыжку";
                        break;
                    case RELOAD_SPEED:
                        line += "§7 - §eперезарядка ускорена в 2 раза";
                        break;
                    case RECOIL_REDUCE:
                        line += "§7 - §eотдача уменьшена в 2 раза";
                        break;
                    case SPREAD_REDUCE:
                        line += "§7 - §eразброс уменьшен в 2 раза";
                        break;
                    case RADAR_BOOST:
                        line += "§7 - §eрадар";
                        break;
                    case IGNORE_MISS:
                        line += "§7 - §6игнор миссов противника";
                        break;
                    case WATER_BREATH:
                        line += "§7 - §bподводное дыхание";
                        break;
                    case SUPER_RADAR:
                        line += "§7 - §eсупер-радар (видит скрытых)";
                        break;
                    // Non-stacking types use the largest single scaled value instead of the sum,
                    // e.g. ARMOR values 0.4 and 0.2 give round(0.4*25) = 10 points.
                    case SHIELD_RELOAD: {
                        Float maxVal = activeMaxValues.get(type);
                        int sec = maxVal == null ? 0 : (int) maxVal.floatValue();
                        line += "§7 - §9-" + sec + " сек к перезарядке щита §8(не стакается)";
                        break;
                    }
                    case EXPLOSION_RESIST: {
                        Float maxVal = activeMaxValues.get(type);
                        float pct = maxVal == null ? 0f : maxVal.floatValue() * 100f;
                        line += "§7 - §6-" + Utils.formatPercent(pct) + "% к урону от взрывов §8(не стакается)";
                        break;
                    }
                    case SHIELD: {
                        Float maxVal = activeMaxValues.get(type);
                        float sec = maxVal == null ? 0f :  maxVal.floatValue();
                        line += "§7 - §9щит " + sec + " сек защиты §8(не стакается)";
                        break;
                    }
                    case ARMOR: {
                        Float maxVal = activeMaxValues.get(type);
                        int points = maxVal == null ? 0 : Math.round(maxVal.floatValue() * 25f);
                        line += "§7 - §a+" + points + " к очкам брони §8(не стакается)";
                        break;
                    }
                    case AUTO_REPAIR:
                        line += "§7 - §2починка +1 прочности раз в 60 сек §8(за счёт своей)";
                        break;
                }
            }

            list.add(line);

            // Подсказка времени восстановления под строкой кулдауна
            if (interrupted > 0) {
                Long remaining = maxCooldownRemaining.get(type);
                if (remaining != null && remaining > 0) {
                    // Rounds up to whole seconds at 20 ticks per second, e.g. 30 ticks gives 2
                    // sec. If only a broken container caused the interruption, no time is stored
                    // and the count appears alone.
                    int seconds = (int) Math.ceil(remaining / 20.0);
                    list.add("§4  Сбито: " + interrupted + " шт. (" + seconds + " сек.)");
                } else {
                    list.add("§4  Сбито: " + interrupted + " шт.");
                }
            }
        }

        // Lists each boost slot's wear in slot order; the line is added even when no boosts are
        // present.
        list.add("§7Прочность усилений: " + durabilityLine.toString());
        list.add("");
        list.add("§eПКМ §7- открыть");
        list.add("§eСлот §7- активировать бафы");
    }
}
