// Stand-in for Minecraft 1.7.10: EntityTrackerEntry, only the members this project calls.
package net.minecraft.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class EntityTrackerEntry {
    public Entity field_73132_a;
    public int field_73130_b;
    public int field_73131_c;
    public int field_73146_v;
    public Set field_73134_o = new HashSet();
    private boolean field_73143_t;

    public EntityTrackerEntry(Entity entity, int range, int frequency, boolean sendVelocity) {
        this.field_73132_a = entity;
        this.field_73130_b = range;
        this.field_73131_c = frequency;
        this.field_73143_t = sendVelocity;
    }

    public boolean equals(Object o) {
        return o instanceof EntityTrackerEntry && ((EntityTrackerEntry) o).field_73132_a.func_145782_y() == this.field_73132_a.func_145782_y();
    }

    public int hashCode() {
        return this.field_73132_a.func_145782_y();
    }

    /**
     * Only counts the tick and adds listed players; Minecraft also sends position and motion
     * updates from here.
     */
    public void func_73122_a(List players) {
        ++this.field_73146_v;
        this.func_73125_b(players);
    }

    public void func_73119_a() {
        this.field_73134_o.clear();
    }

    public void func_73118_a(EntityPlayerMP player) {
        this.field_73134_o.remove(player);
    }

    public void func_73117_b(EntityPlayerMP player) {
        if (player != this.field_73132_a && !this.field_73134_o.contains(player)) {
            this.field_73134_o.add(player);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, this.field_73132_a));
        }
    }

    public void func_73125_b(List players) {
        for (Object o : players) {
            if (o instanceof EntityPlayerMP) {
                this.func_73117_b((EntityPlayerMP) o);
            }
        }
    }

    public void func_73123_c(EntityPlayerMP player) {
        this.field_73134_o.remove(player);
    }
}
