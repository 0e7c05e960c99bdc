// Stand-in for Minecraft 1.7.10: EntityAITasks, only the members this project calls.
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Plain task list: each tick running tasks continue or reset, idle ones start when they should
// execute and no running task of a lower or equal priority number shares a mutex bit with them.
public class EntityAITasks {
    public List field_75782_a = new ArrayList();
    private List field_75780_b = new ArrayList();

    public EntityAITasks() {
    }

    /**
     * The profiler is ignored; the game's task list uses it to time goal selection.
     */
    public EntityAITasks(Object profiler) {
    }

    public void func_75776_a(int priority, EntityAIBase task) {
        this.field_75782_a.add(new EntityAITaskEntry(priority, task));
    }

    public void func_85156_a(EntityAIBase task) {
        Iterator it = this.field_75782_a.iterator();
        while (it.hasNext()) {
            EntityAITaskEntry entry = (EntityAITaskEntry) it.next();
            if (entry.field_75733_a == task) {
                if (this.field_75780_b.contains(entry)) {
                    entry.field_75733_a.func_75251_c();
                    this.field_75780_b.remove(entry);
                }
                it.remove();
            }
        }
    }

    public void func_75774_a() {
        for (Object o : new ArrayList(this.field_75782_a)) {
            EntityAITaskEntry entry = (EntityAITaskEntry) o;
            boolean running = this.field_75780_b.contains(entry);
            if (running) {
                // This runs every tick; the game rescans tasks only every third tick and also ends
                // running tasks that a higher-priority running task now blocks.
                if (entry.field_75733_a.func_75253_b()) {
                    continue;
                }
                entry.field_75733_a.func_75251_c();
                this.field_75780_b.remove(entry);
            }
            if (this.canUse(entry) && entry.field_75733_a.func_75250_a()) {
                // The game starts newly chosen tasks after the whole scan, not inline.
                entry.field_75733_a.func_75249_e();
                this.field_75780_b.add(entry);
            }
        }
        for (Object o : new ArrayList(this.field_75780_b)) {
            ((EntityAITaskEntry) o).field_75733_a.func_75246_d();
        }
    }

    private boolean canUse(EntityAITaskEntry entry) {
        for (Object o : this.field_75780_b) {
            EntityAITaskEntry other = (EntityAITaskEntry) o;
            if (other == entry) {
                continue;
            }
            if (entry.field_75731_b >= other.field_75731_b) {
                if ((entry.field_75733_a.func_75247_h() & other.field_75733_a.func_75247_h()) != 0) {
                    return false;
                }
            } else if (!other.field_75733_a.func_75252_g()) {
                return false;
            }
        }
        return true;
    }

    public class EntityAITaskEntry {
        public EntityAIBase field_75733_a;
        public int field_75731_b;

        public EntityAITaskEntry(int priority, EntityAIBase task) {
            this.field_75731_b = priority;
            this.field_75733_a = task;
        }
    }
}
