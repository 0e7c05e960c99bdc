/*
 * A mutable holder for one player's statistics: group, playtime, kill and death counts, mute and
 * online flags, trophies, market counters and claimable kits. It is filled either through the
 * all-fields constructor or through the no-argument constructor followed by setters. The
 * GameProfile is marked transient, so serializers that honour the modifier skip it. getProfile
 * rebuilds it lazily from the stored NBT compound, so an instance without a profile can still
 * produce one as long as the compound is set.
 */
package ru.garrarel.mods.stats;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTUtil;

public class PlayerStats
{
    private String group;
    /**
     * Source from which getProfile decodes the profile when none is cached; setting it later does
     * not replace a profile that was already decoded.
     */
    private NBTTagCompound nbtTagCompound;
    private long regDate;
    private double playtime;
    private int kills;
    private int deaths;
    private int zombieKills;
    private boolean muted;
    private String clanPrefix;
    private boolean online;
    private long lastLogout;
    private boolean prime;
    /**
     * Starts as an empty list so an object built with the no-argument constructor has usable
     * trophies. The all-fields constructor and setTrophies replace it with whatever reference they
     * are given, including null.
     */
    private List<TrophyData> trophies = new ArrayList<TrophyData>();
    private boolean ownStats;

    private int marketSold;
    private int marketBought;
    private int marketAuctionsWon;
    /**
     * Starts empty for the same reason as trophies. It is replaced by reference in the constructor
     * and setter.
     */
    private Map<String, Long> claimableKits = new HashMap<String, Long>();

    /**
     * Cache for getProfile. It is filled directly by the constructor or setProfile, or lazily from
     * nbtTagCompound.
     */
    private transient GameProfile profile;

    /**
     * Decodes only when no profile is cached and a compound exists. The result is kept, so later
     * calls skip decoding. With neither a profile nor a compound it returns null.
     */
    public GameProfile getProfile()
    {
        if (profile == null && nbtTagCompound != null)
            profile = NBTUtil.func_152459_a(nbtTagCompound);
        return profile;
    }

    public int getMarketSold()
    {
        return marketSold;
    }

    public int getMarketBought()
    {
        return marketBought;
    }

    public int getMarketAuctionsWon()
    {
        return marketAuctionsWon;
    }

    public Map<String, Long> getClaimableKits()
    {
        // Returns the live map, so callers that modify it change this object's state.
        return claimableKits;
    }

    /**
     * Stores every argument as given. The trophy list and kit map are kept by reference, not
     * copied, so later changes by the caller show through here.
     */
    public PlayerStats(String group, NBTTagCompound nbtTagCompound, long regDate, double playtime, int kills, int deaths, int zombieKills, boolean muted, String clanPrefix, boolean online, long lastLogout, boolean prime, List<TrophyData> trophies, boolean ownStats, int marketSold, int marketBought, int marketAuctionsWon, Map<String, Long> claimableKits, GameProfile profile)
    {
        this.group = group;
        this.nbtTagCompound = nbtTagCompound;
        this.regDate = regDate;
        this.playtime = playtime;
        this.kills = kills;
        this.deaths = deaths;
        this.zombieKills = zombieKills;
        this.muted = muted;
        this.clanPrefix = clanPrefix;
        this.online = online;
        this.lastLogout = lastLogout;
        this.prime = prime;
        this.trophies = trophies;
        this.ownStats = ownStats;

        this.marketSold = marketSold;
        this.marketBought = marketBought;
        this.marketAuctionsWon = marketAuctionsWon;
        this.claimableKits = claimableKits;

        this.profile = profile;
    }

    /**
     * Leaves numbers at zero, flags false, strings null and both collections empty, for code that
     * fills the object through setters.
     */
    public PlayerStats()
    {

    }

    public String getGroup()
    {
        return group;
    }

    public NBTTagCompound getNbtTagCompound()
    {
        return nbtTagCompound;
    }

    public long getRegDate()
    {
        return regDate;
    }

    public double getPlaytime()
    {
        return playtime;
    }

    public int getKills()
    {
        return kills;
    }

    public int getDeaths()
    {
        return deaths;
    }

    public int getZombieKills()
    {
        return zombieKills;
    }

    public boolean isMuted()
    {
        return muted;
    }

    public String getClanPrefix()
    {
        return clanPrefix;
    }

    public boolean isOnline()
    {
        return online;
    }

    public long getLastLogout()
    {
        return lastLogout;
    }

    public boolean isPrime()
    {
        return prime;
    }

    public List<TrophyData> getTrophies()
    {
        // Returns the live list held by this object.
        return trophies;
    }

    public boolean isOwnStats()
    {
        return ownStats;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    public void setNbtTagCompound(NBTTagCompound nbtTagCompound)
    {
        this.nbtTagCompound = nbtTagCompound;
    }

    public void setRegDate(long regDate)
    {
        this.regDate = regDate;
    }

    public void setPlaytime(double playtime)
    {
        this.playtime = playtime;
    }

    public void setKills(int kills)
    {
        this.kills = kills;
    }

    public void setDeaths(int deaths)
    {
        this.deaths = deaths;
    }

    public void setZombieKills(int zombieKills)
    {
        this.zombieKills = zombieKills;
    }

    public void setMuted(boolean muted)
    {
        this.muted = muted;
    }

    public void setClanPrefix(String clanPrefix)
    {
        this.clanPrefix = clanPrefix;
    }

    public void setOnline(boolean online)
    {
        this.online = online;
    }

    public void setLastLogout(long lastLogout)
    {
        this.lastLogout = lastLogout;
    }

    public void setPrime(boolean prime)
    {
        this.prime = prime;
    }

    public void setTrophies(List<TrophyData> trophies)
    {
        this.trophies = trophies;
    }

    public void setOwnStats(boolean ownStats)
    {
        this.ownStats = ownStats;
    }

    public void setMarketSold(int marketSold)
    {
        this.marketSold = marketSold;
    }

    public void setMarketBought(int marketBought)
    {
        this.marketBought = marketBought;
    }

    public void setMarketAuctionsWon(int marketAuctionsWon)
    {
        this.marketAuctionsWon = marketAuctionsWon;
    }

    public void setClaimableKits(Map<String, Long> claimableKits)
    {
        this.claimableKits = claimableKits;
    }

    /**
     * Overrides the lazy decode. Passing null lets the next getProfile call rebuild the profile
     * from the compound again.
     */
    public void setProfile(GameProfile profile)
    {
        this.profile = profile;
    }
}
