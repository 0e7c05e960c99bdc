package ru.garrarel.mods.faqpanel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the FAQ sections in the background from the FAQ service: a JSON array of objects with
 * "title" and "text". The address comes from the system property {@code scs.faq.url} (by default
 * a service on this machine).
 */
public class FaqApiClient {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_ERROR = 3;

    /**
     * The loader thread writes these three fields and other threads read them without a lock, so
     * they are volatile.
     */
    private static volatile int state = STATE_IDLE;
    private static volatile List<FaqEntry> entries = Collections.emptyList();
    private static volatile String lastError;

    /** Starts a load unless one has run or is running. */
    public static void ensureLoaded() {
        // This check runs outside the lock. forceReload repeats the loading check under
        // synchronized, so two quick calls still start only one thread.
        if (state == STATE_IDLE || state == STATE_ERROR) forceReload();
    }

    /** Starts a new load; the entries loaded before stay shown until it ends. */
    public static synchronized void forceReload() {
        // Only one load runs at a time. A call made while loading does nothing.
        if (state == STATE_LOADING) return;
        state = STATE_LOADING;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, "FAQ loader");
        // Daemon, so a hanging request never keeps the JVM alive. The timeouts allow up to 5 s to
        // connect and 10 s between reads.
        t.setDaemon(true);
        t.start();
    }

    private static void load() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("scs.faq.url", "http://127.0.0.1:8080/faq")).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            List<FaqEntry> out = new ArrayList<FaqEntry>();
            try (Reader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
                JsonArray arr = new JsonParser().parse(r).getAsJsonArray();
                for (JsonElement e : arr) {
                    JsonObject o = e.getAsJsonObject();
                    // A missing "title" or "text" becomes an empty string. An array element that
                    // is not an object throws, and the whole load fails.
                    out.add(new FaqEntry(o.has("title") ? o.get("title").getAsString() : "",
                            o.has("text") ? o.get("text").getAsString() : ""));
                }
            }
            // The list is swapped in whole, and before the state write, so a reader who sees
            // STATE_LOADED also sees the new list.
            entries = Collections.unmodifiableList(out);
            lastError = null;
            state = STATE_LOADED;
        } catch (Exception e) {
            lastError = e.toString();
            state = STATE_ERROR;
        }
    }

    public static List<FaqEntry> getEntries() {
        return entries;
    }

    /** 0 idle, 1 loading, 2 loaded, 3 error. */
    public static int getState() {
        return state;
    }

    public static String getLastError() {
        return lastError;
    }
}
