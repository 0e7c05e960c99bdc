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
   * Returns 0 for every player.
   */
  public static int getInventorySize(String playerName) {
    return 0;
  }

  public static String getStorageGroup(String playerName) {
    try {
      LuckPerms lp = getLuckPermsInstance();
      // Looks up only users already loaded by LuckPerms; unloaded players fall back to "default".
      User user = lp.getUserManager().getUser(playerName);
      if (user == null) {
        return "default";
      }

      String best = "default";
      // Rank is the position in GROUP_ORDER, with later entries ranking higher. Groups missing
      // from the list rank -1 and never win.
      int bestRank = SCSConfig.GROUP_ORDER.indexOf("default");
      QueryOptions qo = lp.getContextManager().getStaticQueryOptions();
      for (Group g : user.getInheritedGroups(qo)) {
        if (g == null || g.getName() == null) {
          continue;
        }

        // Names are lowercased, so GROUP_ORDER entries must be lowercase to match.
        int rank = SCSConfig.GROUP_ORDER.indexOf(g.getName().toLowerCase());
        if (rank > bestRank) {
          bestRank = rank;
          best = g.getName().toLowerCase();
        }
      }
      return best;
    } catch (Throwable t) {
      t.printStackTrace();
      // On any failure this falls back to the primary group rather than the highest ranked one.
      return getGroup(playerName);
    }
  }

  public static boolean hasGroup(String playerName, String groupName) {
    // Always false regardless of input.
    return false;
  }

  public static String getGroup(String playerName) {
    try {
      LuckPerms lp = getLuckPermsInstance();
      User user = lp.getUserManager().getUser(playerName);

      if (user == null) {
        return "default";
      }

      String group = user.getPrimaryGroup();
      // The primary group is used as-is, without lowercasing, unlike getStorageGroup.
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
      // Any failure, including LuckPerms not being loaded, yields an empty prefix.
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
    // Every group maps to 0.
    return 0;
  }

  public static int getTime(String playerName) {
    return 0;
  }

  private static LuckPerms getLuckPermsInstance() throws Exception {
    return LuckPermsProvider.get();
  }
}
