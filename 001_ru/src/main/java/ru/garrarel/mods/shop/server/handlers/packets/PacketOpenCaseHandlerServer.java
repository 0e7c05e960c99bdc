/*
 * Handles a player's request to open a case on the server: it checks the request, charges the
 * player in money or crystal items, rolls the drops, and sends back either a roulette packet or
 * the granted items. onMessage checks the group and bulk count, enforces a per-player cooldown and
 * a single open in progress, then hands off to openForMoney (on the database executor when one
 * exists) or openForCrystals (via ServerThread.later). Both payment paths lead to rollAndSend and
 * clear the in-progress mark in a finally block. IN_FLIGHT and LAST_OPEN are static maps shared by
 * all handler calls, and forget resets them for one player.
 */
package ru.garrarel.mods.shop.server.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.garrarel.mods.battlepass.Battlepass;
import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.packets.PacketCaseItems;
import ru.garrarel.mods.shop.common.packets.PacketCaseRoulette;
import ru.garrarel.mods.shop.common.packets.PacketOpenCase;
import ru.garrarel.mods.shop.server.ServerThread;
import ru.garrarel.mods.shop.server.utils.CaseReelBuilder;
import ru.garrarel.mods.shop.server.utils.PendingCases;
import ru.garrarel.mods.shop.server.utils.RandomGroup;

/**
 * Handler for case-open packets; onMessage returns null on every path, so any reply to the client
 * goes through ShopMod.packetSender instead.
 */
public final class PacketOpenCaseHandlerServer implements IMessageHandler<PacketOpenCase, IMessage> {
    private static final Logger log = LogManager.getLogger(PacketOpenCaseHandlerServer.class);

    /**
     * Upper bound for how many cases one packet may open; onMessage clamps the requested count
     * into 1..MAX_BULK.
     */
    public static final int MAX_BULK = 5;

    /**
     * Concurrent set of player names with an open in progress; add returns false for a name
     * already present, which is what rejects a second overlapping request.
     */
    private static final Set<String> IN_FLIGHT = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * Maps a player name to the time in milliseconds when that player's last accepted open began.
     */
    private static final Map<String, Long> LAST_OPEN = new ConcurrentHashMap<String, Long>();

    private static final long OPEN_COOLDOWN_MS = 400L;

    /**
     * Сбрасывает серверное состояние защиты от спама для игрока: флаг
     * «в обработке» и время последнего открытия.
     */
    public static void forget(String player) {
        IN_FLIGHT.remove(player);
        LAST_OPEN.remove(player);
    }

    @Override
    public IMessage onMessage(PacketOpenCase packet, MessageContext ctx) {
        final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
        final String playerName = player.func_70005_c_();
        final RandomGroup g = RandomGroup.groups.get(packet.getName());
        if (g == null) return null;
        // Clamps the requested count, so a count of 0 or less becomes 1 and a count of 9 becomes
        // 5.
        final int bulk = Math.max(1, Math.min(MAX_BULK, packet.getCount()));
        // One open at a time per player, and none sooner than OPEN_COOLDOWN_MS after the last one.
        final long now = System.currentTimeMillis();
        final Long last = LAST_OPEN.get(playerName);
        // Example: last open at 1000 ms and a new request at 1300 ms gives 300 < 400, so the
        // request is silently dropped.
        if (last != null && now - last < OPEN_COOLDOWN_MS) return null;
        if (!IN_FLIGHT.add(playerName)) return null;
        // The timestamp is stored only after the in-progress mark is taken, so a rejected request
        // does not push the cooldown forward.
        LAST_OPEN.put(playerName, now);
        if (packet.getCurrency() == PacketOpenCase.CURRENCY_CRYSTALS) {
            // When crystals are refused, the in-progress mark is released here, but the timestamp
            // just written stays, so the cooldown still applies.
            if (!g.crystalsAllowed()) {
                IN_FLIGHT.remove(playerName);
                return null;
            }
            final String crystalCategory = packet.getName();
            // The crystal price is buyPrice per case times bulk, paid in items of type buyItem
            // rather than from the money balance.
            ServerThread.later(() -> openForCrystals(player, g, g.buyPrice * bulk, crystalCategory, bulk, playerName));
            return null;
        }
        // The money price is cost per case times bulk, e.g. cost 100 and bulk 3 charge 300.
        final int price = g.cost * bulk;
        final String category = packet.getName();
        Runnable task = () -> openForMoney(player, price, bulk, g, category, playerName);
        java.util.concurrent.ExecutorService executor = ShopMod.DATABASE.getExecutor();
        // The withdrawal runs on the database executor when one is available; otherwise the same
        // task is deferred through ServerThread.later.
        if (executor != null) executor.submit(task);
        else ServerThread.later(task);
        return null;
    }

    // Один ролл (bulk дропов) → одна рулетка. Если ленту собрать не удалось — предметы
    // выдаются сразу и клиенту уходит список выпавшего. Иначе розыгрыш регистрируется
    // как ожидающий, и claimId вешается на собранный пакет.
    private static void rollAndSend(final EntityPlayerMP player, RandomGroup g,
                                    String category, int bulk, int priceTotal, int currency) {
        java.util.List<RandomGroup.Drop> drops = new java.util.ArrayList<RandomGroup.Drop>();
        java.util.List<java.util.List<ItemStack>> prizeCopies = new java.util.ArrayList<java.util.List<ItemStack>>();
        // Each pass rolls one drop and keeps copies of its stacks, so the reel builder gets prize
        // stacks separate from the drop's own stacks.
        for (int i = 0; i < bulk; i++) {
            RandomGroup.Drop d = g.getRandomDrop();
            drops.add(d);
            java.util.List<ItemStack> cc = new java.util.ArrayList<ItemStack>();
            for (ItemStack is : d.items) cc.add(is.func_77946_l());
            prizeCopies.add(cc);
        }
        // Battle pass progress is credited by the number of cases opened, before it is known
        // whether the reel could be built.
        Battlepass.taskexp(player, "open_casef5_5", bulk);
        PacketCaseRoulette pkt = CaseReelBuilder.build(g, category, drops, prizeCopies);
        if (pkt == null) {
            // Лента не собралась — синхронная выдача и лог.
            java.util.List<ItemStack> items = new java.util.ArrayList<ItemStack>();
            java.util.List<ItemStack> logItems = new java.util.ArrayList<ItemStack>();
            for (RandomGroup.Drop d : drops) {
                for (ItemStack is : d.items) {
                    items.add(is);
                    logItems.add(is.func_77946_l());
                }
            }
            boolean dropped = false;
            // Every stack is tried even after one fails; a single stack that lands on the ground
            // is enough to trigger the warning below.
            for (ItemStack is : items) if (!giveItem(player, is)) dropped = true;
            logOpen(player, category, priceTotal, bulk, logItems);
            if (dropped)
                player.func_145747_a(new ChatComponentText("§e[Кейс] §7В инвентаре не хватило места — часть предметов выпала на землю у ваших ног."));
            announce(player, g, drops);
            // The client receives the full flat list of granted stacks across all drops.
            ShopMod.packetSender.sendTo(new PacketCaseItems(items.size(), items), player);
            return;
        }
        // Currency code 0 marks a money open and 1 a crystal open, matching the values passed by
        // openForMoney and openForCrystals.
        pkt.currency = currency;
        // The rolled drops are not granted here; they are stored with PendingCases under the
        // returned claim id, which the client gets inside the roulette packet.
        pkt.claimId = PendingCases.register(player, category, g, drops, priceTotal);
        ShopMod.packetSender.sendTo(pkt, player);
    }

    /**
     * Removes the given amount of items with this id from the main inventory only if the total
     * across all slots is at least that amount; otherwise it returns false and changes nothing.
     */
    private static boolean consumeCrystals(EntityPlayerMP player, int itemId, int amount) {
        final Item target = Item.func_150899_d(itemId);
        if (target == null || amount <= 0) return false;

        int found = 0;
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            if (stack != null && stack.func_77973_b() == target) found += stack.field_77994_a;
        }
        // The full count is checked before any stack is touched, so a shortfall never leaves the
        // inventory partly drained.
        if (found < amount) return false;

        int toRemove = amount;
        // Example: needing 10 with stacks of 6 and 8, the first slot loses 6 and is cleared, and
        // the second loses 4 and keeps 4.
        for (int i = 0; i < player.field_71071_by.field_70462_a.length && toRemove > 0; i++) {
            final ItemStack stack = player.field_71071_by.field_70462_a[i];
            if (stack == null || stack.func_77973_b() != target) continue;
            final int take = Math.min(toRemove, stack.field_77994_a);
            stack.field_77994_a -= take;
            toRemove -= take;
            if (stack.field_77994_a <= 0) player.field_71071_by.field_70462_a[i] = null;
        }
        // Marks the inventory as changed and pushes the container contents to the client so the
        // removal shows.
        player.field_71071_by.func_70296_d();
        player.field_71069_bz.func_75142_b();
        return true;
    }

    /**
     * Gives the display name of the crystal item for the shortage message, falling back to a fixed
     * label when the id does not resolve or the name lookup throws.
     */
    private static String crystalName(int itemId) {
        try {
            final Item item = Item.func_150899_d(itemId);
            if (item == null) return "Кристаллы";
            return new ItemStack(item, 1).func_82833_r();
        } catch (Throwable t) {
            return "Кристаллы";
        }
    }

    public static void logOpen(EntityPlayerMP player, String category, int buyPrice, int bulk, java.util.List<ItemStack> items) {
        // Логирование открытий отключено.
    }

    // Объявляет в чат редкие выпавшие юниты: одно сообщение на каждый редкий предмет с количеством.
    // Кейс указывается по названию (g.title), а если его нет — по ключу.
    public static void announce(EntityPlayerMP player, RandomGroup g, java.util.List<RandomGroup.Drop> drops) {
        // Собираем редкие юниты по всем дропам: имя -> количество.
        java.util.Map<String, Integer> rare = new java.util.LinkedHashMap<String, Integer>();
        for (RandomGroup.Drop d : drops) {
            for (String id : d.unitNames) {
                // Only unit ids present in setUnits count as rare; the mapped display name is the
                // key, so the same unit from several drops is summed.
                String name = g.setUnits.get(id);
                if (name == null) continue;
                Integer c = rare.get(name);
                rare.put(name, c == null ? 1 : c + 1);
            }
        }
        if (rare.isEmpty()) return;
        String caseTitle = (g.title != null && !g.title.isEmpty()) ? g.title : g.name;
        for (java.util.Map.Entry<String, Integer> e : rare.entrySet()) {
            // The count suffix appears only for more than one, e.g. two of a unit gives " x2" and
            // one gives nothing.
            String cnt = e.getValue() > 1 ? " §7x" + e.getValue() : "";
            String msg = "§6[Кейс] §7Игрок §c" + player.func_70005_c_()
                    + "§7 получил " + e.getKey() + cnt + "§7 из кейса " + caseTitle;
            net.minecraft.util.ChatComponentText broadcast = new net.minecraft.util.ChatComponentText(msg);
            // Each message is sent to every player in the server's player list.
            for (Object o : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
                ((EntityPlayerMP) o).func_145747_a(broadcast);
            }
        }
    }

    /**
     * Formats stacks as a bracketed, comma-separated list of unlocalized name and stack size.
     */
    private static String itemsstring(java.util.List<ItemStack> items) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            ItemStack is = items.get(i);
            sb.append(is.func_77973_b().func_77658_a()).append(" x").append(is.field_77994_a);
            if (i < items.size() - 1) sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }

    // Выдача: в инвентарь, а если места нет — на землю у ног (тогда false).
    public static boolean giveItem(EntityPlayer player, ItemStack item) {
        // If the inventory cannot take the stack, it is dropped at the player's position and false
        // is returned so callers can warn about it.
        boolean added = player.field_71071_by.func_70441_a(item);
        if (!added) player.func_71019_a(item, false);
        player.field_71071_by.func_70296_d();
        player.field_71069_bz.func_75142_b();
        return added;
    }

    private static void openForMoney(EntityPlayerMP player, int price, final int bulk,
                                     final RandomGroup g, final String category, final String playerName) {
        try {
            // A negative result from tryWithdraw is treated as insufficient funds; any other
            // result is the balance after the charge.
            final int newBalanceVal = ShopMod.DATABASE.tryWithdraw(player.func_70005_c_(), price);
            if (newBalanceVal < 0) {
                // Недостаточно средств — синхронизируем актуальный баланс, чтобы UI скорректировался
                final int currentBalance = ShopMod.DATABASE.getPlayerMoney(player.func_70005_c_());
                // On a refusal, the current balance is read back and synced so the client display
                // matches the database.
                ShopMod.syncShopData(player, "", currentBalance);
                player.func_145747_a(new ChatComponentText(
                    EnumChatFormatting.RED + "У вас недостаточно лк для открытия " +
                    (bulk > 1 ? bulk + " кейсов!" : "этого кейса!")));
                return;
            }
            // The balance sync and the roll are deferred through ServerThread.later and only
            // reached after the withdrawal succeeded, so a roll follows a recorded charge.
            ServerThread.later(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Шлём клиенту новый баланс до анимации
                        ShopMod.syncShopData(player, "", newBalanceVal);
                        rollAndSend(player, g, category, bulk, price, 0);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            // Ресинхроним баланс с БД, чтобы клиент не остался в промежуточном состоянии
            try {
                final int currentBalance = ShopMod.DATABASE.getPlayerMoney(player.func_70005_c_());
                ShopMod.syncShopData(player, "", currentBalance);
            } catch (Throwable ignored) {}
            ServerThread.later(new Runnable() {
                @Override
                public void run() {
                    player.func_145747_a(new ChatComponentText(
                        EnumChatFormatting.RED + "Ошибка при открытии кейса. Попробуйте позже."));
                }
            });
        } finally {
            // Runs on every exit path, including the early return for insufficient funds, so the
            // player can open again once the cooldown passes.
            IN_FLIGHT.remove(playerName);
        }
    }

    private static void openForCrystals(EntityPlayerMP player, RandomGroup g, int crystals,
                                        String category, final int bulk, String playerName) {
        try {
            // Crystals are taken before rolling; if the player lacks them, nothing is rolled and
            // the required amount and item name are reported.
            if (!consumeCrystals(player, g.buyItem, crystals)) {
                player.func_145747_a(new ChatComponentText(
                    EnumChatFormatting.RED + "Недостаточно кристаллов: нужно " + crystals + "x " + crystalName(g.buyItem)));
                return;
            }
            rollAndSend(player, g, category, bulk, crystals, 1);
        } catch (Throwable t) {
            t.printStackTrace();
            player.func_145747_a(new ChatComponentText(
                EnumChatFormatting.RED + "Ошибка при открытии кейса. Попробуйте позже."));
        } finally {
            // Releases the in-progress mark whether payment failed, the roll succeeded, or an
            // exception was thrown.
            IN_FLIGHT.remove(playerName);
        }
    }
}
