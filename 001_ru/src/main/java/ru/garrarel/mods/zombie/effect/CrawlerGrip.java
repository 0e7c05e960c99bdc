/*
 * Slows living entities with one movement-speed attribute modifier under a fixed UUID. A weak map
 * records the server tick at which each grip ends. apply() installs or replaces the modifier and
 * clear() removes it at once. tick(), which has to be called regularly, removes it from victims
 * that died or whose deadline passed.
 */
package ru.garrarel.mods.zombie.effect;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.server.MinecraftServer;

/**
 * Захват краулера: замедление цели модификатором скорости с фиксированным UUID.
 * Снятие — по таймеру тиком мода или принудительно.
 */
public class CrawlerGrip {

    /**
     * A single fixed UUID means an entity carries at most one grip; a repeat grip replaces the
     * modifier instead of stacking.
     */
    private static final java.util.UUID GRIP_ID = java.util.UUID.fromString("7c1e0f6a-2b44-4d3e-9a51-0d6f5c8b1e42");
    private static final String GRIP_NAME = "Zombie crawler grip";

    private static final Map<EntityLivingBase, Integer> gripped = new WeakHashMap<>();

    private CrawlerGrip() {}

    /** Slows the victim by slowFactor (0.4 = 40 % slower) for ticks; a new grip restarts the timer. */
    public static void apply(EntityLivingBase victim, int ticks, double slowFactor) {
        if (victim == null || ticks <= 0) return;
        IAttributeInstance a = victim.func_110148_a(SharedMonsterAttributes.field_111263_d);
        if (a == null) return;
        AttributeModifier old = a.func_111127_a(GRIP_ID);
        if (old != null) a.func_111124_b(old);
        // Operation 2 multiplies the final speed by (1 + amount): a slowFactor of 0.4 leaves 0.6
        // of the speed.
        a.func_111121_a(new AttributeModifier(GRIP_ID, GRIP_NAME, -slowFactor, 2));
        // Stores an absolute deadline; with no running server now() is 0, so the deadline is
        // simply ticks.
        gripped.put(victim, now() + ticks);
    }

    /** Принудительно снять захват. */
    public static void clear(EntityLivingBase victim) {
        if (victim == null) return;
        IAttributeInstance a = victim.func_110148_a(SharedMonsterAttributes.field_111263_d);
        if (a == null) return;
        AttributeModifier m = a.func_111127_a(GRIP_ID);
        if (m != null) a.func_111124_b(m);
        gripped.remove(victim);
    }

    public static void tick() {
        if (gripped.isEmpty()) return;
        int now = now();
        Iterator<Map.Entry<EntityLivingBase, Integer>> it = gripped.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<EntityLivingBase, Integer> entry = it.next();
            EntityLivingBase v = entry.getKey();
            if (v == null) { it.remove(); continue; }
            // Removing through the iterator avoids a ConcurrentModificationException while the map
            // is walked.
            if (!v.func_70089_S() || now >= entry.getValue()) {
                IAttributeInstance a = v.func_110148_a(SharedMonsterAttributes.field_111263_d);
                if (a != null) {
                    AttributeModifier m = a.func_111127_a(GRIP_ID);
                    if (m != null) a.func_111124_b(m);
                }
                it.remove();
            }
        }
    }

    private static int now() {
        MinecraftServer s = MinecraftServer.func_71276_C();
        return s == null ? 0 : s.func_71259_af();
    }
}
