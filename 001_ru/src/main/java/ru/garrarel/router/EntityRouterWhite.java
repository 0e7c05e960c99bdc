/*
 * Stationary entity that begins a no-fly zone order. A player holding the SimpleItems item with
 * descid 3 is recorded in the static PENDING map and sent a one-byte OpenNoFlyOrder packet over
 * ModMap.network. A later applyCooldownFor call for that player removes the entry, finds the
 * router by entity id in the player's world and starts its two-hour cooldown. The cooldown is a
 * wall-clock deadline kept in NBT. Otherwise it behaves like the other router entities, including
 * removal by creative players only.
 */
package ru.garrarel.router;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

import ru.garrarel.items.SimpleItems;
import ru.garrarel.mods.mapmod.ModMap;
import ru.garrarel.mods.mapmod.network.PacketHandler;

public class EntityRouterWhite extends Entity {

    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, which is two hours.
     */
    private static final long COOLDOWN_MS = 2L * 60L * 60L * 1000L;

    /** UUID игрока → id белого роутера, ожидающего запуска кулдауна */
    private static final Map<UUID, Integer> PENDING =
            new HashMap<UUID, Integer>();

    /**
     * An absolute System.currentTimeMillis deadline; 0 means no cooldown. Because it is wall-clock
     * time, it keeps running while the world is unloaded.
     */
    private long cooldownUntil = 0L;

    public EntityRouterWhite(World world) {
        super(world);
        func_70105_a(1.1F, 1.0F);
    }

    public long remainingCooldownMs() {
        // A deadline already in the past gives a negative difference, which is clamped to 0.
        long r = cooldownUntil - System.currentTimeMillis();
        return r > 0L ? r : 0L;
    }

    public void startCooldown() {
        // Overwrites any existing deadline instead of extending it.
        this.cooldownUntil = System.currentTimeMillis() + COOLDOWN_MS;
    }

    public static boolean applyCooldownFor(EntityPlayerMP player) {
        // The entry is removed before the lookup, so each pending order can start a cooldown at
        // most once, even if the lookup fails. One player holds only one entry, and a later router
        // use replaces it.
        Integer id = PENDING.remove(player.func_110124_au());
        if (id == null) return false;
        // Looked up by numeric id in the player's current world; if the player changed worlds or
        // the id now belongs to something else, nothing starts and false is returned.
        Entity e = player.field_70170_p.func_73045_a(id);
        if (e instanceof EntityRouterWhite) {
            ((EntityRouterWhite) e).startCooldown();
            return true;
        }
        return false;
    }

    @Override
    public void func_70030_z() {
        super.func_70030_z();
        this.field_70159_w = 0;
        this.field_70181_x = 0;
        this.field_70179_y = 0;
    }

    /**
     * A no-fly-zone data carrier used on the router opens the map in order mode; the router is
     * remembered in PENDING until the order starts its cooldown (applyCooldownFor). While the
     * cooldown runs, the router refuses.
     */
    @Override
    public boolean func_130002_c(EntityPlayer player) {
        // Client-side calls and non-EntityPlayerMP players are answered true without any effect.
        if (field_70170_p.field_72995_K || !(player instanceof EntityPlayerMP)) return true;
        long left = remainingCooldownMs();
        if (left > 0L) {
            // Rounds up to whole minutes. For example, 3,600,001 ms gives (3,600,001 + 59,999) /
            // 60,000 = 61, shown as "1ч 1м"; 1 ms left still shows "0ч 1м".
            long minutes = (left + 59_999L) / 60_000L;
            player.func_145747_a(new ChatComponentText("§cРоутер перезаряжается. Осталось §e" + (minutes / 60) + "ч " + (minutes % 60) + "м§c."));
            return true;
        }
        ItemStack held = player.func_70694_bm();
        // Only a SimpleItems with descid 3 starts an order; an empty hand or any other item gets
        // the hint.
        if (held == null || !(held.func_77973_b() instanceof SimpleItems) || ((SimpleItems) held.func_77973_b()).descid != 3) {
            player.func_145747_a(new ChatComponentText("§7Для заказа зоны нужен §bноситель данных§7."));
            return true;
        }
        // The cooldown does not start here and the held item is not touched; the router only waits
        // in PENDING for applyCooldownFor.
        PENDING.put(player.func_110124_au(), func_145782_y());
        ByteBuf buf = Unpooled.buffer();
        // The packet body is only its type byte, which is also passed to createPacket.
        buf.writeByte(PacketHandler.OpenNoFlyOrder);
        ModMap.network.sendTo(ModMap.network.createPacket(buf, PacketHandler.OpenNoFlyOrder), (EntityPlayerMP) player);
        return true;
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (field_70170_p.field_72995_K || !func_70089_S())
            return false;

        // Ломается только из креатива
        if (source.func_76346_g() instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) source.func_76346_g();
            if (player.field_71075_bZ.field_75098_d) {
                func_70106_y();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean func_85032_ar() {
        return true;
    }

    @Override
    public boolean func_85031_j(Entity entity) {
        if (entity instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) entity;
            // Only a creative player gets true; removal happens only where field_72995_K is false.
            if (player.field_71075_bZ.field_75098_d) {
                if (!field_70170_p.field_72995_K) {
                    func_70106_y();
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    protected void func_70037_a(NBTTagCompound nbt) {
        // Restores the deadline so that a router reloaded mid-cooldown keeps refusing until the
        // same wall-clock time.
        this.cooldownUntil = nbt.func_74763_f("cooldownUntil");
    }

    @Override
    protected void func_70014_b(NBTTagCompound nbt) {
        // The only field this entity saves.
        nbt.func_74772_a("cooldownUntil", cooldownUntil);
    }

    @Override
    public AxisAlignedBB func_70114_g(Entity entity) {
        return entity.field_70121_D;
    }

    @Override
    public AxisAlignedBB func_70046_E() {
        return field_70121_D;
    }

    @Override
    public float func_70111_Y() {
        return 0.0F;
    }

    @Override
    public void func_70108_f(Entity entity) {
    }

    @Override
    public boolean func_70067_L() {
        // True until field_70128_L is set.
        return !field_70128_L;
    }

    @Override
    public boolean func_70104_M() {
        return false;
    }
}
