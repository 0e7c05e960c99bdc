/*
 * Runs the verify command and the join reminder for players in different database states, and
 * checks chat lines and the verifymod tables. Two tests seed or clear rows through Wait before
 * logging in; the reminder test expects VerifyC to have no verified row.
 */
package ru.garrarel.test.realism;

import org.junit.jupiter.api.Test;

import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /verify stores a code and shows the bot; verified players are told so; unverified ones are reminded. */
class VerifyTest {

    @Test
    void verifyStoresACodeShowsTheLinkAndRefusesARepeat() {
        Console.boot();
        Wait.sql("DELETE FROM verifymod_codes WHERE username = :p", "verifya");
        Console.run("login VerifyA");
        String out = Wait.until("§8» §e", "as VerifyA verify");
        assertTrue(out.contains("[VerifyA]  §8• §7Перейдите §7в §7Telegram-бота: @example_verify_bot §8(кликабельно)"), out);
        // The code starts right after the six-character marker "§8» §e" and is its first 12
        // characters, so "§8» §eABCDEF123456 ..." yields ABCDEF123456.
        String code = out.substring(out.indexOf("§8» §e") + 6).trim().substring(0, 12);
        Wait.until(() -> code.equals(Wait.scalar("SELECT vcode FROM verifymod_codes WHERE username = :p", "verifya")));
        assertEquals(code, Wait.scalar("SELECT vcode FROM verifymod_codes WHERE username = :p", "verifya"));

        // An immediate repeat gets a wait message instead of a new code.
        out = Console.run("as VerifyA verify");
        assertTrue(out.contains("[VerifyA] §2Верификация §8| §cПодождите §cещё §e"), out);
    }

    @Test
    void verifiedPlayerIsToldSoAndGetsNoReminder() {
        Console.boot();
        Wait.sql("INSERT IGNORE INTO verifymod_users (username) VALUES (:p)", "verifyb");
        String out = Wait.until("уже верифицирован", "login VerifyB", "as VerifyB verify");
        assertTrue(out.contains("[VerifyB] §aВаш аккаунт уже верифицирован."), out);
        // A verified player must get no part of the unverified reminder.
        assertFalse(out.contains("§cне верифицирован"), out);
    }

    @Test
    void unverifiedPlayerIsRemindedOnJoin() {
        String out = Wait.until("§4Исправьте", "login VerifyC");
        assertTrue(out.contains("[VerifyC] §7Ваш аккаунт §cне верифицирован§7."), out);
        assertTrue(out.contains("[VerifyC] §4Ваш аккаунт не верифицирован!"), out);
    }
}
