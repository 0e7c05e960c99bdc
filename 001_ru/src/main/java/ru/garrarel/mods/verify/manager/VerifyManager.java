package ru.garrarel.mods.verify.manager;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.DayZ;
import ru.garrarel.mods.verify.database.VerifyDatabase;

/**
 * Управление верификацией игроков.
 * - Проверка статуса (синхронная быстрая, асинхронная с БД)
 * - Генерация кодов (SHA-256)
 * - Отправка напоминаний
 */
public class VerifyManager {

    // ─── Константы ──────────────────────────────────────────────────────────────

    /** Символы, используемые для генерации кода верификации */
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** Длина генерируемого кода верификации */
    private static final int CODE_LENGTH = 12;

    // ─── Компоненты ─────────────────────────────────────────────────────────────

    private final VerifyDatabase database;

    /** Кэш для быстрой проверки верифицированных игроков */
    private final Set<String> verifiedCache = ConcurrentHashMap.newKeySet();

    // ─── Конструктор ────────────────────────────────────────────────────────────

    public VerifyManager(VerifyDatabase database) {
        // The manager does not own this database, so shutting it down is left to whoever created
        // it.
        this.database = database;
    }

    // ─── Проверка верификации ───────────────────────────────────────────────────

    /**
     * Быстрая проверка верификации через кэш (без обращения к БД).
     * 
     * @param nickname Никнейм игрока
     * @return true если игрок в кэше как верифицированный
     */
    public boolean isVerified(String nickname) {
        // Keys are stored lowercased, so "Steve" and "steve" count as the same player. A null
        // nickname throws NullPointerException.
        return this.verifiedCache.contains(nickname.toLowerCase());
    }

    /**
     * Асинхронная проверка верификации с обращением к БД.
     * 
     * @param nickname Никнейм игрока
     * @param player Игрок для отправки сообщения
     * @param onNotVerified Действие, вызываемое если игрок не верифицирован
     */
    public void checkVerifiedAsyncus(String nickname, EntityPlayerMP player, Runnable onNotVerified) {
    	// The callback runs on whatever thread the database layer uses, not necessarily the server
    	// thread.
    	database.isVerified(nickname, verified -> {
            if (verified) {
                // игрок верифицирован
                player.func_145747_a(new ChatComponentText("§aВаш аккаунт уже верифицирован."));
            } else {
                // игрок не верифицирован -> отправить подсказки
                onNotVerified.run();
            }
        });
    }

    public void checkVerifiedAsync(String nickname, EntityPlayerMP player) {
        database.isVerified(nickname, verified -> {
            if (verified) this.verifiedCache.add(nickname.toLowerCase());
            else this.verifiedCache.remove(nickname.toLowerCase());
            sendReminderIfUnverified(player, verified);
        });
    }

    /**
     * Отправляет напоминание, если игрок не верифицирован.
     */
	private void sendReminderIfUnverified(EntityPlayerMP player, Boolean verified) {
        // If verified is a null Boolean, unboxing it here throws NullPointerException.
        if (!verified) {
            sendReminder(player);
        }
    }

    // ─── Напоминания ────────────────────────────────────────────────────────────

    private void sendReminder(EntityPlayerMP player) {
        // Any exception is caught so a failed reminder cannot break the caller. Messages sent
        // before the failure stay delivered.
        try {
            player.func_145747_a(new ChatComponentText("§2▶ §nВерификация аккаунта"));
            player.func_145747_a(new ChatComponentText("§7Ваш аккаунт §cне верифицирован§7."));
            player.func_145747_a(new ChatComponentText("§7Пройдите верификацию, чтобы §7получить §7доступ §7к §7дополнительным §7возможностям."));
            player.func_145747_a(new ChatComponentText(""));
            player.func_145747_a(new ChatComponentText("§2Преимущества:"));
            player.func_145747_a(new ChatComponentText(" §8• §7Уведомления §7о §7безопасности §7аккаунта"));
            player.func_145747_a(new ChatComponentText(" §8• §7Быстрое §7восстановление §7доступа"));
            player.func_145747_a(new ChatComponentText(" §8• §7Эксклюзивные §7бонусы §7и §7возможности"));
            player.func_145747_a(new ChatComponentText(""));
            player.func_145747_a(new ChatComponentText("§7Введите §a/verify §7для §7начала §7верификации"));
            
            // Each hint uses its own id ("verify_hint_1", "verify_hint_2"), so the two hints are
            // kept separate.
            DayZ.sendHint(player, "verify_hint_1", "§4Ваш аккаунт не верифицирован!", 400);
            DayZ.sendHint(player, "verify_hint_2", "§4Исправьте это чтобы не потерять его!", 400);
        } catch (Exception e) {
            System.err.println("[ShadowVerify] Ошибка отправки напоминания: " + e.getMessage());
        }
    }

    // ─── Генерация кода ─────────────────────────────────────────────────────────

    /**
     * Генерирует код верификации и сохраняет его в БД.
     * 
     * @param nickname Никнейм игрока
     * @return 12-символный код верификации
     */
    public String createCode(String nickname) {
        // генерируем код (SHA-256 на основе ника, UUID и времени)
        String code = generateCode(nickname);

        // сохраняем в БД
        this.database.saveCode(nickname, code);

        return code;
    }

    /**
     * Внутренний метод генерации кода.
     * Использует SHA-256 хэш от ника, случайного UUID и времени.
     * 
     * @param nickname Никнейм игрока
     * @return 12-символный код из CHARS
     */
    private String generateCode(String nickname) {
        try {
            // Собираем строку для хеширования: ник + рандомный UUID + текущее время
            String seed = nickname.toLowerCase() + UUID.randomUUID().toString() + System.nanoTime();

            // Every Java platform must provide SHA-256 and UTF-8, so the fallback branch below is
            // normally not reached.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(seed.getBytes("UTF-8"));

            // преобразуем байты хеша в символы алфавита кода
            StringBuilder code = new StringBuilder(CODE_LENGTH);
            // Only the first 12 of the 32 hash bytes are used.
            for (int i = 0; i < CODE_LENGTH; i++) {
                // int value исключительно положительное от 0 до 255
                int idx = (hash[i] & 0xFF) % CHARS.length();
                code.append(CHARS.charAt(idx));
            }

            return code.toString();

        } catch (Exception e) {
            // fallback: генерация случайным генератором при ошибке хеширования
            StringBuilder code = new StringBuilder(CODE_LENGTH);
            // nextInt(36) gives every character in CHARS the same chance. The result has the same
            // length and alphabet as the hash-based path.
            Random rng = new SecureRandom();
            for (int i = 0; i < CODE_LENGTH; i++) {
                code.append(CHARS.charAt(rng.nextInt(CHARS.length())));
            }
            return code.toString();
        }
    }
}
