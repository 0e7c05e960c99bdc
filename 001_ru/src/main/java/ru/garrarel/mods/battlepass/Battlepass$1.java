package ru.garrarel.mods.battlepass;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.battlepass.server.BattlepassManager;

/**
 * Defers a quest progress update so BattlepassManager is called later, from whichever thread runs
 * this Runnable.
 */
final class Battlepass$1 implements Runnable {

      Battlepass$1(EntityPlayerMP mp, String questId, int points) {
         this.mp = mp;
         this.questId = questId;
         this.points = points;
      }

      @Override
      public void run() {
         // Player, quest id and points are captured at construction, so the update uses those
         // values even if the caller's change afterwards.
         BattlepassManager.getInstance().addQuestProgress(this.mp, this.questId, this.points);
      }

      final EntityPlayerMP mp;
      final String questId;
      final int points;
   }
