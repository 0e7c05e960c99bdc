/*
 * Builds a list of protection-removal options for a player base from the config's protection
 * options, each with an expiry time in Unix seconds, item, cost and a Moscow-time label. Call
 * calculateForCurrentTime to fill options; each call replaces the previous result.
 */
package ru.garrarel.squads.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Варианты и цены для захвата (снятия защиты) базы игрока.
 */
public class PlayerBaseCaptureOptions {
    public static class Option {
        public long unixTime;
        public int item; // ItemID
        public int cost; // количество item
        public String description;

        public Option(long unixTime, int item, int cost, String description) {
            this.unixTime = unixTime;
            this.item = item;
            this.cost = cost;
            this.description = description;
        }
    }

    public final List<Option> options = new ArrayList<>();

    public boolean multiplyProtectionPoints = true;

    public void calculateForCurrentTime(SquadsConfig cfg) {
        options.clear();
        // A null config or option list leaves options empty.
        if (cfg == null || cfg.protectionOptions == null) return;

        long nowSec = System.currentTimeMillis() / 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM HH:mm:ss 'по мск'");
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));

        for (SquadsConfig.ProtectionOption opt : cfg.protectionOptions) {
            // Negative durations count as zero, so t is never before now; duration 3600 gives now
            // plus one hour.
            long t = nowSec + Math.max(0, opt.durationSeconds);
            // t is in seconds, so it is scaled to milliseconds for Date.
            String desc = opt.name + " — до " + sdf.format(new Date(t * 1000L));
            options.add(new Option(t, opt.item, opt.quantity, desc));
        }
    }
}
