/*
 * Keeps one Selection per player name in a static map shared by all callers. setPos1 and setPos2
 * create it when needed and store a corner tagged with the player's current dimension. Because the
 * map is keyed by name and entries are not removed here, a selection stays after the player logs
 * out.
 */
package ru.garrarel.radar.jammer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Выделение двух углов региона (pos1/pos2) для каждого администратора, по X/Z и измерению.
 */
public class RegionSelectionManager {

    private static final Map<String, Selection> SELECTIONS = new HashMap<String, Selection>();

    public static class Pos {
        public final int dim;
        public final int x;
        public final int z;

        public Pos(int dim, int x, int z) {
            this.dim = dim;
            this.x = x;
            this.z = z;
        }
    }

    public static class Selection {
        public Pos pos1;
        public Pos pos2;
    }

    /** Выделение игрока; создаётся пустым при первом обращении. */
    public static Selection get(EntityPlayerMP player) {
        // Either corner may still be null until both have been set.
        Selection selection = SELECTIONS.get(player.func_70005_c_());
        if (selection == null) {
            selection = new Selection();
            SELECTIONS.put(player.func_70005_c_(), selection);
        }
        return selection;
    }

    public static void setPos1(EntityPlayerMP player, int x, int z) {
        get(player).pos1 = new Pos(player.field_71093_bK, x, z);
    }

    public static void setPos2(EntityPlayerMP player, int x, int z) {
        get(player).pos2 = new Pos(player.field_71093_bK, x, z);
    }
}
