package ru.garrarel.test.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ru.garrarel.test.Console;

/** Esc in game: the mod's pause menu in place of vanilla's. */
class PauseMenuTest {

    @Test
    void escapeOpensTheModsPauseMenu() {
        Console.client("PauseUser");
        String out = Console.run("key ESCAPE", "screen");
        assertTrue(out.contains("[Screen] GuiIngameMenuNew"), out);
    }
}
