package ru.garrarel.mods.battlepass;

import java.util.function.Consumer;

import ru.garrarel.mods.battlepass.server.BattlepassRecord;

/**
 * Adapts a record callback into a Boolean prime-status callback.
 */
final class Battlepass$2 implements Consumer<BattlepassRecord> {

      Battlepass$2(Consumer callback) {
         this.callback = callback;
      }

      @Override
      public void accept(BattlepassRecord rec) {
         // A missing record counts as not prime, so the callback always gets a non-null Boolean.
         this.callback.accept(rec != null && rec.isPrime());
      }

      final Consumer callback;
   }
