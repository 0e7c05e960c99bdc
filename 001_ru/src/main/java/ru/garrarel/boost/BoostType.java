/*
 * Defines the fixed set of boost kinds, each carrying a Russian display name and description, a
 * chat color, a float base value, an interruption tick count and mode, and an int that
 * BoostRarity.isIn consults to decide which rarities the boost may have. All fields are final and
 * set once per constant, so the getters only read them back. The derived queries combine fields: a
 * boost counts as interruptible only with a positive tick count, and damage or use interruption
 * also checks the mode. getPotionId links most constants to a BoostPotion constant and returns -1
 * for the rest.
 */
package ru.garrarel.boost;

import net.minecraft.util.EnumChatFormatting;

public enum BoostType {

    /**
     * Arguments are, in order, the display name, the description, the color, the base value, the
     * interrupt ticks, the interrupt mode and the allowed-rarities int passed on to
     * BoostRarity.isIn.
     */
    DAMAGE("Усилитель урона",
        "Увеличивает наносимый урон",
        EnumChatFormatting.RED,
        0.007f,
        0,
        BoostInterruptMode.NONE,
        127),
    REGEN("Усилитель эффективности лечения",
        "Усиливает эффективность лечения",
        EnumChatFormatting.LIGHT_PURPLE,
        0.04f,
        0,
        BoostInterruptMode.NONE,
        127),
    /**
     * Ten interrupt ticks with mode DAMAGE make isInterruptible and isInterruptedByDamage both
     * true here, while isInterruptedByUse stays false.
     */
    PASSIVE_REGEN("Усилитель пассивной регенерации",
        "Дает пассивную регенерацию крови",
        EnumChatFormatting.RED,
        30f,
        10,
        BoostInterruptMode.DAMAGE,
        127),
    /**
     * Same DAMAGE mode as PASSIVE_REGEN but with 200 ticks, so both constants report
     * isInterruptedByDamage as true.
     */
    SPEED("Ускоритель передвижения",
        "Увеличивает скорость передвижения",
        EnumChatFormatting.AQUA,
        0.03f,
        200,
        BoostInterruptMode.DAMAGE,
        127),
    MISS("Усилитель миссов",
        "Даёт шанс уклонения от атак",
        EnumChatFormatting.BLUE,
        0.006f,
        0,
        BoostInterruptMode.NONE,
        127),
    BLEEDING("Усилитель защиты от кровотечений",
        "Защищает от кровотечения",
        EnumChatFormatting.WHITE,
        0.0f,
        0,
        BoostInterruptMode.NONE,
        1),
    BADS("Усилитель защиты от головокружения",
        "Защищает от головокружения",
        EnumChatFormatting.WHITE,
        0.0f,
        0,
        BoostInterruptMode.NONE,
        1),
    HP("Усилитель здоровья",
        "Увеличивает максимальное здоровье",
        EnumChatFormatting.RED,
        0.24166666f,
        0,
        BoostInterruptMode.NONE,
        127),
    /**
     * JUMP passes 7 as its allowed-rarities value, unlike the 127 or 1 that the other constants
     * use.
     */
    JUMP("Усилитель прыжка",
         "Увеличивает высоту прыжка",
         EnumChatFormatting.GREEN,
         1.0f,
         200,
         BoostInterruptMode.DAMAGE,
         7),
    FRACTURE_DEFEND("Усилитель защиты от переломов",
         "Защищает от перелома ног",
         EnumChatFormatting.WHITE,
         0.0f,
         0,
         BoostInterruptMode.NONE,
         1),
    RELOAD_SPEED("Ускоритель перезарядки",
         "Ускоряет перезарядку оружия",
         EnumChatFormatting.WHITE,
         0.0f,
         0,
         BoostInterruptMode.NONE,
         1),
    SPREAD_REDUCE("Уменьшитель разброса",
         "Уменьшает разброс оружия в 2 раза",
         EnumChatFormatting.WHITE,
         0.0f,
         0,
         BoostInterruptMode.NONE,
         1),
    RECOIL_REDUCE("Уменьшитель отдачи",
         "Уменьшает отдачу оружия в 2 раза",
         EnumChatFormatting.WHITE,
         0.0f,
         0,
         BoostInterruptMode.NONE,
         1),
    RADAR_BOOST("Радар",
         "Дает способность использовать радар без брони",
         EnumChatFormatting.WHITE,
         0.0f,
         0,
         BoostInterruptMode.NONE,
         1),
    IGNORE_MISS("Усилитель игнора миссов",
        "Атаки игнорируют уклонения противника",
        EnumChatFormatting.GOLD,
        0.0f,
        0,
        BoostInterruptMode.NONE,
        1),
    WATER_BREATH("Усилитель подводного дыхания",
        "Позволяет долго находиться под водой",
        EnumChatFormatting.AQUA,
        0.0f,
        0,
        BoostInterruptMode.NONE,
        1),
    SUPER_RADAR("Супер-радар",
        "Дает способность использовать радар без брони и показывает на радаре скрытых игроков",
        EnumChatFormatting.YELLOW,
        0.0f,
        0,
        BoostInterruptMode.NONE,
        1),
    /**
     * SHIELD_RELOAD is the last constant in declaration order with a case in getPotionId.
     */
    SHIELD_RELOAD("Ускоритель перезарядки щита",
            "Уменьшает перезарядку щита у текущего сета",
            EnumChatFormatting.BLUE,
            1.0f,
            0,
            BoostInterruptMode.NONE,
            127),
    /**
     * From EXPLOSION_RESIST onward, every constant is absent from the getPotionId switch, so its
     * potion id is -1.
     */
    EXPLOSION_RESIST("Усилитель взрывоустойчивости",
            "Уменьшает урон от взрывов",
            EnumChatFormatting.GOLD,
            0.12f,
            0,
            BoostInterruptMode.NONE,
            127),
    SHIELD("Усилитель щита",
            "Даёт силовой щит без модульной брони",
            EnumChatFormatting.BLUE,
            0.5f,
            0,
            BoostInterruptMode.NONE,
            1),
    ARMOR("Усилитель повышения очков брони",
            "Увеличивает количество очков брони",
            EnumChatFormatting.GRAY,
            1.0f,
            0,
            BoostInterruptMode.NONE,
            1),
    AUTO_REPAIR("Автоматическая починка",
            "Раз в минуту чинит повреждённые предметы в инвентаре",
            EnumChatFormatting.DARK_GREEN,
            1.0f,
            0,
            BoostInterruptMode.NONE,
            1),
    /**
     * DRILL_LUCK and DRILL_SPEED are the only constants for which isDrillOnly returns true.
     */
    DRILL_LUCK("Усилитель удачи буровой",
            "Умножает добычу буровой установки",
            EnumChatFormatting.GOLD,
            0.0f,
            0,
            BoostInterruptMode.NONE,
            127),
    DRILL_SPEED("Усилитель скорости буровой",
            "Сокращает интервал добычи буровой установки",
            EnumChatFormatting.AQUA,
            0.0f,
            0,
            BoostInterruptMode.NONE,
            127),
    ;

    private final String displayName;
    private final String description;
    private final EnumChatFormatting color;
    private final float baseValue;
    /**
     * A value of 0 disables interruption whatever interruptMode holds, because isInterruptible
     * tests interruptTicks > 0 first.
     */
    private final int interruptTicks;
    private final BoostInterruptMode interruptMode;
    /**
     * The enum never reads this value itself. It only passes it unchanged to BoostRarity.isIn,
     * which decides whether a given rarity is allowed.
     */
    private final int allowedRarities;

    BoostType(String displayName, String description, EnumChatFormatting color, float baseValue, int interruptTicks, BoostInterruptMode interruptMode, int allowedRarities) {
        this.displayName = displayName;
        this.description = description;
        this.color = color;
        this.baseValue = baseValue;
        this.interruptTicks = interruptTicks;
        this.interruptMode = interruptMode;
        this.allowedRarities = allowedRarities;
    }

    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public EnumChatFormatting getColor() { return color; }
    public float getBaseValue() { return baseValue; }
    public int getInterruptTicks() { return interruptTicks; }
    public BoostInterruptMode getInterruptMode() { return interruptMode; }
    /**
     * Every constant with mode NONE also has 0 ticks, so both checks agree for them. A constant
     * that set ticks without a mode would be interruptible, yet neither the damage nor the use
     * check would match it.
     */
    public boolean isInterruptible() { return interruptTicks > 0; }
    /**
     * Both conditions must hold. For example, PASSIVE_REGEN gives 10 > 0 and DAMAGE, so the result
     * is true, while DAMAGE gives 0 > 0, which is false before the mode is ever compared.
     */
    public boolean isInterruptedByDamage() { return isInterruptible() && interruptMode == BoostInterruptMode.DAMAGE; }
    public boolean isInterruptedByUse() { return isInterruptible() && interruptMode == BoostInterruptMode.USE; }

    public boolean isDrillOnly() {
        return this == DRILL_LUCK || this == DRILL_SPEED;
    }

    public int getAllowedRarities() { return allowedRarities; }
    /**
     * rarity must not be null, because the call is made on it directly.
     */
    public boolean isRarityAllowed(BoostRarity rarity) { return rarity.isIn(allowedRarities); }

    /**
     * The id comes from field_76415_H of the BoostPotion constant paired with this boost. Callers
     * must handle -1, which is what EXPLOSION_RESIST, SHIELD, ARMOR, AUTO_REPAIR, DRILL_LUCK and
     * DRILL_SPEED return.
     */
    public int getPotionId() {
        switch (this) {
            case DAMAGE: return BoostPotion.DAMAGE_BOOST.field_76415_H;
            case REGEN: return BoostPotion.REGEN_BOOST.field_76415_H;
            case SPEED: return BoostPotion.SPEED_BOOST.field_76415_H;
            case PASSIVE_REGEN: return BoostPotion.PASSIVE_REGEN_BOOST.field_76415_H;
            case MISS: return BoostPotion.MISS_CHANCE.field_76415_H;
            case BLEEDING: return BoostPotion.DEFEND_BLEEDING_BOOST.field_76415_H;
            case BADS: return BoostPotion.DEFEND_BADS_BOOST.field_76415_H;
            case HP: return BoostPotion.HP_BOOST.field_76415_H;
            case JUMP: return BoostPotion.JUMP_BOOST.field_76415_H;
            case FRACTURE_DEFEND: return BoostPotion.DEFEND_FRACTURE_BOOST.field_76415_H;
            case RELOAD_SPEED: return BoostPotion.RELOAD_SPEED_BOOST.field_76415_H;
            case RECOIL_REDUCE: return BoostPotion.REDUCE_RECOIL_BOOST.field_76415_H;
            case SPREAD_REDUCE: return BoostPotion.REDUCE_SPREAD_BOOST.field_76415_H;
            case RADAR_BOOST: return BoostPotion.RADAR_BOOST.field_76415_H;
            case IGNORE_MISS: return BoostPotion.IGNORE_MISS_BOOST.field_76415_H;
            case WATER_BREATH: return BoostPotion.WATER_BREATH_BOOST.field_76415_H;
            case SUPER_RADAR: return BoostPotion.SUPER_RADAR_BOOST.field_76415_H;
            case SHIELD_RELOAD: return BoostPotion.SHIELD_RELOAD_BOOST.field_76415_H;
            // Any constant added later without its own case also ends up here and returns -1
            // instead of failing.
            default: return -1;
        }
    }
}
