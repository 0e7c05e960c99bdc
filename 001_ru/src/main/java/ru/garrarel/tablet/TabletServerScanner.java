package ru.garrarel.tablet;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

import ru.garrarel.DayZ;
import ru.garrarel.looting.common.block.BlockChest;
import ru.garrarel.looting.common.data.ChestsSaveData;
import ru.garrarel.mods.battlepass.Battlepass;

/**
 * Серверное сканирование для планшета. Собирает цели в радиусе 64 блоков
 * по горизонтали и шлёт их игроку пакетом.
 *
 * Режимы:
 * - 0 — сундуки из {@link ChestsSaveData} в радиусе, у которых прошло время
 *   респавна и блок сундука ещё стоит на месте.
 * - 1 — игроки в радиусе, кроме самого сканирующего, не в творческом режиме
 *   и не невидимые.
 */
public class TabletServerScanner {

    /**
     * Client request (DayZ packet 92, the interact key with a tablet in hand): an empty tablet
     * refuses, otherwise one charge is spent and the scan of the tablet's kind is sent.
     */
    public static void onScanRequest(EntityPlayerMP player) {
        ItemStack held = player.func_70694_bm();
        if (held == null || !(held.func_77973_b() instanceof ItemTablet)) return;
        int charge = ItemTablet.getCharge(held);
        if (charge <= 0) {
            player.func_145747_a(new ChatComponentText("§cУстройство разряжено. Требуется зарядка."));
            return;
        }
        ItemTablet.setCharge(held, charge - 1);
        scanAndSend(((ItemTablet) held.func_77973_b()).getKind(), player);
    }

    /**
     * Sends packet 91: kind byte, int count, then per target either x,y,z ints for chests, or
     * x,y,z, entity id and five item stacks for players.
     */
    public static void scanAndSend(byte kind, EntityPlayerMP player) {
        World world = player.field_70170_p; // worldObj
        if (world == null) return;

        // exp
        Battlepass.taskexp(player, "tablet_scan_5", 1);

        ByteBuf buf = Unpooled.buffer(128);
        FMLProxyPacket pkt = DayZ.network.createPacket(buf, (byte) 91);

        // createPacket(ByteBuf, byte) does not write the type byte; the receiver reads it first.
        buf.writeByte(91);
        buf.writeByte(kind);

        // количество целей дописывается в конце
        int countIndex = buf.writerIndex();
        buf.writeInt(0);

        int count = 0;
        double px = player.field_70165_t;
        double pz = player.field_70161_v;
        // 4096 = 64², the squared horizontal radius; only X and Z are compared, so height is
        // ignored.
        double r2 = 4096.0;

        if (kind == 0) {
            ChestsSaveData data = ChestsSaveData.getOrCreateData(world);
            if (data != null && data.chests != null) {
                long now = System.currentTimeMillis();
                for (int i = 0; i < data.chests.size(); i++) {
                    BlockChest.ChestOnMap chest = data.chests.get(i);
                    if (chest == null || chest.pos == null) continue;

                    int cx = (int) chest.pos.x;
                    int cy = (int) chest.pos.y;
                    int cz = (int) chest.pos.z;

                    // Measures from the centre of the chest block.
                    double dx = (cx + 0.5) - px;
                    double dz = (cz + 0.5) - pz;
                    if (dx * dx + dz * dz > r2) continue;

                    // respawnTime: пока не наступил — сундук считается пустым, не показываем
                    if (chest.respawnTime > now) continue;

                    // проверка что блок сундука ещё стоит на месте
                    Block at;
                    // A failing block lookup skips that chest rather than aborting the entire
                    // scan.
                    try {
                        at = world.func_147439_a(cx, cy, cz);
                    } catch (Throwable t) {
                        continue;
                    }
                    if (!(at instanceof BlockChest)) continue;

                    buf.writeInt(cx);
                    buf.writeInt(cy);
                    buf.writeInt(cz);
                    count++;
                }
            }
        } else if (kind == 1) {
            List<?> players = world.field_73010_i; // playerEntities
            for (int i = 0; i < players.size(); i++) {
                Object o = players.get(i);
                if (!(o instanceof EntityPlayer)) continue;
                EntityPlayer p = (EntityPlayer) o;
                // The scanning player is compared by identity and never lists himself.
                if (p == player) continue;
                if (p.field_71075_bZ.field_75098_d) continue; // creative
                if (p.func_82150_aj()) continue;              // invisible

                double dx = p.field_70165_t - px;
                double dz = p.field_70161_v - pz;
                if (dx * dx + dz * dz > r2) continue;

                // реальные координаты цели
                buf.writeInt((int) Math.floor(p.field_70165_t));
                buf.writeInt((int) Math.floor(p.field_70163_u));
                buf.writeInt((int) Math.floor(p.field_70161_v));
                buf.writeInt(p.func_145782_y()); // entityId
                // The client must read exactly these five stacks in this order to stay aligned
                // with the next target.
                writePlayerLoadout(buf, p);

                count++;
            }
        }

        // Setting the count at its saved index leaves the writer position at the end of the data.
        buf.setInt(countIndex, count);
        DayZ.network.sendTo(pkt, player);
    }

    /**
     * Пишет экипировку игрока: 4 броня + main hand.
     * Формат: 5 стэков через ByteBufUtils.
     */
    private static void writePlayerLoadout(ByteBuf buf, EntityPlayer p) {
        // Armour slot 3 is the helmet and 0 is the boots, so the order is reversed from the slot
        // index.
        ByteBufUtils.writeItemStack(buf, p.func_82169_q(3)); // helmet
        ByteBufUtils.writeItemStack(buf, p.func_82169_q(2)); // chest
        ByteBufUtils.writeItemStack(buf, p.func_82169_q(1)); // legs
        ByteBufUtils.writeItemStack(buf, p.func_82169_q(0)); // boots
        ByteBufUtils.writeItemStack(buf, p.func_70694_bm()); // held
    }
}
