/*
 * Defines the boost item, which works in two modes: a typed item bound to one BoostType, where
 * stack metadata is the rarity ordinal, and a legacy untyped item, where metadata picks the
 * BoostType and rarity sits in the stack's NBT. getBoostType and getBoostRarity resolve those two
 * values for any stack, and getBoostValue, the display name and the tooltip are built from them.
 * Hit points live in the NBT under TAG_HP, read and clamped by the static getHp and setHp helpers
 * and shown as a durability bar and a tooltip line. createStack builds typed stacks through
 * Items.getBoostItem, replacing a disallowed rarity with the type's default.
 */
package ru.garrarel.boost;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;

import ru.garrarel.items.Items;
import ru.garrarel.mods.mining.config.MiningConfig;
import ru.garrarel.tabs.Tabs;
import ru.garrarel.utils.Utils;

public class ItemBoost extends Item {

    /**
     * Read only for legacy items (fixedType null); typed items keep rarity in metadata instead.
     */
    private static final String TAG_RARITY = "BoostRarity";

    // HitPoints предмета хранятся в NBT. MAX_HP = 100% прочности.
    public static final String TAG_HP = "BoostHp";
    public static final int MAX_HP = 4000;

    /**
     * Null marks the legacy item, whose type comes from metadata; non-null binds every stack of
     * this item to one type.
     */
    private final BoostType fixedType;

    @SideOnly(Side.CLIENT)
    private IIcon icon;

    @SideOnly(Side.CLIENT)
    private IIcon[] legacyIcons;

    /**
     * A null stack reports 0, so isBroken treats it as broken, while a stack with no tag or no HP
     * key reports full MAX_HP; a stored value outside 0..MAX_HP is clamped when read.
     */
    public static int getHp(ItemStack stack) {
        if (stack == null) return 0;
        NBTTagCompound tag = stack.func_77978_p();
        if (tag != null && tag.func_150297_b(TAG_HP, 3)) {
            int hp = tag.func_74762_e(TAG_HP);
            if (hp < 0) hp = 0;
            if (hp > MAX_HP) hp = MAX_HP;
            return hp;
        }
        // Предмет без NBTTag считается полностью целым.
        return MAX_HP;
    }

    public static void setHp(ItemStack stack, int hp) {
        if (stack == null) return;
        // Creates the tag on first write so a fresh stack can receive HP; values are clamped, e.g.
        // 5000 becomes 4000 and -3 becomes 0.
        if (stack.func_77978_p() == null) {
            stack.func_77982_d(new NBTTagCompound());
        }
        if (hp < 0) hp = 0;
        if (hp > MAX_HP) hp = MAX_HP;
        stack.func_77978_p().func_74768_a(TAG_HP, hp);
    }

    public static boolean isBroken(ItemStack stack) {
        return getHp(stack) <= 0;
    }

    /**
     * True only for an ItemBoost stack whose resolved type is drill-only; other items and null
     * stacks give false.
     */
    public static boolean isDrillOnlyStack(ItemStack stack) {
        if (stack == null || !(stack.func_77973_b() instanceof ItemBoost)) return false;
        BoostType type = ((ItemBoost) stack.func_77973_b()).getBoostType(stack);
        return type != null && type.isDrillOnly();
    }

    /**
     * Legacy constructor: no creative tab is set here, and metadata selects the type.
     */
    public ItemBoost() {
        this.fixedType = null;
        func_77627_a(true);
        func_77656_e(0);
        func_77625_d(1);
        func_77655_b("boost_item");
    }

    public ItemBoost(BoostType type) {
        this.fixedType = type;
        func_77627_a(true);
        func_77656_e(0);
        func_77625_d(1);
        func_77655_b("boost_" + type.name().toLowerCase());
        // Drill-only types go to the mining tab, all others to the arts tab.
        func_77637_a(type.isDrillOnly() ? Tabs.SCSMining : Tabs.SCSArts);
    }

    public BoostType getBoostType(ItemStack stack) {
        if (fixedType != null) return fixedType;
        if (stack == null) return null;

        int meta = stack.func_77960_j();
        BoostType[] types = BoostType.values();
        // Out-of-range legacy metadata falls back to the first declared type rather than failing.
        if (meta < 0 || meta >= types.length) {
            return types[0];
        }
        return types[meta];
    }

    public BoostRarity getBoostRarity(ItemStack stack) {
        BoostType type = getBoostType(stack);
        if (type == null) {
            return BoostRarity.COMMON;
        }

        BoostRarity rarity;

        // Legacy items read rarity from NBT or use the type default; typed items read it from
        // metadata.
        if (fixedType == null) {
            if (stack != null && stack.func_77978_p() != null && stack.func_77978_p().func_74764_b(TAG_RARITY)) {
                rarity = BoostRarity.byOrdinal(stack.func_77978_p().func_74762_e(TAG_RARITY));
            } else {
                rarity = getDefaultRarity(type);
            }
        } else {
            int meta = stack == null ? 0 : stack.func_77960_j();
            rarity = BoostRarity.byOrdinal(meta);
        }

        // Whatever the source, a rarity the type does not permit is replaced by the default, so
        // callers only ever see an allowed rarity.
        if (!type.isRarityAllowed(rarity)) {
            rarity = getDefaultRarity(type);
        }

        return rarity;
    }

    /**
     * The default is the first rarity in declaration order that the type allows, or COMMON if it
     * allows none.
     */
    private static BoostRarity getDefaultRarity(BoostType type) {
        for (BoostRarity r : BoostRarity.values()) {
            if (type.isRarityAllowed(r)) {
                return r;
            }
        }
        return BoostRarity.COMMON;
    }

    public float getBoostValue(ItemStack stack) {
        BoostType type = getBoostType(stack);
        BoostRarity rarity = getBoostRarity(stack);

        // Jump height grows with rarity: ordinal 2 gives a value of 3.
        if (type == BoostType.JUMP) {
            return rarity.ordinal() + 1;
        }

        if (type == BoostType.SHIELD_RELOAD) {
            return rarity.ordinal() + 1;
        }

        // These three types ignore rarity and always use their base value.
        if (type == BoostType.SHIELD || type == BoostType.ARMOR || type == BoostType.AUTO_REPAIR) {
            return type.getBaseValue();
        }

        // Every other type scales its base value by the rarity multiplier.
        return type.getBaseValue() * rarity.getMultiplier();
    }

    public static ItemStack createStack(BoostType type, BoostRarity rarity) {
        // Returns null for a null type or when no item is registered for the type; the resulting
        // stack's metadata is the rarity ordinal, as getBoostRarity expects for typed items.
        if (type == null) return null;

        if (!type.isRarityAllowed(rarity)) {
            rarity = getDefaultRarity(type);
        }

        ItemBoost item = Items.getBoostItem(type);
        if (item == null) return null;

        return new ItemStack(item, 1, rarity.ordinal());
    }

    public static ItemStack createStack(BoostType type) {
        return createStack(type, getDefaultRarity(type));
    }

    @Override
    public boolean showDurabilityBar(ItemStack stack) {
        // The bar appears only once the stack has lost some HP.
        return getHp(stack) < MAX_HP;
    }

    @Override
    public double getDurabilityForDisplay(ItemStack stack) {
        // The fraction shown is the missing part: hp 1000 of 4000 gives 0.75.
        return 1.0D - (double) getHp(stack) / (double) MAX_HP;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        BoostType type = getBoostType(stack);
        if (type == null) {
            return super.func_77667_c(stack);
        }
        // Legacy and typed stacks of the same type share one name key, so both translate
        // identically.
        return "item." + "boost_" + type.name().toLowerCase();
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        BoostType type = getBoostType(stack);
        BoostRarity rarity = getBoostRarity(stack);

        if (type == null) {
            return super.func_77653_i(stack);
        }

        // Colour code, then rarity name, then type name, e.g. a coloured rarity word followed by
        // the type's display name.
        return rarity.getColor() + rarity.getDisplayName() + " " + type.getDisplayName();
    }

    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        // Typed items register a single icon; the legacy item registers one per type so
        // func_77617_a can pick by metadata.
        if (fixedType != null) {
            icon = reg.func_94245_a("garrarel:boost/" + fixedType.name().toLowerCase());
            return;
        }

        BoostType[] types = BoostType.values();
        legacyIcons = new IIcon[types.length];
        for (int i = 0; i < types.length; i++) {
            legacyIcons[i] = reg.func_94245_a("garrarel:boost/" + types[i].name().toLowerCase());
        }
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_77617_a(int meta) {
        if (fixedType != null) {
            return icon != null ? icon : super.func_77617_a(meta);
        }

        // Metadata outside the icon array falls back to the default icon.
        if (legacyIcons != null && meta >= 0 && meta < legacyIcons.length) {
            return legacyIcons[meta];
        }

        return super.func_77617_a(meta);
    }

    @SideOnly(Side.CLIENT)
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        // The legacy item lists no variants; each typed item lists one stack per allowed rarity.
        if (fixedType == null) {
            return;
        }

        for (BoostRarity rarity : BoostRarity.values()) {
            if (fixedType.isRarityAllowed(rarity)) {
                list.add(new ItemStack(item, 1, rarity.ordinal()));
            }
        }
    }

    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        BoostType type = getBoostType(stack);
        BoostRarity rarity = getBoostRarity(stack);

        if (type == null) {
            return;
        }

        float value = getBoostValue(stack);

        // Состояние прочности. Приоритет визуального состояния:
        // сломан (красный) → <25% (оранжевый) → норма (зелёный).
        int hp = getHp(stack);
        // hp * 4 < MAX_HP means below 25 percent: 999 gives 3996 and shows orange, 1000 gives
        // exactly 4000 and shows green.
        String hpColor = hp <= 0 ? "§4" : (hp * 4 < MAX_HP ? "§6" : "§a");
        list.add("§7Прочность: " + hpColor + hp + "§7/" + MAX_HP);

        list.add("§7Редкость: " + rarity.getColor() + rarity.getDisplayName());

        switch (type) {
            case DAMAGE:
                list.add("§7Бонус: §c+" + Utils.formatPercent(value * 100F) + "% к урону");
                break;
            case SPEED:
                list.add("§7Бонус: §b+" + Utils.formatPercent(value * 100F) + "% к скорости");
                break;
            case MISS:
                list.add("§7Бонус: §9+" + Utils.formatPercent(value * 100F) + "% шанс уклонения");
                break;
            case REGEN:
                list.add("§7Бонус: §d+" + Utils.formatPercent(value * 100F) + "% регенерации");
                break;
            case PASSIVE_REGEN:
                list.add("§7Бонус: §c+" + Math.round(value) + " крови/0.5с");
                break;
            case HP:
                float hpHearts = value;
                // The value is multiplied by 600 for display, so 0.5 shows as +300.
                list.add("§7Бонус: §c+" + Math.round(hpHearts * 600F) + " к максимальной крови");
                break;
            case JUMP:
                list.add("§7Бонус: §a+" + (int) value + " блок к прыжку");
                break;
            case RELOAD_SPEED:
                list.add("§7Бонус: §eускорение перезарядки в 2 раза");
                break;
            case RECOIL_REDUCE:
                list.add("§7Бонус: §eуменьшение отдачи в 2 раза");
                break;
            case SPREAD_REDUCE:
                list.add("§7Бонус: §eуменьшение разброса в 2 раза");
                break;
            case RADAR_BOOST:
                list.add("§7Бонус: §eРадар");
                break;
            case IGNORE_MISS:
                list.add("§7Бонус: §6игнорирование миссов противника");
                break;
            case WATER_BREATH:
                list.add("§7Бонус: §bподводное дыхание");
                break;
            case SUPER_RADAR:
                list.add("§7Бонус: §eсупер-радар (видит скрытых)");
                break;
            case SHIELD_RELOAD:
                list.add("§7Бонус: §9-" + (int) value + " сек к перезарядке щита");
                break;
            case EXPLOSION_RESIST:
                list.add("§7Бонус: §6-" + Utils.formatPercent(value * 100F) + "% к урону от взрывов");
                break;
            case SHIELD:
                list.add("§7Бонус: §9силовой щит, " + value + " сек защиты");
                list.add("§8Перезарядка 50 сек");
                list.add("§8Не работает с сетами, у которых есть свой щит");
                break;
            case ARMOR:
                list.add("§7Бонус: §a+" + (int) (value * 25F) + " к очкам брони");
                list.add("§8Не стакается с такими же усилителями");
                break;
            case DRILL_LUCK:
                list.add("§7Бонус: §6x" + MiningConfig.luckMultiplierFor(rarity.ordinal()) + " §7к добыче §fжелеза");
                list.add("§8На остальной лут не действует");
                list.add("§8Ставится только в буровую установку");
                list.add("§cОбратно не достать — сгорает вместе с установкой");
                break;
            case DRILL_SPEED:
                int bonus = MiningConfig.speedBonusFor(rarity.ordinal());
                // The total assumes a 60-second base interval: a bonus of 15 shows 45 seconds.
                list.add("§7Бонус: §b-" + bonus + " сек §7к интервалу добычи §8(итого " + (60 - bonus) + " сек)");
                list.add("§8Ставится только в буровую установку");
                list.add("§cОбратно не достать — сгорает вместе с установкой");
                break;
            case AUTO_REPAIR:
                list.add("§7Бонус: §2+1 прочности всем предметам");
                list.add("§8Раз в 60 сек, кроме патронов и усилителей");
                list.add("§cОтдаёт свою прочность: §7-1 за каждую единицу починки");
                list.add("§8Не чинит оружие-расходники с ограниченной прочностью");
                break;
            default:
                break;
        }

        list.add("");
        list.add("§7" + type.getDescription());

        if (type.isInterruptible()) {
            // Ticks are divided by 20 to get seconds, so 100 ticks shows 5.0.
            double seconds = type.getInterruptTicks() / 20.0D;
            if (type.getInterruptMode() == BoostInterruptMode.DAMAGE) {
                list.add("§4Сбивается при получении урона на " + seconds + " сек.");
            } else {
                list.add("§4Сбивается при срабатывании эффекта на " + seconds + " сек.");
            }
        }

        list.add("");
        list.add("§eПоместите в контейнер усилений");
    }
}
