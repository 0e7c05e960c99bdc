/*
 * Manages stimulator boosts held in a container item worn in backpack slot 6 of the player's
 * custom inventory. The container's tag stores boost stacks and per-slot cooldowns, which are read
 * into a map, changed and written back. A server tick pass turns each player's active,
 * non-cooling, non-drill boosts into refreshed potion effects and removes effects that stopped.
 * Static helpers wear or drain boost HP on damage, put slots on cooldown when interrupted, and sum
 * boost values scaled by container durability. Server-side changes are sent to the client with a
 * PackageSendChanges packet.
 */
package ru.garrarel.boost;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.PotionEffect;
import net.minecraft.world.World;

import ru.garrarel.DayZ;
import ru.garrarel.inventory.common.network.NetworkWrapper;
import ru.garrarel.inventory.common.network.packet.PackageSendChanges;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.zones.ClientDynamicZones;
import ru.garrarel.zones.DynamicZoneManager;

public class BoostHandler {

    /**
     * Duration in ticks of each boost potion; effects are reapplied every server tick, so they
     * last as long as the boost stays active.
     */
    private static final int EFFECT_DURATION = 400;
    /**
     * Hits of at least this amount skip all boost and container wear in damageBoostsOnHurt.
     */
    private static final float INSTAKILL_DAMAGE_THRESHOLD = 90_000.0f;

    /**
     * Potion ids applied on the last tick, keyed by player name; processBoostEffects compares
     * against it to remove effects whose boost is gone, and removeAllBoosts clears a player's
     * entry.
     */
    private final Map<String, Set<Integer>> activePotions = new HashMap<>();

    private static final String TAG_SLOT_COOLDOWNS = "SlotCooldowns";
    private static final String TAG_CD_SLOT = "Slot";
    private static final String TAG_CD_EXPIRY = "Expiry";

    /**
     * Builds a slot-to-expiry map from the container's tag; a missing stack, tag or list gives an
     * empty map, and when a slot appears twice the later entry wins.
     */
    public static Map<Integer, Long> readSlotCooldowns(ItemStack containerStack) {
        Map<Integer, Long> cooldowns = new HashMap<>();
        if (containerStack == null || containerStack.func_77978_p() == null) return cooldowns;
        if (!containerStack.func_77978_p().func_150297_b(TAG_SLOT_COOLDOWNS, 9)) return cooldowns;
        net.minecraft.nbt.NBTTagList list = containerStack.func_77978_p()
                .func_150295_c(TAG_SLOT_COOLDOWNS, 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            net.minecraft.nbt.NBTTagCompound tag = list.func_150305_b(i);
            // The slot is stored as a byte, so masking maps negative bytes back to 128..255 (byte
            // -1 reads as 255); slots only round-trip within 0..255.
            int slot = tag.func_74771_c(TAG_CD_SLOT) & 0xFF;
            long expiry = tag.func_74763_f(TAG_CD_EXPIRY);
            cooldowns.put(slot, expiry);
        }
        return cooldowns;
    }

    /**
     * Stores the map as a list of slot and expiry compounds, creating the tag if needed; an empty
     * map removes the key instead of storing an empty list.
     */
    private static void writeSlotCooldowns(ItemStack containerStack, Map<Integer, Long> cooldowns) {
        if (containerStack == null) return;
        if (containerStack.func_77978_p() == null) containerStack.func_77982_d(new net.minecraft.nbt.NBTTagCompound());
        if (cooldowns.isEmpty()) {
            containerStack.func_77978_p().func_82580_o(TAG_SLOT_COOLDOWNS);
            return;
        }
        net.minecraft.nbt.NBTTagList list = new net.minecraft.nbt.NBTTagList();
        for (Map.Entry<Integer, Long> entry : cooldowns.entrySet()) {
            net.minecraft.nbt.NBTTagCompound tag = new net.minecraft.nbt.NBTTagCompound();
            tag.func_74774_a(TAG_CD_SLOT, (byte) entry.getKey().intValue());
            tag.func_74772_a(TAG_CD_EXPIRY, entry.getValue());
            list.func_74742_a(tag);
        }
        containerStack.func_77978_p().func_74782_a(TAG_SLOT_COOLDOWNS, list);
    }

    /**
     * Removes entries whose expiry is at or before worldTime (expiry 1000 is dropped at time 1000)
     * and reports whether any were removed, so callers write back only on change.
     */
    private static boolean cleanExpired(Map<Integer, Long> cooldowns, long worldTime) {
        boolean changed = false;
        Iterator<Map.Entry<Integer, Long>> it = cooldowns.entrySet().iterator();
        while (it.hasNext()) {
            if (worldTime >= it.next().getValue()) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Called when the player is hurt: wears every boost in the container by the hit, capped at the
     * player's func_110138_aP value, and also damages the container itself.
     */
    public static void damageBoostsOnHurt(EntityPlayer player, float amount) {
        ItemStack containerStack = getContainerStack(player);
        if (containerStack == null) return;
        if (amount >= INSTAKILL_DAMAGE_THRESHOLD) return;
        float wear = Math.min(amount, player.func_110138_aP());
        // Износ списывается не чаще одного раза за 5 тиков.
        long worldTime = player.field_70170_p.func_82737_E();
        long lastDamage = ItemBoostContainer.getLastDamageTime(containerStack);
        // A stored time of 0 never throttles. Otherwise, with the last time at 100, a hit at time
        // 103 is ignored and one at 105 goes through.
        if (lastDamage > 0 && worldTime - lastDamage < 5L) {
            return;
        }
        // The time is recorded before wear is applied, so the 5-tick window restarts even if
        // nothing ends up changing.
        ItemBoostContainer.setLastDamageTime(containerStack, worldTime);
        boolean boostersChanged = damageBoostersInside(containerStack, wear);
        boolean containerChanged = ItemBoostContainer.damageContainer(containerStack);
        // The sound and sync happen only on the server and only when a booster or the container
        // actually changed.
        if ((boostersChanged || containerChanged) && !player.field_70170_p.field_72995_K
                && player instanceof EntityPlayerMP) {
            player.field_70170_p.func_72956_a(player, "random.break", 0.5f,
                    1.4f + player.field_70170_p.field_73012_v.nextFloat() * 0.2f);
            NetworkWrapper.instance.sendTo(new PackageSendChanges(player), (EntityPlayerMP) player);
        }
    }

    /**
     * Applies the same rounded-up damage to every ItemBoost in every slot, not split among them,
     * and does not check whether the container is broken.
     */
    private static boolean damageBoostersInside(ItemStack containerStack, float amount) {
        if (containerStack == null || containerStack.func_77978_p() == null) return false;
        // Rounds up with a floor of 1: a 2.3 hit costs 3 HP and a 0.2 hit costs 1.
        int dmg = (int) Math.ceil(amount);
        if (dmg < 1) dmg = 1;
        int slotCount = ItemBoostContainer.getSlotCount(containerStack);
        BoostContainerInventory inv = new BoostContainerInventory(containerStack, slotCount);
        boolean changed = false;
        for (int i = 0; i < slotCount; i++) {
            ItemStack boostStack = inv.func_70301_a(i);
            if (boostStack == null) continue;
            if (!(boostStack.func_77973_b() instanceof ItemBoost)) continue;
            int hp = ItemBoost.getHp(boostStack) - dmg;
            if (hp <= 0) {
                // A boost whose HP reaches zero or below is removed from its slot rather than kept
                // at 0 HP.
                inv.func_70299_a(i, null);
            } else {
                ItemBoost.setHp(boostStack, hp);
            }
            changed = true;
        }
        if (changed) {
            // The inventory wrapper is written back into the container's tag only when something
            // changed.
            inv.writeToNBT(containerStack);
        }
        return changed;
    }

    /** Общий запас HP по всем стимуляторам данного типа в поясе. */
    public static int getBoostTypeHp(EntityPlayer player, BoostType type) {
        // Returns 0 for a broken container, even if boosts inside still have HP.
        ItemStack containerStack = getContainerStack(player);
        if (containerStack == null || containerStack.func_77978_p() == null) return 0;
        if (ItemBoostContainer.isBroken(containerStack)) return 0;
        int slotCount = ItemBoostContainer.getSlotCount(containerStack);
        BoostContainerInventory inv = new BoostContainerInventory(containerStack, slotCount);
        int total = 0;
        for (int i = 0; i < slotCount; i++) {
            ItemStack boostStack = inv.func_70301_a(i);
            if (isBoostOfType(boostStack, type)) {
                total += ItemBoost.getHp(boostStack);
            }
        }
        return total;
    }

    /** Вычитает {@code amount} из общего запаса стимуляторов данного типа. Возвращает фактически вычтенное. */
    public static int drainBoostTypeHp(EntityPlayer player, BoostType type, int amount) {
        // Non-positive requests return 0 before the container is touched.
        if (amount <= 0) return 0;
        ItemStack containerStack = getContainerStack(player);
        if (containerStack == null || containerStack.func_77978_p() == null) return 0;
        // Unlike getBoostTypeHp, this does not check whether the container is broken.
        int slotCount = ItemBoostContainer.getSlotCount(containerStack);
        BoostContainerInventory inv = new BoostContainerInventory(containerStack, slotCount);
        int left = amount;
        boolean changed = false;
        boolean broke = false;
        // Drains slots in index order and stops once the request is met. With slots of 30 and 50
        // HP and a request of 40, slot 0 is emptied and removed, slot 1 drops to 40, and 40 is
        // returned.
        for (int i = 0; i < slotCount && left > 0; i++) {
            ItemStack boostStack = inv.func_70301_a(i);
            if (!isBoostOfType(boostStack, type)) continue;
            int hp = ItemBoost.getHp(boostStack);
            if (hp <= 0) continue;
            int take = Math.min(hp, left);
            left -= take;
            if (hp - take <= 0) {
                inv.func_70299_a(i, null);
                broke = true;
            } else {
                ItemBoost.setHp(boostStack, hp - take);
            }
            changed = true;
        }
        // When no matching boost had HP, nothing is written or sent and 0 is returned.
        if (!changed) return 0;
        inv.writeToNBT(containerStack);
        if (!player.field_70170_p.field_72995_K && player instanceof EntityPlayerMP) {
            // The break sound plays only if at least one boost was emptied and removed.
            if (broke) {
                player.field_70170_p.func_72956_a(player, "random.break", 0.5f,
                        1.4f + player.field_70170_p.field_73012_v.nextFloat() * 0.2f);
            }
            NetworkWrapper.instance.sendTo(new PackageSendChanges(player), (EntityPlayerMP) player);
        }
        // This is less than amount when the pool runs short: a request of 100 against 80 total HP
        // returns 80.
        return amount - left;
    }

    /**
     * Matches only ItemBoost stacks; a null type matches boosts whose getBoostType returns null.
     */
    private static boolean isBoostOfType(ItemStack stack, BoostType type) {
        if (stack == null || !(stack.func_77973_b() instanceof ItemBoost)) return false;
        BoostType t = ((ItemBoost) stack.func_77973_b()).getBoostType(stack);
        return t == type;
    }

    /** Доля прочности контейнера (0..1) для эффективности бустов. */
    public static float getContainerDurabilityRatio(EntityPlayer player) {
        ItemStack containerStack = getContainerStack(player);
        if (containerStack == null) return 0f;
        // Durability is divided by 5000 with no clamping, so 2500 gives 0.5; the result stays
        // within 0..1 only while durability does.
        return ItemBoostContainer.getDurability(containerStack) / 5000.0f;
    }

    public static void interruptBoostsByDamage(EntityPlayer player) {
        interruptBoosts(player, BoostInterruptMode.DAMAGE);
    }

    public static void interruptBoostsByUse(EntityPlayer player, BoostType usedType) {
        if (usedType == null) return;
        interruptBoosts(player, BoostInterruptMode.USE, usedType);
    }

    public static boolean hasAnyInterruptibleBoostByDamage(EntityPlayer player) {
        return hasAnyInterruptibleBoost(player, BoostInterruptMode.DAMAGE, null);
    }

    public static boolean hasAnyInterruptibleBoostByUse(EntityPlayer player, BoostType type) {
        return hasAnyInterruptibleBoost(player, BoostInterruptMode.USE, type);
    }

    private static void interruptBoosts(EntityPlayer player, BoostInterruptMode mode) {
        interruptBoosts(player, mode, null);
    }

    /**
     * Puts interruptible boosts of the given mode, optionally of one type, on cooldown for their
     * type's interrupt ticks. Slots already cooling get their cooldown restarted, but at most one
     * idle slot is newly interrupted per call. Example: slots 0, 1 and 2 all match, slot 1 is
     * cooling until 500, the time is 400 and the interrupt ticks are 100. Slot 0 gets 500 and the
     * sound plays, slot 1 is reset to 500, and slot 2 is left alone.
     */
    private static void interruptBoosts(EntityPlayer player, BoostInterruptMode mode, BoostType onlyType) {
        long worldTime = player.field_70170_p.func_82737_E();
        ItemStack containerStack = getContainerStack(player);
        if (containerStack == null || containerStack.func_77978_p() == null) return;
        int slotCount = ItemBoostContainer.getSlotCount(containerStack);
        BoostContainerInventory inv = new BoostContainerInventory(containerStack, slotCount);
        Map<Integer, Long> cooldowns = readSlotCooldowns(containerStack);
        // Expired entries are pruned only in memory so they do not count as still cooling; they
        // persist only if something else changes.
        cleanExpired(cooldowns, worldTime);
        boolean changed = false;
        boolean interruptedNewOne = false;
        for (int i = 0; i < slotCount; i++) {
            ItemStack boostStack = inv.func_70301_a(i);
            if (boostStack == null) continue;
            if (!(boostStack.func_77973_b() instanceof ItemBoost)) continue;
            ItemBoost itemBoost = (ItemBoost) boostStack.func_77973_b();
            BoostType type = itemBoost.getBoostType(boostStack);
            if (type == null || !type.isInterruptible() || type.getInterruptMode() != mode) continue;
            if (onlyType != null && type != onlyType) continue;
            Long oldExpiry = cooldowns.get(i);
            if (oldExpiry != null && worldTime < oldExpiry) {
                cooldowns.put(i, worldTime + type.getInterruptTicks());
                changed = true;
            } else if (!interruptedNewOne) {
                cooldowns.put(i, worldTime + type.getInterruptTicks());
                changed = true;
                interruptedNewOne = true;
                // This sound plays on whichever side calls the method, while the sync below is
                // server-only.
                player.field_70170_p.func_72956_a(player, "random.break", 1.0f,
                        0.7f + player.field_70170_p.field_73012_v.nextFloat() * 0.4f);
            }
        }
        if (changed) {
            writeSlotCooldowns(containerStack, cooldowns);
            if (!player.field_70170_p.field_72995_K && player instanceof EntityPlayerMP) {
                NetworkWrapper.instance.sendTo(new PackageSendChanges(player), (EntityPlayerMP) player);
            }
        }
    }

    /**
     * Uses the same filters as interruptBoosts but ignores cooldowns, so it returns true even when
     * every matching slot is already cooling.
     */
    private static boolean hasAnyInterruptibleBoost(EntityPlayer player, BoostInterruptMode mode, BoostType onlyType) {
        ItemStack containerStack = getContainerStack(player);
        if (containerStack == null || containerStack.func_77978_p() == null) return false;
        int slotCount = ItemBoostContainer.getSlotCount(containerStack);
        BoostContainerInventory inv = new BoostContainerInventory(containerStack, slotCount);
        for (int i = 0; i < slotCount; i++) {
            ItemStack boostStack = inv.func_70301_a(i);
            if (boostStack == null) continue;
            if (!(boostStack.func_77973_b() instanceof ItemBoost)) continue;
            ItemBoost itemBoost = (ItemBoost) boostStack.func_77973_b();
            BoostType type = itemBoost.getBoostType(boostStack);
            if (type == null || !type.isInterruptible() || type.getInterruptMode() != mode) continue;
            if (onlyType != null && type != onlyType) continue;
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Handling only the END phase runs the boost pass once per server tick across every loaded
        // world.
        if (event.phase != TickEvent.Phase.END) return;
        net.minecraft.server.MinecraftServer server = net.minecraft.server.MinecraftServer.func_71276_C();
        if (server == null || server.field_71305_c == null) return;
        for (World world : server.field_71305_c) {
            if (world != null) processBoostEffects(world);
        }
    }

    /**
     * Обновляет эффекты усилений у всех игроков мира.
     */
    private void processBoostEffects(World world) {
        long worldTime = world.func_82737_E();
        for (Object obj : world.field_73010_i) {
            EntityPlayer player = (EntityPlayer) obj;
            // When the player's field_75098_d capability flag is set, boost effects are removed
            // and nothing else runs for that player.
            if (player.field_71075_bZ.field_75098_d) {
                removeAllBoosts(player);
                continue;
            }
            // Runs before the stats are read, so a container removed here gives no boosts on this
            // tick.
            enforceContainerLevelLimit(player);
            if (DynamicZoneManager.isInUnstableZone(player)) {
                // В нестабильной зоне усиления снимаются, кулдауны слотов не трогаются.
                removeAllBoosts(player);
                // The hint is shown only if the container still holds at least one ItemBoost.
                if (containerHasBoosts(getContainerStack(player))) {
                    DayZ.sendHint(player, "boostzone", "§6Усиления заглушены", 20);
                }
                continue;
            }

            // Обслуживание кулдаунов слотов.
            ItemStack containerStack = getContainerStack(player);
            if (containerStack != null && containerStack.func_77978_p() != null) {
                Map<Integer, Long> cooldowns = readSlotCooldowns(containerStack);
                // Expired cooldowns are written and synced only when at least one was removed.
                if (cleanExpired(cooldowns, worldTime)) {
                    writeSlotCooldowns(containerStack, cooldowns);
                    if (!player.field_70170_p.field_72995_K && player instanceof EntityPlayerMP) {
                        NetworkWrapper.instance.sendTo(new PackageSendChanges(player), (EntityPlayerMP) player);
                    }
                }
            }

            Map<BoostType, BoostStat> stats = getActiveBoostStats(player);
            String name = player.func_70005_c_();

            if (stats.isEmpty()) {
                removeAllBoosts(player);
                continue;
            }

            Set<Integer> potionIds = new HashSet<>();
            for (Map.Entry<BoostType, BoostStat> entry : stats.entrySet()) {
                BoostType type = entry.getKey();
                int pid = type.getPotionId();
                // Types with a negative potion id add no effect and are not tracked in potionIds.
                if (pid < 0) continue;
                player.func_70690_d(new PotionEffect(pid, EFFECT_DURATION, 0, true));
                potionIds.add(pid);

                // The super radar boost also applies the ordinary radar potion, and both ids are
                // tracked so both are removed together.
                if (type == BoostType.SUPER_RADAR) {
                    int radarPid = BoostPotion.RADAR_BOOST.field_76415_H;
                    player.func_70690_d(new PotionEffect(radarPid, EFFECT_DURATION, 0, true));
                    potionIds.add(radarPid);
                }
            }

            // Clean up removed boosts
            Set<Integer> oldPotions = activePotions.get(name);
            if (oldPotions != null) {
                for (int oldPid : oldPotions) {
                    // Removes only ids applied last tick that are missing now; ids still active
                    // were just refreshed above.
                    if (!potionIds.contains(oldPid)) {
                        player.func_82170_o(oldPid);
                    }
                }
            }
            activePotions.put(name, potionIds);
        }
    }

    /**
     * Removes only the potion ids recorded for this player in activePotions, then drops the entry.
     * A player with no record is left untouched.
     */
    private void removeAllBoosts(EntityPlayer player) {
        String name = player.func_70005_c_();
        Set<Integer> old = activePotions.remove(name);
        if (old != null) {
            for (int pid : old) {
                player.func_82170_o(pid);
            }
        }
    }

    /**
     * Применяет лимит уровня контейнера из модуля сета: если надет контейнер выше
     * допустимого уровня, снимает его в инвентарь и предупреждает игрока.
     */
    private static void enforceContainerLevelLimit(EntityPlayer player) {
        // Runs only on the server for EntityPlayerMP players; a player with no set module gets no
        // limit.
        if (player.field_70170_p.field_72995_K || !(player instanceof EntityPlayerMP)) return;
        ArmorModule set = ru.garrarel.juggernaut.ModularArmorUtils.getSetModule(player);
        if (set == null) return;
        int maxLevel = set.options.maxBoostContainerLevel;
        if (maxLevel < 0) return; // лимита нет
        PlayerInventoryProperty prop = PlayerInventoryProperty.get(player);
        if (prop == null || prop.inventory == null) return;
        ItemStack container = prop.inventory.backpackInventory[6];
        if (container == null || !(container.func_77973_b() instanceof ItemBoostContainer)) return;
        // Example: meta 2 gives level 3, which is removed when the set's maximum is 2; a maximum
        // of 0 removes any container and uses the other message.
        int level = container.func_77960_j() + 1; // meta отсчитывается от 0
        if (level <= maxLevel) return;
        // Снимаем в инвентарь; если места нет — выбрасываем в мир.
        prop.inventory.func_70299_a(6, null);
        player.field_71071_by.func_70441_a(container);
        // Whatever the inventory could not take still has a positive field_77994_a and is dropped
        // into the world.
        if (container.field_77994_a > 0) {
            player.func_70099_a(container, 0.5f);
        }
        // Both inventories are marked changed so the removal is saved and reaches the client.
        prop.markDirty((EntityPlayerMP) player);
        player.field_71071_by.func_70296_d();
        String msg = maxLevel == 0
                ? "§cСборки усилений запрещены для этого сета — контейнер снят"
                : "§cКонтейнер уровня " + level + " снят — макс. " + maxLevel + " для этого сета";
        ru.garrarel.DayZ.sendHint(player, "container_limit", msg, 60);
    }

    /**
     * Returns null unless slot 6 holds an ItemBoostContainer stack, which is why every caller
     * null-checks the result.
     */
    public static ItemStack getContainerStack(EntityPlayer player) {
        PlayerInventoryProperty prop = PlayerInventoryProperty.get(player);
        if (prop == null || prop.inventory == null) return null;
        ItemStack containerStack = prop.inventory.backpackInventory[6];
        if (containerStack == null || !(containerStack.func_77973_b() instanceof ItemBoostContainer)) return null;
        return containerStack;
    }

    /**
     * Groups active boosts by type in an EnumMap, so iteration follows enum order. The result is
     * empty when the player is zone-blocked or the container is missing, has no tag, or is broken.
     * Slots still on cooldown and drill-only types are skipped. Each boost adds its value times
     * the durability ratio, so a value of 2.0 with durability 4000 adds 1.6.
     */
    public static Map<BoostType, BoostStat> getActiveBoostStats(EntityPlayer player) {
        Map<BoostType, BoostStat> map = new EnumMap<>(BoostType.class);
        if (isBoostBlockedByZone(player)) return map;
        ItemStack containerStack = getContainerStack(player);
        if (containerStack == null || containerStack.func_77978_p() == null) return map;
        if (ItemBoostContainer.isBroken(containerStack)) return map;
        // Эффективность стимуляторов пропорциональна прочности контейнера.
        float containerRatio = ItemBoostContainer.getDurability(containerStack)
                / 5000.0f; // 0..1
        int slotCount = ItemBoostContainer.getSlotCount(containerStack);
        BoostContainerInventory inv = new BoostContainerInventory(containerStack, slotCount);
        Map<Integer, Long> cooldowns = readSlotCooldowns(containerStack);
        long worldTime = player.field_70170_p.func_82737_E();
        for (int i = 0; i < slotCount; i++) {
            ItemStack boostStack = inv.func_70301_a(i);
            if (boostStack == null) continue;
            Long expiry = cooldowns.get(i);
            // Expired entries need no pruning here, because a past expiry fails this comparison.
            if (expiry != null && worldTime < expiry) continue;
            if (!(boostStack.func_77973_b() instanceof ItemBoost)) continue;
            ItemBoost itemBoost = (ItemBoost) boostStack.func_77973_b();
            BoostType type = itemBoost.getBoostType(boostStack);
            if (type == null) continue;
            // Drill boosts are never auto-applied
            if (type.isDrillOnly()) {
                continue;
            }
            BoostStat stat = map.get(type);
            if (stat == null) {
                stat = new BoostStat();
                map.put(type, stat);
            }
            stat.add(itemBoost.getBoostValue(boostStack) * containerRatio);
        }
        return map;
    }

    public static boolean isBoostBlockedByZone(EntityPlayer player) {
        // The client checks its own copy of the zones and the server checks the manager, so both
        // sides can make the same blocking decision.
        if (player.field_70170_p.field_72995_K) {
            return ClientDynamicZones.isInUnstableZone(player);
        }
        return DynamicZoneManager.isInUnstableZone(player);
    }

    /**
     * Counts any ItemBoost regardless of type, cooldown or drill-only flag; used only to decide
     * whether to show the zone hint.
     */
    private static boolean containerHasBoosts(ItemStack containerStack) {
        if (containerStack == null || containerStack.func_77978_p() == null) return false;
        if (ItemBoostContainer.isBroken(containerStack)) return false;
        int slotCount = ItemBoostContainer.getSlotCount(containerStack);
        BoostContainerInventory inv = new BoostContainerInventory(containerStack, slotCount);
        for (int i = 0; i < slotCount; i++) {
            ItemStack boostStack = inv.func_70301_a(i);
            if (boostStack == null) continue;
            if (boostStack.func_77973_b() instanceof ItemBoost) return true;
        }
        return false;
    }

    /**
     * Each query rebuilds the full stats map, so calling several getters walks the container once
     * per call. Types other than jump have no cap here.
     */
    public static float getTotalBoostValue(EntityPlayer player, BoostType type) {
        BoostStat stat = getActiveBoostStats(player).get(type);
        float total = stat == null ? 0f : stat.getTotalValue();
        // Jump boost: cap total jump boost to max +3
        if (total > 3f && type == BoostType.JUMP) {
            total = 3f;
        }
        return total;
    }

    public static float getMaxBoostValue(EntityPlayer player, BoostType type) {
        BoostStat stat = getActiveBoostStats(player).get(type);
        return stat == null ? 0f : stat.getMaxValue();
    }

    /**
     * Counts only boosts that are active right now; cooling, drill-only or zone-blocked boosts
     * give 0.
     */
    public static int getBoostCount(EntityPlayer player, BoostType type) {
        BoostStat stat = getActiveBoostStats(player).get(type);
        return stat == null ? 0 : stat.getCount();
    }

    public static boolean hasBoostType(EntityPlayer player, BoostType type) {
        return getBoostCount(player, type) > 0;
    }

    /**
     * Max value across all BoostType.ARMOR boosts in the container.
     */
    public static float getArmorBoostValue(EntityPlayer player) {
        // A null player returns 0 before any container lookup. The result is the highest single
        // armor boost value, not their sum.
        if (player == null) return 0f;
        return getMaxBoostValue(player, BoostType.ARMOR);
    }

}
