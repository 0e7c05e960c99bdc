/*
 * Keeps a server-side log of damage and heals for each player, plus the time of the player's last
 * spawn, and turns them into a PacketDeathScreen on death. onPlayerSpawn starts a fresh log and
 * clock, recordDamage and recordHeal append to the log, buildDeathPacket reads it without clearing
 * it, and clearPlayer drops both. The static maps are keyed by the UUID from func_110124_au.
 */
package ru.garrarel.mods.deathscreen.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import ru.garrarel.boost.BoostHandler;
import ru.garrarel.mods.deathscreen.network.PacketDeathScreen;

/**
 * Хранит историю урона для каждого игрока.
 */
public class DamageTracker {
    
    // Хранилище урона: ID игрока -> список записей урона
    private static final Map<UUID, List<DamageRecord>> damageHistory = new ConcurrentHashMap<UUID, List<DamageRecord>>();
    // Время спавна для расчета времени жизни: ID игрока -> время спавна
    private static final Map<UUID, Long> spawnTimes = new ConcurrentHashMap<UUID, Long>();
    /**
     * Cap per player: when a 51st record is added, the oldest is removed, so the log keeps the
     * latest 50.
     */
    private static final int MAX_RECORDS = 50; // Максимум записей на игрока
    
    /**
     * Записать спавн игрока - сбрасываем историю урона и фиксируем время
     */
    public static void onPlayerSpawn(EntityPlayer player) {
        // Putting in a new list means the death screen shows only what happened since this spawn.
        damageHistory.put(player.func_110124_au(), new ArrayList<DamageRecord>());
        spawnTimes.put(player.func_110124_au(), System.currentTimeMillis());
    }
    
    /**
     * Overload without a weapon stack, so the record keeps weaponItemId -1 and meta 0.
     */
    public static void recordDamage(EntityPlayer victim, Entity attacker, float damage, String weaponName, boolean isHeadshot) {
        recordDamage(victim, attacker, damage, weaponName, isHeadshot, null);
    }
    
    /**
     * Записать получение урона
     */
    public static void recordDamage(EntityPlayer victim, Entity attacker, float damage, String weaponName, boolean isHeadshot, ItemStack weaponStack) {
        UUID victimId = victim.func_110124_au();
        List<DamageRecord> records = damageHistory.get(victimId);
        // A player hit before any spawn was recorded gets a list here but no spawn time, so
        // buildDeathPacket reports a survival time of 0.
        if (records == null) {
            records = new ArrayList<DamageRecord>();
            damageHistory.put(victimId, records);
        }
        
        // With no attacker, the name stays "Мир" and the distance stays 0. Both attacker branches
        // call func_70005_c_ and differ only in the cast.
        String attackerName = "Мир";
        if (attacker instanceof EntityPlayer) {
            attackerName = ((EntityPlayer) attacker).func_70005_c_();
        } else if (attacker != null) {
            attackerName = attacker.func_70005_c_();
        }
        
        float distance = 0;
        if (attacker != null) {
            distance = victim.func_70032_d(attacker);
        }
        
        DamageRecord record = new DamageRecord();
        record.timestamp = System.currentTimeMillis();
        record.damage = damage;
        record.attackerName = attackerName;
        record.weaponName = weaponName;
        record.distance = distance;
        record.isHeadshot = isHeadshot;
        record.isHeal = false;
        // Item id and meta are filled only when a stack is passed.
        if (weaponStack != null) {
            record.weaponItemId = Item.func_150891_b(weaponStack.func_77973_b());
            record.weaponItemMeta = weaponStack.func_77960_j();
        }
        
        // Сохраняем NBT контейнера бустов атакующего игрока
        if (attacker instanceof EntityPlayer) {
            // Only player attackers get this: the container stack is written into a new tag by
            // func_77955_b. With no container, the tag stays null.
            ItemStack container = BoostHandler.getContainerStack((EntityPlayer) attacker);
            if (container != null) {
                NBTTagCompound tag = new NBTTagCompound();
                container.func_77955_b(tag);
                record.attackerBoostNBT = tag;
            }
        }
        
        records.add(record);
        
        // Убираем старые записи
        while (records.size() > MAX_RECORDS) {
            // Records are appended in time order, so index 0 is the oldest.
            records.remove(0);
        }
    }
    
    /**
     * Записать хил игрока
     */
    public static void recordHeal(EntityPlayer player, float amount) {
        UUID playerId = player.func_110124_au();
        List<DamageRecord> records = damageHistory.get(playerId);
        if (records == null) {
            records = new ArrayList<DamageRecord>();
            damageHistory.put(playerId, records);
        }
        
        // Heals go into the same list with isHeal true and a blank attacker and weapon, so they
        // interleave with hits by time. The amount is stored unsigned.
        DamageRecord record = new DamageRecord();
        record.timestamp = System.currentTimeMillis();
        record.damage = amount;
        record.attackerName = "";
        record.weaponName = "";
        record.distance = 0;
        record.isHeadshot = false;
        record.isHeal = true;
        records.add(record);
        
        // Убираем старые записи
        while (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
    }
    
    /**
     * Получить и сформировать пакет при смерти
     */
    public static PacketDeathScreen buildDeathPacket(EntityPlayerMP victim, Entity killer) {
        // Reads the log without removing it. The log is reset on the next spawn or dropped on
        // logout.
        UUID victimId = victim.func_110124_au();
        long deathTime = System.currentTimeMillis();
        
        // Время жизни (время с момента спавна)
        Long spawnTime = spawnTimes.get(victimId);
        // For example, a spawn at 1,000,000 ms and a death at 1,090,000 ms give 90,000 ms. Without
        // a recorded spawn, the value is 0.
        long survivalTimeMs = spawnTime != null ? deathTime - spawnTime : 0;
        
        // Имя убийцы
        String killerName = "Неизвестно";
        ItemStack[] killerArmorStacks = new ItemStack[4];
        ItemStack killerHeldStack = null;
        float killerHealth = 0;
        float killerMaxHealth = 0;
        
        // Player killers supply a name, armor, held stack and health, while other living killers
        // supply only health and keep "Неизвестно". Anything else, including null, keeps that name
        // and zero health.
        if (killer instanceof EntityPlayer) {
            EntityPlayer killerPlayer = (EntityPlayer) killer;
            killerName = killerPlayer.func_70005_c_();
            
            // Броня убийцы
            for (int i = 0; i < 4; i++) {
                ItemStack armorStack = killerPlayer.func_82169_q(i);
                if (armorStack != null) killerArmorStacks[i] = armorStack.func_77946_l();
            }
            
            // Предмет в руке
            ItemStack heldItem = killerPlayer.func_70694_bm();
            if (heldItem != null) killerHeldStack = heldItem.func_77946_l();
            
            killerHealth = killerPlayer.func_110143_aJ();
            killerMaxHealth = killerPlayer.func_110138_aP();
        } else if (killer instanceof EntityLivingBase) {
            EntityLivingBase ent = (EntityLivingBase) killer;
            killerHealth = ent.func_110143_aJ();
            killerMaxHealth = ent.func_110138_aP();
        }
        
        // Формируем лог урона
        List<DamageRecord> records = damageHistory.get(victimId);
        List<PacketDeathScreen.DamageEntry> entries = new ArrayList<PacketDeathScreen.DamageEntry>();
        
        if (records != null) {
            for (DamageRecord record : records) {
                // Seconds relative to death, so a record made 2,500 ms before death gives -2.5.
                float timeBeforeDeath = (record.timestamp - deathTime) / 1000f;
                // Damage is sent negative and heals positive: 6 damage becomes -6, while a heal of
                // 4 stays 4.
                float dmgValue = record.isHeal ? record.damage : -record.damage;
                entries.add(new PacketDeathScreen.DamageEntry(
                    timeBeforeDeath,
                    dmgValue,
                    record.attackerName,
                    record.weaponName,
                    record.distance,
                    record.isHeadshot,
                    record.isHeal,
                    record.weaponItemId,
                    record.weaponItemMeta,
                    record.attackerBoostNBT
                ));
            }
        }
        
        // Конструктор уже приводит killerArmorStacks к размеру 4
        return new PacketDeathScreen(
            victim.func_70005_c_(),
            killerName,
            survivalTimeMs,
            entries,
            killerArmorStacks,
            killerHeldStack,
            killerHealth,
            killerMaxHealth
        );
    }
    
    /**
     * Очистить историю игрока
     */
    public static void clearPlayer(UUID playerId) {
        damageHistory.remove(playerId);
        spawnTimes.remove(playerId);
    }
    
    /**
     * Получить название оружия по стеку
     */
    public static String getWeaponName(ItemStack stack) {
        // A null stack, meaning an empty hand, is named "Кулаки".
        if (stack == null) return "Кулаки";
        return stack.func_82833_r();
    }
    
    /**
     * Holds an absolute timestamp, which buildDeathPacket turns into a time relative to death.
     */
    public static class DamageRecord {
        public long timestamp;
        public float damage;
        public String attackerName;
        public String weaponName;
        public float distance;
        public boolean isHeadshot;
        public boolean isHeal;
        public int weaponItemId = -1;
        public int weaponItemMeta = 0;
        public net.minecraft.nbt.NBTTagCompound attackerBoostNBT;
    }
}
