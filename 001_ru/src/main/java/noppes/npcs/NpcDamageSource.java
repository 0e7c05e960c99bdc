/*
 * Entity-bound damage source that passes its type name and entity unchanged to the parent and
 * overrides one flag.
 */
package noppes.npcs;

import net.minecraft.entity.Entity;
import net.minecraft.util.EntityDamageSource;

public class NpcDamageSource extends EntityDamageSource {
    public NpcDamageSource(String damageType, Entity entity) {
        super(damageType, entity);
    }

    @Override
    public boolean func_76350_n() {
        // Урон не масштабируется уровнем сложности.
        return false;
    }
}
