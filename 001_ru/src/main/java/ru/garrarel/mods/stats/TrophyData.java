/*
 * An immutable pair of a trophy's unique name and its item id. Both are set once in the
 * constructor.
 */
package ru.garrarel.mods.stats;

/** Трофей игрока: уникальное имя и id предмета-трофея. */
public class TrophyData {

    private final String uniqueName;
    private final String itemId;

    public TrophyData(String uniqueName, String itemId) {
        this.uniqueName = uniqueName;
        this.itemId = itemId;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getItemId() {
        return itemId;
    }
}
