/*
 * Immutable client-side model of one shop case. It splits a packed description string into an
 * internal name, a title and extra description lines, and keeps the cost plus an optional
 * alternative price in another item. It also answers text searches over what it displays.
 */
package ru.garrarel.mods.shop.client.gui.models;

public class Chest {

    private final String internalName;
    private final String title;
    private final String[] description;

    private final int cost;
    private final int buyItem;
    private final int buyPrice;

    /**
     * Short form with buyItem -1 and buyPrice 0, so crystalsAllowed returns false.
     */
    public Chest(String description, int cost) {
        this(description, cost, -1, 0);
    }

    public Chest(String description, int cost, int buyItem, int buyPrice) {
        this.cost = cost;
        this.buyItem = buyItem;
        this.buyPrice = buyPrice;

        // A NUL character separates the internal name from the displayed text. The first line of
        // that text becomes the title and the rest become the description: "vip\0Gold\nA\nB" gives
        // internalName "vip", title "Gold" and description ["A", "B"].
        int nullIdx = description.indexOf('\0');
        if (nullIdx >= 0) {
            this.internalName = description.substring(0, nullIdx);
            String displayPart = description.substring(nullIdx + 1);
            String[] lines = displayPart.split("\n");
            this.title = lines[0];
            if (lines.length > 1) {
                this.description = new String[lines.length - 1];
                System.arraycopy(lines, 1, this.description, 0, lines.length - 1);
            } else {
                this.description = new String[0];
            }
        } else {
            // Without a NUL, the first line serves as both the internal name and the title.
            String[] split = description.split("\n");
            this.internalName = split[0];
            this.title = split[0];
            if (split.length > 1) {
                this.description = new String[split.length - 1];
                System.arraycopy(split, 1, this.description, 0, split.length - 1);
            } else {
                this.description = new String[0];
            }
        }
    }

    public String getInternalName() {
        return internalName;
    }

    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public String[] getDescription() {
        return description;
    }

    public int getCost() {
        return cost;
    }

    public int getBuyItem() {
        return buyItem;
    }

    public int getBuyPrice() {
        return buyPrice;
    }

    /**
     * Both values must be positive, so the defaults from the short constructor fail this check.
     */
    public boolean crystalsAllowed() {
        return buyItem > 0 && buyPrice > 0;
    }

    /**
     * A null or empty query matches everything. Otherwise it is a case-insensitive substring match
     * against the colour-stripped title, then each description line, then the cost digits; cost
     * 1500 matches query "50".
     */
    public boolean matchesSearch(String query) {
        if (query == null || query.isEmpty()) return true;
        String q = query.toLowerCase();

        if (stripColors(title).toLowerCase().contains(q)) return true;

        for (String line : description) {
            if (line != null && stripColors(line).toLowerCase().contains(q)) return true;
        }

        return String.valueOf(cost).contains(q);
    }

    /**
     * Removes each section sign together with the character after it, which is the form of
     * Minecraft's text formatting codes.
     */
    private static String stripColors(String s) {
        return s.replaceAll("\u00A7.", "");
    }
}
