package ru.garrarel.mods.shop.server.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.shop.server.ServerThread;
import ru.garrarel.mods.shop.server.handlers.packets.PacketOpenCaseHandlerServer;

/**
 * Отложенная выдача открытых кейсов. Запись хранится до запроса клиента либо
 * до таймаута, после чего предметы выдаются через handOver.
 */
public final class PendingCases {
    private PendingCases() {}

    /** Запись об открытом, но ещё не выданном кейсе. */
    private static final class Pending {
        final EntityPlayerMP player;
        final String owner;
        final String caseName;
        final RandomGroup group;
        final List<RandomGroup.Drop> drops;
        final int price;
        Pending(EntityPlayerMP player, String caseName, RandomGroup group,
                List<RandomGroup.Drop> drops, int price) {
            this.player = player; this.owner = player.func_70005_c_();
            this.caseName = caseName; this.group = group; this.drops = drops; this.price = price;
        }
    }

    /**
     * The map is concurrent because timeout tasks, claim packets and logouts may reach it from
     * different threads.
     */
    private static final Map<Long, Pending> PENDING = new ConcurrentHashMap<Long, Pending>();
    private static final AtomicLong SEQ = new AtomicLong(1);
    /**
     * 600 ticks at 20 ticks per second is 30 seconds.
     */
    private static final long TIMEOUT_TICKS = 600L; // 30 секунд

    /** Проверка владельца: клиент мог бы руками прислать чужой caseId. */
    public static boolean isOwner(long id, String owner) {
        Pending p = PENDING.get(id);
        return p != null && p.owner.equals(owner);
    }

    /**
     * Зарегистрировать pending кейс. Ставит задачу на ServerThread через
     * TIMEOUT_TICKS — она вызовет deliver(id, null), так что выдача по запросу
     * и по таймауту идёт одним путём.
     */
    public static long register(final EntityPlayerMP player, String caseName,
                                 RandomGroup group, List<RandomGroup.Drop> drops, int price) {
        // Ids start at 1 and are never reused while the server runs.
        final long id = SEQ.getAndIncrement();
        PENDING.put(id, new Pending(player, caseName, group, drops, price));
        // The timeout task runs even after an earlier delivery. By then the entry is gone, so
        // deliver returns without doing anything.
        ServerThread.later(TIMEOUT_TICKS, new Runnable() {
            @Override
            public void run() { deliver(id, null); }
        });
        return id;
    }

    /**
     * Выдать pending кейс, если запрашивающий — владелец (null — без проверки).
     * Удаляет запись.
     */
    public static void deliver(long caseId, String playerName) {
        Pending p = PENDING.get(caseId);
        if (p == null) return; // либо доставлен, либо несуществующий id
        if (playerName != null && !playerName.equals(p.owner)) return;
        // The result of remove decides who delivers. Only the caller that actually removed the
        // entry hands the items over, so a case is never given twice.
        if (PENDING.remove(caseId) == null) return; // гонка timeout vs claim
        handOver(p);
    }

    /** Выдать разом все pending кейсы конкретного игрока. */
    public static void deliverAllOf(String playerName) {
        // This iterates the map's weakly consistent view. Iterator.remove deletes the entry before
        // the hand-over, so the timeout task later finds nothing.
        Iterator<Map.Entry<Long, Pending>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Pending> e = it.next();
            Pending p = e.getValue();
            if (!p.owner.equals(playerName)) continue;
            it.remove();
            handOver(p);
        }
    }

    /** Выдать предметы игроку, записать в лог, анонсировать. */
    private static void handOver(Pending p) {
        try {
            // The player is looked up by name first, so that a player who relogged after the case
            // was registered gets the items on the current entity.
            EntityPlayerMP target = resolve(p.owner);
            if (target == null) target = p.player; // игрок не найден по имени — берём сохранённую ссылку
            List<ItemStack> logitems = new ArrayList<ItemStack>();
            boolean droppedOnGround = false;
            for (RandomGroup.Drop drop : p.drops) {
                for (ItemStack is : drop.items) {
                    // A copy is logged because giveItem may change or consume the stack.
                    logitems.add(is.func_77946_l());
                    if (!PacketOpenCaseHandlerServer.giveItem(target, is)) droppedOnGround = true;
                }
            }
            PacketOpenCaseHandlerServer.logOpen(target, p.caseName, p.price,
                    p.drops.size(), logitems);
            if (droppedOnGround) {
                target.func_145747_a(new ChatComponentText(
                    "§e[Кейс] §7В инвентаре не хватило места — часть предметов выпала на землю у ваших ног."));
            }
            PacketOpenCaseHandlerServer.announce(target, p.group, p.drops);
        } catch (Throwable t) { t.printStackTrace(); }
    }

    private static EntityPlayerMP resolve(String name) {
        try {
            MinecraftServer server = MinecraftServer.func_71276_C();
            if (server == null) return null;
            return server.func_71203_ab().func_152612_a(name);
        } catch (Throwable t) { return null; }
    }
}
