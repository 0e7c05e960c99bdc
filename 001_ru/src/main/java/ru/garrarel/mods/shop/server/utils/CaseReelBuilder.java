package ru.garrarel.mods.shop.server.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.item.ItemStack;

import ru.garrarel.mods.shop.common.CaseRarity;
import ru.garrarel.mods.shop.common.packets.PacketCaseRoulette;

/**
 * Собирает пакет рулетки для открытия кейса. Дропы уже выбраны сервером;
 * здесь на каждый ролл строится полоса из STRIP_LENGTH слотов.
 *
 * Полоса для каждого ролла:
 *   - все слоты — взвешенно-случайные строки пула
 *   - [WIN_INDEX] — серверный приз
 */
public final class CaseReelBuilder {

    /** Слоты на полосу. */
    private static final int STRIP_LENGTH = 56;
    /** Позиция победного слота. */
    private static final int WIN_INDEX = 40;

    /** 0<p<1: сглаживает разницу шансов при выборе строк полосы. */
    private static final double WEIGHT_POWER = 0.62;

    /** Шанс поставить рядом с призом предмет более редкой категории. */
    private static final double TEASE_CHANCE = 0.5;

    private static final Random RNG = new Random();

    private CaseReelBuilder() {}

    /**
     * @param group     группа с настроенными весами pool
     * @param caseName  идентификатор кейса
     * @param drops     N серверных drop'ов, уже выбранных случайно
     * @param prizeCopies на каждый ролл — items для отдачи
     */
    public static PacketCaseRoulette build(
            RandomGroup group,
            String caseName,
            List<RandomGroup.Drop> drops,
            List<List<ItemStack>> prizeCopies
    ) {
        // The visual pool is rebuilt from the group's entries on every call. Its indices are what
        // strip slots and PoolEntry positions refer to.
        List<RandomGroup.PoolUnit> pool = group.getVisualPool();
        // With no visible rows or no drops there is nothing to draw, so callers must handle a null
        // packet.
        if (pool.isEmpty() || drops.isEmpty()) return null;

        PacketCaseRoulette pkt = new PacketCaseRoulette();
        pkt.caseName = caseName;
        pkt.caseTitle = (group.title != null && !group.title.isEmpty()) ? group.title : group.name;
        // Стоимость одного открытия.
        pkt.unitCost  = group.cost;
        // Покупка за кристаллы передаётся только если она разрешена для кейса.
        pkt.buyItem  = group.crystalsAllowed() ? group.buyItem  : -1;
        // The price is paired with buyItem: when crystals are not allowed the item is -1 and the
        // price is 0.
        pkt.buyPrice = group.crystalsAllowed() ? group.buyPrice : 0;

        // Вес каждой строки пула считается один раз — он одинаков для всех полос.
        byte[] poolRarity = new byte[pool.size()];
        double[] poolWeight = new double[pool.size()];
        Map<String, Integer> unitToPool = new HashMap<>();
        double poolWeightSum = 0;
        for (int i = 0; i < pool.size(); i++) {
            RandomGroup.PoolUnit u = pool.get(i);
            poolRarity[i] = CaseRarity.fromChance(u.chance);
            // The chance is clamped to 0.0001 so that pow never yields 0. A power below 1 flattens
            // the spread: 50% gives 50^0.62 ≈ 11.3 and 1% gives 1.0, so the ratio drops from 50:1
            // to about 11:1.
            poolWeight[i] = Math.pow(Math.max(u.chance, 0.0001f), WEIGHT_POWER);
            poolWeightSum += poolWeight[i];
            // Unit names are unique in the pool because getVisualPool dedupes them, so each name
            // maps to exactly one row.
            unitToPool.put(u.unit, i);
            pkt.pool.add(new PacketCaseRoulette.PoolEntry(
                    u.icon, u.display, poolRarity[i], u.chance, u.color));
        }

        for (int r = 0; r < drops.size(); r++) {
            RandomGroup.Drop d = drops.get(r);
            // The strip is cosmetic. The winning row is looked up from the drop the server already
            // chose, not rolled here.
            int winIdx = resolveWinner(d, unitToPool, poolRarity);

            PacketCaseRoulette.Reel reel = new PacketCaseRoulette.Reel();
            reel.strip = buildStrip(pool.size(), poolWeight, poolWeightSum, poolRarity, winIdx);
            reel.win = WIN_INDEX;
            // Приз ролла — полный дроп этого ролла.
            if (r < prizeCopies.size()) {
                reel.prize.addAll(prizeCopies.get(r));
            }
            pkt.reels.add(reel);
        }
        return pkt;
    }

    /**
     * Находит строку пула, соответствующую выпавшему дропу. Если в дропе несколько
     * юнитов из пула — берётся самый редкий.
     */
    private static int resolveWinner(RandomGroup.Drop d, Map<String, Integer> unitToPool, byte[] poolRarity) {
        int best = -1;
        for (String n : d.unitNames) {
            Integer idx = unitToPool.get(n);
            if (idx == null) continue;
            // A higher CaseRarity byte means rarer. On a tie the first matching name is kept.
            if (best < 0 || poolRarity[idx] > poolRarity[best]) best = idx;
        }
        // A drop whose units are all absent from the pool (for example, every loot list was empty)
        // still shows row 0 in the win slot.
        if (best < 0) best = 0; // fallback — первая строка пула
        return best;
    }

    /** Полоса ролла: взвешенно-случайные строки пула, победный слот переопределён на настоящий приз. */
    private static short[] buildStrip(int poolSize, double[] poolWeight, double poolWeightSum, byte[] poolRarity, int winIdx) {
        short[] strip = new short[STRIP_LENGTH];
        int last = -1;
        for (int i = 0; i < STRIP_LENGTH; i++) {
            int pick = pickWeighted(poolSize, poolWeight, poolWeightSum);
            // слегка избегаем подряд одинакового предмета визуально
            if (poolSize > 2 && pick == last) pick = pickWeighted(poolSize, poolWeight, poolWeightSum);
            strip[i] = (short) pick;
            last = pick;
        }
        // This is written after the fill loop so that the random pass cannot overwrite the win
        // slot. WIN_INDEX must stay below STRIP_LENGTH - 1, because the teaser writes to WIN_INDEX
        // + 1.
        strip[WIN_INDEX] = (short) winIdx;
        // Тизер: иногда ставим рядом с призом предмет самой редкой категории
        if (poolRarity[winIdx] < 4 && RNG.nextDouble() < TEASE_CHANCE) {
            int tease = pickRarerThan(poolSize, poolRarity, poolRarity[winIdx]);
            if (tease >= 0) strip[RNG.nextBoolean() ? (WIN_INDEX - 1) : (WIN_INDEX + 1)] = (short) tease;
        }
        return strip;
    }

    // ---------------------------------------------------------------- weighting

    private static int pickWeighted(int poolSize, double[] poolWeight, double poolWeightSum) {
        // The fallback after the loop covers floating-point rounding, where r stays slightly above
        // 0 after subtracting every weight.
        double r = RNG.nextDouble() * poolWeightSum;
        for (int i = 0; i < poolSize; i++) {
            r -= poolWeight[i];
            if (r <= 0) return i;
        }
        return poolSize - 1;
    }

    /**
     * Returns a random row of the single highest rarity present, or -1 when no row is rarer than
     * floor.
     */
    private static int pickRarerThan(int poolSize, byte[] poolRarity, byte floor) {
        List<Integer> candidates = new ArrayList<>();
        int maxPoint = floor;
        for (int i = 0; i < poolSize; i++) {
            if (poolRarity[i] > maxPoint) maxPoint = poolRarity[i];
        }
        if (maxPoint <= floor) return -1;
        for (int i = 0; i < poolSize; i++) {
            if (poolRarity[i] == maxPoint) candidates.add(i);
        }
        return candidates.get(RNG.nextInt(candidates.size()));
    }
}
