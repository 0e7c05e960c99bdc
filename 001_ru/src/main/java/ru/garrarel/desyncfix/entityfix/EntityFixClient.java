package ru.garrarel.desyncfix.entityfix;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.network.play.server.S14PacketEntity;
import net.minecraft.network.play.server.S18PacketEntityTeleport;

import ru.garrarel.desyncfix.DesyncFixMod;
import ru.garrarel.desyncfix.entityfix.network.EntityTrackMessage;
import ru.garrarel.utils.SidedProtection;

public class EntityFixClient {

    // ID сущностей, для которых пришли пакеты, но на клиенте их нет
    // или они уже мертвы. Периодически отправляются на сервер.
    public static final Set<Integer> lastCheckEntity = Collections.synchronizedSet(new HashSet<Integer>());

    // Шлём раз в 20 клиент-тиков.
    private int tickCounter;

    /**
     * Stays null if no field name matches; onEntityDataReceive then skips entities it cannot
     * resolve.
     */
    private static Field F_S14_ENTITY_ID;
    static {
        Field f = null;
        try {
            f = S14PacketEntity.class.getDeclaredField(
                    SidedProtection.isLocal() ? "entityId" : "field_149074_a");
        } catch (NoSuchFieldException ne) {
            try {
                f = S14PacketEntity.class.getDeclaredField("field_149074_a");
            } catch (NoSuchFieldException ne2) {
                try {
                    f = S14PacketEntity.class.getDeclaredField("entityId");
                } catch (NoSuchFieldException ne3) {
                    ne3.printStackTrace();
                }
            }
        }
        if (f != null) {
            f.setAccessible(true);
        }
        F_S14_ENTITY_ID = f;
    }

    @SubscribeEvent
    @SideOnly(Side.CLIENT)
    public void clientTick(TickEvent.ClientTickEvent evt) {
        if (evt.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) {
            // без мира накопленные ID не нужны
            if (!lastCheckEntity.isEmpty()) {
                lastCheckEntity.clear();
            }
            return;
        }
        // With the counter, IDs are sent at most once per 20 END-phase ticks with a loaded world.
        if (++tickCounter < 20) {
            return;
        }
        tickCounter = 0;
        int[] drain;
        // Copying and clearing under the set's own lock keeps any ID added between the copy and
        // the clear from being lost.
        synchronized (lastCheckEntity) {
            if (lastCheckEntity.isEmpty()) {
                return;
            }
            // An array is sent instead of the set so the message owns a fixed snapshot.
            drain = new int[lastCheckEntity.size()];
            int i = 0;
            for (Integer id : lastCheckEntity) {
                drain[i++] = id;
            }
            lastCheckEntity.clear();
        }
        DesyncFixMod.NET.sendToServer(new EntityTrackMessage(drain));
    }

    /**
     * Вызывается из хука {@code handleEntityMovement}: если мир загружен,
     * а сущности из пакета на клиенте нет (ID берётся из пакета рефлексией)
     * или она мертва, её ID добавляется в {@link #lastCheckEntity}.
     */
    @SideOnly(Side.CLIENT)
    public static void onEntityDataReceive(S14PacketEntity packet) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) {
            return;
        }
        // The packet resolves its entity against the world; if none is found, the ID is read
        // straight from the packet field.
        Entity ent = packet.func_149065_a(mc.field_71441_e);
        if (ent == null) {
            if (F_S14_ENTITY_ID == null) {
                return;
            }
            try {
                lastCheckEntity.add(F_S14_ENTITY_ID.getInt(packet));
            } catch (Throwable ignored) {
            }
        } else if (ent.field_70128_L) {
            lastCheckEntity.add(ent.func_145782_y());
        }
    }

    /**
     * То же самое для S18PacketEntityTeleport: телепорт — тоже сигнал "сущность
     * существует на сервере", так что если её нет или она destroyed — шлём id.
     */
    @SideOnly(Side.CLIENT)
    public static void onEntityTeleport(S18PacketEntityTeleport packet) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) {
            return;
        }
        int id = packet.func_149451_c();
        // A teleport packet carries its ID directly, so no reflection is needed here.
        Entity ent = mc.field_71441_e.func_73045_a(id);
        if (ent == null || ent.field_70128_L) {
            lastCheckEntity.add(id);
        }
    }
}
