package com.dalmeren.common.guns;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Stores player-assigned modifications to gun fire parameters.
 *
 * Values are kept per player name and per gun short name, and replace the
 * base values of the GunType when present.
 */
public class PlayerGunModifiers
{
    public static class GunMods
    {
        public Float damage;       // replaces the base damage (null = no change)
        public Float recoil;       // replaces the base recoil
        public Float spread;       // replaces the base spread
        public Integer shootDelay; // replaces the base shootDelay tick value
    }

    /**
     * Outer key is the player's name, inner key is the gun's short name. Entries are only ever
     * added, never removed, so a cleared gun keeps an empty GunMods.
     */
    private static final Map<String, Map<String, GunMods>> MODS = new HashMap<String, Map<String, GunMods>>();

    /**
     * Returns null when player or type is null, or when create is false and nothing is stored yet.
     * With create true and non-null arguments it always returns an entry, adding maps as needed.
     */
    private static GunMods find(EntityPlayer player, GunType type, boolean create)
    {
        if (player == null || type == null)
            return null;
        String playerName = player.func_70005_c_();
        Map<String, GunMods> perGun = MODS.get(playerName);
        if (perGun == null)
        {
            if (!create)
                return null;
            perGun = new HashMap<String, GunMods>();
            MODS.put(playerName, perGun);
        }

        GunMods mods = perGun.get(type.shortName);
        if (mods == null && create)
        {
            mods = new GunMods();
            perGun.put(type.shortName, mods);
        }
        return mods;
    }

    public static void setDamage(EntityPlayer player, GunType type, float value)
    {
        // Throws NullPointerException if player or type is null, because find returns null then.
        // The same holds for the other setters.
        find(player, type, true).damage = value;
    }

    public static void setRecoil(EntityPlayer player, GunType type, float value)
    {
        find(player, type, true).recoil = value;
    }

    public static void setSpread(EntityPlayer player, GunType type, float value)
    {
        find(player, type, true).spread = value;
    }

    public static void setShootDelay(EntityPlayer player, GunType type, int value)
    {
        find(player, type, true).shootDelay = value;
    }

    /** Clears a single modification; any unknown param clears shootDelay. Returns true if something was removed. */
    public static boolean clear(EntityPlayer player, GunType type, String param)
    {
        GunMods mods = find(player, type, false);
        if (mods == null)
            return false;
        if ("damage".equals(param))
        {
            boolean had = mods.damage != null;
            mods.damage = null;
            return had;
        }
        if ("recoil".equals(param))
        {
            boolean had = mods.recoil != null;
            mods.recoil = null;
            return had;
        }
        if ("spread".equals(param))
        {
            boolean had = mods.spread != null;
            mods.spread = null;
            return had;
        }
        boolean had = mods.shootDelay != null;
        mods.shootDelay = null;
        return had;
    }

    // --- Getters which fall back to the supplied base value if no modification exists. ---

    public static float damageOr(EntityPlayer player, GunType type, float base)
    {
        GunMods mods = find(player, type, false);
        // A null field means no modification, so base is returned. A stored 0 is a real value and
        // replaces base.
        return mods == null || mods.damage == null ? base : mods.damage;
    }

    public static float recoilOr(EntityPlayer player, GunType type, float base)
    {
        GunMods mods = find(player, type, false);
        return mods == null || mods.recoil == null ? base : mods.recoil;
    }

    public static float spreadOr(EntityPlayer player, GunType type, float base)
    {
        GunMods mods = find(player, type, false);
        return mods == null || mods.spread == null ? base : mods.spread;
    }

    public static int shootDelayOr(EntityPlayer player, GunType type, int base)
    {
        GunMods mods = find(player, type, false);
        // Unboxing is safe here because the null check comes first in the condition.
        return mods == null || mods.shootDelay == null ? base : mods.shootDelay;
    }
}
