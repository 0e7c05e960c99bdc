package ru.garrarel.effectguns.m84flash;

import com.dalmeren.common.guns.EntityGrenade;
import com.dalmeren.common.guns.DalmeRenExplosion;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

import ru.garrarel.DayZ;

/**
 * Оглушающая граната: сила ослепления игрока зависит от направления взгляда
 * и от препятствий между ним и гранатой.
 */
public class M84Flash {

    // Имя гранаты Flan's Mod
    private static final String GRENADE_NAME = "m84";

    private static final double DEFAULT_RANGE = 28.0;   // радиус поражения по умолчанию
    private static final int DEFAULT_TICKS = 100;        // длительность по умолчанию (5 сек)
    private static final int MIN_TICKS = 20;             // минимальная ощутимая длительность (1 сек)
    private static final int MAX_TICKS = 200;            // максимум (10 сек)
    private static final float MIN_INTENSITY = 0.05f;    // ниже — эффект не применяем

    /** Вызывается при взрыве гранаты. */
    public static void onDetonate(EntityGrenade grenade) {
        if (grenade.type == null || !GRENADE_NAME.equalsIgnoreCase(grenade.type.shortName)) return;
        World world = grenade.field_70170_p;
        for (Object o : world.field_73010_i) {
            if (!(o instanceof EntityPlayerMP)) continue;
            EntityPlayerMP player = (EntityPlayerMP) o;
            double dx = grenade.field_70165_t - player.field_70165_t;
            double dy = grenade.field_70163_u - (player.field_70163_u + player.func_70047_e());
            double dz = grenade.field_70161_v - player.field_70161_v;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist > DEFAULT_RANGE) continue;
            // Closer, facing and uncovered players are blinded more and for longer.
            float intensity = (float) (1.0 - dist / DEFAULT_RANGE)
                    * facingFactor(player, dx, dy, dz, dist)
                    * coverFactor(world, grenade.field_70165_t, grenade.field_70163_u, grenade.field_70161_v, player);
            if (intensity < MIN_INTENSITY) continue;
            int ticks = Math.max(MIN_TICKS, Math.min(MAX_TICKS, Math.round(DEFAULT_TICKS * intensity * 2f)));
            ByteBuf buf = Unpooled.buffer();
            buf.writeByte(86);
            buf.writeDouble(grenade.field_70165_t);
            buf.writeDouble(grenade.field_70163_u);
            buf.writeDouble(grenade.field_70161_v);
            buf.writeFloat(intensity);
            buf.writeInt(ticks * 50);
            DayZ.network.sendTo(DayZ.network.createPacket(buf, (byte) 86), player);
        }
    }

    /** Насколько игрок смотрит в сторону источника (0.4 = сзади, 1 = прямо на источник). */
    private static float facingFactor(EntityPlayer player, double dx, double dy, double dz, double dist) {
        // With the grenade at the eyes there is no direction to compare, so full blinding is
        // returned.
        if (dist < 0.0001) {
            return 1f;
        }
        Vec3 look = player.func_70676_i(1.0f);
        // Dividing by dist normalises the offset vector, so dot is the cosine between the look and
        // the source.
        double dot = (look.field_72450_a * dx + look.field_72448_b * dy + look.field_72449_c * dz) / dist;
        // Anything behind the player (angle over 90°) is treated the same as exactly sideways.
        if (dot < 0) dot = 0;
        // даже стоя спиной остаётся часть ослепления
        return (float) (0.4 + 0.6 * dot);
    }

    /**
     * Доля ослепления с учётом укрытий: 1 — глаза игрока видят гранату, 0.4 — видна только
     * нижняя часть тела, 0 — игрок полностью закрыт.
     */
    private static float coverFactor(World world, double x, double y, double z, EntityPlayer player) {
        // The eye ray is checked first; only if it is blocked is the lower point 0.5 above the
        // feet tried.
        if (hasLineOfSight(world, x, y, z, player.field_70165_t, player.field_70163_u + player.func_70047_e(),
                player.field_70161_v)) {
            return 1f;
        }
        if (hasLineOfSight(world, x, y, z, player.field_70165_t, player.field_70163_u + 0.5, player.field_70161_v)) {
            return 0.4f;
        }
        return 0f;
    }

    /** Луч от (sx,sy,sz) до (ex,ey,ez) не упирается в блок. */
    private static boolean hasLineOfSight(World world, double sx, double sy, double sz,
                                          double ex, double ey, double ez) {
        Vec3 from = Vec3.func_72443_a(sx, sy + 0.25, sz); // чуть выше центра гранаты
        Vec3 to = Vec3.func_72443_a(ex, ey, ez);
        // A null trace result means the ray met no block.
        return DalmeRenExplosion.rayTraceBlocks(world, from, to, null) == null;
    }
}
