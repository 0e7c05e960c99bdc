package ru.garrarel.test.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.faqpanel.FaqApiClient;
import ru.garrarel.test.Console;
import ru.garrarel.test.DrawnText;

/** The FAQ panel (game menu "ГАЙДЫ") from the client: its sections loaded from the FAQ service, picked with the mouse. */
class FaqPanelTest {
    // The 420x260 panel drawn at scale 0.886 in the middle of 427x240: "Обновить", "Закрыть" and
    // the second row of the section list, at their middles.
    private static final String RELOAD = "304 22", CLOSE = "364 22", SECOND_ROW = "97 61";

    @Test
    void sectionsLoadAndTheClickedOneIsShown() throws Exception {
        // Port 0 takes a free port; the real one is read back from getAddress for the URL below.
        HttpServer faq = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "[{\"title\":\"Старт\",\"text\":\"Первый абзац\"},{\"title\":\"Базы\",\"text\":\"Второй абзац\\nещё строка\"}]"
                .getBytes(StandardCharsets.UTF_8);
        faq.createContext("/faq", ex -> {
            // The length is the byte count of the UTF-8 body, not its character count, since every
            // Cyrillic letter here takes two bytes.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        faq.start();
        // The previous value is kept so the finally block can put it back or clear it.
        String url = System.getProperty("scs.faq.url");
        System.setProperty("scs.faq.url", "http://127.0.0.1:" + faq.getAddress().getPort() + "/faq");
        try {
            Console.client("FaqReader");
            DrawnText.watch();
            assertTrue(Console.run("key M", "click 11", "screen").contains("[Screen] GuiFaqPanel"));
            // Обновить is pressed only after the load started when the panel opened has ended.
            Console.until(() -> FaqApiClient.getState() != FaqApiClient.STATE_LOADING);
            Console.run("mouse " + RELOAD);
            Console.until(() -> FaqApiClient.getState() == FaqApiClient.STATE_LOADED);
            // Drops the text drawn so far, so the next take holds only the frame drawn on the
            // following tick.
            DrawnText.take();
            Console.run("tick 1"); // a frame: the first section is picked and shown
            String drawn = DrawnText.take();
            assertTrue(drawn.contains("Разделов: 2") && drawn.contains("Первый") && !drawn.contains("Второй"), drawn);

            Console.run("mouse " + SECOND_ROW);
            DrawnText.take();
            Console.run("tick 1");
            drawn = DrawnText.take();
            assertTrue(drawn.contains("Второй") && drawn.contains("строка") && !drawn.contains("Первый"), drawn);

            assertTrue(Console.run("mouse " + CLOSE, "screen").contains("[Screen] GuiGameMenu"));
            assertEquals(2, FaqApiClient.getEntries().size());
        } finally {
            Console.run("close");
            // setProperty refuses a null value, so an unset property is cleared instead.
            if (url == null) System.clearProperty("scs.faq.url");
            else System.setProperty("scs.faq.url", url);
            // Stops the server at once, without waiting for open exchanges.
            faq.stop(0);
        }
    }
}
