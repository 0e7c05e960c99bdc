package ru.garrarel.boost;

/**
 * Сводка по одному типу усиления в контейнере: число, сумма и максимум значений.
 */
public class BoostStat {

    /**
     * With no values added, all three read 0. The maximum also starts at 0.
     */
    private int count;
    private float totalValue;
    private float maxValue;

    public void add(float value) {
        count++;
        totalValue += value;
        if (value > maxValue) maxValue = value;
    }

    public int getCount() { return count; }
    public float getTotalValue() { return totalValue; }
    public float getMaxValue() { return maxValue; }
}
