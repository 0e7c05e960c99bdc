/*
 * Carries a death summary from server to client: the victim and killer names, time alive, the
 * killer's four armor stacks, held stack and health, and a list of damage and heal entries. The
 * server fills it through the full constructor and writes it with toBytes. The client creates an
 * empty instance and fills it in fromBytes. Both methods must use the same field order and types,
 * because the buffer has no field tags.
 */
package ru.garrarel.mods.deathscreen.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class PacketDeathScreen implements IMessage {
    public String             victimName;
    public String             killerName;
    public long               survivalTimeMs;
    public List<DamageEntry>  damageLog;
    public ItemStack[]        killerArmorStacks;
    public ItemStack          killerHeldStack;
    public float              killerHealth;
    public float              killerMaxHealth;

    /**
     * Used on the receiving side before fromBytes, so the list and the armor array are non-null
     * before fromBytes replaces them.
     */
    public PacketDeathScreen() {
        damageLog         = new ArrayList<DamageEntry>();
        killerArmorStacks = new ItemStack[4];
    }

    public PacketDeathScreen(String victimName, String killerName,
            long survivalTimeMs, List<DamageEntry> damageLog,
            ItemStack[] killerArmorStacks, ItemStack killerHeldStack,
            float killerHealth, float killerMaxHealth) {
        this.victimName         = victimName;
        this.killerName         = killerName;
        this.survivalTimeMs     = survivalTimeMs;
        this.damageLog          = damageLog;
        // A null array becomes four empty slots, and any other length is trimmed or padded to
        // exactly four. A two-element array keeps its two stacks plus two null slots, and a
        // six-element array keeps only the first four.
        this.killerArmorStacks  = killerArmorStacks != null ? killerArmorStacks : new ItemStack[4];
        if (this.killerArmorStacks.length != 4) {
            ItemStack[] resized = new ItemStack[4];
            for (int i = 0; i < Math.min(4, this.killerArmorStacks.length); i++)
                resized[i] = this.killerArmorStacks[i];
            this.killerArmorStacks = resized;
        }
        this.killerHeldStack    = killerHeldStack;
        this.killerHealth       = killerHealth;
        this.killerMaxHealth    = killerMaxHealth;
    }

    /**
     * Reads in the exact order toBytes writes: two strings, the long, four armor stacks, the held
     * stack, two floats, then an int count followed by that many entries.
     */
    @Override public void fromBytes(ByteBuf buf) {
        victimName     = ByteBufUtils.readUTF8String(buf);
        killerName     = ByteBufUtils.readUTF8String(buf);
        survivalTimeMs = buf.readLong();

        killerArmorStacks = new ItemStack[4];
        for (int i = 0; i < 4; i++) killerArmorStacks[i] = ByteBufUtils.readItemStack(buf);
        killerHeldStack = ByteBufUtils.readItemStack(buf);

        killerHealth    = buf.readFloat();
        killerMaxHealth = buf.readFloat();

        // The count drives the loop, and a count of zero leaves an empty list, never null.
        int size = buf.readInt();
        damageLog = new ArrayList<DamageEntry>();
        for (int i = 0; i < size; i++) {
            DamageEntry entry = new DamageEntry();
            entry.timeBeforeDeath = buf.readFloat();
            entry.damage          = buf.readFloat();
            entry.attackerName    = ByteBufUtils.readUTF8String(buf);
            entry.weaponName      = ByteBufUtils.readUTF8String(buf);
            entry.distance        = buf.readFloat();
            entry.isHeadshot      = buf.readBoolean();
            entry.isHeal          = buf.readBoolean();
            entry.weaponItemId    = buf.readInt();
            entry.weaponItemMeta  = buf.readInt();
            // A boolean precedes the optional tag, so an entry sent without a tag keeps
            // attackerBoostNBT null.
            boolean hasBoost = buf.readBoolean();
            if (hasBoost) {
                entry.attackerBoostNBT = ByteBufUtils.readTag(buf);
            }
            damageLog.add(entry);
        }
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, victimName);
        ByteBufUtils.writeUTF8String(buf, killerName);
        buf.writeLong(survivalTimeMs);

        for (int i = 0; i < 4; i++)
            ByteBufUtils.writeItemStack(buf, killerArmorStacks != null && i < killerArmorStacks.length ? killerArmorStacks[i] : null);
        ByteBufUtils.writeItemStack(buf, killerHeldStack);

        buf.writeFloat(killerHealth);
        buf.writeFloat(killerMaxHealth);

        // The size prefix tells fromBytes how many entries follow.
        buf.writeInt(damageLog.size());
        for (DamageEntry entry : damageLog) {
            buf.writeFloat(entry.timeBeforeDeath);
            buf.writeFloat(entry.damage);
            ByteBufUtils.writeUTF8String(buf, entry.attackerName);
            ByteBufUtils.writeUTF8String(buf, entry.weaponName);
            buf.writeFloat(entry.distance);
            buf.writeBoolean(entry.isHeadshot);
            buf.writeBoolean(entry.isHeal);
            buf.writeInt(entry.weaponItemId);
            buf.writeInt(entry.weaponItemMeta);
            // The presence flag lets a missing tag be encoded without writing one, matching the
            // check in fromBytes.
            if (entry.attackerBoostNBT != null) {
                buf.writeBoolean(true);
                ByteBufUtils.writeTag(buf, entry.attackerBoostNBT);
            } else {
                buf.writeBoolean(false);
            }
        }
    }

    /**
     * One line of the death log as sent to the client. As DamageTracker fills it, timeBeforeDeath
     * is negative seconds before death, and damage is negative for hits and positive for heals.
     */
    public static class DamageEntry {
        public float timeBeforeDeath;
        public float damage;
        public String attackerName;
        public String weaponName;
        public float distance;
        public boolean isHeadshot;
        public boolean isHeal;
        /**
         * Stays -1 only until the full constructor or fromBytes sets it.
         */
        public int weaponItemId = -1;
        public int weaponItemMeta = 0;
        public net.minecraft.nbt.NBTTagCompound attackerBoostNBT;

        public DamageEntry() {}

        public DamageEntry(float timeBeforeDeath, float damage,
                String attackerName, String weaponName,
                float distance, boolean isHeadshot, boolean isHeal,
                int weaponItemId, int weaponItemMeta,
                net.minecraft.nbt.NBTTagCompound attackerBoostNBT) {
            this.timeBeforeDeath  = timeBeforeDeath;
            this.damage           = damage;
            this.attackerName     = attackerName;
            this.weaponName       = weaponName;
            this.distance         = distance;
            this.isHeadshot       = isHeadshot;
            this.isHeal           = isHeal;
            this.weaponItemId     = weaponItemId;
            this.weaponItemMeta   = weaponItemMeta;
            this.attackerBoostNBT = attackerBoostNBT;
        }
    }
}
