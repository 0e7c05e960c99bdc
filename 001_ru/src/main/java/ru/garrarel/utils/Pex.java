/*
 * Answers permission-group questions through the LuckPerms API and turns them into stash settings
 * from SCSConfig. getStorageGroup picks, among a player's inherited groups, the one placed latest
 * in SCSConfig.GROUP_ORDER, and getInventorySize and getTime look that group up in the config
 * maps, falling back to the config defaults. Each LuckPerms lookup catches any Throwable, prints
 * it and returns a fallback, as does an unknown user: "default", false or an empty prefix.
 */
package ru.garrarel.utils;

import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.luckperms.api.query.QueryOptions;

import ru.garrarel.config.SCSConfig;

public class Pex {

  /**
   * Stash size in slots: three rows plus one row per point of the storage group's modifier.
   */
  public static int getInventorySize(String playerName) {
    // For example, modifier 2 gives 9 × (3 + 2) = 45 slots.
    return 9 * (3 + getModifierByGroup(getStorageGroup(playerName)));
  }

  public static String getStorageGroup(String playerName) {
    try {
      LuckPerms lp = getLuckPermsInstance();
      User user = lp.getUserManager().getUser(playerName);
      if (user == null) {
        return "default";
      }

      String best = "default";
      // If default is missing from GROUP_ORDER the start rank is -1, and any listed group then
      // wins.
      int bestRank = SCSConfig.GROUP_ORDER.indexOf("default");
      QueryOptions qo = lp.getContextManager().getStaticQueryOptions();
      for (Group g : user.getInheritedGroups(qo)) {
        if (g == null || g.getName() == null) {
          continue;
        }

        int rank = SCSConfig.GROUP_ORDER.indexOf(g.getName().toLowerCase());
        // The comparison is strict, so on a tie the first group stays, and groups absent from
        // GROUP_ORDER (index -1) never win.
        if (rank > bestRank) {
          bestRank = rank;
          // The name is lower-cased to match the entries of GROUP_ORDER.
          best = g.getName().toLowerCase();
        }
      }
      return best;
    } catch (Throwable t) {
      t.printStackTrace();
      // On failure the primary group is used instead, and that lookup catches its own errors and
      // falls back to default.
      return getGroup(playerName);
    }
  }

  public static boolean hasGroup(String playerName, String groupName) {
    try {
      LuckPerms lp = getLuckPermsInstance();
      User user = lp.getUserManager().getUser(playerName);
      if (user == null) {
        return false;
      }
      for (Group g : user.getInheritedGroups(lp.getContextManager().getStaticQueryOptions())) {
        // Names are compared ignoring case.
        if (g != null && g.getName() != null && g.getName().equalsIgnoreCase(groupName)) {
          return true;
        }
      }
      return false;
    } catch (Throwable t) {
      t.printStackTrace();
      return false;
    }
  }

  public static String getGroup(String playerName) {
    try {
      LuckPerms lp = getLuckPermsInstance();
      User user = lp.getUserManager().getUser(playerName);

      if (user == null) {
        return "default";
      }

      String group = user.getPrimaryGroup();
      return group != null ? group.toString() : "default";
    } catch (Throwable t) {
      t.printStackTrace();
      return "default";
    }
  }

  public static String getGroup(UUID uuid) {
    try {
      LuckPerms lp = getLuckPermsInstance();
      User user = lp.getUserManager().getUser(uuid);
      if (user == null) {
        return "default";
      }

      String group = user.getPrimaryGroup();
      return group != null ? group.toString() : "default";
    } catch (Throwable t) {
      t.printStackTrace();
      return "default";
    }
  }

  public static String getPrefix(UUID uuid) {
    try {
      LuckPerms lp = LuckPermsProvider.get();
      User user = lp.getUserManager().getUser(uuid);

      if (user == null) {
        return "";
      }

      String prefix = user.getCachedData().getMetaData().getPrefix();

      return prefix != null ? prefix : "";
    } catch (Throwable t) {
      t.printStackTrace();
      return "";
    }
  }

  public static int getModifierByGroup(String group) {
    Integer value = findByGroup(SCSConfig.GROUP_MODIFIER, group);
    return value != null ? value : SCSConfig.DEFAULT_MODIFIER;
  }

  public static int getTime(String playerName) {
    // The stash time uses the same storage group as the stash size.
    Integer value = findByGroup(SCSConfig.GROUP_TIME, getStorageGroup(playerName));
    return value != null ? value : SCSConfig.DEFAULT_TIME;
  }

  /**
   * The maps are keyed by names as written in the config, while group names arrive lower-cased,
   * so keys are matched ignoring case.
   */
  private static Integer findByGroup(java.util.Map<String, Integer> map, String group) {
    // A linear scan: if two keys differ only by case, the first in the map's iteration order wins,
    // and a null group matches none.
    for (java.util.Map.Entry<String, Integer> e : map.entrySet()) {
      if (e.getKey().equalsIgnoreCase(group)) {
        return e.getValue();
      }
    }
    return null;
  }

  private static LuckPerms getLuckPermsInstance() throws Exception {
    return LuckPermsProvider.get();
  }
}
