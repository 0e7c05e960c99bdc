/*
 * Posts a JSON notice about an airdrop (group, display name, x, z, noFly flag and status) to the
 * address in AirdropConfig.discordBackendServer, with discordApiKey as the Authorization header.
 * The request runs on its own daemon thread so the caller never waits on the network, and failures
 * are only printed to the console.
 */
package ru.garrarel.mods.airdrop.discord;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;

import ru.garrarel.mods.airdrop.config.AirdropConfig;

/**
 * Оповещение об аирдропе на бэкенд Discord-бота.
 * Адрес — настройка discordBackendServer (пустая строка = выключено), ключ — discordApiKey.
 */
public class DiscordWebhook {

    public static void sendAirdropNotification(final String group, final int x, final int z,
                                               final boolean noFly, final String status) {
        final String target = AirdropConfig.discordBackendServer;
        // A null or blank address turns notices off; nothing is built or sent.
        if (target == null || target.trim().isEmpty()) return;

        final JsonObject json = new JsonObject();
        json.addProperty("group", group);
        json.addProperty("name", AirdropConfig.getGroupRuName(group));
        json.addProperty("x", x);
        json.addProperty("z", z);
        json.addProperty("noFly", noFly);
        json.addProperty("status", status);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(target.trim()).openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    // Connect and read each give up after 5000 ms, so a stalled backend holds only
                    // this thread, and as a daemon that thread doesn't keep the JVM running.
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);
                    con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    con.setRequestProperty("Authorization", AirdropConfig.discordApiKey);
                    OutputStream out = con.getOutputStream();
                    out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    int code = con.getResponseCode();
                    // Integer division keeps the hundreds digit: 204 gives 2 and passes, 404 gives
                    // 4 and is logged.
                    if (code / 100 != 2) System.out.println("[SCS Airdrop] Discord: ответ " + code);
                    con.disconnect();
                } catch (Exception e) {
                    System.out.println("[SCS Airdrop] Discord: ошибка отправки: " + e.getMessage());
                }
            }
        }, "SCS-Airdrop-Discord");
        t.setDaemon(true);
        t.start();
    }
}
