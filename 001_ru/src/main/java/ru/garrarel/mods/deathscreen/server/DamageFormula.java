package ru.garrarel.mods.deathscreen.server;

import com.dalmeren.common.guns.DamageMultiplier;

/**
 * Единая формула расчета урона с порядком применения эффектов
 */
public class DamageFormula {

    /**
     * Основной метод расчета финального урона
     *
     * @param currentHP Текущее здоровье до урона
     * @param rawDamage Сырой базовый урон оружия
     * @param armor Броня жертвы
     * @param hitPart Локация, куда попал выстрел
     * @return ФИНАЛЬНОЕ HP после урона (может быть отрицательным = смерть)
     */
    public static float calculateHP(float currentHP, float rawDamage, int armor, DamageMultiplier hitPart) {
        // ========== 1. БАЗОВЫЙ УРОН ==========
        float f = rawDamage;

        // ========== 2. МНОЖИТЕЛЬ ЧАСТИ ТЕЛА ==========
        f *= hitPart.value;

        // ========== 3. БРОНЯ (ДРОБНОЕ ПОГЛОЩЕНИЕ) ==========
        f *= (1.0F - armor / 25.0F);

        // ========== 4. ИТОГОВЫЙ РАСЧЕТ ==========
        float finalDamage = f;
        // Example: 10 raw damage, part value 2.0 and armor 5 give 10 × 2 × 0.8 = 16 damage. Armor
        // above 25 makes the factor negative, so the hit raises HP.
        return currentHP - finalDamage;
    }
}
