// Stand-in for Minecraft 1.7.10: EntityTracker, only the members this project calls.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.IntHashMap;
import net.minecraft.world.WorldServer;

// Keeps which players track which entity; no packets are sent and there is no range check.
public class EntityTracker {
    private final WorldServer field_72795_a;
    private Set field_72793_b = new HashSet();
    private IntHashMap field_72794_c = new IntHashMap();
    /**
     * Fixed at 512 here; in Minecraft this cap comes from the server's view distance setting.
     */
    private int field_72792_d = 512;

    public EntityTracker(WorldServer world) {
        this.field_72795_a = world;
    }

    public void func_72786_a(Entity entity) {
        // Always 80 and 3 here, unlike Minecraft, which picks range and frequency by entity type.
        this.func_72785_a(entity, 80, 3);
    }

    public void func_72785_a(Entity entity, int range, int frequency) {
        this.func_72791_a(entity, range, frequency, false);
    }

    public void func_72791_a(Entity entity, int range, int frequency, boolean sendVelocity) {
        if (range > this.field_72792_d) {
            range = this.field_72792_d;
        }
        if (this.field_72794_c.func_76037_b(entity.func_145782_y())) {
            throw new IllegalStateException("Entity is already tracked!");
        }
        EntityTrackerEntry entry = new EntityTrackerEntry(entity, range, frequency, sendVelocity);
        this.field_72793_b.add(entry);
        this.field_72794_c.func_76038_a(entity.func_145782_y(), entry);
        if (this.field_72795_a != null) {
            entry.func_73125_b(this.field_72795_a.field_73010_i);
        }
    }

    public void func_72790_b(Entity entity) {
        if (entity instanceof EntityPlayerMP) {
            for (Object o : this.field_72793_b) {
                ((EntityTrackerEntry) o).func_73118_a((EntityPlayerMP) entity);
            }
        }
        EntityTrackerEntry entry = (EntityTrackerEntry) this.field_72794_c.func_76049_d(entity.func_145782_y());
        if (entry != null) {
            this.field_72793_b.remove(entry);
            entry.func_73119_a();
        }
    }

    public void func_72788_a() {
        if (this.field_72795_a == null) {
            return;
        }
        for (Object o : new ArrayList(this.field_72793_b)) {
            ((EntityTrackerEntry) o).func_73122_a(this.field_72795_a.field_73010_i);
        }
    }

    public void func_72787_a(EntityPlayerMP player) {
        for (Object o : this.field_72793_b) {
            ((EntityTrackerEntry) o).func_73123_c(player);
        }
    }
}
