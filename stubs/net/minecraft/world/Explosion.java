// Stand-in for Minecraft 1.7.10: Explosion, only the members this project calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ExplosionEvent;

/** Damages and pushes nearby entities as vanilla does; blocks are left in place. */
public class Explosion {
    public boolean field_77286_a;
    public boolean field_82755_b = true;
    private final Random field_77290_i = new Random();
    private final World field_77287_j;
    public double field_77284_b;
    public double field_77285_c;
    public double field_77282_d;
    public Entity field_77283_e;
    public float field_77280_f;
    public List field_77281_g = new ArrayList();
    private final Map field_77288_k = new HashMap();

    public Explosion(World world, Entity exploder, double x, double y, double z, float size) {
        this.field_77287_j = world;
        this.field_77283_e = exploder;
        this.field_77280_f = size;
        this.field_77284_b = x;
        this.field_77285_c = y;
        this.field_77282_d = z;
    }

    public void func_77278_a() {
        float size = field_77280_f;
        field_77280_f *= 2.0F;
        int x0 = MathHelper.func_76128_c(field_77284_b - (double) field_77280_f - 1.0D);
        int x1 = MathHelper.func_76128_c(field_77284_b + (double) field_77280_f + 1.0D);
        int y0 = MathHelper.func_76128_c(field_77285_c - (double) field_77280_f - 1.0D);
        int y1 = MathHelper.func_76128_c(field_77285_c + (double) field_77280_f + 1.0D);
        int z0 = MathHelper.func_76128_c(field_77282_d - (double) field_77280_f - 1.0D);
        int z1 = MathHelper.func_76128_c(field_77282_d + (double) field_77280_f + 1.0D);
        List list = field_77287_j.func_72839_b(field_77283_e, AxisAlignedBB.func_72330_a(x0, y0, z0, x1, y1, z1));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(field_77287_j, this, list));
        for (Object o : list) {
            Entity entity = (Entity) o;
            double dist = entity.func_70011_f(field_77284_b, field_77285_c, field_77282_d) / (double) field_77280_f;
            if (dist > 1.0D) continue;
            double dx = entity.field_70165_t - field_77284_b;
            double dy = entity.field_70163_u + (double) entity.func_70047_e() - field_77285_c;
            double dz = entity.field_70161_v - field_77282_d;
            double len = MathHelper.func_76133_a(dx * dx + dy * dy + dz * dz);
            if (len == 0.0D) continue;
            dx /= len;
            dy /= len;
            dz /= len;
            // Impact is one minus the scaled distance only, while Minecraft also scales it by how
            // exposed the entity is through blocks.
            double impact = 1.0D - dist;
            entity.func_70097_a(DamageSource.func_94539_a(this), (float) ((int) ((impact * impact + impact) / 2.0D * 8.0D * (double) field_77280_f + 1.0D)));
            // Knockback uses the full impact, while Minecraft first lowers it by the entity's
            // blast protection enchantments.
            entity.field_70159_w += dx * impact;
            entity.field_70181_x += dy * impact;
            entity.field_70179_y += dz * impact;
            if (entity instanceof EntityPlayer) {
                field_77288_k.put(entity, Vec3.func_72443_a(dx * impact, dy * impact, dz * impact));
            }
        }
        field_77280_f = size;
    }

    /**
     * Empty in this stub, while Minecraft's version plays the explosion sound and spawns
     * particles.
     */
    public void func_77279_a(boolean particles) {
    }

    public Map func_77277_b() {
        return field_77288_k;
    }

    public EntityLivingBase func_94613_c() {
        // Primed TNT yields null here, while Minecraft returns the entity that placed it.
        if (field_77283_e == null) return null;
        if (field_77283_e instanceof EntityLivingBase) return (EntityLivingBase) field_77283_e;
        return null;
    }
}
